/*
 * Reads a quiz document with SAX into the shared QuizState and supplies the quiz screens with
 * fixed drawables, animations, the quiz title and a random question image. parseQuiz fills the
 * Quiz held by QuizState and keeps the title in this singleton, so the last title read is the one
 * shown. The fixed getters do not depend on any parse.
 */
package com.ixberia.rgc.android.quiz;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.quiz.model.Answer;
import com.ixberia.rgc.android.quiz.model.Category;
import com.ixberia.rgc.android.quiz.model.Question;
import com.ixberia.rgc.android.quiz.model.Quiz;
import com.ixberia.rgc.android.quiz.model.QuizState;

import java.io.InputStream;
import java.util.Random;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a quiz into QuizState and gives the quiz screens their images, animations and title.
 * The quiz format:
 * <pre>
 * &lt;quiz title="..."&gt;
 *   &lt;category id="1" name="..."&gt;
 *     &lt;question&gt;
 *       &lt;text&gt;...&lt;/text&gt;
 *       &lt;answer correct="true"&gt;...&lt;/answer&gt; &lt;answer&gt;...&lt;/answer&gt; ...
 *       &lt;description&gt;explanation shown after answering&lt;/description&gt;
 *     &lt;/question&gt; ...
 *   &lt;/category&gt; ...
 * &lt;/quiz&gt;
 * </pre>
 */
public class QuizFacade {

	/**
	 * The single shared instance, which keeps quizTitle between screens.
	 */
	private static final QuizFacade instance = new QuizFacade();
	/**
	 * setRandomBGImage picks only from these ids, so adding one widens the choice with no other
	 * change.
	 */
	private static final int[] QUESTION_IMAGES = { R.drawable.quiz_question_1, R.drawable.quiz_question_2 };

	private final Random random = new Random();
	/**
	 * Set only by a quiz element that has a title, so a later parse without one keeps the earlier
	 * title.
	 */
	private String quizTitle;

	public static QuizFacade getInstance() {
		return instance;
	}

	/**
	 * Reads the quiz from the stream and closes it. With reset the state starts afresh with this
	 * quiz; without, its categories are added to the quiz already read.
	 */
	public void parseQuiz(InputStream is, boolean reset, Activity activity, boolean showProgressDialog) {
		QuizState qs = QuizState.getInstance();
		// The state is also built when no quiz exists yet; a reset clears the run and the chosen
		// categories along with the old quiz.
		if (reset || qs.getQuiz() == null) {
			qs.reset();
			qs.clearSelectedCategories();
			qs.setQuiz(new Quiz());
		}
		final Quiz quiz = qs.getQuiz();
		// The dialog is shown and dismissed within this call, and activity must not be null when
		// it is requested.
		ProgressDialog dialog = showProgressDialog ? ProgressDialog.show(activity, null, activity.getString(R.string.quiz_loading)) : null;
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(is, new DefaultHandler() {
				// Holds the text since the last start tag; for <answer> Paris </answer> it ends as
				// " Paris ".
				private final StringBuilder chars = new StringBuilder();
				private Category category;
				private Question question;
				// The correct flag of the answer being read, set at its start and used at its end.
				private boolean correct;

				@Override
				public void startElement(String uri, String localName, String qName, Attributes atts) {
					chars.setLength(0);
					if (qName.equals("quiz") && atts.getValue("title") != null) {
						quizTitle = atts.getValue("title");
					} else if (qName.equals("category")) {
						// A missing or non-numeric id throws NumberFormatException, which the
						// catch below logs; categories and questions added before it stay in the
						// quiz.
						category = new Category(Integer.valueOf(atts.getValue("id")), atts.getValue("name"));
						quiz.addCategory(category);
					} else if (qName.equals("question")) {
						question = new Question();
						// A question goes to the category opened last, so it has to follow a
						// category start.
						quiz.addQuestion(category, question);
					} else if (qName.equals("answer")) {
						// Only the exact value "true" marks a correct answer; a missing attribute
						// or "TRUE" gives false.
						correct = "true".equals(atts.getValue("correct"));
					}
				}

				@Override
				public void endElement(String uri, String localName, String qName) {
					String text = chars.toString().trim();
					if (qName.equals("text")) {
						question.setText(text);
					} else if (qName.equals("answer")) {
						// Answers are kept in file order; Question.getScrambledAnswers shuffles
						// them for display.
						question.addAnswer(new Answer(text, correct));
					} else if (qName.equals("description")) {
						question.setDescription(text);
					}
				}

				@Override
				public void characters(char[] ch, int start, int length) {
					chars.append(ch, start, length);
				}
			});
		} catch (Exception e) {
			// Any failure, parser setup included, is only logged, and the quiz keeps what was read
			// so far.
			Log.e(getClass().getSimpleName(), "Quiz not read", e);
		} finally {
			// Runs on success and on failure, so the dialog never stays open and the stream is
			// always closed.
			if (dialog != null)
				dialog.dismiss();
			try {
				is.close();
			} catch (Exception e) {
				Log.e(getClass().getSimpleName(), "Quiz stream not closed", e);
			}
		}
	}

	/**
	 * Fixed drawable ids; the four banner getters all return the same image.
	 */
	public Integer getBackground() {
		return R.drawable.quiz_background;
	}

	public Integer getQuestionCountBanner() {
		return R.drawable.quiz_banner;
	}

	public Integer getCategoryBanner() {
		return R.drawable.quiz_banner;
	}

	public Integer getFeedbackBanner() {
		return R.drawable.quiz_banner;
	}

	public Integer getSummaryBanner() {
		return R.drawable.quiz_banner;
	}

	public Integer getFeedbackInAnim() {
		return R.anim.in_from_right;
	}

	public Integer getQuestionOutAnim() {
		return R.anim.out_to_left;
	}

	public String getQuizTitle() {
		return quizTitle;
	}

	/**
	 * Shows one of the question images, picked at random.
	 */
	public void setRandomBGImage(ImageView imageView) {
		// nextInt(length) gives 0 to length - 1; with two images, 0 or 1.
		imageView.setImageResource(QUESTION_IMAGES[random.nextInt(QUESTION_IMAGES.length)]);
		imageView.setVisibility(View.VISIBLE);
	}
}
