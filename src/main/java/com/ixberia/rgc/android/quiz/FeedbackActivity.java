/*
 * Shows the result of the question just answered, reading the current index and the selected and
 * correct answers that QuestionActivity stored in the shared QuizState. onCreate fills the banner,
 * title, verdict, correct answer and explanation, then plays a success or fail sound when sound is
 * on and the ringer is normal. The mute flag lives in the "quiz_mute" preference, shared with
 * QuestionActivity and flipped by the sound icon. continueTapped advances the index and opens the
 * next question or the summary. Back asks before leaving for the quiz's start screen.
 */
package com.ixberia.rgc.android.quiz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.analytics.Analyzer;
import com.ixberia.rgc.android.quiz.model.Answer;
import com.ixberia.rgc.android.quiz.model.Question;
import com.ixberia.rgc.android.quiz.model.QuizConstants;
import com.ixberia.rgc.android.quiz.model.QuizState;

public class FeedbackActivity extends Activity implements OnClickListener {

	/**
	 * Holds the last player made by playSound, so onClick can stop it and onDestroy can release
	 * it.
	 */
	private MediaPlayer mp;
	private ImageView sound;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quiz_feedback);
		Integer resId;
		
		resId = QuizFacade.getInstance().getFeedbackBanner();
		// The banner is optional and is set only when the facade supplies a resource id.
		if (resId != null) {
			ImageView image = (ImageView) findViewById(R.id.q_feedBackImage);
			image.setImageResource(resId.intValue());
			image.setVisibility(View.VISIBLE);
		}
		
		ButtonFormatter.formatButtons(this, R.id.nextq);
		
		resId = QuizFacade.getInstance().getBackground();
		if (resId != null)
			findViewById(R.id.container).setBackgroundResource(resId.intValue());
		
		sound = (ImageView) findViewById(R.id.sound);
		
		// The sound icon accepts taps only when at least one of the two sounds is configured.
		if (QuizConstants.getFailSound() != null || QuizConstants.getSuccessSound() != null) {
			sound.setOnClickListener(this);
		} else {
			sound.setVisibility(View.GONE);
		}
		
		QuizState qs = QuizState.getInstance();
        // Requires the current index to be valid and the selected and correct answers to have been
        // stored at that index beforehand.
        Question q = qs.getQuestions().get(qs.getCurrQuestionIndex());
		Analyzer.getInstance().onActivityStart(this, (String) null);
		TextView htv = (TextView) findViewById(R.id.fbTitleText);
		htv.setText(titleString(q));
		if (RGCApplication.FONT_NAVBAR != null && !RGCApplication.FONT_NAVBAR.equals("")) {
			Typeface font = Typeface.createFromAsset(getAssets(), RGCApplication.FONT_NAVBAR);
			htv.setTypeface(font);
		}
		
		TextView qtv = (TextView) findViewById(R.id.question);
		qtv.setText(q.getText());
		int questionIndex = qs.getCurrQuestionIndex();
		Answer selectedAnswer = qs.getSelectedAnswers().get(questionIndex);
		Answer right = qs.getCorrectAnswers().get(questionIndex);
		TextView fbtv = (TextView) findViewById(R.id.answerFeedback);
		TextView correctAnswer = (TextView) findViewById(R.id.correctAnswerText);
		// Both the color and the message follow selectedAnswer.isCorrect(), not a comparison with
		// the correct answer.
		fbtv.setTextColor(selectedAnswer.isCorrect() ? getResources().getColor(R.color.QUIZ_GREEN) : getResources().getColor(R.color.QUIZ_RED));
		fbtv.setText(selectedAnswer.isCorrect() ? getString(R.string.isCorrect) : getString(R.string.isWrong));
		correctAnswer.setText(right.getText());
		
		TextView dtv = (TextView) findViewById(R.id.explanation);
		dtv.setText(q.getDescription());
		
		Button nextButton = (Button) findViewById(R.id.nextq);
		nextButton.setText(qs.isLastQuestion() ? getString(R.string.toSummary) : getString(R.string.toNext));
		
		AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		// A missing preference counts as sound on.
		boolean mute = getSharedPreferences(RGCApplication.PREFERENCES, MODE_PRIVATE).getBoolean("quiz_mute", false);
		if (mute) {
			sound.setImageResource(R.drawable.ic_sound_off);
		} else {
			sound.setImageResource(R.drawable.ic_sound_on);
			// Sound plays only in normal ringer mode; silent or vibrate hides the icon, while a
			// muted user still sees it.
			if (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
				if (selectedAnswer.isCorrect() && QuizConstants.getSuccessSound() != null) {
					playSuccessSound();
				} else if (!selectedAnswer.isCorrect() && QuizConstants.getFailSound() != null) {
					playFailSound();
				}
			} else {
				sound.setVisibility(View.GONE);
			}
		}
		
	}
	private String titleString(Question q) {
        QuizState qs = QuizState.getInstance();
        // Index 2 of 10 questions gives the feedback label followed by "3/10".
        return getText(R.string.feedback) + " " + (qs.getCurrQuestionIndex() + 1 ) + "/" + qs.getQuestions().size();
    }
	private void playFailSound() {
		playSound(QuizConstants.getFailSound());			
	}
	
	private void playSuccessSound() {
		playSound(QuizConstants.getSuccessSound());			
	}
	
	/**
	 * MediaPlayer.create returns null when it cannot prepare the resource, and then nothing plays.
	 */
	private void playSound(int sound) {
		mp = MediaPlayer.create(getApplicationContext(), sound);
		if (mp != null)
			mp.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases only the last player created here.
		if (mp != null)
			mp.release();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
	
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.msg_quit_quiz))
				.setCancelable(true).setPositiveButton(getString(R.string.msg_quit_quiz_button_stop),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int id) {
								try {
					
									// A single-category quiz returns to
									// SelectQuestionCountActivity; otherwise the class named by
									// the selCatClass string is loaded by reflection, and if
									// loading fails the error is logged and the dialog closes
									// without navigating.
									Class<?> target = QuizState.getInstance().isSingleCategoryQuiz()? SelectQuestionCountActivity.class : Class.forName(getResources().getString(R.string.selCatClass));
									Intent intent = new Intent(FeedbackActivity.this, target);
									// With CLEAR_TOP, an instance of the target already in the
									// task is brought back and the quiz screens above it are
									// finished.
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
								} catch (Exception e) {
									Log.e("WQ", "Class for name failed", e);
								}
							}
						}).setNegativeButton(getString(R.string.msg_quit_quiz_button_continue),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	public void continueTapped(View v) {
		QuizState qs = QuizState.getInstance();
		// isLast is read before nextQuestionIndex, because advancing changes it; with 5 questions
		// at index 4 this opens the summary.
		boolean isLast = qs.isLastQuestion();
		qs.nextQuestionIndex();
		Intent intent = new Intent(this, isLast ? SummaryActivity.class : QuestionActivity.class);
		startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {

		SharedPreferences sp = getSharedPreferences(RGCApplication.PREFERENCES, MODE_PRIVATE);
		boolean mute = sp.getBoolean("quiz_mute", false);
		// Unmuting leaves playback off; muting stops any sound that is playing.
		if (mute == false) {
			if (mp != null && mp.isPlaying()) {
				mp.stop();
				
			}
			sound.setImageResource(R.drawable.ic_sound_off);
		} else {
			sound.setImageResource(R.drawable.ic_sound_on);
		}
		
		// Stores the flipped flag, so each tap toggles between muted and unmuted.
		sp.edit().putBoolean("quiz_mute", mute == false).commit();
	}
	
}
