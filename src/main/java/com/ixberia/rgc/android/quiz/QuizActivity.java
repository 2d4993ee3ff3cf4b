/*
 * Base for a quiz start screen: it shows the splash, passes quiz data from a raw resource or a
 * stream to QuizFacade for parsing, and pushNext opens the next selection screen.
 */
package com.ixberia.rgc.android.quiz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.analytics.Analyzer;
import com.ixberia.rgc.android.quiz.model.QuizConstants;
import com.ixberia.rgc.android.quiz.model.QuizState;

import java.io.InputStream;

public abstract class QuizActivity extends Activity {
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.quiz_splash);
		
		Analyzer.getInstance().onActivityStart(this, (String) null);
		
		Integer i = QuizConstants.getSplash();
		// The splash background is optional.
		if (i != null)
			findViewById(R.id.quiz_splash).setBackgroundResource(i);
    }
    
  
	protected void parseQuiz(int RRawId) {
		
		InputStream is = getResources().openRawResource(RRawId);
		// A raw resource always resets the quiz state and shows no progress dialog.
		QuizFacade.getInstance().parseQuiz(is, true, this, false);
	}

	protected void parseQuiz(InputStream is, boolean reset) {
		// A stream parsed through this overload always shows a progress dialog.
		QuizFacade.getInstance().parseQuiz(is, reset, this, true);
	}

	protected void parseQuiz(InputStream is, boolean reset, boolean showProgressDialog) {
		QuizFacade.getInstance().parseQuiz(is, reset, this, showProgressDialog);
	}	
    
	public void pushNext(){
		try {
			// Picks the same target as the quit dialogs, but without CLEAR_TOP; if the class fails
			// to load, the error is only logged.
			Class<?> target = QuizState.getInstance().isSingleCategoryQuiz()? SelectQuestionCountActivity.class : Class.forName(getResources().getString(R.string.selCatClass));
			Intent intent = new Intent(this, target);
			startActivity(intent);
		} catch (Exception e) {
			Log.e(getClass().toString(), "Class for name failed", e);
		}
	}
}
