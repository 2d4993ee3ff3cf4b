package com.ixberia.rgc.android.quiz;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.quiz.model.QuizConstants;

/**
 * Example start of the quiz: reads the sample quiz from res/raw and opens the category choice.
 * With the extra {@link #EXTRA_COMPETITION} the quiz runs as a competition, whose result goes to
 * this example's handler, which writes it to the log.
 */
public class SampleQuizActivity extends QuizActivity {

	public static final String EXTRA_COMPETITION = "competition";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QuizConstants.setCompetition(getIntent().getBooleanExtra(EXTRA_COMPETITION, false));
		QuizConstants.setCompetitionHandler(new QuizConstants.CompetitionHandler() {
			@Override
			public boolean handleQuizResult(Activity activity, int userId, float time, int correct, int total, long stopTime) {
				Log.i("SampleQuizActivity", "Gewinnspiel: Kunde " + userId + ", " + correct + "/" + total + " richtig in " + time + " s, beendet " + stopTime);
				return true;
			}
		});
		parseQuiz(R.raw.sample_quiz);
		pushNext();
		finish();
	}
}
