/*
 * Checks MainActivity's lifecycle work end to end through Game, which builds the activity under
 * Robolectric and plays the device's part. It covers defaults and stored values across two
 * launches, the banner and padding, the analytics event, a bought unlock, pause and resume, and
 * the prompt rules. Within a test the second Game sees what the first left in SharedPreferences
 * and in static fields, which is how reloading is checked.
 */
package com.telrivan.icube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.AdView;
import com.telrivan.icube.FuckingPreferencesSerializator.Purchase;
import com.telrivan.icube.view.ButtonsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * An mdpi landscape screen of 640 by 360 dp, so dp equal px: the banner padding reads as 50, and
 * taps at (320, 190) fall near the middle of the window.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	@Test
	public void firstRunWritesDefaultsAndLaterRunsLoadThem() {
		Game first = new Game();
		assertEquals(ButtonsView.Menu.Main, ButtonsView.currentMenu);
		SharedPreferences settings = first.activity.getSharedPreferences("settings", 0);
		assertEquals(1f, settings.getFloat("soundVolume", 0), 0);
		// The unlimited flag is stored as what MD5Garbage gives for "false", not as a plain
		// boolean.
		assertEquals(FuckingPreferencesSerializator.MD5Garbage(first.activity, "false"), settings.getString("unlimitedh", ""));
		// There is one stored entry per cube size, nine in all.
		assertEquals(9, first.activity.getSharedPreferences("progress", 0).getAll().size());
		MainActivity.progress.getLevel(0).levels[0] = 42;
		FuckingPreferencesSerializator.saveProgress(first.activity);
		// musicVolume is changed after the first activity is gone, so only the second onCreate can
		// bring 0.25 into GameSettings.
		first.controller.pause().stop().destroy();
		settings.edit().putFloat("musicVolume", 0.25f).commit();

		new Game();
		assertEquals(0.25f, GameSettings.musicVolume, 0);
		assertEquals(42, MainActivity.progress.getLevel(0).levels[0], 0);
	}

	@Test
	public void adBannerLiftsTheButtonsAndHidesInGame() throws Exception {
		Game game = new Game();
		ViewGroup layout = (ViewGroup) game.activity.buttonsView.getParent();
		View ad = null;
		// The banner is found by type among the children of the layout that holds the buttons
		// view, where the ad controller puts it.
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (layout.getChildAt(i) instanceof AdView) {
				ad = layout.getChildAt(i);
			}
		}
		assertEquals(View.VISIBLE, ad.getVisibility());
		assertEquals(50, game.activity.buttonsView.getPaddingBottom());
		// Entering a level hides the banner and drops the padding to 0.
		game.playLevel();
		assertEquals(View.GONE, ad.getVisibility());
		assertEquals(0, game.activity.buttonsView.getPaddingBottom());
	}

	@Test
	public void startingALevelIsReportedToAnalytics() throws Exception {
		Game.inGame();
		assertEquals("LevelSelected", ShadowLog.getLogsForTag("FlurryAgent").get(0).msg);
	}

	@Test
	public void boughtUnlimitedOpensEveryCubeSize() {
		FuckingPreferencesSerializator.savePurchase(RuntimeEnvironment.getApplication(), Purchase.Unlimited, true);
		Game game = new Game();
		assertTrue(GameSettings.unlimited);
		// A left swipe moves to the second size; with the unlimited purchase the tap then opens it
		// instead of showing the lock toast.
		game.drag(320, 190, -200);
		game.toLevelMenu();
		assertEquals(ButtonsView.Menu.Level, ButtonsView.currentMenu);
		assertEquals(1, SHEngine.GetCurrentDifficulty());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void leavingSavesAndStopsTheSensorAndTheHelperCoolDownCountsTheTimeAway() {
		Game game = new Game();
		// With the helper timer reset, pausing must save helperTime as 0.
		game.activity.iCubeView.mRenderer.resetHelperTimer();
		game.controller.pause();
		assertTrue(MainActivity.RPause);
		assertEquals(-1, game.activity.iCubeView.oldTimeDelta);
		assertFalse(game.sensors.hasListener(game.activity));
		SharedPreferences settings = game.activity.getSharedPreferences("settings", 0);
		assertEquals(0, settings.getLong("helperTime", -1));
		game.controller.resume();
		assertFalse(MainActivity.RPause);
		assertTrue(game.sensors.hasListener(game.activity));

		game.controller.pause().stop().destroy();
		// oldTime is set six minutes back, past the five-minute wait, so the helper is ready as
		// soon as the next launch starts.
		settings.edit().putLong("oldTime", System.currentTimeMillis() - 6 * 60 * 1000).commit();
		Game back = new Game();
		assertTrue(back.activity.iCubeView.mRenderer.helperAvailable());
	}

	@Test
	public void promptsAskOnceADayAndALikeButtonRefusalIsNotCounted() {
		Game game = new Game();
		game.activity.likeGP();
		AlertDialog rate = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(game.activity.getString(R.string.if_you_like_our_game), shadowOf(rate).getMessage());
		game.activity.likeFB();
		// The like prompt stays silent after the rating prompt has been shown.
		assertSame(rate, ShadowAlertDialog.getLatestAlertDialog());
		rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		game.idle(20);
		assertEquals(1, GameSettings.GPRejectCount);
		assertEquals(1, game.activity.getSharedPreferences("settings", 0).getInt("GPRejectCount", 0));

		// Within the day likeGP shows nothing and clears rateShown, so likeFB now asks.
		game.activity.likeGP();
		game.activity.likeFB();
		AlertDialog like = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(game.activity.getString(R.string.please_LIKE_on_Facebook), shadowOf(like).getMessage());
		like.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		game.idle(20);
		assertEquals(1, GameSettings.FBLikeRejectCount);
		game.activity.likeFB();
		assertSame(like, ShadowAlertDialog.getLatestAlertDialog());

		// Opened as if from the like button, so saying later leaves the count at 1.
		game.activity.likeFBDialog(true);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		game.idle(20);
		assertEquals(1, GameSettings.FBLikeRejectCount);
	}
}
