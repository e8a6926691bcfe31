/*
 * Opens the nickname panel as the game does, through DrataviaInput.showInput with a recording
 * callback, then types into the panel's PTEditText and checks what the game was handed and whether
 * the panel closed. The main looper is idled after showing and after each key so the handler's
 * work has run before any check.
 */
package com.dratavia.ACG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.velritor.extension.DrataviaInput;

import testutil.HaxeCalls;

@RunWith(RobolectricTestRunner.class)
public class NicknameInputTest {

	private MainActivity game;
	private final HaxeCalls game_callback = new HaxeCalls();

	@Before
	public void openPanel() {
		game = Robolectric.buildActivity(MainActivity.class).setup().get();
		DrataviaInput.showInput(game_callback);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Depth-first search of the game layout; null means the panel's field is gone.
	 */
	private static PTEditText field(View view) {
		if (view instanceof PTEditText) return (PTEditText) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				PTEditText found = field(((ViewGroup) view).getChildAt(i));
				if (found != null) return found;
			}
		}
		return null;
	}

	private void type(String text, int keyCode) {
		PTEditText et = field(game.mRelativeLayout);
		et.setText(text);
		// Down and up are both sent, as a real key press would.
		et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void enterHandsNicknameToGameAndClosesPanel() {
		assertTrue(field(game.mRelativeLayout).hasFocus());
		type("Tom", KeyEvent.KEYCODE_ENTER);
		assertEquals("[callback[Tom]]", game_callback.calls.toString());
		assertNull(field(game.mRelativeLayout));
		assertTrue(game.mView.hasFocus());
	}

	@Test
	public void listedWordIsStarredAndSignsDropped() {
		// Back with text still hands it over: the space and signs are dropped and the listed word
		// of two characters becomes a single star.
		type("a 傻,瓜!", KeyEvent.KEYCODE_BACK);
		assertEquals("[callback[a*]]", game_callback.calls.toString());
		assertNull(field(game.mRelativeLayout));
	}

	@Test
	public void emptyFieldKeepsPanelOnEnterAndClosesSilentlyOnBack() {
		// Text equal to the default tip counts as empty: Enter leaves the panel open, and Back on
		// an empty field closes it without any callback.
		type(PTHandler.DefaultTip, KeyEvent.KEYCODE_ENTER);
		assertTrue(field(game.mRelativeLayout) != null);
		type("", KeyEvent.KEYCODE_BACK);
		assertEquals("[]", game_callback.calls.toString());
		assertNull(field(game.mRelativeLayout));
	}
}
