/*
 * Decides how many questions the new quiz gets and starts QuestionActivity with them, working on
 * the selected categories held in QuizState. onStart resets QuizState each time the screen becomes
 * visible. When the count screen is not meant to be shown, or in competition mode, onStart picks
 * the questions itself and starts the quiz at once. Otherwise startQuizTapped maps the checked
 * radio button to a count. startQuiz stores the questions in QuizState and marks the quiz running
 * before QuestionActivity is launched.
 */
package com.ixberia.rgc.android.quiz;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.analytics.Analyzer;
import com.ixberia.rgc.android.quiz.model.Category;
import com.ixberia.rgc.android.quiz.model.Question;
import com.ixberia.rgc.android.quiz.model.QuizConstants;
import com.ixberia.rgc.android.quiz.model.QuizState;

import java.util.ArrayList;
import java.util.List;

/**
 * Allows to select number of questions for the new quiz.
 *
 */
public class SelectQuestionCountActivity extends Activity {

	/**
	 * Cached in onCreate so onStart can hide the radio group in demo builds; startQuizTapped looks
	 * the group up again itself.
	 */
	private RadioGroup rg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quiz_select_q_count);
		rg = (RadioGroup) findViewById(R.id.countGroup);
		ButtonFormatter.formatButtons(this,R.id.button1);
		// No title is passed to analytics for this screen.
		Analyzer.getInstance().onActivityStart(this,(String)null);

		// Banner, background and navbar font are applied only when isShowQuestionCount() is false.
		if (!QuizConstants.isShowQuestionCount()) {
			Integer rid = QuizFacade.getInstance().getQuestionCountBanner();
			if (rid != null) {
				ImageView image = (ImageView) findViewById(R.id.q_selQCountImage);
				image.setImageResource(rid);
				image.setVisibility(View.VISIBLE);
			}

			rid = QuizFacade.getInstance().getBackground();
			if (rid != null)
				findViewById(R.id.container).setBackgroundResource(rid);
			if (RGCApplication.FONT_NAVBAR != null
				&& ! RGCApplication.FONT_NAVBAR.equals("")) {

			Typeface font = Typeface.createFromAsset(getAssets(), RGCApplication.FONT_NAVBAR);
			TextView txt = (TextView) findViewById(R.id.titleText);
			txt.setTypeface(font);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		QuizState qs = QuizState.getInstance();
		qs.reset();

		if (! QuizConstants.isShowQuestionCount()) {

			// Recorded as C_ALL because this path takes every question of the selected categories.
			qs.setLastSelectedQCount(QuizState.QCountOption.C_ALL);
			// A single-category quiz has no category screen, so its only category is added first.
			if (qs.isSingleCategoryQuiz())
				qs.addSelectedCategory(qs.getQuiz().getFirstCategory());
			List<Question> questions = qs.getQuiz()
					.getAllQuestions4Categories(qs.getSelectedCategories());
			// Unlike the competition branch, this screen is not finished here.
			startQuiz(qs, questions);

		} else if (QuizConstants.isCompetition()) {

			// A competition uses a configured count and all cleaned categories, ignoring any
			// selection. Its timer starts here and is stopped in SummaryActivity. This screen then
			// closes, so Back from the quiz does not start it again.
			QuizState.QCountOption count = QuizConstants.getCompetitionQuestionCount();
			qs.setLastSelectedQCount(count);
			List<Category> categories = new ArrayList<>(qs.getQuiz().getCleanedCategories());
			// Exactly count.getValue() is requested, picked at random from all cleaned categories;
			// e.g. an option whose value is 20 asks for 20 questions.
			List<Question> questions = qs.getQuiz()
					.getNRandQuestion4Categories(count.getValue(), categories);
			QuizConstants.startCompetitionTimer();
			startQuiz(qs, questions);
			finish();
		}

		// This still runs after startQuiz above, because neither starting an activity nor finish
		// leaves onStart.
		if (getResources().getBoolean(R.bool.isDemoVersion)) {
			// In demo builds the count choice is hidden and replaced by the demo text;
			// startQuizTapped then always takes the first 8 questions.
			rg.setVisibility(View.GONE);
			TextView tv = (TextView) findViewById(R.id.textView1);
			tv.setText(R.string.demoText);
		} else {
			// In non-demo builds a single-category quiz gets its only category added here, since
			// it never passes the category screen.
			if (QuizState.getInstance().isSingleCategoryQuiz())
				qs.addSelectedCategory(QuizState.getInstance().getQuiz()
						.getFirstCategory());

		}

	}
	/**
	 * Maps the checked radio button to a count option and a question list; e.g. count30 records
	 * C_30 and asks for 30 random questions of the selected categories. If none of the six ids is
	 * checked, questions stays null and is still passed to startQuiz.
	 */
	public void startQuizTapped(View view) {
		QuizState qs = QuizState.getInstance();
		Log.i(getClass().toString(), "Categories startQuiz:"
				+ qs.getSelectedCategories().size());

		List<Question> questions = null;
		// The demo takes the first 8 questions in order rather than at random, and records no
		// count option.
		if (getResources().getBoolean(R.bool.isDemoVersion)) {
			questions = qs.getQuiz().getFirstNQuestions4Categories(8,
					qs.getSelectedCategories());
		} else {
			RadioGroup rg = (RadioGroup) findViewById(R.id.countGroup);
			int selId = rg.getCheckedRadioButtonId();
			if (selId == R.id.count10) {
				qs.setLastSelectedQCount(QuizState.QCountOption.C_10);
				questions = qs.getQuiz().getNRandQuestion4Categories(10,
						qs.getSelectedCategories());
			} else if (selId == R.id.count20) {
				qs.setLastSelectedQCount(QuizState.QCountOption.C_20);
				questions = qs.getQuiz().getNRandQuestion4Categories(20,
						qs.getSelectedCategories());
			} else if (selId == R.id.count30) {
				qs.setLastSelectedQCount(QuizState.QCountOption.C_30);
				questions = qs.getQuiz().getNRandQuestion4Categories(30,
						qs.getSelectedCategories());
			} else if (selId == R.id.count40) {
				qs.setLastSelectedQCount(QuizState.QCountOption.C_40);
				questions = qs.getQuiz().getNRandQuestion4Categories(40,
						qs.getSelectedCategories());
			} else if (selId == R.id.count50) {
				qs.setLastSelectedQCount(QuizState.QCountOption.C_50);
				questions = qs.getQuiz().getNRandQuestion4Categories(50,
						qs.getSelectedCategories());
			} else if (selId == R.id.countAll) {
				qs.setLastSelectedQCount(QuizState.QCountOption.C_ALL);
				questions = qs.getQuiz().getAllQuestions4Categories(
						qs.getSelectedCategories());
			}

		}
		startQuiz(qs, questions);
	}

	/**
	 * The questions and the running flag are put into QuizState before QuestionActivity starts, so
	 * that activity finds them there.
	 */
	protected void startQuiz(final QuizState qs, final List<Question> questions) {
		qs.addQuestions(questions);
		qs.setQuizRunning(true);
		final Intent intent = new Intent(SelectQuestionCountActivity.this,
				QuestionActivity.class);
		startActivity(intent);
	}
}
