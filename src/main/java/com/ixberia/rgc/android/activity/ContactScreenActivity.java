/*
 * Shows a contact form for the ContactScreen taken from the application's next-activity data and
 * sends its contents as a plain-text email through the system share chooser. onCreate colors the
 * labels, fills gender, names, email and phone from shared preferences, and binds the input fields
 * to members. getEmailPlainString reads those members at click time, so the message reflects
 * whatever the user typed last. Blank optional fields are left out of the message entirely.
 */
package com.ixberia.rgc.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.analytics.Analyzer;
import com.ixberia.rgc.android.content.ContactScreen;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Extends Activity directly and wraps its base context so the Calligraphy library can apply custom
 * fonts to inflated views.
 */
public class ContactScreenActivity extends Activity {

    private ContactScreen contactScreen;
    EditText email;
    EditText firstName;
    EditText lastName;
    EditText phone;
    EditText fax;
    EditText street;
    EditText zip;
    EditText city;
    EditText country;
    EditText timeFrame;
    EditText message;
    RadioButton male;
    RadioButton female;
    RadioButton contactPhone;
    RadioButton contactMail;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact);

        // Only views that are TextViews get colored. Radio buttons qualify because RadioButton is
        // a TextView subclass.
        setTextColor(findViewById(R.id.preambe), findViewById(R.id.textSex),
                findViewById(R.id.textFirstname), findViewById(R.id.textLastname),
                findViewById(R.id.textEmail), findViewById(R.id.textPhone),
                findViewById(R.id.textFax), findViewById(R.id.textStreet),
                findViewById(R.id.textZIP), findViewById(R.id.textCity),
                findViewById(R.id.textCountry), findViewById(R.id.timeFrame),
                findViewById(R.id.contactPref), findViewById(R.id.textMessage),
                findViewById(R.id.radioSexFemale), findViewById(R.id.radioSexMale),
                findViewById(R.id.radioContactMail), findViewById(R.id.radioContactPhone));

        RGCApplication acc = (RGCApplication) getApplicationContext();

        // The data is cast without a type or null check, so it must be a ContactScreen.
        contactScreen = (ContactScreen) acc.getNextActivityData();
        Analyzer.getInstance().onActivityStart(this, contactScreen);
        TextView navbarTitle = (TextView) findViewById(R.id.navbarTitle);
        navbarTitle.setText(contactScreen.getTitle());
        if (RGCApplication.NAVBAR_BACKGROUND_RES > 0) {
            navbarTitle
                    .setBackgroundResource(RGCApplication.NAVBAR_BACKGROUND_RES);
        }

        /**
         * RGCApplication.FONT_NAVBAR=AssetPath
         */
        if (RGCApplication.FONT_NAVBAR != null && !RGCApplication.FONT_NAVBAR.equals("")) {
            Typeface font = Typeface.createFromAsset(getAssets(), RGCApplication.FONT_NAVBAR);
            navbarTitle.setTypeface(font);
        }

        if (RGCApplication.MENU_SCREEN_BACKGROUND_RES > 0) {
            LinearLayout menuScreenLayout = (LinearLayout) findViewById(R.id.listLayout);
            menuScreenLayout
                    .setBackgroundResource(RGCApplication.MENU_SCREEN_BACKGROUND_RES);
        }
        this.message = (EditText) findViewById(R.id.editMessage);
        this.male = (RadioButton) findViewById(R.id.radioSexMale);
        this.female = (RadioButton) findViewById(R.id.radioSexFemale);

        this.firstName = (EditText) findViewById(R.id.editFirstname);
        this.lastName = (EditText) findViewById(R.id.editLastname);
        this.email = (EditText) findViewById(R.id.editEmail);
        this.phone = (EditText) findViewById(R.id.editPhone);
        this.fax = (EditText) findViewById(R.id.editFax);
        this.street = (EditText) findViewById(R.id.editStreet);
        this.zip = (EditText) findViewById(R.id.editZIP);
        this.city = (EditText) findViewById(R.id.editCity);
        this.country = (EditText) findViewById(R.id.editCountry);
        // Gives the first-name field the initial focus.
        this.firstName.requestFocus();

        this.contactPhone = (RadioButton) findViewById(R.id.radioContactPhone);
        this.contactMail = (RadioButton) findViewById(R.id.radioContactMail);


        this.timeFrame = (EditText) findViewById(R.id.editTimeFrame);


        SharedPreferences preferences = this.getSharedPreferences(RGCApplication.PREFERENCES, Context.MODE_PRIVATE);

        // Gender defaults to female. Any stored value other than "male" also checks the female
        // button.
        String prefGender = preferences.getString("gender", "female");
        String prefFirstName = preferences.getString("firstname", "");
        String prefLastName = preferences.getString("lastname", "");
        String prefEmail = preferences.getString("email", "");
        String prefPhone = preferences.getString("phone", "");


        if (prefGender.equals("male")) {
            male.setChecked(true);
            female.setChecked(false);
        } else {
            male.setChecked(false);
            female.setChecked(true);
        }

        // Prefill only. This screen reads these preferences but does not write edits back.
        firstName.setText(prefFirstName);
        lastName.setText(prefLastName);
        email.setText(prefEmail);
        phone.setText(prefPhone);


        Button submit = (Button) findViewById(R.id.submitReservation);
        submit.setBackgroundResource(RGCApplication.RES_BUTTON);

        if (RGCApplication.RES_BUTTON_TEXT_COLOR != 0) {
            submit.setTextColor(getResources().getColor(
                    RGCApplication.RES_BUTTON_TEXT_COLOR));
        }

        // The toast appears before the chooser opens. The recipient, subject and body are then
        // handed to whichever mail app the user picks.
        submit.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), getString(R.string.resInProgress), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_EMAIL,
                        new String[]{contactScreen.getReceiverMailAddress()});
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                        contactScreen.getSubject());
                intent.putExtra(android.content.Intent.EXTRA_TEXT,
                        getEmailPlainString());
                startActivity(Intent.createChooser(intent,
                        getString(R.string.submitRes)));

            }
        });


    }

    // Set the textcolor for each given View when provided view is a textview instance!
    private void setTextColor(View... views) {
        // The color is resolved once and reused for every view. A null view fails instanceof and
        // is skipped.
        int color = getResources().getColor(RGCApplication.MENU_ITEM_TEXT_COLOR);
        for (View v : views) {
            if (v instanceof TextView) {
                Log.i(this.getClass().toString(), "Color: " + color);
                ((TextView) v).setTextColor(color);
            }
        }
    }

    /**
     * Builds the email body in a fixed order: reference, message, personal data, then contact
     * details. Each optional field is appended only if it is non-blank after trimming. For
     * example, a phone field of "  " adds nothing, while "0123" adds "Telefonnummer: 0123" and a
     * newline. First name, last name and email are always written, even when empty.
     */
    protected String getEmailPlainString() {
        StringBuilder sb = new StringBuilder();
        sb.append(contactScreen.getEmailReference() + "\n");
        sb.append("***************\n");

        // The emptiness test uses the trimmed text, but a non-blank message is appended untrimmed.
        sb.append(message.getText().toString().trim().equals("") ? ""
                : "Mitteilung:\t"
                + message.getText() + "\n\n");
        sb.append("***** Persönliche Angaben *****\n");
        // Writes Männlich only if the male button is checked, and Weiblich in every other case.
        sb.append("Geschlecht: "
                + (male.isChecked() ? "Männlich" : "Weiblich") + "\n");
        sb.append("Vorname: " + firstName.getText() + "\n");

        sb.append("Nachname: " + lastName.getText() + "\n");
        sb.append("E-Mail: " + email.getText() + "\n");

        sb.append(phone.getText().toString().trim().equals("") ? ""
                : "Telefonnummer: " + phone.getText() + "\n");
        sb.append(fax.getText().toString().trim().equals("") ? ""
                : "Faxnummer: " + fax.getText() + "\n");
        sb.append(street.getText().toString().trim().equals("") ? ""
                : "Straße: " + street.getText() + "\n");
        sb.append(zip.getText().toString().trim().equals("") ? ""
                : "PLZ: " + zip.getText() + "\n");
        sb.append(city.getText().toString().trim().equals("") ? ""
                : "Ort: " + city.getText() + "\n");
        sb.append(country.getText().toString().trim().equals("") ? ""
                : "Land: " + country.getText() + "\n");
        sb.append("\n***** Kontaktdetails ***** \n");
        sb.append(timeFrame.getText().toString().trim().equals("") ? ""
                : "ZeitFenster: " + timeFrame.getText() + "\n");
        // Writes Telefon when the phone preference is checked and E-Mail otherwise, including when
        // neither button is selected.
        sb.append("Kontakt:\t "
                + (contactPhone.isChecked() ? "Telefon" : "E-Mail") + "\n");
        return sb.toString();
    }

}
