/*
 * Hosts the game on one screen: onCreate loads settings and progress, stacks the engine's GL view
 * under the buttons, win and help views, and adds the ad controller. The lifecycle methods pass
 * start, resume, pause, stop and destroy on to the ad controller, the GL view, the engine's sounds
 * and the accelerometer. While the activity is resumed, each accelerometer reading goes straight
 * to SHEngine as a gravity vector. The renderer and the views call the public methods, and those
 * that touch views move to the UI thread through runOnUiThread or a Handler. The rating and like
 * prompts share the rateShown flag, so likeGP must run before likeFB.
 */
package com.telrivan.icube;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.telrivan.icube.ad.AdMobController;
import com.telrivan.icube.ad.ShitControllerBase;
import com.telrivan.icube.ad.TapJoyController;
import com.telrivan.icube.view.ButtonsView;
import com.telrivan.icube.view.HelpView;
import com.telrivan.icube.view.WinView;
import com.telrivan.icube.view.iCubeView;

/**
 * The game's only activity: it holds the engine's GL view under the buttons, win and help views,
 * feeds the accelerometer to the engine and answers the calls of the views and the renderer.
 */
public class MainActivity extends Activity implements SensorEventListener {

	/**
	 * One day in milliseconds, 86,400,000; after a refusal, each prompt waits at least this long
	 * before it asks again.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;

	/**
	 * Static, so it outlives the activity and can be read without a reference to it, as the tests
	 * do; each onCreate replaces it with what is stored.
	 */
	public static Progress progress;
	/**
	 * RPause is true from onPause until the next onResume, and hasFocus follows window focus.
	 */
	public static boolean RPause, hasFocus;

	public ButtonsView buttonsView;
	public iCubeView iCubeView;
	public HelpView helpView;
	WinView winView;
	ShitControllerBase adController;
	SensorManager sensorManager;
	private boolean rateShown;

	/**
	 * what 0 hides the ad banner, any other value shows it.
	 */
	public Handler showAd = new Handler() {
		// The Handler is built while the activity is constructed, so it handles messages on the
		// main thread whichever thread sends them, and the banner is shown or hidden there.
		public void handleMessage(Message msg) {
			adController.show(msg.what != 0);
		};
	};

	/**
	 * Lets another thread have the buttons view select the cube from the level selection on the
	 * main thread; the message's contents are not read.
	 */
	public Handler handlerGame = new Handler() {
		public void handleMessage(Message msg) {
			buttonsView.selectCubeFromLevelSelectionHandler();
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Settings load before anything else, because the helper timer below is set from
		// GameSettings.oldTime, which they fill in.
		FuckingPreferencesSerializator.loadSettings(this);
		// Writes the default progress, one entry per cube size, without overwriting stored times,
		// so loadProgress has something to read on a first run.
		FuckingPreferencesSerializator.defaultProgress(this);
		progress = FuckingPreferencesSerializator.loadProgress(this);
		TapJoyController.requestTapjoyConnect(this);

		// Children are drawn in the order they are added, so the GL view lies at the bottom and
		// the help view on top.
		RelativeLayout layout = new RelativeLayout(this);
		iCubeView = new iCubeView(this, getPackageManager());
		layout.addView(iCubeView);
		// currentMenu is static and survives the activity being recreated in the same process, so
		// only a fresh start begins at the main menu.
		if (ButtonsView.currentMenu == null) {
			ButtonsView.currentMenu = ButtonsView.Menu.Main;
		}
		buttonsView = new ButtonsView(this);
		layout.addView(buttonsView);
		winView = new WinView(this);
		layout.addView(winView);
		helpView = new HelpView(this);
		layout.addView(helpView);
		setContentView(layout);

		// The controller is given the layout itself, and the banner it makes ends up among the
		// layout's children.
		adController = new AdMobController(this, layout);
		// The helper's cool-down goes on counting from when the game was last closed.
		iCubeView.mRenderer.setHelperTimer(GameSettings.oldTime);
		// The service is only fetched here; the listener is registered in onResume.
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		adController.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		adController.onResume();
		RPause = false;
		iCubeView.onResume();
		SHEngine.ContinueSounds();
		// Registered on each resume and removed on each pause, so readings reach the engine only
		// while the game is in front; SENSOR_DELAY_GAME asks for the rate meant for games.
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	protected void onPause() {
		super.onPause();
		RPause = true;
		iCubeView.onPause();
		SHEngine.PauseSounds();
		sensorManager.unregisterListener(this);
		// Settings are saved on every pause rather than on stop or destroy, since Android may end
		// the process after onPause without calling those.
		FuckingPreferencesSerializator.saveSettings(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		adController.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		adController.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean focus) {
		super.onWindowFocusChanged(focus);
		hasFocus = focus;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps back through the buttons view from every menu except the main one and is
		// consumed there; on the main menu it goes to the default handling, which closes the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && ButtonsView.currentMenu != ButtonsView.Menu.Main) {
			buttonsView.backClicked();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// The three axes go over unchanged, in m/s² with gravity included, so a device lying flat
		// sends about (0, 0, 9.81).
		SHEngine.SetGravityVector(event.values[0], event.values[1], event.values[2]);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Lifts the buttons above the ad banner (50 dp) or lets them down to the bottom edge.
	 */
	public void changePadding(boolean ad) {
		// Safe to call from any thread, because the value travels through the buttons view's
		// handler as the message's what; at mdpi density 1 it is 50 px, and at density 1.5 it is
		// 75 px.
		buttonsView.setPaddingBottom.sendEmptyMessage(ad ? (int) (50 * getResources().getDisplayMetrics().density) : 0);
	}

	public void resetDifficulty(final int difficulty) {
		// The renderer may call from its own thread, so this update and the view updates below are
		// posted with runOnUiThread, which runs at once when already on the UI thread.
		runOnUiThread(new Runnable() {
			public void run() {
				buttonsView.resetDifficulty(difficulty);
			}
		});
	}

	/**
	 * menu is 0 for the main menu, 1 for the level menu and 2 for the game.
	 */
	public void updatePoint(final int menu) {
		runOnUiThread(new Runnable() {
			public void run() {
				// In the game the help view gets false; in either menu it gets true together with
				// the buttons' current bottom padding, which changePadding sets.
				if (menu == 2) {
					buttonsView.updatePoint(ButtonsView.Menu.Game);
					helpView.updatePoint(false);
				} else {
					buttonsView.updatePoint(menu == 0 ? ButtonsView.Menu.Main : ButtonsView.Menu.Level);
					helpView.updatePoint(true, buttonsView.PADDING_BOTTOM);
				}
			}
		});
	}

	public void setTimeText(final int cube) {
		runOnUiThread(new Runnable() {
			public void run() {
				buttonsView.setTimeText(cube);
			}
		});
	}

	public void updateClock(final long time) {
		runOnUiThread(new Runnable() {
			public void run() {
				buttonsView.updateClock(time);
			}
		});
	}

	public void freezeUpdate() {
		runOnUiThread(new Runnable() {
			public void run() {
				buttonsView.freezeAnimation();
			}
		});
	}

	public void updateHelper(final boolean ready, final float condition) {
		runOnUiThread(new Runnable() {
			public void run() {
				buttonsView.updateHelper(ready, condition);
			}
		});
	}

	public void completeLevel(final int frame) {
		runOnUiThread(new Runnable() {
			public void run() {
				winView.showAnimation(frame);
			}
		});
	}

	/**
	 * The level menu marks the level just passed.
	 */
	public void levelComplete() {
		// Runs on the caller's thread and hands the engine one access byte per level of the
		// current difficulty.
		SHEngine.updateLocks(progress.getAccessDataCubes(SHEngine.GetCurrentDifficulty()));
	}

	public void clearWin() {
		// This is not posted to the UI thread, so callers must already be on it.
		winView.removeAllViews();
	}

	public void setMusicVolume(float volume) {
		SHEngine.ChangeMusicVolume(volume);
	}

	public void selectLevel(String event) {
		// The event name is the only data sent.
		FlurryAgent.logEvent(event);
	}

	public void levelLocked() {
		showToast(R.string.You_need_complete_5_any_levels);
	}

	public void helperLocked() {
		showToast(R.string.helper_is_available_once_per_5_minutes);
	}

	/**
	 * Toasts need the UI thread, so the lock messages can be raised from any thread.
	 */
	private void showToast(final int text) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(MainActivity.this, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Asks for a rating until the player rates, or has said later three times; at most once a day.
	 */
	public void likeGP() {
		// Example: after two refusals, the last at time T, a call at T plus 23 hours shows nothing
		// and one at T plus 24 hours asks; after a third refusal it never asks again. The result
		// stays in rateShown for likeFB.
		rateShown = !GameSettings.GPLiked && GameSettings.GPRejectCount < 3
				&& System.currentTimeMillis() - GameSettings.GPLastReject >= DAY;
		if (!rateShown) {
			return;
		}
		// Cancelling the dialog calls neither button, so nothing is counted or saved; each answer
		// is saved at once so the counts survive a restart.
		ask(R.string.if_you_like_our_game, R.string.rate, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					GameSettings.GPLiked = true;
					open("market://details?id=com.telrivan.icube");
				} else {
					GameSettings.GPRejectCount++;
					GameSettings.GPLastReject = System.currentTimeMillis();
				}
				FuckingPreferencesSerializator.saveSettings(MainActivity.this);
			}
		});
	}

	/**
	 * Asks for a like the same way, but not after a completion that asked for a rating.
	 */
	public void likeFB() {
		// Skipped whenever likeGP has just asked, so one completion brings at most one prompt;
		// this prompt keeps its own counter and last-refusal time, apart from the rating's.
		if (!rateShown && !GameSettings.FBLiked && GameSettings.FBLikeRejectCount < 3
				&& System.currentTimeMillis() - GameSettings.LastReject >= DAY) {
			likeFBDialog(false);
		}
	}

	/**
	 * asked is true when the player opened the prompt with the like button; saying later then
	 * counts as no rejection.
	 */
	public void likeFBDialog(final boolean asked) {
		ask(R.string.please_LIKE_on_Facebook, R.string.like, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Yes marks the like even when asked is true; only the unasked prompt counts a
				// later.
				if (which == DialogInterface.BUTTON_POSITIVE) {
					GameSettings.FBLiked = true;
					open("http://www.facebook.com/groups/examplestudio/");
				} else if (!asked) {
					GameSettings.FBLikeRejectCount++;
					GameSettings.LastReject = System.currentTimeMillis();
				}
				FuckingPreferencesSerializator.saveSettings(MainActivity.this);
			}
		});
	}

	/**
	 * Dialogs must be built on the UI thread; one listener serves both buttons and tells them
	 * apart by which.
	 */
	private void ask(final int message, final int yes, final DialogInterface.OnClickListener answer) {
		runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(MainActivity.this).setMessage(message).setPositiveButton(yes, answer)
						.setNegativeButton(R.string.later, answer).show();
			}
		});
	}

	private void open(String uri) {
		// The URI is opened with ACTION_VIEW, which leaves it to whichever app handles that kind
		// of link.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
	}
}
