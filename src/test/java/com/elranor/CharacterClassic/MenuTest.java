/*
 * Tests that each Menu button opens its screen, and that back closes the menu when no ad has
 * loaded.
 */
package com.elranor.CharacterClassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;

public class MenuTest extends AppTestBase {

	@Test
	public void eachButtonOpensItsScreen() {
		Menu menu = start(Menu.class, intent(Menu.class));
		// Buttons and screens are paired by index. nextStarted removes each launch as it reads it,
		// so each round sees only its own.
		int[] buttons = {R.id.btn_learn, R.id.btn_favor, R.id.btn_quiz, R.id.btn_wrong};
		Class<?>[] screens = {LearnSelect.class, FavorList.class, QuizSelect.class, WrongList.class};
		for (int i = 0; i < buttons.length; i++) {
			click(menu, buttons[i]);
			assertEquals(screens[i].getName(), nextStarted(menu).getComponent().getClassName());
		}
	}

	@Test
	public void backWithoutLoadedAdClosesTheMenu() {
		Menu menu = start(Menu.class, intent(Menu.class));
		// Sends a full press, key down then key up, as a device would.
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(menu.isFinishing());
	}
}
