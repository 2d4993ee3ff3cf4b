package com.ixberia.rgc.android.quiz.model;

import android.app.Activity;

import com.ixberia.rgc.android.R;

/**
 * The quiz's settings: splash, sounds, whether the question count is offered, competition mode
 * with its question count, timer and result handler, and the category order.
 */
public class QuizConstants {

	/**
	 * Receives the result of a competition run. SummaryActivity calls it off the UI thread;
	 * false means the result was not taken and is offered again on the next start.
	 */
	public interface CompetitionHandler {

		public boolean handleQuizResult(Activity activity, int userId, float time, int correct, int total, long stopTime);
	}

	/** Fixed: the splash image, the tones of a wrong and a right answer, the count is offered, categories go by name. */
	private static final Integer splash = R.drawable.quiz_splash;
	private static final Integer failSound = R.raw.quiz_fail;
	private static final Integer successSound = R.raw.quiz_success;
	private static final boolean showQuestionCount = true;
	private static boolean competition;
	private static final QuizState.QCountOption competitionQuestionCount = QuizState.QCountOption.C_10;
	private static final boolean sortCatByName = true;
	private static CompetitionHandler competitionHandler;
	private static long startTime;
	private static long stopTime;

	public static Integer getSplash() {
		return splash;
	}

	public static boolean isShowQuestionCount() {
		return showQuestionCount;
	}

	public static boolean isCompetition() {
		return competition;
	}

	public static void setCompetition(boolean competition) {
		QuizConstants.competition = competition;
	}

	public static boolean isSortCatByName() {
		return sortCatByName;
	}

	public static QuizState.QCountOption getCompetitionQuestionCount() {
		return competitionQuestionCount;
	}

	public static void startCompetitionTimer() {
		startTime = System.currentTimeMillis();
	}

	/**
	 * @return the milliseconds since startCompetitionTimer
	 */
	public static long stopCompetitionTimer() {
		stopTime = System.currentTimeMillis();
		return stopTime - startTime;
	}

	/**
	 * @return when the timer was stopped, in milliseconds since 1970
	 */
	public static long getStopTime() {
		return stopTime;
	}

	public static CompetitionHandler getCompetitionHandler() {
		return competitionHandler;
	}

	public static void setCompetitionHandler(CompetitionHandler competitionHandler) {
		QuizConstants.competitionHandler = competitionHandler;
	}

	public static Integer getFailSound() {
		return failSound;
	}

	public static Integer getSuccessSound() {
		return successSound;
	}
}
