/*
 * Checks the rules under the game's progress and preferences directly, with no activity. It covers
 * how five passed levels open the next cube size, the access bytes the engine gets,
 * ProgressLevel's text round trip, and what loadSettings writes on a first run and accepts as a
 * purchase.
 */
package com.telrivan.icube;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.telrivan.icube.FuckingPreferencesSerializator.Purchase;
import com.telrivan.icube.view.ButtonsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The progress and preference rules that the game rests on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Writes the defaults and reads them back, as onCreate does.
	 */
	private Progress defaultProgress() {
		FuckingPreferencesSerializator.defaultProgress(context);
		return FuckingPreferencesSerializator.loadProgress(context);
	}

	@Test
	public void fivePassedLevelsOpenTheNextSizeAndFourDoNot() {
		Progress progress = defaultProgress();
		double[] levels = progress.getLevel(2).levels;
		// Four levels with a time give passedLevels 4 and leave the next size shut; a fifth, level
		// 1 at 40, opens size 3 and no further.
		levels[0] = levels[3] = levels[5] = levels[8] = 12.5;
		progress.checkAvailability(2);
		assertEquals(4, progress.getLevel(2).passedLevels);
		assertFalse(progress.getLevel(3).enable);
		levels[1] = 40;
		progress.checkAvailability(2);
		assertTrue(progress.getLevel(3).enable);
		assertFalse(progress.getLevel(4).enable);
	}

	@Test
	public void accessDataFollowsOpenSizesUnlimitedAndPassedLevels() {
		Progress progress = defaultProgress();
		GameSettings.unlimited = false;
		progress.getLevel(4).enable = true;
		// For the main menu there is one byte per size, 1 where it is open: size 0 by default and
		// size 4 set here; unlimited makes all nine 1.
		assertArrayEquals(new byte[] { 1, 0, 0, 0, 1, 0, 0, 0, 0 }, progress.getAccessData(ButtonsView.Menu.Main));
		assertArrayEquals(new byte[9], progress.getAccessData(ButtonsView.Menu.Level));
		GameSettings.unlimited = true;
		assertArrayEquals(new byte[] { 1, 1, 1, 1, 1, 1, 1, 1, 1 }, progress.getAccessData(ButtonsView.Menu.Main));
		GameSettings.unlimited = false;

		// Levels with a nonzero time, here 0.5 and 61, get 1, and the rest 0.
		progress.getLevel(7).levels[2] = 0.5;
		progress.getLevel(7).levels[8] = 61;
		assertArrayEquals(new byte[] { 0, 0, 1, 0, 0, 0, 0, 0, 1 }, progress.getAccessDataCubes(7));
	}

	@Test
	public void progressLevelReadsBackItsTextAndKeepsOnlyNineLevels() {
		double[] times = { 1, 2.5, 0, 0, 0, 0, 0, 0, 99 };
		ProgressLevel saved = new ProgressLevel("5x5x5 Hard", true, 3, 12.5f, times);
		ProgressLevel read = new ProgressLevel(saved.toString());
		assertEquals("5x5x5 Hard", read.name);
		assertTrue(read.enable);
		assertEquals(3, read.passedLevels);
		assertEquals(12.5, read.TotalTime, 0);
		assertArrayEquals(times, read.levels, 0);

		// A two-element array comes back as nine zeros rather than being padded, so the two values
		// given are lost.
		assertArrayEquals(new double[9], new ProgressLevel("x", false, 0, 0f, new double[] { 1, 2 }).levels, 0);
	}

	@Test
	public void firstRunWritesDefaultsAndOnlyHashedPurchasesCount() {
		// On a first run loadSettings writes the defaults over whatever GameSettings held, so 0.3
		// becomes 1 and helperTime starts at -1.
		assertTrue(FuckingPreferencesSerializator.firstTime(context));
		GameSettings.soundVolume = 0.3f;
		FuckingPreferencesSerializator.loadSettings(context);
		assertFalse(FuckingPreferencesSerializator.firstTime(context));
		assertEquals(1f, GameSettings.soundVolume, 0);
		assertEquals(-1, GameSettings.helperTime);

		FuckingPreferencesSerializator.savePurchase(context, Purchase.Helper, true);
		// A plain boolean under "unlimited" is ignored; only purchases saved through savePurchase
		// count.
		context.getSharedPreferences("settings", 0).edit().putBoolean("unlimited", true).commit();
		FuckingPreferencesSerializator.loadSettings(context);
		assertTrue(GameSettings.hasHelper);
		assertFalse(GameSettings.unlimited);
	}
}
