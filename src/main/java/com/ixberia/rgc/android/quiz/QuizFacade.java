package com.ixberia.rgc.android.quiz;

import android.app.Activity;
import android.widget.ImageView;

import java.io.InputStream;

// SKELETON
public class QuizFacade {

	public static QuizFacade getInstance() {
		throw new UnsupportedOperationException("skeleton");
	}

	public void parseQuiz(InputStream is, boolean reset, Activity activity, boolean showProgressDialog) {
		throw new UnsupportedOperationException("skeleton");
	}

	public Integer getBackground() {
		throw new UnsupportedOperationException("skeleton");
	}

	public Integer getQuestionCountBanner() {
		throw new UnsupportedOperationException("skeleton");
	}

	public Integer getCategoryBanner() {
		throw new UnsupportedOperationException("skeleton");
	}

	public Integer getFeedbackBanner() {
		throw new UnsupportedOperationException("skeleton");
	}

	public Integer getSummaryBanner() {
		throw new UnsupportedOperationException("skeleton");
	}

	public Integer getFeedbackInAnim() {
		throw new UnsupportedOperationException("skeleton");
	}

	public Integer getQuestionOutAnim() {
		throw new UnsupportedOperationException("skeleton");
	}

	public String getQuizTitle() {
		throw new UnsupportedOperationException("skeleton");
	}

	public void setRandomBGImage(ImageView imageView) {
		throw new UnsupportedOperationException("skeleton");
	}
}
