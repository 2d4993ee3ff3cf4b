/*
 * Walks the sample quiz through its activities under Robolectric: the splash forwards to category
 * choice, then the question count, then questions, feedback and the summary. Each hop reads the
 * intent the current activity started and builds the next activity from it, so the flow follows
 * what the activities actually launch. Questions and answers are read back from the QuizState
 * singleton the activities share. The competition path adds a registration gate, goes from
 * question to question without feedback screens, times the run and logs the result, which the test
 * polls for.
 */
package com.ixberia.rgc.android.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.quiz.model.Answer;
import com.ixberia.rgc.android.quiz.model.Question;
import com.ixberia.rgc.android.quiz.model.QuizState;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SampleQuizActivityTest {

	/**
	 * Fails unless the last started activity has the expected class, then builds and sets up that
	 * class from the same intent.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Builds the splash with the competition flag, follows its forward to category choice and
	 * returns the set-up controller, so a test can stop and restart that activity.
	 */
	private static ActivityController<SelectCategoryActivity> start(boolean competition) {
		Intent intent = shadowOf(Robolectric.buildActivity(SampleQuizActivity.class, new Intent()
				.putExtra(SampleQuizActivity.EXTRA_COMPETITION, competition)).setup().get()).getNextStartedActivity();
		assertEquals(SelectCategoryActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SelectCategoryActivity.class, intent).setup();
	}

	/** Shows the question's four answers, taps the correct or a wrong one and returns the correct text. */
	private static String answer(Activity q, boolean right) {
		// The question on screen is the one at QuizState's current index; its scrambled answers
		// give the expected button texts and the correct one.
		Question question = QuizState.getInstance().getQuestions().get(QuizState.getInstance().getCurrQuestionIndex());
		assertEquals(question.getText(), text(q, R.id.questionTV));
		HashSet<String> shown = new HashSet<String>(), all = new HashSet<String>();
		String correct = null;
		for (Answer a : question.getScrambledAnswers()) {
			all.add(a.getText());
			if (a.isCorrect())
				correct = a.getText();
		}
		Button tap = null;
		for (int id : new int[] { R.id.answer1, R.id.answer2, R.id.answer3, R.id.answer4 }) {
			Button b = q.findViewById(id);
			shown.add(b.getText().toString());
			// Keeps a button whose equality with the correct text matches the wanted outcome; when
			// several wrong buttons qualify, the last one is tapped.
			if (right == b.getText().toString().equals(correct))
				tap = b;
		}
		// Four distinct answer texts, shown on the four buttons in some order.
		assertEquals(4, all.size());
		assertEquals(all, shown);
		tap.performClick();
		return correct;
	}

	@Test
	public void runsFromTheSplashThroughCategoriesCountQuestionsAndFeedbackToSummaryAndShare() {
		List<MediaPlayer> tones = new ArrayList<MediaPlayer>();
		// Each player reports a 1000 ms duration so it can be prepared and played, and every
		// created player is collected to count the tones.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> tones.add(player));
		SelectCategoryActivity cats = start(false).get();
		assertEquals("Beispiel-Quiz", text(cats, R.id.titleText));
		ListView list = cats.findViewById(R.id.categoryList);
		assertEquals("Geografie", list.getItemAtPosition(0).toString());
		assertEquals("Natur", list.getItemAtPosition(1).toString());
		assertEquals("Sport", list.getItemAtPosition(2).toString());
		// Checking only Geografie and taking the first count button gives three questions, as the
		// "Frage n/3" titles confirm.
		list.setItemChecked(0, true);
		cats.findViewById(R.id.buttonContinue).performClick();
		SelectQuestionCountActivity count = next(cats, SelectQuestionCountActivity.class);
		count.findViewById(R.id.button1).performClick();

		Activity screen = next(count, QuestionActivity.class);
		HashSet<String> asked = new HashSet<String>();
		for (int i = 0; i < 3; i++) {
			assertEquals("Frage " + (i + 1) + "/3", text(screen, R.id.qTitleText));
			assertEquals(View.VISIBLE, screen.findViewById(R.id.sound).getVisibility());
			asked.add(text(screen, R.id.questionTV));
			// Only the first answer is right, so the run ends with one of three correct.
			String correct = answer(screen, i == 0);
			FeedbackActivity feedback = next(screen, FeedbackActivity.class);
			// the right answer's tone, then the wrong one's, muted on the second feedback: none on the third
			assertEquals(Math.min(i + 1, 2), tones.size());
			MediaPlayer tone = tones.get(tones.size() - 1);
			assertEquals(i == 0 ? R.raw.quiz_success : R.raw.quiz_fail, shadowOf(tone).getSourceResId());
			// At i = 2 the last tone is still the second one, which the mute click at i = 1
			// stopped, so it is no longer playing.
			assertEquals(i < 2, tone.isPlaying());
			if (i == 1)
				feedback.findViewById(R.id.sound).performClick();
			assertEquals(i == 0 ? "Richtig!" : "Leider falsch!", text(feedback, R.id.answerFeedback));
			assertEquals(correct, text(feedback, R.id.correctAnswerText));
			assertEquals(QuizState.getInstance().getQuestions().get(i).getDescription(), text(feedback, R.id.explanation));
			assertEquals(i < 2 ? "Nächste Frage" : "Zum Ergebnis", text(feedback, R.id.nextq));
			feedback.findViewById(R.id.nextq).performClick();
			Class<? extends Activity> then = i < 2 ? QuestionActivity.class : SummaryActivity.class;
			screen = next(feedback, then);
		}
		assertEquals(new HashSet<String>(Arrays.asList("Was ist die Hauptstadt Österreichs?", "Welcher Fluss fließt durch Wien?",
				"Welcher ist der höchste Berg Österreichs?")), asked);
		// One of three is 33 % because the percentage is cut, not rounded; the time line stays
		// hidden outside the competition.
		assertEquals("1 von 3 Fragen richtig (33 %).\nEin Anfang ist gemacht.", text(screen, R.id.summaryTV));
		assertEquals(View.GONE, screen.findViewById(R.id.quiz_time).getVisibility());

		screen.findViewById(R.id.share).performClick();
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		// Sharing starts a chooser whose wrapped EXTRA_INTENT holds the send intent and its text.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("Ich habe im Quiz 1 von 3 Fragen richtig beantwortet!", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void stoppingOnTheSecondQuestionLeavesTheQuizForTheCategoryChoice() {
		SelectCategoryActivity cats = start(false).get();
		((ListView) cats.findViewById(R.id.categoryList)).setItemChecked(0, true);
		cats.findViewById(R.id.buttonContinue).performClick();
		SelectQuestionCountActivity count = next(cats, SelectQuestionCountActivity.class);
		count.findViewById(R.id.button1).performClick();
		Activity first = next(count, QuestionActivity.class);
		answer(first, true);
		Activity feedback = next(first, FeedbackActivity.class);
		feedback.findViewById(R.id.nextq).performClick();
		Activity second = next(feedback, QuestionActivity.class);
		// Back on a question asks for confirmation; after the positive button and an idle, the
		// quiz goes back to category choice with CLEAR_TOP, dropping the question screens above
		// it.
		second.onBackPressed();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent quit = shadowOf(second).getNextStartedActivity();
		assertEquals(SelectCategoryActivity.class.getName(), quit.getComponent().getClassName());
		assertTrue((quit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void aQuestionWithTwoAnswersHidesTheOtherTwoButtons() {
		Question question = new Question();
		question.addAnswer(new Answer("Ja", true));
		question.addAnswer(new Answer("Nein", false));
		// QuizState is a singleton that earlier tests fill, so it is reset before the two-answer
		// question is added.
		QuizState.getInstance().reset();
		QuizState.getInstance().addQuestions(Arrays.asList(question));
		// Built without an intent, the question activity takes its question straight from
		// QuizState.
		Activity screen = Robolectric.buildActivity(QuestionActivity.class).setup().get();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.answer2).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.answer3).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.answer4).getVisibility());
	}

	@Test
	public void continuingWithNoCategoryChosenShowsItsDialog() {
		SelectCategoryActivity cats = start(false).get();
		cats.findViewById(R.id.buttonContinue).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Bitte wählen Sie mindestens eine Kategorie.", shadowOf(dialog).getMessage().toString());
		// Without a checked category only the dialog appears and no activity is started.
		assertNull(shadowOf(cats).getNextStartedActivity());
	}

	@Test
	public void competitionAsksForRegistrationThenTimesTheRunAndHandsTheResultToTheExamplesHandler() throws Exception {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(RGCApplication.PREFERENCES, Context.MODE_PRIVATE);
		// Removing regstatus leaves the user unregistered, so the competition opens with the
		// registration gate; user id 7 shows up later in the result log.
		prefs.edit().remove("regstatus").putInt("userid", 7).commit();
		ActivityController<SelectCategoryActivity> controller = start(true);
		SelectCategoryActivity cats = controller.get();
		AlertDialog gate = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Für die Teilnahme am Gewinnspiel müssen Sie registriert sein.", shadowOf(gate).getMessage().toString());
		gate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(RGCApplication.REGISTRATION_CLASS.getName(), shadowOf(cats).getNextStartedActivity().getComponent().getClassName());

		prefs.edit().putString("regstatus", "done").commit();
		// Stopping and restarting the category screen makes it check registration again; with
		// regstatus now done, it forwards at once.
		controller.stop().start();
		// forwarded once, the category gate and the count screen close: Back leaves the quiz
		assertTrue(cats.isFinishing());
		SelectQuestionCountActivity count = next(cats, SelectQuestionCountActivity.class);
		assertTrue(count.isFinishing());
		Activity screen = next(count, QuestionActivity.class);
		// The competition has nine questions and no feedback screens: each answer finishes the
		// question and starts the next, with only the fifth answered wrong, so the result is 8 of
		// 9.
		for (int i = 0; i < 9; i++) {
			answer(screen, i != 4);
			assertTrue(screen.isFinishing());
			Class<? extends Activity> then = i < 8 ? QuestionActivity.class : SummaryActivity.class;
			screen = next(screen, then);
		}
		assertEquals(View.VISIBLE, screen.findViewById(R.id.quiz_time).getVisibility());
		// The time text may use a dot or a comma as decimal separator, with one or two
		// whole-second digits.
		assertTrue(text(screen, R.id.quiz_time).matches("Ihre Zeit: \\d{1,2}[.,]\\d Sekunden"));
		// 8 of 9 is 88.9 %, cut to 88.
		assertEquals("8 von 9 Fragen richtig (88 %).\nAusgezeichnet!", text(screen, R.id.summaryTV));

		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SampleQuizActivity");
		// The result is logged asynchronously, so the log is polled up to 600 × 50 ms, 30 seconds,
		// before its first entry is read.
		for (int wait = 0; logs.isEmpty() && wait < 600; wait++) {
			Thread.sleep(50);
			logs = ShadowLog.getLogsForTag("SampleQuizActivity");
		}
		assertTrue(logs.get(0).msg, logs.get(0).msg.startsWith("Gewinnspiel: Kunde 7, 8/9 richtig in "));
		// The log line must end with the stop time kept in QuizConstants.
		assertTrue(logs.get(0).msg.endsWith("beendet " + com.ixberia.rgc.android.quiz.model.QuizConstants.getStopTime()));
	}
	@Test
	public void parseQuizAddsToTheQuizUnlessResetAndShowsItsProgressDialogWhenAsked() throws Exception {
		SampleQuizActivity example = Robolectric.buildActivity(SampleQuizActivity.class).setup().get();
		assertEquals(R.drawable.quiz_splash, shadowOf(example.findViewById(R.id.quiz_splash).getBackground()).getCreatedFromResId());
		// Drains the splash's own forward so the later getNextStartedActivity sees only what
		// pushNext starts.
		shadowOf(example).getNextStartedActivity();
		String music = "<quiz><category id=\"9\" name=\"Musik\"><question><text>?</text><answer correct=\"true\">a</answer></question></category></quiz>";
		example.parseQuiz(new ByteArrayInputStream(music.getBytes("UTF-8")), false);
		// The two-argument call adds the one-category quiz to the three sample categories, giving
		// four; a progress dialog was created and is no longer showing once parsing returns.
		assertEquals(4, QuizState.getInstance().getQuiz().getCleanedCategories().size());
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog && !progress.isShowing());
		// The three-argument call replaces the quiz, leaving Musik as its only category.
		example.parseQuiz(new ByteArrayInputStream(music.getBytes("UTF-8")), true, false);
		assertEquals("Musik", QuizState.getInstance().getQuiz().getFirstCategory().getName());
		assertTrue(QuizState.getInstance().isSingleCategoryQuiz());
		// With a single category, pushNext skips category choice and opens the question count
		// screen directly.
		example.pushNext();
		assertEquals(SelectQuestionCountActivity.class.getName(), shadowOf(example).getNextStartedActivity().getComponent().getClassName());
	}
}
