/*
 * Drives the menus as a player would, with taps and swipes on the window through Game. It covers
 * changing the cube size on the main menu, the lock on shut sizes, best times on the level menu,
 * the settings row and calibration, the credits links and the like button. Swipes are 200 px drags
 * at (320, 190): a negative dx moves to the next size or level, and a positive one moves back.
 */
package com.telrivan.icube.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.telrivan.icube.Game;
import com.telrivan.icube.GameSettings;
import com.telrivan.icube.MainActivity;
import com.telrivan.icube.R;
import com.telrivan.icube.SHEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest {

	/**
	 * The colour a size button takes when it is selected; the others are white.
	 */
	private static final int YELLOW = Color.rgb(0xff, 0xe4, 0);

	/**
	 * Works only for views whose background is a plain ColorDrawable.
	 */
	private static int color(View view) {
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	@Test
	public void mainMenuShowsTheCubeSizeAndASwipeChangesIt() {
		Game game = new Game();
		DifficultyView difficulty = game.activity.buttonsView.difficulty;
		// The first size shows as x3.
		assertEquals("x3", difficulty.text.getText().toString());
		game.drag(320, 190, -200);
		game.drag(320, 190, -200);
		// The label and the colours are checked after a renderer frame.
		game.frames(1);
		assertEquals("x4", difficulty.text.getText().toString());
		// btn2 is highlighted for the new size and btn3 is not; swiping back returns btn2 to
		// white.
		assertEquals(YELLOW, color(difficulty.btn2));
		assertEquals(Color.WHITE, color(difficulty.btn3));
		game.drag(320, 190, 200);
		game.frames(1);
		assertEquals(Color.WHITE, color(difficulty.btn2));
	}

	@Test
	public void aTapOpensAnOpenCubeAndRefusesAClosedOne() {
		Game game = new Game();
		ButtonsView buttons = game.activity.buttonsView;
		game.drag(320, 190, -200);
		// The second size is shut by default, so the tap only shows the lock toast and the menu
		// stays put.
		game.drag(320, 190, 0);
		assertEquals(game.activity.getString(R.string.You_need_complete_5_any_levels), ShadowToast.getTextOfLatestToast());
		assertEquals(ButtonsView.Menu.Main, ButtonsView.currentMenu);

		game.drag(320, 190, 200);
		game.toLevelMenu();
		assertEquals(ButtonsView.Menu.Level, ButtonsView.currentMenu);
		assertEquals(View.VISIBLE, buttons.timeView.getVisibility());
		assertEquals(View.VISIBLE, buttons.backButton.getVisibility());
		assertNotNull(buttons.difficultyBig);
	}

	@Test
	public void levelMenuShowsBestTimesAndBackReturnsToTheMainMenu() {
		Game game = new Game();
		ButtonsView buttons = game.activity.buttonsView;
		// 65.4 s shows as 01:05, one minute and five seconds with the fraction dropped; level 1,
		// which has no time, shows --:--.
		MainActivity.progress.getLevel(0).levels[2] = 65.4;
		game.toLevelMenu();
		game.frames(1);
		assertEquals("L1 --:--", buttons.timeView.text.getText().toString());
		game.drag(320, 190, -200);
		game.drag(320, 190, -200);
		game.frames(1);
		assertEquals("L3 01:05", buttons.timeView.text.getText().toString());

		// Both the on-screen back button and the back key lead from the level menu to the main
		// menu.
		game.tap(buttons.backButton);
		game.settle();
		assertEquals(ButtonsView.Menu.Main, ButtonsView.currentMenu);
		game.toLevelMenu();
		game.back();
		game.settle();
		assertEquals(ButtonsView.Menu.Main, ButtonsView.currentMenu);
	}

	@Test
	public void settingsRowShowsItsHintSavesVolumesAndCalibrates() {
		Game game = new Game();
		ButtonsView buttons = game.activity.buttonsView;
		HelpView help = game.activity.helpView;
		game.tap(buttons.settingsButton);
		game.settle();
		assertEquals(View.VISIBLE, buttons.soundButton.getVisibility());
		assertEquals(View.VISIBLE, buttons.musicButton.getVisibility());
		assertEquals(View.VISIBLE, help.getVisibility());
		assertEquals(game.activity.getString(R.string.you_can_change_the_device_initial_position), help.text.getText().toString());
		// A tap anywhere dismisses the hint and shows the calibration button.
		game.drag(100, 100, 0);
		assertEquals(View.GONE, help.getVisibility());
		assertEquals(View.VISIBLE, buttons.circleButton.getVisibility());

		game.tap(buttons.soundButton);
		// The sound button mutes, and the 0 is saved at once.
		assertEquals(0f, game.activity.getSharedPreferences("settings", 0).getFloat("soundVolume", 1), 0);

		game.tilt(3, 0, 9.81f);
		game.frames(1);
		int rest = ((ButtonsView.LayoutParams) buttons.circleButton.getLayoutParams()).rightMargin;
		// The marker moves by x over g times 20 px: for x = 3 that is (int)(-6.12) = -6 from the
		// circle's margin.
		assertEquals(rest + (int) (-3 / 9.81f * 20), ((ButtonsView.LayoutParams) buttons.pointButton.getLayoutParams()).rightMargin);
		game.tap(buttons.circleButton);
		// Calibrating makes the current tilt the new zero.
		assertEquals(0, SHEngine.GetAccelerometrX(), 1e-6);

		game.tap(buttons.settingsButton2);
		game.settle();
		// The row's buttons turn INVISIBLE rather than GONE, and the settings button is back.
		assertEquals(View.INVISIBLE, buttons.soundButton.getVisibility());
		assertEquals(View.VISIBLE, buttons.settingsButton.getVisibility());
	}

	@Test
	public void creditsLinksOpenTheBrowserAndNextOrBackReturns() {
		Game game = new Game();
		ButtonsView buttons = game.activity.buttonsView;
		game.tap(buttons.creditsButton);
		game.settle();
		assertEquals(ButtonsView.Menu.Credits, ButtonsView.currentMenu);
		assertEquals(View.VISIBLE, buttons.link_fb.getVisibility());
		game.tap(buttons.link_fb);
		// Links open through an ACTION_VIEW intent, which the test catches instead of a browser.
		Intent intent = shadowOf(game.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.facebook.com/groups/examplestudio/", intent.getDataString());

		game.tap(buttons.next_upButton);
		game.settle();
		assertEquals(ButtonsView.Menu.Main, ButtonsView.currentMenu);
		game.tap(buttons.creditsButton);
		game.settle();
		game.back();
		game.settle();
		assertEquals(ButtonsView.Menu.Main, ButtonsView.currentMenu);
	}

	@Test
	public void likeButtonAsksForAFacebookLike() {
		Game game = new Game();
		game.tap(game.activity.buttonsView.likeButton);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(game.activity.getString(R.string.please_LIKE_on_Facebook), shadowOf(dialog).getMessage());
		// Yes sets FBLiked, saves it and opens the group page.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		game.idle(20);
		assertTrue(GameSettings.FBLiked);
		assertTrue(game.activity.getSharedPreferences("settings", 0).getBoolean("FBLiked", false));
		assertEquals("http://www.facebook.com/groups/examplestudio/", shadowOf(game.activity).getNextStartedActivity().getDataString());
	}
}
