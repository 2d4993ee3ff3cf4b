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
import com.ixberia.rgc.android.content.ContactScreen;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Reservation form for the ContactScreen handed over as next-activity data, sent like the contact
 * form as a plain-text e-mail through a chooser. Last name, e-mail, date and number of persons are
 * required.
 */
public class ReservationScreenActivity extends Activity {

    private ContactScreen contactScreen;
    EditText firstName;
    EditText lastName;
    EditText email;
    EditText phone;
    EditText date;
    EditText persons;
    EditText message;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reservation);

        RGCApplication acc = (RGCApplication) getApplicationContext();
        contactScreen = (ContactScreen) acc.getNextActivityData();
        Analyzer.getInstance().onActivityStart(this, contactScreen);
        TextView navbarTitle = (TextView) findViewById(R.id.navbarTitle);
        navbarTitle.setText(contactScreen.getTitle());
        if (RGCApplication.NAVBAR_BACKGROUND_RES > 0) {
            navbarTitle.setBackgroundResource(RGCApplication.NAVBAR_BACKGROUND_RES);
        }

        firstName = (EditText) findViewById(R.id.editFirstname);
        lastName = (EditText) findViewById(R.id.editLastname);
        email = (EditText) findViewById(R.id.editEmail);
        phone = (EditText) findViewById(R.id.editPhone);
        date = (EditText) findViewById(R.id.editDate);
        persons = (EditText) findViewById(R.id.editPersons);
        message = (EditText) findViewById(R.id.editMessage);

        SharedPreferences preferences = getSharedPreferences(RGCApplication.PREFERENCES, Context.MODE_PRIVATE);
        firstName.setText(preferences.getString("firstname", ""));
        lastName.setText(preferences.getString("lastname", ""));
        email.setText(preferences.getString("email", ""));
        phone.setText(preferences.getString("phone", ""));

        Button submit = (Button) findViewById(R.id.submitReservation);
        submit.setBackgroundResource(RGCApplication.RES_BUTTON);
        if (RGCApplication.RES_BUTTON_TEXT_COLOR != 0) {
            submit.setTextColor(getResources().getColor(RGCApplication.RES_BUTTON_TEXT_COLOR));
        }
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (text(lastName).equals("") || text(email).equals("") || text(date).equals("")
                        || text(persons).equals("")) {
                    Toast.makeText(getApplicationContext(), getString(R.string.requiredFields), Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(getApplicationContext(), getString(R.string.resInProgress), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{contactScreen.getReceiverMailAddress()});
                intent.putExtra(Intent.EXTRA_SUBJECT, contactScreen.getSubject());
                intent.putExtra(Intent.EXTRA_TEXT, getEmailPlainString());
                startActivity(Intent.createChooser(intent, getString(R.string.submitRes)));
            }
        });
    }

    private static String text(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * Builds the mail body; phone and message are left out when blank.
     */
    protected String getEmailPlainString() {
        StringBuilder sb = new StringBuilder();
        sb.append(contactScreen.getEmailReference() + "\n");
        sb.append("***************\n");
        sb.append("Datum: " + text(date) + "\n");
        sb.append("Personen: " + text(persons) + "\n");
        sb.append(text(message).equals("") ? "" : "Mitteilung:\t" + text(message) + "\n");
        sb.append("\n***** Persönliche Angaben *****\n");
        sb.append("Vorname: " + text(firstName) + "\n");
        sb.append("Nachname: " + text(lastName) + "\n");
        sb.append("E-Mail: " + text(email) + "\n");
        sb.append(text(phone).equals("") ? "" : "Telefonnummer: " + text(phone) + "\n");
        return sb.toString();
    }
}
