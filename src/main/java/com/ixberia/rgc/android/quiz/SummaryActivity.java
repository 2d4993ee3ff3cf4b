/*
 * Shows the result of the finished quiz from the answers held in QuizState: counts, a percentage,
 * a feedback text chosen by percentage band, and a share action. In competition mode it also stops
 * the timer to show the elapsed time and submits the result once on a background thread. onCreate
 * computes correct, total, percent and tookTime into fields that the share listener and the
 * onStart thread read later. onBackPressed and againTapped decide where the user goes next: a
 * competition just closes, a normal quiz goes back to category or question-count selection.
 */
package com.ixberia.rgc.android.quiz;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.analytics.Analyzer;
import com.ixberia.rgc.android.quiz.model.Answer;
import com.ixberia.rgc.android.quiz.model.QuizConstants;
import com.ixberia.rgc.android.quiz.model.QuizState;

/**
 * Classic results screen. Shows how many questions were answered and correctly.
 *
 */
public class SummaryActivity extends Activity {

    private int correct;
    private int total;
    private int percent;
    /**
     * Elapsed competition time in seconds, or -1 outside competition mode; it is shown, shared and
     * sent with the result.
     */
    private float tookTime;
    /**
     * This flag stops the result from being sent again on later onStart calls, also while a send
     * is still running. It is reset in onCreate and after a send that failed.
     */
    private volatile boolean resultSent;

    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.quiz_summary);

        resultSent = false;

        Analyzer.getInstance().onActivityStart(this,(String)null);

        if (QuizConstants.isCompetition()) {
            // The timer value is treated as milliseconds; e.g. 83500 becomes 83.5 seconds.
            long time = QuizConstants.stopCompetitionTimer();
            tookTime = (float)time / 1000;
            TextView timeTV = (TextView) findViewById(R.id.quiz_time);
            timeTV.setText(getString(R.string.quiz_time,tookTime));
            timeTV.setVisibility(View.VISIBLE);
        } else {
            tookTime = -1;
        }

        Integer rid = QuizFacade.getInstance().getSummaryBanner();
        if (rid != null) {
            ImageView image = (ImageView) findViewById(R.id.q_sumImage);
            image.setImageResource(rid);
            image.setVisibility(View.VISIBLE);
        }

        rid = QuizFacade.getInstance().getBackground();
        if (rid != null)
            findViewById(R.id.container).setBackgroundResource(rid);

        ButtonFormatter.formatButtons(this, R.id.sumB1);

        if (RGCApplication.FONT_NAVBAR != null
                && !RGCApplication.FONT_NAVBAR.equals("")) {

            Typeface font = Typeface.createFromAsset(getAssets(),
                    RGCApplication.FONT_NAVBAR);
            TextView txt = (TextView) findViewById(R.id.fbTitleText);
            txt.setTypeface(font);
        }

        QuizState qs = QuizState.getInstance();

        correct = countCorrectAnswers();
        total = qs.getSelectedAnswers().size();
        // Float division truncated to int: 7 of 9 gives 77.77, stored as 77. With no answers, 0/0
        // is NaN and casts to 0, so the lowest feedback band is chosen.
        percent =  (int) (((float) correct / total ) * 100f);

        int feedbackStrId;
        // Each band includes its upper bound: 5 picks sum_000, 77 falls through to the 85 bound
        // and picks sum_080, and anything from 96 up picks sum_100.
        if (percent <= 5) {
            feedbackStrId = R.string.sum_000;

        } else if (percent <= 15) {
            feedbackStrId = R.string.sum_010;

        } else if (percent <= 25) {
            feedbackStrId = R.string.sum_020;

        } else if (percent <= 35) {
            feedbackStrId = R.string.sum_030;

        } else if (percent <= 45) {
            feedbackStrId = R.string.sum_040;

        } else if (percent <= 55) {
            feedbackStrId = R.string.sum_050;

        } else if (percent <= 65) {
            feedbackStrId = R.string.sum_060;

        } else if (percent <= 75) {
            feedbackStrId = R.string.sum_070;

        } else if (percent <= 85) {
            feedbackStrId = R.string.sum_080;

        } else if (percent <= 95) {
            feedbackStrId = R.string.sum_090;

        } else {
            feedbackStrId = R.string.sum_100;
        }
        String feedbackStr = getString(feedbackStrId);

        // The format receives, in this order, the correct count, the number of answers, the
        // percentage and the feedback text.
        String summaryStr = getString(R.string.sum_format,
                countCorrectAnswers(), qs.getSelectedAnswers().size(), percent, feedbackStr);
        ((TextView) findViewById(R.id.summaryTV)).setText(summaryStr);

        View v = findViewById(R.id.share);
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The share text is built from the fields set in onCreate; only the competition
                // text includes the elapsed time.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody;
                if (QuizConstants.isCompetition()) {
                    shareBody = getString(R.string.quiz_share_comp,correct,total,tookTime);
                } else {
                    shareBody = getString(R.string.quiz_share_norm,correct,total);
                }
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
                        getString(R.string.quiz_title));
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent,
                        getString(R.string.share_via)));
            }
        });
    }

    /**
     * Counts the answers in QuizState whose isCorrect() is true.
     */
    private int countCorrectAnswers() {
        QuizState qs = QuizState.getInstance();
        int correctCount = 0;
        for (Answer answer : qs.getSelectedAnswers()) {
            if (answer.isCorrect()) {
                correctCount++;
            }
        }
        return correctCount;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (QuizConstants.isCompetition() && ! resultSent) {
            // The result is handled off the UI thread. If the handler returns false, resultSent
            // becomes false again and the next onStart tries again.
            resultSent = true;
            new Thread() {
                public void run() {
                    SharedPreferences prefs = getSharedPreferences(RGCApplication.PREFERENCES, MODE_PRIVATE);
                    // When no user id was stored, -1 is passed on to the handler as is.
                    int userId = prefs.getInt("userid",-1);
                    resultSent = QuizConstants.getCompetitionHandler().handleQuizResult(SummaryActivity.this, userId, tookTime, correct, total, QuizConstants.getStopTime());
                }
            }.start();
        }
    }

    @Override
    public void onBackPressed() {
        // Back ends a competition by closing this screen; a normal quiz goes to againTapped for a
        // new round.
        if (QuizConstants.isCompetition()) {
            finish();
        } else
            againTapped(null);
    }

    /**
     * Resets QuizState and opens the next selection screen with FLAG_ACTIVITY_CLEAR_TOP. A
     * single-category quiz goes straight to the question count; otherwise the activity class named
     * in the selCatClass string resource is loaded by name. A failed class lookup is only logged.
     */
    public void againTapped(View view) {
        Class c;
        QuizState.getInstance().reset();
        try {
            if (QuizState.getInstance().isSingleCategoryQuiz())
                c = SelectQuestionCountActivity.class;
            else
                c = Class.forName(getResources().getString(R.string.selCatClass));
            Intent intent = new Intent(SummaryActivity.this, c);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );

            startActivity(intent);
        } catch (Exception e) {
            Log.e("WQ","Class for name failed",e);
        }
        // This screen is finished even when the class lookup failed and nothing was started.
        finish();
    }
}
