/*
 * Shows a registration form prefilled from the shared preferences. On submit, last name and e-mail
 * must be non-empty after trimming; then RegisterTask sends the five values off the UI thread.
 * Only after the server answers are the values stored, together with regstatus and the client id
 * from the response. That client id is sent as "userid" the next time. The preferences field is
 * shared by the form setup, the background call and the result handler. When opened with the
 * "startupreg" extra, a successful registration starts the app's next screen in a fresh task.
 */
package com.ixberia.rgc.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.analytics.Analyzer;
import com.ixberia.rgc.android.model.RegisterResp;
import com.ixberia.rgc.android.synch.Registrar;

import java.net.URL;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Registration form, prefilled from the shared preferences. Last name and e-mail are required;
 * with all fields filled the registration is "done", else "part". The data is sent for the stored
 * client id and, once the server answers, stored with the status and the client id it gave.
 * Opened with the extra "startupreg", it then goes on with the startup's next activity.
 */
public class RegisterScreenActivity extends Activity {

    /**
     * Opened in onCreate and used later by RegisterTask, both in the background and on the UI
     * thread.
     */
    SharedPreferences preferences;
    EditText firstName;
    EditText lastName;
    EditText email;
    EditText phone;
    RadioButton male;
    RadioButton female;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its fonts to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);

        TextView navbarTitle = (TextView) findViewById(R.id.navbarTitle);
        // The title is read from the inflated layout, so it reports the screen name that the
        // layout shows.
        Analyzer.getInstance().onActivityStart(this, navbarTitle.getText().toString());
        // A value of 0 or less means no navbar background is configured.
        if (RGCApplication.NAVBAR_BACKGROUND_RES > 0) {
            navbarTitle.setBackgroundResource(RGCApplication.NAVBAR_BACKGROUND_RES);
        }

        male = (RadioButton) findViewById(R.id.radioSexMale);
        female = (RadioButton) findViewById(R.id.radioSexFemale);
        firstName = (EditText) findViewById(R.id.editFirstname);
        lastName = (EditText) findViewById(R.id.editLastname);
        email = (EditText) findViewById(R.id.editEmail);
        phone = (EditText) findViewById(R.id.editPhone);

        preferences = getSharedPreferences(RGCApplication.PREFERENCES, Context.MODE_PRIVATE);
        // Without a stored gender the default is "female"; any stored value other than "male" also
        // checks the female button.
        boolean isMale = preferences.getString("gender", "female").equals("male");
        male.setChecked(isMale);
        female.setChecked(!isMale);
        firstName.setText(preferences.getString("firstname", ""));
        lastName.setText(preferences.getString("lastname", ""));
        email.setText(preferences.getString("email", ""));
        phone.setText(preferences.getString("phone", ""));

        Button submit = (Button) findViewById(R.id.submitRegistration);
        submit.setBackgroundResource(RGCApplication.RES_BUTTON);
        // A value of 0 means no text colour is configured; otherwise it is a colour resource id
        // that getResources resolves.
        if (RGCApplication.RES_BUTTON_TEXT_COLOR != 0) {
            submit.setTextColor(getResources().getColor(RGCApplication.RES_BUTTON_TEXT_COLOR));
        }
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // text() trims its input, so a field that holds only spaces counts as empty.
                if (text(lastName).equals("") || text(email).equals("")) {
                    Toast.makeText(getApplicationContext(), getString(R.string.requiredFields), Toast.LENGTH_SHORT).show();
                    return;
                }
                // RegisterTask reads the parameters by position (data[0] gender up to data[4]
                // phone), so this order must stay as it is.
                new RegisterTask().execute(male.isChecked() ? "male" : "female",
                        text(firstName), text(lastName), text(email), text(phone));
            }
        });
    }

    private static String text(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * Sends gender, first name, last name, e-mail and phone (in this order) off the UI thread.
     */
    private class RegisterTask extends AsyncTask<String, Integer, RegisterResp> {
        /**
         * The sent values are kept here because onPostExecute stores them only after the server
         * has answered.
         */
        String[] data;

        @Override
        protected RegisterResp doInBackground(String... params) {
            // doInBackground always runs before onPostExecute, so data is set whenever the result
            // is handled.
            data = params;
            try {
                // A signup URL set within RGCApplication is used instead of the service URL.
                String url = RGCApplication.WEBSERVICE_SIGNUP_URL != null ? RGCApplication.WEBSERVICE_SIGNUP_URL
                        : RGCApplication.WEBSERVICE_URL;
                Registrar registrar = new Registrar(new URL(url), RGCApplication.WEBSERVICE_USERNAME,
                        RGCApplication.WEBSERVICE_PASSWORD, RGCApplication.DEFAULT_LANGUAGE);
                // The stored client id is sent, 0 when none is stored yet; pushregid is null when
                // no push id is stored.
                return registrar.registerClient(preferences.getInt("userid", 0), data[0], data[1], data[2],
                        data[3], data[4], preferences.getString("pushregid", null));
            } catch (Exception e) {
                // Any failure, including a malformed URL, ends as null, and onPostExecute shows
                // the failure toast.
                Log.e("RGC REGISTRATION", "Registration failed", e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(RegisterResp response) {
            if (response == null) {
                Toast.makeText(getApplicationContext(), getString(R.string.registrationFailed), Toast.LENGTH_LONG).show();
                return;
            }
            // Last name and e-mail were already required, so "done" also needs first name and
            // phone; for example, first name "Anna" with an empty phone gives "part".
            boolean complete = !data[1].equals("") && !data[4].equals("");
            preferences.edit().putString("gender", data[0]).putString("firstname", data[1])
                    .putString("lastname", data[2]).putString("email", data[3]).putString("phone", data[4])
                    .putString("regstatus", complete ? "done" : "part")
                    .putInt("userid", response.getClient()).commit();
            // Only the startup flow passes this extra; when the form is opened from elsewhere it
            // simply closes.
            if (getIntent().getBooleanExtra("startupreg", false)) {
                // SELECTION_CLASS takes precedence; TABHOST_CLASS is used only when no selection
                // class is configured.
                Class<?> next = RGCApplication.SELECTION_CLASS != null ? RGCApplication.SELECTION_CLASS
                        : RGCApplication.TABHOST_CLASS;
                // The startup waiting behind closes, as startAppNormal closes it.
                startActivity(new Intent(RegisterScreenActivity.this, next)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }
            // Reached on every successful response, whether or not a next activity was started.
            finish();
        }
    }
}
