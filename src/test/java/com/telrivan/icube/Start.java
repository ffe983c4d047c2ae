package com.telrivan.icube;

import com.telrivan.icube.view.ButtonsView;
import com.telrivan.icube.view.DifficultyView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The game's start: MainActivity on a landscape screen with an accelerometer, the GL thread's
 * first frames played; prints the menu shown and the cube size, and writes the window to
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Game game = new Game();
		// 30 frames give at least 510 ms of main-thread time for the menu to appear.
		game.frames(30);
		System.out.println(ButtonsView.currentMenu);
		System.out.println(DifficultyView.getTextForCubeDifficulty());
		// The path is relative to the working directory. The target directory must exist, or the
		// write throws.
		game.screenshot("target/screen.png");
	}
}
