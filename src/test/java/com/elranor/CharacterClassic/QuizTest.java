/*
 * Tests the quiz. QuizSelect passes the kind and level. Quiz runs a 20-question round with four
 * choices, marks the picked and right answers, counts right and wrong, shows a results dialog at
 * the end and records misses in wrong_answer. answer() finds the right button by looking up the
 * shown question in hanja_item, and pick() taps a choice and then advances the main looper clock
 * so the delayed next question appears.
 */
package com.elranor.CharacterClassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class QuizTest extends AppTestBase {

	/**
	 * The four arrays run in parallel by button 0 to 3: the tap target, the choice text, the
	 * coloured marker background, and the prompt shown on a wrong pick.
	 */
	static final int[] CHOICES = {R.id.quiz_txt_ans1, R.id.quiz_txt_ans2, R.id.quiz_txt_ans3, R.id.quiz_txt_ans4};
	static final int[] TEXTS = {R.id.txt_ans1, R.id.txt_ans2, R.id.txt_ans3, R.id.txt_ans4};
	static final int[] BACKGROUNDS = {R.id.view_bg_1, R.id.view_bg_2, R.id.view_bg_3, R.id.view_bg_4};
	static final int[] PROMPTS = {R.id.txt_wrong_1, R.id.txt_wrong_2, R.id.txt_wrong_3, R.id.txt_wrong_4};

	static Quiz open(String kind, String level) {
		install();
		Quiz quiz = start(Quiz.class, intent(Quiz.class, "kind", kind, "level", level, "level_name", level));
		waitFor(() -> !text(quiz, R.id.quiz_title_num).isEmpty());
		return quiz;
	}

	/** The button (0 to 3) that holds the answer to the question shown. */
	static int answer(Quiz quiz, String shown, String asked) {
		String question = text(quiz, R.id.quiz_txt_quiz);
		String right = one("select " + asked + " from hanja_item where " + shown + " = ?", question);
		int found = -1;
		Set<String> choices = new HashSet<>();
		for (int i = 0; i < 4; i++) {
			choices.add(text(quiz, TEXTS[i]));
			if (text(quiz, TEXTS[i]).equals(right)) {
				found = i;
			}
		}
		assertEquals(4, choices.size());
		assertTrue(found >= 0);
		return found;
	}

	static void pick(Quiz quiz, int button, long delay) {
		quiz.findViewById(CHOICES[button]).performClick();
		// idleFor moves the looper clock forward by delay, running handler posts due within that
		// time. A delay of 0 runs only work that is already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delay));
	}

	static int background(Quiz quiz, int button) {
		return ((ColorDrawable) quiz.findViewById(BACKGROUNDS[button]).getBackground()).getColor();
	}

	@Test
	public void chooseAQuiz() {
		QuizSelect select = start(QuizSelect.class, intent(QuizSelect.class));
		Spinner kind = select.findViewById(R.id.spinner_kind);
		Spinner level = select.findViewById(R.id.spinner_level);
		// There are two quiz kinds and 16 levels. The defaults start kind q_1 at level 1, and
		// selections 1 and 6 give q_2 and level "7".
		assertEquals(2, kind.getCount());
		assertEquals(16, level.getCount());

		click(select, R.id.btn_start);
		Intent started = nextStarted(select);
		assertEquals(Quiz.class.getName(), started.getComponent().getClassName());
		assertEquals("q_1", started.getStringExtra("kind"));
		assertEquals("1", started.getStringExtra("level"));

		kind.setSelection(1);
		level.setSelection(6);
		shadowOf(Looper.getMainLooper()).idle();
		click(select, R.id.btn_start);
		started = nextStarted(select);
		assertEquals("q_2", started.getStringExtra("kind"));
		assertEquals("7", started.getStringExtra("level"));
		assertEquals("7", started.getStringExtra("level_name"));
	}

	@Test
	public void takeARoundThenRetryAndOpenTheWrongList() {
		Quiz quiz = open("q_1", "2");
		assertEquals("1/20", text(quiz, R.id.quiz_title_num));
		assertNotNull(one("select _id from hanja_item where level = 2 and hanja = ?", text(quiz, R.id.quiz_txt_quiz)));

		int right = answer(quiz, "hanja", "mean");
		// Adding 1 mod 4 always lands on a different button from the right one.
		int wrong = (right + 1) % 4;
		pick(quiz, wrong, 0);
		assertEquals(View.VISIBLE, quiz.findViewById(BACKGROUNDS[wrong]).getVisibility());
		assertEquals(View.VISIBLE, quiz.findViewById(PROMPTS[wrong]).getVisibility());
		// A wrong pick marks that choice red and the right one green, and shows the wrong prompt.
		assertEquals(Color.rgb(211, 32, 39), background(quiz, wrong));
		assertEquals(View.VISIBLE, quiz.findViewById(BACKGROUNDS[right]).getVisibility());
		assertEquals(Color.rgb(13, 105, 54), background(quiz, right));
		// Further taps before the next question count for nothing.
		pick(quiz, wrong, 0);
		pick(quiz, right, 0);
		// After 1000 ms the second question is shown with one wrong.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals("2/20", text(quiz, R.id.quiz_title_num));
		assertEquals("1", text(quiz, R.id.quiz_wrong_num));

		// Questions 2 and 3 are missed and the rest answered right, so with question 1 there are 3
		// wrong and 17 right. That is 17 / 20 = 85%, and the misses add 3 to wrong_count for level
		// 2.
		for (int n = 2; n <= 20; n++) {
			int r = answer(quiz, "hanja", "mean");
			if (n <= 3) {
				pick(quiz, (r + 2) % 4, 1000);
			} else {
				pick(quiz, r, 500);
			}
		}
		AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(result).getMessage().toString();
		assertTrue(message, message.contains("문제수:  20 개") && message.contains("정    답:  17 개")
				&& message.contains("오    답:  3 개") && message.contains("정답률:  85%"));
		assertEquals("3", one("select sum(wrong_count) from wrong_answer where level = ?", "2"));

		// The negative result button starts a new round with counters reset.
		result.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1/20", text(quiz, R.id.quiz_title_num));
		assertEquals("0", text(quiz, R.id.quiz_right_num));
		assertEquals("0", text(quiz, R.id.quiz_wrong_num));
		// Missing all 20 adds 20 to the earlier 3, giving 23.
		for (int n = 1; n <= 20; n++) {
			pick(quiz, (answer(quiz, "hanja", "mean") + 1) % 4, 1000);
		}
		// A hanja missed again counts up in its row instead of adding another.
		assertEquals("23", one("select sum(wrong_count) from wrong_answer"));
		assertEquals("0", one("select count(*) from (select hanja_id from wrong_answer group by hanja_id having count(*) > ?)", "1"));

		// The positive result button opens WrongList and finishes the quiz.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(WrongList.class.getName(), nextStarted(quiz).getComponent().getClassName());
		assertTrue(quiz.isFinishing());
	}

	@Test
	public void meaningQuizAsksForTheHanja() {
		// Kind q_2 shows the meaning and asks for the hanja. A right pick shows its marker without
		// the wrong prompt and moves on within 500 ms.
		Quiz quiz = open("q_2", "4");
		int right = answer(quiz, "mean", "hanja");
		pick(quiz, right, 0);
		assertEquals(View.VISIBLE, quiz.findViewById(BACKGROUNDS[right]).getVisibility());
		assertEquals(View.INVISIBLE, quiz.findViewById(PROMPTS[right]).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("2/20", text(quiz, R.id.quiz_title_num));
		assertEquals("1", text(quiz, R.id.quiz_right_num));
	}

	/**
	 * Reads the private mylist field by reflection and collects each item's hanja.
	 */
	static List<String> questions(Quiz quiz) {
		List<String> hanja = new ArrayList<>();
		for (HashMap<String, String> item : ReflectionHelpers.<ArrayList<HashMap<String, String>>>getField(quiz, "mylist")) {
			hanja.add(item.get("hanja"));
		}
		return hanja;
	}

	@Test
	public void itemsAlsoInTheNextLevelAreLeftOut() {
		install();
		String insert = "insert into hanja_item (hanja, mean, level, bookmark) values (?, ?, ?, ?)";
		exec(insert, "七", "일곱 칠", 1, "N");
		exec(insert, "土", "흙 토", 1, "N");
		exec(insert, "大", "큰 대", 3, "N");
		// An added 七 is left out of level 1 while an added 土 is kept, giving 9 items. An added 大
		// is left out of level 3, which stays at 8.
		List<String> level1 = questions(open("q_1", "1"));
		assertFalse(level1.contains("七"));
		assertTrue(level1.contains("土"));
		assertEquals(9, level1.size());
		List<String> level3 = questions(open("q_1", "3"));
		assertFalse(level3.contains("大"));
		assertEquals(8, level3.size());
	}
}
