/*
 * Shows the current question from QuizState with up to four answer buttons in scrambled order, and
 * records the tapped answer and the correct one at the current index. onCreate sets up the static
 * parts of the screen, and onStart fills the title, question and buttons, so returning to the
 * screen reloads them from QuizState. answerTapped then opens FeedbackActivity, or in competition
 * mode advances straight to the next question or the summary. The sound icon toggles the same
 * "quiz_mute" preference as the feedback screen.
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

import java.util.List;

public class QuestionActivity extends Activity implements OnClickListener {

	/**
	 * Set in onStart; entry i is shown on answer button i+1, and answerTapped maps taps back
	 * through this same list.
	 */
	private List<Answer> answers;

	/**
	 * Only onClick reads it here, to stop playback when muting.
	 */
	private MediaPlayer mp;
	private ImageView sound;
	
	private String titleString(Question q) {
        QuizState qs = QuizState.getInstance();
        // Index 0 of 8 questions gives the question label followed by "1/8".
        return getText(R.string.question) + " " + (qs.getCurrQuestionIndex() + 1 ) + "/" + qs.getQuestions().size();
    }
	
	private void playFailSound() {
		playSound(QuizConstants.getFailSound());			
	}
	
	private void playSuccessSound() {
		playSound(QuizConstants.getSuccessSound());			
	}
	
	private void playSound(int sound) {
		mp = MediaPlayer.create(getApplicationContext(), sound);
		if (mp != null)
			mp.start();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quiz_question);
        ImageView image = (ImageView) findViewById(R.id.q_questionImage);
        QuizFacade.getInstance().setRandomBGImage(image);     
        sound = (ImageView) findViewById(R.id.sound);
		Analyzer.getInstance().onActivityStart(this, (String) null);
        
        // The answer buttons are styled before their texts are set in onStart.
        ButtonFormatter.formatAnswerButtons(false, this, R.id.answer1, R.id.answer2, R.id.answer3, R.id.answer4);
        
        Integer resId = QuizFacade.getInstance().getBackground();
		if (resId != null)
			findViewById(R.id.container).setBackgroundResource(resId.intValue());
		
		// The sound setup is skipped when the layout has no sound view.
		if (sound != null) {
			if (QuizConstants.getFailSound() == null && QuizConstants.getSuccessSound() == null) {
				sound.setVisibility(View.GONE);
			} else {
				sound.setOnClickListener(this);
			}
			
			AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

			boolean mute = getSharedPreferences(RGCApplication.PREFERENCES, MODE_PRIVATE).getBoolean("quiz_mute", false);
			if (mute) {
				sound.setImageResource(R.drawable.ic_sound_off);
			} else {
				sound.setImageResource(R.drawable.ic_sound_on);
				// Outside normal ringer mode the icon is hidden unless the user has muted.
				if (mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
					sound.setVisibility(View.GONE);
				}
			}
		}
	}
	
	@Override	
	protected void onStart() {
		super.onStart();
		QuizState qs = QuizState.getInstance();
        Question q = qs.getQuestions().get(qs.getCurrQuestionIndex());
		TextView tv = (TextView) findViewById(R.id.qTitleText);
		tv.setText(titleString(q));
		
		if (RGCApplication.FONT_NAVBAR != null && !RGCApplication.FONT_NAVBAR.equals("")) {
			Typeface font = Typeface.createFromAsset(getAssets(), RGCApplication.FONT_NAVBAR);
			tv.setTypeface(font);
		}
		
		TextView qtv = (TextView) findViewById(R.id.questionTV);
		qtv.setText(q.getText());
		// The buttons take the order of getScrambledAnswers, not the question's own answer order.
		answers = q.getScrambledAnswers();
		// A question with fewer than four answers hides the buttons left without one.
		int[] ids = { R.id.answer1, R.id.answer2, R.id.answer3, R.id.answer4 };
		// With 3 answers, i starts at 3 and hides only answer4.
		for (int i = answers.size(); i < ids.length; i++)
			findViewById(ids[i]).setVisibility(View.GONE);
		for (int i = 0; i < answers.size(); i++) {
			// Answers past the fourth leave vid at -1, and the check below skips them.
			int vid = -1;
			switch (i) {
			case 0:
				vid = R.id.answer1;
				break;
			case 1:
				vid = R.id.answer2;
				break;
			case 2:
				vid = R.id.answer3;
				break;
			case 3:
				vid = R.id.answer4;
				break;
			}
			Button button = (Button) findViewById(vid);
			if (vid >=0 && answers.get(i) != null)
				button.setText(answers.get(i).getText());
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
	
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.msg_quit_quiz));
		builder.setCancelable(true);
		builder.setPositiveButton(getString(R.string.msg_quit_quiz_button_stop), 	
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,
						int id) {
					try {
						// Stop leaves the quiz. A competition keeps no earlier quiz screen below this
						// one, so the default back behaviour finishing it is enough; otherwise the
						// quiz's first screen is brought back, as from the feedback screen.
						if (QuizConstants.isCompetition()) {
							QuestionActivity.super.onBackPressed();
						} else {
							Class<?> target = QuizState.getInstance().isSingleCategoryQuiz()? SelectQuestionCountActivity.class : Class.forName(getResources().getString(R.string.selCatClass));
							Intent intent = new Intent(QuestionActivity.this, target);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
					} catch (Exception e) {
						Log.e("WQ", "Class for name failed", e);
					}
				}
			});
		builder.setNegativeButton(getString(R.string.msg_quit_quiz_button_continue),
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int id) {
					dialog.cancel();
				}
			});
		AlertDialog alert = builder.create();
		alert.show();
	}

	public void answerTapped(View v) {
		Answer selected = null;
		QuizState qs = QuizState.getInstance();
		// A view that is none of the four buttons leaves selected null, and null is stored as the
		// selection.
		if (v.getId() == R.id.answer1) {
			selected = answers.get(0);
		} else if (v.getId() == R.id.answer2) {
			selected = answers.get(1);
		} else if (v.getId() == R.id.answer3) {
			selected = answers.get(2);
		} else if (v.getId() == R.id.answer4) {
			selected = answers.get(3);
		}
		
		int currentIndex = qs.getCurrQuestionIndex();
		qs.answerSelectedAtIndex(selected, currentIndex);
		// Only the first answer marked correct is recorded; with none marked correct, nothing is
		// stored at this index.
		for (Answer a : answers) {
			if (a.isCorrect()) {
				qs.answerCorrectAtIndex(a, currentIndex);
				break;
			}
		}
		Intent intent;
		if (QuizConstants.isCompetition()) {
			// As on the feedback screen, isLast is read before the index advances.
			boolean isLast = qs.isLastQuestion();
			qs.nextQuestionIndex();
			intent = new Intent(this, isLast ? SummaryActivity.class : QuestionActivity.class);
			// With no feedback screen in between, the answered question closes, so Back on the
			// next screen leaves the quiz instead of showing it again.
			finish();
		} else {
			intent = new Intent(this, FeedbackActivity.class);
		}
		startActivity(intent);		
		// The custom transition is used only when both animations are configured.
		Integer in = QuizFacade.getInstance().getFeedbackInAnim();
		Integer out = QuizFacade.getInstance().getQuestionOutAnim();
		if (in != null && out != null)
			overridePendingTransition(in, out);
		
	}

	@Override
	public void onClick(View v) {
		
		SharedPreferences sp = getSharedPreferences(RGCApplication.PREFERENCES, MODE_PRIVATE);
		boolean mute = sp.getBoolean("quiz_mute", false);
		if (mute == false) {
			if (mp != null && mp.isPlaying()) {
				mp.stop();
				
			}
			sound.setImageResource(R.drawable.ic_sound_off);
		} else {
			sound.setImageResource(R.drawable.ic_sound_on);
		}
		
		// Stores the flipped flag; muting also stopped any playing sound above.
		sp.edit().putBoolean("quiz_mute", mute == false).commit();
	}


}
