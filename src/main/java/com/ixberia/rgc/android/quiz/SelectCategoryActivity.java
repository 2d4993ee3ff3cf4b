/*
 * Lets the user pick one or more quiz categories from a multi-choice list and hands the choice on
 * to SelectQuestionCountActivity through the shared QuizState singleton. onCreate only styles the
 * screen from QuizFacade: banner, background and title font. onStart either runs the competition
 * registration gate or resets QuizState and rebuilds the sorted category list. onClick copies the
 * checked rows into QuizState's selected categories and moves on. onClick relies on listView and
 * adapter, which onStart sets only outside competition mode and only when a quiz is loaded.
 */
package com.ixberia.rgc.android.quiz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.analytics.Analyzer;
import com.ixberia.rgc.android.quiz.model.Category;
import com.ixberia.rgc.android.quiz.model.Quiz;
import com.ixberia.rgc.android.quiz.model.QuizConstants;
import com.ixberia.rgc.android.quiz.model.QuizState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Logger;

/**
 * Displays options to choose categories and start the new quiz.
 * The user is able to filter some questions by selecting one or more categories.
 *
 */
public class SelectCategoryActivity extends Activity implements
        View.OnClickListener {

    /**
     * Used only for the warning in onStart when QuizState holds no quiz.
     */
    private static Logger LOGGER = Logger.getLogger(SelectCategoryActivity.class.getName());

    /**
     * Created in onStart from the sorted category copy, so a list position read in onClick indexes
     * the same sorted order.
     */
    private ArrayAdapter<Category> adapter;
    private ListView listView;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quiz_select_cats);

        // The banner is optional; when no resource id is returned, the image keeps whatever
        // visibility the layout gives it.
        Integer rid = QuizFacade.getInstance().getCategoryBanner();
        if (rid != null) {
            ImageView image = (ImageView) findViewById(R.id.q_selectCatsImage);
            image.setImageResource(rid);
            image.setVisibility(View.VISIBLE);
        }

        ButtonFormatter.formatButtons(this, R.id.buttonContinue);

        rid = QuizFacade.getInstance().getBackground();
        if (rid != null)
            findViewById(R.id.container).setBackgroundResource(rid);
        String title = QuizFacade.getInstance().getQuizTitle();
        // Analytics gets the title before the null check, so a null title is reported as well.
        Analyzer.getInstance().onActivityStart(this,title);
        if (title != null) {
            TextView txt = (TextView) findViewById(R.id.titleText);
            txt.setText(title);
            // The navbar font is only loaded when a non-empty asset name is configured; otherwise
            // the title keeps its default typeface.
            if (RGCApplication.FONT_NAVBAR != null
                    && !RGCApplication.FONT_NAVBAR.equals("")) {
                Typeface font = Typeface.createFromAsset(getAssets(),
                        RGCApplication.FONT_NAVBAR);
                txt.setTypeface(font);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // In competition mode no category list is built. Users without a "done" registration
        // status (including a missing value) get a dialog; registered users go straight to the
        // question count screen, and this screen closes so that Back does not forward again.
        // onStart runs each time the screen becomes visible, so returning from registration
        // checks again.
        if (QuizConstants.isCompetition()) {
            final SharedPreferences prefs = getSharedPreferences(RGCApplication.PREFERENCES, MODE_PRIVATE);
            final String regStat = prefs.getString("regstatus", null);
            if (! "done".equals(regStat)) {
                final AlertDialog.Builder b = new AlertDialog.Builder(this);
                b.setMessage(R.string.quiz_registration_required);
                b.setPositiveButton(R.string.quiz_to_registration,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        final Intent intent = new Intent();
                        intent.setClass(SelectCategoryActivity.this, RGCApplication.REGISTRATION_CLASS);
                        startActivity(intent);
                    }
                });
                b.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                       dialog.dismiss();
                       // Cancelling the registration prompt closes this screen, since a
                       // competition cannot go on without registration.
                       finish();
                    }
                });
                final AlertDialog d = b.create();
                d.show();
            } else {
                Intent intent = new Intent(this, SelectQuestionCountActivity.class);
                startActivity(intent);
                finish();
            }
        } else {

            QuizState qs = QuizState.getInstance();
            // Reset runs each time the screen becomes visible, before the quiz is read and the
            // list is rebuilt.
            qs.reset();
            Quiz quiz = qs.getQuiz();

            if (quiz != null) {

                // Sorting this copy leaves the collection returned by getCleanedCategories in its
                // own order.
                List<Category> categories = new ArrayList<Category>(quiz.getCleanedCategories());

                Comparator<Category> comparator;
                // Sorting by name orders "Birds", "Animals" as "Animals", "Birds"; otherwise the
                // order follows catId's own compareTo.
                if (QuizConstants.isSortCatByName()) {
                    comparator = new Comparator<Category>() {
                        @Override
                        public int compare(Category fst, Category snd) {
                            return fst.getName().compareTo(snd.getName());
                        }
                    };
                } else {
                    comparator = new Comparator<Category>() {
                        @Override
                        public int compare(Category fst, Category snd) {
                            return fst.getCatId().compareTo(snd.getCatId());
                        }
                    };
                }
                Collections.sort(categories, comparator);

                // Each row shows the category's toString in the android.R.id.text1 view of the
                // quiz_category_item layout.
                adapter = new ArrayAdapter<>(this, R.layout.quiz_category_item, android.R.id.text1, categories);
                listView = (ListView) findViewById(R.id.categoryList);
                // Multiple choice mode is what lets onClick read every checked position through
                // getCheckedItemPositions.
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                listView.setAdapter(adapter);

                Button button = (Button) findViewById(R.id.buttonContinue);
                button.setOnClickListener(this);
                adapter.notifyDataSetChanged();

            } else {
                // Without a quiz, no adapter is set and the continue button gets no listener, so
                // tapping it does nothing.
                LOGGER.warning("quiz == null");
            }

        }

    }

    @Override
    public void onClick(View v) {
        QuizState qs = QuizState.getInstance();
        // The selection is rebuilt from scratch on each tap, so categories from an earlier tap do
        // not pile up.
        qs.clearSelectedCategories();

        // The array can keep positions that were checked and later unchecked, stored as false;
        // checking rows 0 and 2 and then unchecking 0 leaves 0 false and 2 true, so only the
        // category at position 2 is added.
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < checked.size(); i++) {
            // Item position in adapter
            int position = checked.keyAt(i);
            // Add category if it is checked
            if (checked.valueAt(i))
                qs.addSelectedCategory(adapter.getItem(position));
        }

        // Logs each selected category as "catId: name".
        for (Category c : qs.getSelectedCategories()) {
            Log.i(getClass().toString(), c.getCatId() + ": " + c.getName());
        }

        // With nothing selected, the dialog is shown and the user stays on this screen.
        if (qs.getSelectedCategories().size() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.chooseACategory))
                    .setCancelable(true)
                    .setPositiveButton(getString(android.R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int id) {
                                    dialog.cancel();
                                }
                            });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            // This screen stays in the back stack, so Back returns here and onStart resets
            // QuizState and rebuilds the list.
            Intent intent = new Intent(this, SelectQuestionCountActivity.class);
            startActivity(intent);
        }

    }
}
