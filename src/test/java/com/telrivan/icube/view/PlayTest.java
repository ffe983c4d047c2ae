/*
 * Plays levels through Game with real sleeps, because the cube's fly-in and the menus' timers run
 * on wall-clock time while frames are played by hand. It covers the hints on first starts, the
 * clock, freeze and helper, a win and its saved time, replay and next, and the pause screen. Most
 * tests begin with Game.inGame, which marks the hints as seen.
 */
package com.telrivan.icube.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.telrivan.icube.Game;
import com.telrivan.icube.GameSettings;
import com.telrivan.icube.MainActivity;
import com.telrivan.icube.ProgressLevel;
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
public class PlayTest {

	@Test
	public void startingALevelShowsTheGameScreenAndTheHintsInTurn() throws Exception {
		Game game = new Game();
		ButtonsView buttons = game.activity.buttonsView;
		HelpView help = game.activity.helpView;
		game.toLevelMenu();
		game.startLevel();
		assertEquals(ButtonsView.Menu.Game, ButtonsView.currentMenu);
		// Size, difficulty and level, joined by bullets.
		assertEquals("x3 \u2022 Easy \u2022 Level 1", buttons.levelInGame.getText().toString());
		// Each hint shows on its own start. After it is dismissed, back pauses, the main-menu
		// button returns to the level menu, and the level starts again for the next hint; after
		// the third, none is left.
		int[] hints = { R.string.this_is_a_timer, R.string.you_can_freeze_the_cube, R.string.this_is_a_helper };
		for (int hint : hints) {
			game.settle();
			assertNotNull(buttons.pauseButton);
			assertNotNull(buttons.clockView);
			assertEquals(View.VISIBLE, help.getVisibility());
			assertEquals(game.activity.getString(hint), help.text.getText().toString());
			game.drag(320, 300, 0);
			assertEquals(View.GONE, help.getVisibility());
			game.back();
			game.settle();
			game.tap(buttons.pauseView.mainMenuButton);
			game.settle();
			game.startLevel();
		}
		game.settle();
		assertEquals(View.GONE, help.getVisibility());
	}

	@Test
	public void tiltRollsTheBallTheClockRunsFreezeStopsAndTheHelperWaits() throws Exception {
		Game game = Game.inGame();
		ButtonsView buttons = game.activity.buttonsView;
		// The cube flies in before the ball can roll.
		Thread.sleep(2500);
		game.frames(1);
		// 125,000 ms is 2 min 5 s: the minute hand turns 6° a minute to 12°, and the second hand
		// turns 6° a second to 30°.
		game.activity.iCubeView.mRenderer.gameTime = 125000;
		game.frames(1);
		assertEquals(12f, buttons.minView.getRotation(), 0);
		assertEquals(30f, buttons.secView.getRotation(), 0);

		game.tap(buttons.freezeButton);
		// After the tap ButtonsView.freeze reads false, and the ball stays put through the held
		// tilt until the second tap.
		assertFalse(ButtonsView.freeze);
		game.tilt(5, 5, 8);
		// The engine keeps x scaled by g: 5 / 9.81.
		assertEquals(5 / 9.81f, SHEngine.GetAccelerometrX(), 1e-4);
		Thread.sleep(600);
		game.frames(5);
		assertFalse(SHEngine.isComplete());
		assertEquals(View.VISIBLE, buttons.freezeImg.getVisibility());
		assertEquals(5 / 23f, buttons.freezeImg.getAlpha(), 1e-4);
		game.tap(buttons.freezeButton);
		Thread.sleep(600);
		game.frames(1);
		assertTrue(SHEngine.isComplete());

		// The first use starts the cool-down at once with no toast, and a second tap shows the
		// five-minute toast; with hasHelper set, a third tap shows no further toast.
		game.tap(buttons.helperView.helperButton);
		assertEquals(0, GameSettings.helperTime, 100);
		assertEquals(null, ShadowToast.getLatestToast());
		game.tap(buttons.helperView.helperButton);
		assertEquals(game.activity.getString(R.string.helper_is_available_once_per_5_minutes), ShadowToast.getTextOfLatestToast());
		GameSettings.hasHelper = true;
		game.tap(buttons.helperView.helperButton);
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void solvingTheCubeShowsTheWinKeepsTheTimeAndOpensTheNextSize() throws Exception {
		Game game = Game.inGame();
		double[] levels = MainActivity.progress.getLevel(0).levels;
		// Four levels are already passed, so winning level 0 makes five and must open 4x4x4 Easy,
		// which is saved at once.
		levels[1] = levels[2] = levels[3] = levels[4] = 30;
		game.win();
		WinView win = game.winView();
		assertTrue(win.isStarted());
		assertEquals(View.VISIBLE, win.nextCompleteButton.getVisibility());
		// The new time is a real play time, above 0 and below the 30 s set for the others.
		assertTrue(levels[0] > 0 && levels[0] < 30);
		String saved = game.activity.getSharedPreferences("progress", 0).getString("json4x4x4 Easy", "");
		assertTrue(new ProgressLevel(saved).enable);
		// A win asks for the rating.
		assertEquals(game.activity.getString(R.string.if_you_like_our_game),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		game.tap(win.nextCompleteButton);
		game.waitTimers();
		game.settle();
		// Next moves to the second level of the same size, with the cube unsolved.
		assertEquals(1, SHEngine.GetCurrentCube());
		assertFalse(SHEngine.isComplete());
	}

	@Test
	public void aTiltHeldThroughTheLevelsStartNextAndReplayWinsOnlyInRealTime() throws Exception {
		Game game = new Game();
		// The tilt is held before the level starts, yet the time must still exceed 0.3 s, because
		// the ball rolls only once the cube has flown in.
		game.tilt(5, 5, 8);
		GameSettings.TimerHelp = GameSettings.FrozeHelp = GameSettings.HelperHelp = true;
		game.toLevelMenu();
		game.startLevel();
		game.win();
		double[] levels = MainActivity.progress.getLevel(0).levels;
		assertTrue(levels[0] > 0.3);

		game.tap(game.winView().nextCompleteButton);
		game.waitTimers();
		game.win();
		assertEquals(1, SHEngine.GetCurrentCube());
		double next = levels[1];
		assertTrue(next > 0.3);

		game.tap(game.winView().replayButton);
		game.win();
		float replay = game.activity.iCubeView.mRenderer.gameTime / 1000.0f;
		assertTrue(replay > 0.3f);
		// A replay keeps the better of the two times.
		assertEquals(Math.min(next, replay), levels[1], 1e-6);
	}

	@Test
	public void pauseStopsTheGameShowsItsTimeAndLeadsBack() throws Exception {
		Game game = Game.inGame();
		ButtonsView buttons = game.activity.buttonsView;
		// The cube flies in, so only the pause stops the ball below.
		Thread.sleep(2500);
		game.frames(1);
		game.tap(buttons.pauseButton);
		game.settle();
		PauseView pause = buttons.pauseView;
		assertEquals(View.VISIBLE, pause.getVisibility());
		// The pause screen shows the time played so far.
		assertEquals("00:00", pause.text.getText().toString());
		game.tilt(5, 5, 8);
		Thread.sleep(600);
		game.frames(5);
		// While paused, the held tilt moves nothing.
		assertFalse(SHEngine.isComplete());

		game.tap(pause.resumeButton);
		game.settle();
		assertEquals(View.GONE, pause.getVisibility());
		assertFalse(ButtonsView.pause);
		// Back during play pauses again, and the main-menu button leads to the level menu.
		game.back();
		game.settle();
		assertEquals(View.VISIBLE, pause.getVisibility());
		game.tap(pause.mainMenuButton);
		game.settle();
		assertEquals(ButtonsView.Menu.Level, ButtonsView.currentMenu);
	}
}
