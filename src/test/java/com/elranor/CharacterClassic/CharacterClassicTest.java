/*
 * Tests the tracing screen CharacterClassic. Each test installs the database, opens a level and
 * waits for the title, whose text reads level then position over total, for example "2 1/8". It
 * then drives buttons, touches and the back key, and checks the title, private fields read by
 * reflection, the bookmark column of hanja_item, toasts, dialogs and the saved bookmark
 * preferences.
 */
package com.elranor.CharacterClassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Spinner;

import com.kakao.adfit.ads.ba.BannerAdView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Native graphics mode is used so that pixels read back from bitmaps, by color() and by the stroke
 * check, reflect what was actually drawn.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CharacterClassicTest extends AppTestBase {

	/**
	 * The level is passed as both level and level_name. The title starts empty and is only set
	 * once the background load finishes, which is what waitFor checks for.
	 */
	static CharacterClassic open(String level) {
		install();
		CharacterClassic activity = start(CharacterClassic.class,
				intent(CharacterClassic.class, "level", level, "level_name", level));
		waitFor(() -> !text(activity, R.id.txt_title).isEmpty());
		return activity;
	}

	static View drawing(android.app.Activity activity) {
		// The drawing surface is the first child of main_img. Clearing puts a new view there, so
		// callers fetch it again rather than keeping the old reference.
		return ((ViewGroup) activity.findViewById(R.id.main_img)).getChildAt(0);
	}

	static int color(View view) {
		// The top-left pixel of the background bitmap tells the button icons apart. This only
		// works while the background is a BitmapDrawable.
		return ((BitmapDrawable) view.getBackground()).getBitmap().getPixel(0, 0);
	}

	@Test
	public void tracesALevelStepByStep() {
		CharacterClassic activity = open("2");
		assertEquals("2 1/8", text(activity, R.id.txt_title));
		Spinner spinner = activity.findViewById(R.id.spinner_view);
		// Level 2 holds eight items, and the spinner lists one entry per item, starting with the
		// first.
		assertEquals(8, spinner.getCount());
		assertEquals("흙 토[土]", spinner.getItemAtPosition(0));
		assertTrue(((ViewGroup) activity.findViewById(R.id.linearLayout_ad)).getChildAt(0) instanceof BannerAdView);

		// btn_7 steps back, but on the first item it leaves the position at 1/8. btn_save steps
		// forward, so the title reads 2/8.
		click(activity, R.id.btn_7);
		assertEquals("2 1/8", text(activity, R.id.txt_title));
		click(activity, R.id.btn_save);
		assertEquals("2 2/8", text(activity, R.id.txt_title));
		// setSelection only queues the change, so the looper is idled for the selection listener
		// to jump to item 8.
		spinner.setSelection(7);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2 8/8", text(activity, R.id.txt_title));
		// Saving on the last item stays at 8/8, and btn_7 then steps back to 7/8.
		click(activity, R.id.btn_save);
		assertEquals("2 8/8", text(activity, R.id.txt_title));
		click(activity, R.id.btn_7);
		assertEquals("2 7/8", text(activity, R.id.txt_title));
	}

	@Test
	public void fingerStrokesDrawAndClearRemovesThem() {
		CharacterClassic activity = open("1");
		View view = drawing(activity);
		long t = SystemClock.uptimeMillis();
		// The down, move and up events draw a horizontal stroke along y=100 from x=20 to x=200.
		// Pixel (100, 100) therefore lies on the stroke and must not be transparent.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 120, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200, 100, 0));
		Bitmap bitmap = ReflectionHelpers.getField(view, "mBitmap");
		assertTrue(bitmap.getPixel(100, 100) != 0);

		// btn_8 clears the drawing by putting in a new view, and the position stays at 1/8.
		click(activity, R.id.btn_8);
		assertNotSame(view, drawing(activity));
		assertEquals("1 1/8", text(activity, R.id.txt_title));
	}

	@Test
	public void hideButtonSwapsIconAndGuideMode() {
		CharacterClassic activity = open("1");
		View hide = activity.findViewById(R.id.btn_9);
		// In this screen btn_9 switches b_showtext between 1 and 2 and changes the button icon
		// with it. CharacterLevelDivide cycles through three modes instead.
		click(activity, R.id.btn_9);
		int on = color(hide);
		assertEquals(2, (int) ReflectionHelpers.getField(activity, "b_showtext"));
		click(activity, R.id.btn_9);
		assertEquals(1, (int) ReflectionHelpers.getField(activity, "b_showtext"));
		assertTrue(on != color(hide));
	}

	@Test
	public void favouriteTogglesTheBookmarkFlag() {
		CharacterClassic activity = open("1");
		View favor = activity.findViewById(R.id.btn_favor);
		int off = color(favor);

		// Level 1 starts on 天, so the favourite button sets its bookmark to Y, shows the added
		// toast and changes the icon. A second press sets N, shows the removal toast and brings
		// the first icon back.
		click(activity, R.id.btn_favor);
		assertEquals("Y", one("select bookmark from hanja_item where hanja = ?", "天"));
		assertEquals("암기장에 추가하였습니다.", ShadowToast.getTextOfLatestToast());
		assertTrue(off != color(favor));

		click(activity, R.id.btn_favor);
		assertEquals("N", one("select bookmark from hanja_item where hanja = ?", "天"));
		assertEquals("암기장에서 삭제하였습니다.", ShadowToast.getTextOfLatestToast());
		assertEquals(off, color(favor));
	}

	@Test
	public void searchShowsTheCurrentCharacterInADialog() {
		CharacterClassic activity = open("1");
		// One save moves to the second item, 地. The search dialog's web view then loads a query
		// for that character, which shows it follows the current position.
		click(activity, R.id.btn_save);
		click(activity, R.id.btn_search);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("네이버 한자 검색", shadowOf(dialog).getTitle().toString());
		WebView web = dialog.findViewById(R.id.web_view_naver);
		assertEquals("http://m.hanja.naver.com/search?query=地", shadowOf(web).getLastLoadedUrl());
	}

	static SharedPreferences bookmark(android.app.Activity activity) {
		return activity.getSharedPreferences("MAP_SHARE_BOOKMARK_TAG", Context.MODE_PRIVATE);
	}

	/**
	 * Pressing back asks whether to set a bookmark. The chosen button is pressed and the looper
	 * idled so the screen's response has run before the test checks it.
	 */
	static void back(android.app.Activity activity, int button) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("\n책갈피를 설정하겠습니까?\n", shadowOf(dialog).getMessage().toString());
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void backSavesTheBookmarkOnlyOnYes() {
		CharacterClassic activity = open("3");
		// Here the positive button closes the screen without writing the bookmark preferences, so
		// the ID still reads as empty.
		back(activity, AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		assertEquals("", bookmark(activity).getString("MAP_BOOKMARK_ID", ""));

		activity = open("3");
		// Two saves move from item 1 to item 3, 八. The negative button then saves its row id,
		// character, level and "3/8" before closing.
		click(activity, R.id.btn_save);
		click(activity, R.id.btn_save);
		back(activity, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
		SharedPreferences saved = bookmark(activity);
		assertEquals(one("select _id from hanja_item where hanja = ?", "八"), saved.getString("MAP_BOOKMARK_ID", ""));
		assertEquals("八", saved.getString("MAP_BOOKMARK_HANJA", ""));
		assertEquals("3", saved.getString("MAP_BOOKMARK_LEVEL", ""));
		assertEquals("3/8", saved.getString("MAP_BOOKMARK_CNT", ""));
	}
}
