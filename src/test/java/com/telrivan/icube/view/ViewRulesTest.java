/*
 * Checks, under Robolectric on a landscape 640x360 dp screen, how views format times, name cube
 * groups, keep best times, time the helper, route pause-screen touches and drive the volume
 * buttons. Each test builds a Game and reaches the activity's views and renderer straight through
 * fields. It drives them with taps, drags, tilts, touches and frames. Several tests write static
 * state in MainActivity, GameSettings, ButtonsView and DifficultyView, then read it back.
 */
package com.telrivan.icube.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.telrivan.icube.Game;
import com.telrivan.icube.GameSettings;
import com.telrivan.icube.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The rules of the views and the renderer that the game rests on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewRulesTest {

	@Test
	public void timesShowAsMinutesSecondsAndHundredths() {
		Game game = new Game();
		TimeView time = new TimeView(game.activity);
		// With no best time stored for cube 0, level index 2 (labelled L3), the label shows
		// dashes.
		time.setTimeText(0, 2);
		assertEquals("L3 --:--", time.text.getText().toString());
		// A best time of 125.7 seconds shows as 02:05: two minutes and five seconds, with the
		// fraction dropped.
		MainActivity.progress.getLevel(0).levels[2] = 125.7;
		time.setTimeText(0, 2);
		assertEquals("L3 02:05", time.text.getText().toString());

		WinView win = new WinView(game.activity);
		// Under a minute the minutes part is left out, while 75.5 seconds shows as 01:15.50.
		assertEquals("15.25", win.timeToNSStringMS(15.25f));
		assertEquals("01:15.50", win.timeToNSStringMS(75.5f));

		PauseView pause = new PauseView(game.activity);
		// A gameTime of 605400 shows as 10:05, which is 605 seconds.
		game.activity.iCubeView.mRenderer.gameTime = 605400;
		pause.updateText();
		assertEquals("10:05", pause.text.getText().toString());
	}

	@Test
	public void labelsNameEachGroupOfCubes() {
		Context context = RuntimeEnvironment.getApplication();
		String[] sizes = { "x3", "x4", "x4", "x4", "x5", "x5", "x5", "x6", "x6" };
		String[] levels = { "Easy", "Easy", "Medium", "Hard", "Easy", "Medium", "Hard", "Easy", "Medium" };
		// Each of the nine cube indices maps to a size label and a difficulty label, read from the
		// static currentCube.
		for (int cube = 0; cube < 9; cube++) {
			DifficultyView.currentCube = cube;
			assertEquals(sizes[cube], DifficultyView.getTextForCubeDifficulty());
			assertEquals(levels[cube], DifficultyView.getTextForCubeDifficulty2(context));
		}
	}

	@Test
	public void aNewBestTimeReplacesOnlyALargerOne() throws Exception {
		Game game = Game.inGame();
		double[] levels = MainActivity.progress.getLevel(0).levels;
		// A stored best time of 1000 is larger than the time this win takes, so win must replace
		// it with a smaller positive time.
		levels[0] = 1000;
		game.win();
		assertTrue(levels[0] > 0 && levels[0] < 1000);

		// A best time of 0.001 is smaller than any time the replayed game can take, so the second
		// win must leave it as it is.
		levels[0] = 0.001;
		game.tilt(0, 0, 9.81f);
		game.tap(game.winView().replayButton);
		game.win();
		assertTrue(game.winView().isStarted());
		assertEquals(0.001, levels[0], 0);
	}

	@Test
	public void helperIsReadyAfterFiveMinutesOfCoolDownOrAtOnceWhenBought() {
		Game game = new Game();
		iCubeView.DemoRenderer renderer = game.activity.iCubeView.mRenderer;
		renderer.resetHelperTimer();
		// A frame runs after each timer change, so the renderer sees the new value before
		// availability is asked.
		renderer.setHelperTimer(System.currentTimeMillis() - 299000);
		game.frames(1);
		assertFalse(renderer.helperAvailable());
		renderer.setHelperTimer(System.currentTimeMillis() - 2000);
		game.frames(1);
		assertTrue(renderer.helperAvailable());

		renderer.resetHelperTimer();
		// With the helper bought it is available even right after a reset, and the next frame sets
		// helperTime to 0.
		GameSettings.hasHelper = true;
		assertTrue(renderer.helperAvailable());
		game.frames(1);
		assertEquals(0, GameSettings.helperTime);
	}

	@Test
	public void pauseScreenSendsATouchInEachWedgeToItsButtonAndNoneOutside() throws Exception {
		Game game = Game.inGame();
		GameSettings.AccelerometerGameHelp = true;
		ButtonsView buttons = game.activity.buttonsView;
		game.tap(buttons.pauseButton);
		game.settle();
		PauseView pause = buttons.pauseView;

		// Drags at a corner and at the screen centre must start no action: the pause screen stays
		// up and settings stay hidden.
		game.drag(20, 20, 0);
		game.drag(320, 180, 0);
		assertEquals(View.VISIBLE, pause.getVisibility());
		assertFalse(pause.isSettingsVisible());
		// The settings button toggles the settings part on each tap.
		game.tap(pause.settingsPauseButton);
		assertTrue(pause.isSettingsVisible());
		game.tap(pause.settingsPauseButton);
		assertFalse(pause.isSettingsVisible());

		game.tap(pause.resumeButton);
		assertEquals(View.GONE, pause.getVisibility());
		game.settle();
		game.tap(buttons.pauseButton);
		game.settle();
		game.tap(pause.replayButton);
		assertEquals(View.GONE, pause.getVisibility());
		game.settle();
		game.tap(buttons.pauseButton);
		game.settle();
		game.tap(pause.mainMenuButton);
		game.settle();
		assertEquals(ButtonsView.Menu.Level, ButtonsView.currentMenu);
	}

	@Test
	public void volumeButtonsToggleOnATapAndFollowADragWithinRange() throws Exception {
		Game game = new Game();
		GameSettings.AccelerometerSettingsHelp = true;
		ButtonsView buttons = game.activity.buttonsView;
		game.tap(buttons.settingsButton);
		game.settle();
		game.tap(buttons.soundButton);
		assertEquals(0f, GameSettings.soundVolume, 0);
		game.tap(buttons.soundButton);
		assertEquals(1f, GameSettings.soundVolume, 0);

		int[] at = new int[2];
		buttons.musicButton.getLocationInWindow(at);
		// The touch lands 40 px inside the music button's top-left corner, in window coordinates.
		float x = at[0] + 40, y = at[1] + 40;
		game.touch(MotionEvent.ACTION_DOWN, x, y);
		game.touch(MotionEvent.ACTION_MOVE, x, y + 10);
		// A 10 px drag down lowers the volume from 1 to 0.75, so 100 px down clamps at 0 and 100
		// px up clamps at 1.
		assertEquals(0.75f, GameSettings.musicVolume, 1e-6);
		game.touch(MotionEvent.ACTION_MOVE, x, y + 100);
		assertEquals(0f, GameSettings.musicVolume, 0);
		game.touch(MotionEvent.ACTION_MOVE, x, y - 100);
		assertEquals(1f, GameSettings.musicVolume, 0);
		game.touch(MotionEvent.ACTION_MOVE, x, y + 100);
		// After a 350 ms hold the release keeps the dragged value of 0 instead of toggling it, and
		// that value is stored in the settings preferences.
		Thread.sleep(350);
		game.touch(MotionEvent.ACTION_UP, x, y + 100);
		assertEquals(0f, GameSettings.musicVolume, 0);
		assertEquals(0f, game.activity.getSharedPreferences("settings", 0).getFloat("musicVolume", 1), 0);
	}
}
