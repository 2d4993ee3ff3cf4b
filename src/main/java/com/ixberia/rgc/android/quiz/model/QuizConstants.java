package com.ixberia.rgc.android.quiz.model;

import android.app.Activity;

// SKELETON
public class QuizConstants {

	/**
	 * Receives the result of a competition run.
	 */
	public interface CompetitionHandler {

		public boolean handleQuizResult(Activity activity, int userId, float time, int correct, int total, long stopTime);
	}

	public static Integer getSplash() {
		throw new UnsupportedOperationException("skeleton");
	}

	public static boolean isShowQuestionCount() {
		throw new UnsupportedOperationException("skeleton");
	}

	public static boolean isCompetition() {
		throw new UnsupportedOperationException("skeleton");
	}

	public static boolean isSortCatByName() {
		throw new UnsupportedOperationException("skeleton");
	}

	public static QuizState.QCountOption getCompetitionQuestionCount() {
		throw new UnsupportedOperationException("skeleton");
	}

	public static void startCompetitionTimer() {
		throw new UnsupportedOperationException("skeleton");
	}

	public static long stopCompetitionTimer() {
		throw new UnsupportedOperationException("skeleton");
	}

	public static long getStopTime() {
		throw new UnsupportedOperationException("skeleton");
	}

	public static CompetitionHandler getCompetitionHandler() {
		throw new UnsupportedOperationException("skeleton");
	}

	public static Integer getFailSound() {
		throw new UnsupportedOperationException("skeleton");
	}

	public static Integer getSuccessSound() {
		throw new UnsupportedOperationException("skeleton");
	}
}
