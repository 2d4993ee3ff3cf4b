/*
 * Collects event details in a form prefilled from the app's preferences. On submit it checks the
 * required fields and hands a plain-text mail to a chooser, with getEmailPlainString() as the body
 * and the navbar title plus event title as the subject. All fields are read through text(), so
 * both the checks and the body see trimmed values.
 */
package com.ixberia.rgc.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.analytics.Analyzer;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Form to announce an event for the "Veranstaltungen" list, sent like the contact form as a
 * plain-text e-mail to the centre through a chooser. Title, date and e-mail are required.
 */
public class AddVeranstaltungActivity extends Activity {

    EditText title;
    EditText date;
    EditText location;
    EditText description;
    EditText name;
    EditText email;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_veranstaltung);

        final TextView navbarTitle = (TextView) findViewById(R.id.navbarTitle);
        // The analytics name is the navbar title as it comes from the layout.
        Analyzer.getInstance().onActivityStart(this, navbarTitle.getText().toString());
        if (RGCApplication.NAVBAR_BACKGROUND_RES > 0) {
            navbarTitle.setBackgroundResource(RGCApplication.NAVBAR_BACKGROUND_RES);
        }

        title = (EditText) findViewById(R.id.editTitle);
        date = (EditText) findViewById(R.id.editDate);
        location = (EditText) findViewById(R.id.editLocation);
        description = (EditText) findViewById(R.id.editDescription);
        name = (EditText) findViewById(R.id.editName);
        email = (EditText) findViewById(R.id.editEmail);

        SharedPreferences preferences = getSharedPreferences(RGCApplication.PREFERENCES, Context.MODE_PRIVATE);
        // Joining with a space and then trimming means a first name X alone gives "X", and two
        // empty names give "".
        name.setText((preferences.getString("firstname", "") + " " + preferences.getString("lastname", "")).trim());
        email.setText(preferences.getString("email", ""));

        Button submit = (Button) findViewById(R.id.submitVeranstaltung);
        submit.setBackgroundResource(RGCApplication.RES_BUTTON);
        // 0 means no colour is configured, so the layout's text colour stays.
        if (RGCApplication.RES_BUTTON_TEXT_COLOR != 0) {
            submit.setTextColor(getResources().getColor(RGCApplication.RES_BUTTON_TEXT_COLOR));
        }
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are trimmed first, so a field holding only blanks counts as empty.
                if (text(title).equals("") || text(date).equals("") || text(email).equals("")) {
                    Toast.makeText(getApplicationContext(), getString(R.string.requiredFields), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The mail is not sent here; the user finishes it in the app picked from the
                // chooser.
                Toast.makeText(getApplicationContext(), getString(R.string.resInProgress), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // EXTRA_EMAIL takes an array of addresses.
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.centerEmail)});
                // For example, the event title "Sommerfest" gives the subject "<navbar title>:
                // Sommerfest".
                intent.putExtra(Intent.EXTRA_SUBJECT, navbarTitle.getText() + ": " + text(title));
                intent.putExtra(Intent.EXTRA_TEXT, getEmailPlainString());
                startActivity(Intent.createChooser(intent, getString(R.string.submitRes)));
            }
        });
    }

    private static String text(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * Builds the mail body; location, description and name are left out when blank.
     */
    protected String getEmailPlainString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Veranstaltung: " + text(title) + "\n");
        sb.append("Datum: " + text(date) + "\n");
        sb.append(text(location).equals("") ? "" : "Ort: " + text(location) + "\n");
        // Unlike the other lines, the description follows its label after a tab.
        sb.append(text(description).equals("") ? "" : "Beschreibung:\t" + text(description) + "\n");
        sb.append("\n***** Kontakt *****\n");
        sb.append(text(name).equals("") ? "" : "Name: " + text(name) + "\n");
        // The e-mail line is always written, since the submit check requires a value.
        sb.append("E-Mail: " + text(email) + "\n");
        return sb.toString();
    }
}
