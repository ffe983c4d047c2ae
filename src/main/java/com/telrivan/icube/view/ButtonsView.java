/*
 * Builds and drives the Android overlay of buttons, labels and short animations drawn over the
 * game scene. It switches between four menu states: main, credits, level selection and game. The
 * static currentMenu decides which widgets the constructor creates. Moves between menus are
 * chained through view animations: their end callbacks either start the next animation or post
 * bundle-keyed messages to handler, so views are added and removed in a set order. Calls into
 * SHEngine play sounds, pause, calibrate and switch scenes. Volume buttons write GameSettings and
 * save it, and a transparent full-screen overlay blocks touches while transitions run.
 */
package com.telrivan.icube.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrivan.icube.FuckingPreferencesSerializator;
import com.telrivan.icube.GameSettings;
import com.telrivan.icube.MainActivity;
import com.telrivan.icube.NativeCalls;
import com.telrivan.icube.R;
import com.telrivan.icube.SHEngine;
import com.telrivan.icube.ShowAnimationListener;

import java.util.Timer;
import java.util.TimerTask;

public class ButtonsView extends RelativeLayout implements NativeCalls {

	/**
	 * Shared size factor. The in-game level banner uses 60 * 0.7 = 42 as its text size, and
	 * makeRightV multiplies a 50 dp gap by it.
	 */
	public static float SCALE = 0.7f;
	/**
	 * Static freeze toggle, kept when the view is rebuilt. True means the snowflake icon is shown
	 * and the frost overlay fades out. A click sets it false, shows the sun and passes 0 to
	 * SHEngine.setFreezeGravity; clicking back to true passes 1.
	 */
	public static boolean freeze = true;
	/**
	 * Static so a newly built ButtonsView restores the screen the previous one showed. The
	 * constructor and resetVisibility switch on it, so it must be set before construction: a
	 * switch on a null enum throws NullPointerException.
	 */
	public static Menu currentMenu;
	/**
	 * Static flag. createPauseButtons sets it, and toLevelFromGame and the constructor clear it.
	 */
	public static boolean pause = false;

	/**
	 * Last bottom padding applied through setPaddingBottom, in pixels. updatePoint subtracts it so
	 * the accelerometer ball follows the padded layout.
	 */
	public int PADDING_BOTTOM = 0;
	
	/**
	 * Last touch position of the sound or music button. Both buttons share these fields and
	 * clickedTime, so the values always belong to whichever button was pressed last.
	 */
	private float lastX;
	private float lastY;
	/**
	 * Time of the last ACTION_DOWN on the sound or music button. An ACTION_UP less than 300 ms
	 * later counts as a tap, and a tap toggles the volume.
	 */
	long clickedTime;

	TimeView timeView;
	DifficultyView difficulty;
	DifficultyViewBig difficultyBig;

	MyImageButton logo_main_btn;
	MyImageButton logo_img;
	MyImageButton logo_btn;
	MyImageButton creditsButton;
	MyImageButton settingsButton;
	MyImageButton settingsButton2;
	MyImageButton soundButton;
	MyImageButton musicButton;
	MyImageButton circleButton;
	MyImageButton pauseButton;
	MyImageButton freezeButton;
	MyImageButton next_upButton;
	MyImageButton link_fb;
	MyImageButton link_tw;
	MyImageButton link_vk;
	MyImageButton musician;
	MyImageButton backButton;
	MyImageButton likeButton;
	HelperView helperView;
	PauseView pauseView;
	MyImageButton freezeImg;
	MyImageButton minView;
	MyImageButton secView;
	MyImageButton clockView;
	MyImageButton clock;
	MyImageButton mainMenuCompleteButton;
	MyImageButton nextCompleteButton;
	MyImageButton replayButton;
	MyImageButton winLine;
	/**
	 * Takes the padding in msg.what, so it can be sent from any thread and is applied on the
	 * thread that built this view. For example, what = 48 pads the bottom by 48 px and lifts the
	 * accelerometer ball by 48 px.
	 */
	public Handler setPaddingBottom = new Handler() {
		public void handleMessage(android.os.Message msg) {
			PADDING_BOTTOM = msg.what;
			setPadding(0, 0, 0, msg.what);
		};
	};

	/**
	 * Frame of the frost overlay animation. -2 means no freeze animation has started yet, and
	 * freezeAnimation does nothing at that value. -1 is the reset point before a fade-in. A frame
	 * of 0 or more sets the overlay alpha to (frame + 1) / 23.
	 */
	int currentFrame = -2;

	/**
	 * The four screens this view can show. Each value has its own widget set in the constructor
	 * and its own visibility rules in resetVisibility.
	 */
	public enum Menu {
		Main, Credits, Level, Game
	}

	@Override
	public void changeText() {

	}

	/**
	 * Builds Vleft, a yellow bar anchored at (x, h) and rotated -40.36 degrees about its top-left
	 * corner. x is measured from the left and h is V's bottom edge. Its length l runs from the
	 * anchor to the left or top screen edge, whichever the slope reaches first. Timers ending at
	 * offset + 30 and offset + 60 grow it to 2l/3 and then l. At offset + 90 it is cut to l/3,
	 * moved along the slope, and faded to 0 in the same step. The method reads V's and clock's
	 * layout params, so both must already exist.
	 */
	private void makeLeftV(int offset) {
		// V's width plus a 50 px gap, matching the 50 px by which makeVAnimation moves V left of
		// the centre.
		int width = ((LayoutParams) V.getLayoutParams()).width + 50;

		Vleft = new MyImageButton(context, MyImageButton.Type.LeftTop,
				Color.rgb(255, 222, 0), 28, 28, true);
		// Horizontal distance from the left edge to the anchor: half of the screen width that is
		// left after this widened width and the clock width.
		int x = (getResources().getDisplayMetrics().widthPixels - width - ((LayoutParams)clock.getLayoutParams()).width)/2;
		Vleft.setVisibility(GONE);
		double alpha = 0.8663814406899852d; // angle is 49.64

		// Height the bar climbs over the horizontal run x at angle alpha.
		double y = x * Math.tan(alpha);
		double l;
		
		double Cy = getResources().getDisplayMetrics().heightPixels/2;
		// Vertical distance from the screen top to the anchor. It is half the screen height plus
		// half V's height, which is V's bottom edge, since makeVAnimation centres V vertically.
		double h = V.getLayoutParams().height / 2 + Cy;
		// Horizontal run needed to climb the full height h at angle alpha.
		double z = h / Math.tan(alpha);
		
		// Chooses the edge the bar starts from. If climbing over x stays below the top (y < h),
		// the bar starts at the left edge, h - y from the top. Otherwise it starts at the top
		// edge, x - z from the left, and l is the hypotenuse of h and z.
		if (y < h) {
			l = (Math.sqrt(x * x + y * y));
			((LayoutParams) Vleft.getLayoutParams()).leftMargin = 0;
			((LayoutParams) Vleft.getLayoutParams()).topMargin = (int) (h - y);
		} else {
			l = Math.sqrt(h * h + z * z);
			((LayoutParams) Vleft.getLayoutParams()).topMargin = 0;
			((LayoutParams) Vleft.getLayoutParams()).leftMargin = (int) (x - z);
		}

		((LayoutParams) Vleft.getLayoutParams()).height = (int) (l / 3d);

		// One set carries every timed step. The near-zero-length children act as timers, and their
		// end callbacks rewrite layout params, which a view animation by itself never changes.
		AnimationSet as = new AnimationSet(true);
		// Pivot (0, 0) relative to self turns the bar about its top-left corner within 1 ms, and
		// setFillAfter keeps it turned.
		RotateAnimation ra = new RotateAnimation(0, -40.36f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f);
		ra.setFillAfter(true);
		ra.setStartOffset(offset);
		ra.setDuration(1);
		as.addAnimation(ra);
		// Vleft starts GONE and becomes visible only after the rotation has been applied, so it is
		// never drawn unrotated.
		ra.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Vleft.setVisibility(VISIBLE);
			}
		});

		// An AlphaAnimation from 1 to 1 changes nothing on screen. It serves as a 30 ms timer, and
		// through leftDone its end at offset + 30 sets the height to 2l/3.
		AlphaAnimation aa = new AlphaAnimation(1, 1);
		aa.setDuration(30);
		aa.setFillAfter(true);
		aa.setStartOffset(offset);
		as.addAnimation(aa);
		as.setFillAfter(true);

		// Second timer. Its end at offset + 60 sets the height to the full length l.
		AlphaAnimation aa1 = new AlphaAnimation(1, 1);
		aa1.setDuration(30);
		aa1.setFillAfter(true);
		aa1.setStartOffset(offset + 30);
		as.addAnimation(aa1);

		// leftDone replaces the listener of the animation it is given, so each height step needs
		// its own Animation object.
		leftDone(aa, (int) (2d * l / 3d));
		leftDone(aa1, (int) l);
		Vleft.setAnimation(as);

		// Third timer, ending at offset + 90. Through setSizePos it cuts the bar to l/3, moves its
		// corner, and reveals V and Vright.
		AlphaAnimation aa2 = new AlphaAnimation(1, 1);
		aa2.setDuration(30);
		aa2.setFillAfter(true);
		aa2.setStartOffset(offset + 60);
		int newSize = (int) (l / 3d);
		// (nx, ny) is the point l/3 from the anchor (x, h), going back along the bar's angle: cos
		// gives the horizontal part and sin the vertical part.
		int nx = (int) (x - Math.cos(alpha) * l / 3d);
		int ny = (int) (h - Math.sin(alpha) * l / 3d);
		setSizePos(aa2, newSize, nx, ny);
		
		// Fades the bar to 0 within 1 ms at offset + 90, and fillAfter keeps it invisible.
		AlphaAnimation aa3 = new AlphaAnimation(1, 0);
		aa3.setDuration(1);
		aa3.setFillAfter(true);
		aa3.setStartOffset(offset + 90);

		as.addAnimation(aa2);
		as.addAnimation(aa3);
	}

	/**
	 * When a ends, writes height into Vleft's layout params. makeLeftV uses this for the steps to
	 * 2l/3 and to l.
	 */
	private void leftDone(Animation a, final int height) {
		a.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				((LayoutParams) Vleft.getLayoutParams()).height = height;
			}
		});
	}

	/**
	 * Views of the V animation built in makeVAnimation. V and Vlight are drawables. Vleft and
	 * Vright are yellow views created at 28 by 28 and then resized, moved and rotated.
	 */
	MyImageButton Vleft;
	MyImageButton Vright;
	MyImageButton Vlight;
	MyImageButton V;

	/**
	 * When aa2 ends, resizes Vleft to newSize, moves its top-left corner to (nx, ny), and makes V
	 * and Vright visible. Both stay GONE until this point.
	 */
	private void setSizePos(AlphaAnimation aa2, final int newSize, final int nx,
			final int ny) {
		aa2.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				((LayoutParams) Vleft.getLayoutParams()).height = newSize;
				((LayoutParams) Vleft.getLayoutParams()).topMargin = ny;
				((LayoutParams) Vleft.getLayoutParams()).leftMargin = nx;

				V.setVisibility(VISIBLE);
				Vright.setVisibility(VISIBLE);
			}
		});
	}

	/**
	 * Builds Vright, anchored at x from the left and half the screen height from the top, and
	 * rotated -150.33 degrees about its top-left corner. Its length l is the distance to the top
	 * edge along the angle. Timers ending at offset + 30, + 60 and + 90 do three things in turn:
	 * hide Vleft, set the height to 2l/3 and show Vlight; set the height to l; hide Vright. A 1 ms
	 * fade to 0 also starts at offset + 90.
	 */
	private void makeRightV(int offset) {

		Vright = new MyImageButton(context, MyImageButton.Type.LeftTop,
				Color.rgb(255, 222, 0), 28, 28, true);
		// Same anchor x as makeLeftV, except that the 50 gap is scaled by density and SCALE here.
		// For example 50 * 2.0 * 0.7 = 70 px on a density-2 screen.
		int x = (int) ((getResources().getDisplayMetrics().widthPixels - 50 * getResources().getDisplayMetrics().density * SCALE - ((LayoutParams)clock.getLayoutParams()).width)/2);
		Vright.setVisibility(GONE);
		
		int Cy = getResources().getDisplayMetrics().heightPixels/2;

		((LayoutParams) Vright.getLayoutParams()).topMargin = Cy;
		((LayoutParams) Vright.getLayoutParams()).leftMargin = x;

		double alpha = 1.052957137728179d; // angle is 60,33
		
		double l;
		// Distance from the anchor to the top of the screen along the bar: the rise Cy divided by
		// sin(alpha).
		l = Cy / Math.sin(alpha);
		
		((LayoutParams) Vright.getLayoutParams()).height = (int) (l / 3d);


		AnimationSet as = new AnimationSet(true);
		as.setFillAfter(true);
		RotateAnimation ra = new RotateAnimation(0, -150.33f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f);
		ra.setFillAfter(true);
		ra.setStartOffset(offset);
		ra.setDuration(1);
		as.addAnimation(ra);

		AlphaAnimation aa = new AlphaAnimation(1, 1);
		aa.setDuration(30);
		aa.setFillAfter(true);
		aa.setStartOffset(offset);
		aa.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Vleft disappears 30 ms after this set starts, which is when Vlight is first
				// shown.
				Vleft.setVisibility(GONE);
				((LayoutParams) Vright.getLayoutParams()).height = (int) (l*2/3d);

				Vlight.setVisibility(VISIBLE);
			}
		});
		as.addAnimation(aa);

		AlphaAnimation aa1 = new AlphaAnimation(1, 1);
		aa1.setDuration(30);
		aa1.setFillAfter(true);
		aa1.setStartOffset(offset + 30);
		aa1.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				((LayoutParams) Vright.getLayoutParams()).height = (int) (2*l/2d);
			}
		});
		as.addAnimation(aa1);

		AlphaAnimation aa3 = new AlphaAnimation(1, 1);
		aa3.setDuration(30);
		aa3.setFillAfter(true);
		aa3.setStartOffset(offset + 60);
		aa3.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Vright.setVisibility(GONE);
			}
		});
		as.addAnimation(aa3);

		AlphaAnimation aa2 = new AlphaAnimation(1, 0);
		aa2.setDuration(1);
		aa2.setFillAfter(true);
		aa2.setStartOffset(offset + 90);
		as.addAnimation(aa2);

		Vright.setAnimation(as);
	}

	/**
	 * Creates V and Vlight, centred vertically, with V's right edge 50 px left of the horizontal
	 * centre. It then builds both bars and adds all four views. V is created before makeLeftV
	 * because that method reads V's size. The add order is also the drawing order, so Vlight is
	 * drawn on top.
	 */
	private void makeVAnimation(int offset) {
		V = new MyImageButton(context, MyImageButton.Type.LeftTop, R.drawable.done);
		V.setVisibility(GONE);
		((LayoutParams) V.getLayoutParams()).leftMargin = getResources().getDisplayMetrics().widthPixels / 2
				- ((LayoutParams) V.getLayoutParams()).width - 50;
		((LayoutParams) V.getLayoutParams()).topMargin = getResources().getDisplayMetrics().heightPixels / 2
				- ((LayoutParams) V.getLayoutParams()).height / 2;

		Vlight = new MyImageButton(context, MyImageButton.Type.LeftTop, R.drawable.done_light);
		Vlight.setVisibility(GONE);
		((LayoutParams) Vlight.getLayoutParams()).leftMargin = getResources().getDisplayMetrics().widthPixels / 2
				- ((LayoutParams) Vlight.getLayoutParams()).width
				+ (((LayoutParams) Vlight.getLayoutParams()).width - ((LayoutParams) V.getLayoutParams()).width)
				/ 2 - 50;
		((LayoutParams) Vlight.getLayoutParams()).topMargin = getResources().getDisplayMetrics().heightPixels / 2
				- ((LayoutParams) Vlight.getLayoutParams()).height / 2;

		// Vlight fades from full to 0 over 300 ms, starting at offset + 120, after both bars have
		// finished.
		AlphaAnimation aalight = new AlphaAnimation(1, 0);
		aalight.setDuration(300);
		aalight.setFillAfter(true);
		aalight.setStartOffset(offset + 120);
		Vlight.setAnimation(aalight);
		makeLeftV(offset);
		// The right bar's timers start 60 ms after the left bar's.
		makeRightV(offset+60);

		addView(Vleft);
		addView(Vright);
		addView(V);
		addView(Vlight);
	}

	/**
	 * Removes the main logo through a message instead of directly. selectCubeFromMainMenu calls
	 * this from an animation end callback, so the view tree is changed only after that callback
	 * has returned.
	 */
	public void removeMainLogo() {
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putBoolean("deletemainlogo", true);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/**
	 * Same deferral as removeMainLogo, for the small difficulty view.
	 */
	public void removeDifficulty() {
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putBoolean("deletedifficulty", true);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/**
	 * Null-checked and the field is cleared, so a second call does nothing.
	 */
	public void removeDifficultyViewBig() {
		if (difficultyBig != null) {
			removeView(difficultyBig);
			difficultyBig = null;
		}
	}

	/**
	 * Null-checked and the field is cleared, so the deletetimeview key can arrive more than once.
	 */
	public void removeTimeView() {
		if (timeView != null) {
			removeView(timeView);
			timeView = null;
		}
	}

	public Context context;

	/**
	 * Dispatcher for UI changes keyed by booleans in the message Bundle. It binds to the thread
	 * that constructs this view, so timer threads can post to it. One message may carry several
	 * keys; they run in the fixed order written here, not in the order they were put. For example,
	 * the message from toLevelFromGame runs clearclock, then selectlevelselectionfromgame, then
	 * clearhelper and clearpause, and finally clearFreeze.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.getData() != null) {
				// These keys make widgets visible again. The settings button and the game-entry
				// callback below hide the circle button, freeze button and helper view while their
				// first-time help is shown.
				if (msg.getData().containsKey("showaccelerometersettings")
						&& msg.getData().getBoolean("showaccelerometersettings")) {
					circleButton.setVisibility(VISIBLE);
				}
				if (msg.getData().containsKey("showaccelerometergames")
						&& msg.getData().getBoolean("showaccelerometergames")) {
					pauseView.circleButton.setVisibility(VISIBLE);
				}
				if (msg.getData().containsKey("showhelper") && msg.getData().getBoolean("showhelper")) {
					helperView.setVisibility(VISIBLE);
				}
				if (msg.getData().containsKey("showfreez") && msg.getData().getBoolean("showfreez")) {
					freezeButton.setVisibility(VISIBLE);
				}

				// Present with any value, this key calibrates; the value true also plays the
				// button sound. The games variant below works the same way.
				if (msg.getData().containsKey("accelerometersettingsclicked")) {
					if (msg.getData().getBoolean("accelerometersettingsclicked")) {
						SHEngine.PlayButtonSound();
					}
					SHEngine.Calibrate();
				}
				if (msg.getData().containsKey("accelerometergamesclicked")) {
					if (msg.getData().getBoolean("accelerometergamesclicked")) {
						SHEngine.PlayButtonSound();
					}
					SHEngine.Calibrate();
				}
				if (msg.getData().containsKey("freezclicked") && msg.getData().getBoolean("freezclicked")) {
					clickFrozenFromHelp();
				}
				if (msg.getData().containsKey("helperclicked") && msg.getData().getBoolean("helperclicked")) {
					helperView.clickHelper();
				}

				if (msg.getData().containsKey("deletecreddits") && msg.getData().getBoolean("deletecreddits")) {
					clearCreditsButtons();
				}
				if (msg.getData().containsKey("deletemainlogo") && msg.getData().getBoolean("deletemainlogo")) {
					clearMainLogo();
				}
				if (msg.getData().containsKey("clearclock") && msg.getData().getBoolean("clearclock")) {
					clearClock();
				}
				// Sends what = 0 to the activity's showAd handler and fades the game buttons back
				// in. replayGame below does the same and also shows the level banner again.
				if (msg.getData().containsKey("resumeGame") && msg.getData().getBoolean("resumeGame")) {
					Message msg1 = new Message();
					msg1.what = 0;
					((MainActivity) context).showAd.sendMessage(msg1);
					showHideGameButtons();
				}
				// The cube index is raised before the banner is built, so the banner shows the new
				// level number, which is the index plus 1.
				if (msg.getData().containsKey("nextLevel") && msg.getData().getBoolean("nextLevel")) {
					showHideGameButtons();
					TimeView.currentCube++;
					addView(createLevelInGame());
				}
				if (msg.getData().containsKey("replayGame") && msg.getData().getBoolean("replayGame")) {
					Message msg1 = new Message();
					msg1.what = 0;
					((MainActivity) context).showAd.sendMessage(msg1);
					showHideGameButtons();
					addView(createLevelInGame());
				}
				// Back to level selection from a game: a new large difficulty view slides in from
				// the right. The like button is either recreated or has its animation cleared.
				// Clearing matters because the shrink animation from entering the game was set
				// with fillAfter, which keeps the button drawn shrunk.
				if (msg.getData().containsKey("selectlevelselectionfromgame")
						&& msg.getData().getBoolean("selectlevelselectionfromgame")) {
					makeDifficultyViewBig();
					Animation animationToRight2 = AnimationUtils.loadAnimation(context, R.anim.go_from_right_long);
					difficultyBig.setVisibility(VISIBLE);
					difficultyBig.setAnimation(animationToRight2);
					if (likeButton == null) {
						addView(makeLikeButton());
					} else {
						likeButton.clearAnimation();
					}
					showProtectionAgainstFool(true, 1000);
					Message msg1 = new Message();
					msg1.what = 1;
					((MainActivity) context).showAd.sendMessage(msg1);
				}

				// Entering a cube from level selection. msg.what carries the delay in ms (0 or
				// 800) for the grow-in of the freeze and pause buttons. The game widgets and level
				// banner are created first. The level-selection widgets then shrink away and are
				// removed when their animations end.
				if (msg.getData().containsKey("selectcubefromlevelselection")
						&& msg.getData().getBoolean("selectcubefromlevelselection")) {
					createFreezeButton(msg.what);
					makePauseButton();
					createHelperButton();
					 createClock();
					addView(createLevelInGame());

					// Each widget moves half a screen while it shrinks to 0. The back, settings
					// and like buttons move diagonally toward the centre from their corners, the
					// time view moves up, and the large difficulty view moves down.
					AnimationSet as1 = createToMidAnimation(0f, 0f,
							getResources().getDisplayMetrics().widthPixels / 2, -getResources().getDisplayMetrics().heightPixels / 2,
							0);
					AnimationSet as2 = createToMidAnimation(0f, 0f, 0f, -getResources().getDisplayMetrics().heightPixels / 2, 0);
					AnimationSet as3 = createToMidAnimation(0f, 0f,
							-getResources().getDisplayMetrics().widthPixels / 2, -getResources().getDisplayMetrics().heightPixels / 2,
							0);
					AnimationSet as4 = createToMidAnimation(0f, 0f,
							-getResources().getDisplayMetrics().widthPixels / 2, getResources().getDisplayMetrics().heightPixels / 2,
							0);
					// Only the like button keeps its end state. It is not removed here; the
					// selectlevelselectionfromgame branch clears its animation later.
					as4.setFillAfter(true);
					AnimationSet asDif = createToMidAnimation(0f, 0f, 0, getResources().getDisplayMetrics().heightPixels / 2,
							0);
					
					asDif.setAnimationListener(new AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						// The removal is posted rather than done inside the animation callback.
						@Override
						public void onAnimationEnd(Animation animation) {
							Message msg = new Message();
							Bundle data = new Bundle();
							data.putBoolean("deletedifficultyviewbig", true);
							msg.setData(data);
							handler.sendMessage(msg);

						}
					});

					as2.setAnimationListener(new AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						// After the time view leaves, at most one first-time help is shown,
						// checked in the order timer, freeze, helper. The freeze button or helper
						// view is hidden while its own help is displayed.
						@Override
						public void onAnimationEnd(Animation animation) {
							Message msg = new Message();
							Bundle data = new Bundle();
							data.putBoolean("deletetimeview", true);
							msg.setData(data);
							handler.sendMessage(msg);
							
							if (!GameSettings.TimerHelp)
							{
								((MainActivity)context).helpView.showHelp(HelpView.HelpType.Timer);
							}
							else if (!GameSettings.FrozeHelp)
							{
								freezeButton.setVisibility(GONE);
								((MainActivity)context).helpView.showHelp(HelpView.HelpType.Froze);
							}
							else if (!GameSettings.HelperHelp)
							{
								helperView.setVisibility(GONE);
								((MainActivity)context).helpView.showHelp(HelpView.HelpType.Helper);
							}
						}
					});

					 difficultyBig.setAnimation(asDif);
					 timeView.setAnimation(as2);
					// The back button's running animation is cleared so the new one replaces it
					// from the laid-out state.
					backButton.clearAnimation();
					backButton.setAnimation(as1);
					settingsButton.setAnimation(as3);
					likeButton.setAnimation(as4);

					// The pause button grows in from half a screen toward the upper right, plus
					// its own width, to its laid-out place after the msg.what delay. It stays GONE
					// until the animation starts.
					AnimationSet as = createFromMidAnimation(
							getResources().getDisplayMetrics().widthPixels
									/ 2
									+ ((LayoutParams) pauseButton
											.getLayoutParams()).width,
							-getResources().getDisplayMetrics().heightPixels
									/ 2
									+ ((LayoutParams) pauseButton
											.getLayoutParams()).width, 0, 0,
							msg.what);
					as.setAnimationListener(new AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
							pauseButton.setVisibility(VISIBLE);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {

							((MainActivity) context).iCubeView.mRenderer
									.resetFrames();
						}
					});

					pauseButton.setAnimation(as);

					// currentMenu is set before resetVisibility, so the Game rules hide the
					// credits, settings and back buttons.
					currentMenu = Menu.Game;
					resetVisibility();
				}

				if (msg.getData().containsKey("deletetimeview") && msg.getData().getBoolean("deletetimeview")) {
					removeTimeView();
				}
				if (msg.getData().containsKey("deletedifficulty") && msg.getData().getBoolean("deletedifficulty")) {
					removeView(difficulty);
					difficulty = null;
				}
				if (msg.getData().containsKey("clearhelper") && msg.getData().getBoolean("clearhelper")) {
					removeView(helperView);
					helperView = null;
				}
				// clearpause removes both the pause button and the pause menu and clears both
				// fields. The clearPause key further down only removes the button and keeps the
				// field.
				if (msg.getData().containsKey("clearpause") && msg.getData().getBoolean("clearpause")) {
					removeView(pauseButton);
					removeView(pauseView);
					pauseView = null;
					pauseButton = null;
				}
				if (msg.getData().containsKey("deletedifficultyviewbig")
						&& msg.getData().getBoolean("deletedifficultyviewbig")) {
					removeDifficultyViewBig();
				}
				if (msg.getData().containsKey("createdifficultyviewbig")
						&& msg.getData().getBoolean("createdifficultyviewbig")) {
					makeDifficultyViewBig();
				}
				if (msg.getData().containsKey("clearLevelInGame") && msg.getData().getBoolean("clearLevelInGame")) {
					deleteLevelInGame();
				}
				// Clearing the freeze widgets also ends the Game state: the menu becomes Level and
				// visibility is applied again.
				if (msg.getData().containsKey("clearFreeze") && msg.getData().getBoolean("clearFreeze")) {
					clearFreeze();
					currentMenu = Menu.Level;
					resetVisibility();
				}
				if (msg.getData().containsKey("clearPause") && msg.getData().getBoolean("clearPause")) {
					removeView(pauseButton);
				}
			}
		}
	};

	/**
	 * Smallest scale of the sound and music buttons, used at volume 0. The scale runs linearly
	 * from 0.7 at volume 0 to 1.0 at volume 1.
	 */
	final float minSettingButtonSize = 0.7f;

	/**
	 * Builds the widget set for the static currentMenu, so a recreated view restores the same
	 * screen. The add order is the drawing order, and some builders read fields set earlier:
	 * makeLogoMainButton reads backButton's height, so the back button comes first. Afterwards
	 * this view is passed to native code as the NativeCalls callback. resetVisibility then needs
	 * the credits, settings, settings2 and back buttons, which every case creates.
	 */
	public ButtonsView(Context context) {
		super(context);

		removeAllViews();
		this.context = context;
		pause = false;
		setBackgroundColor(Color.alpha(0));
		switch (currentMenu) {
		case Main:
			addView(makeDifficultyView());
			addView(makeCreditsButton());
			addView(makeSettingsButton());
			addView(makeSettingsButton2());
			addView(makeBackButton());
			addView(makeLogoMainButton());
			addView(makeSoundButton());
			addView(makeMusicButton());
			addView(makeCircleButton());
			addView(createPoint());
			addView(makeLikeButton());
			difficulty.resetDifficulty(0);
			difficulty.setVisibility(VISIBLE);
			logo_main_btn.setVisibility(VISIBLE);
			break;
		case Credits:
			addView(makeDifficultyView());
			addView(makeCreditsButton());
			addView(makeSettingsButton());
			addView(makeSettingsButton2());
			addView(makeNextButton());
			addView(makeBackButton());
			addView(createPoint());
			addView(makeSoundButton());
			addView(makeMusicButton());
			addView(makeCircleButton());
			createCreditsButtons();
			break;
		case Level:
			addView(makeCreditsButton());
			addView(makeSettingsButton());
			addView(makeSettingsButton2());
			addView(makeBackButton());
			addView(makeSoundButton());
			addView(makeMusicButton());
			addView(makeCircleButton());
			addView(createPoint());
			// makeTimeView adds a view only if none exists, and resetVisibility calls it again for
			// Level.
			makeTimeView();
			addView(makeLikeButton());
			makeDifficultyViewBig();
			difficultyBig.setVisibility(VISIBLE);
			break;
		case Game:
			addView(makeCreditsButton());
			addView(makeSettingsButton());
			addView(makeSettingsButton2());
			addView(makeBackButton());
			addView(createPoint());
			addView(makeSoundButton());
			addView(makeMusicButton());
			addView(makeCircleButton());
			// On a Game rebuild the freeze button appears at once and restores the frost if freeze
			// was false. The pause button is made visible directly instead of growing in.
			createFreezeButtonAfterBlock();
			makePauseButton();
			pauseButton.setVisibility(VISIBLE);
			createClock();
			createHelperButton();
			break;
		default:
			break;
		}
		makeNativeCall(this);
		resetVisibility();

	}

	/**
	 * Order matters. makeMusicianButton reads the sizes of link_fb and next_upButton, makeLogo
	 * reads link_fb's top margin, and makeLogoButton reads logo_img. Each builder therefore comes
	 * after the views it reads.
	 */
	private void createCreditsButtons() {
		addView(makeNextButton());
		addView(makeFbLinkButton());
		addView(makeTwLinkButton());
		addView(makeVkLinkButton());
		addView(makeMusicianButton());
		addView(makeLogo());
		addView(makeLogoButton());
	}

	/**
	 * Maps the frame to overlay alpha. A negative frame gives 0, and frame f gives (f + 1) / 23:
	 * frame 11 gives 12/23, about 0.52, and frame 22 gives 1.
	 */
	private void updateFreezeFrame() {
		if (currentFrame < 0) {
			freezeImg.setA(0f);
		} else {
			freezeImg.setA((currentFrame + 1) / 23f);
		}
	}

	/**
	 * Resets freeze for the next game: frame -1, freeze true (snowflake), and both views removed,
	 * so the next click creates a new overlay.
	 */
	private void clearFreeze() {
		currentFrame = -1;
		freeze = true;
		if (freezeButton != null) {
			removeView(freezeButton);
			freezeButton = null;
		}
		if (freezeImg != null) {
			removeView(freezeImg);
			freezeImg = null;
		}
	}

	/**
	 * Moves the overlay one frame per call. While freeze is false the frame rises while it is 23
	 * or less, fading the frost in. Otherwise it falls, and below 0 the overlay is hidden.
	 * Example: from -1 it takes 23 calls to reach frame 22, which is full opacity.
	 */
	private void updateFreeze() {
		if (!freeze) {
			if (currentFrame <= 23) {
				currentFrame++;
				updateFreezeFrame();
			}
		} else {
			if (freeze) {
				// At a negative frame with the overlay present, the overlay is hidden and the
				// frame is not lowered, so later calls just hide it again.
				if (currentFrame < 0 && freezeImg != null) {
					showFreezeButtons(false);
				} else {
					currentFrame--;
					if (freezeImg != null) {
						updateFreezeFrame();
					}
				}
			}
		}

	}

	/**
	 * Does nothing until a frost overlay exists and the frame has left its starting value of -2.
	 */
	public void freezeAnimation() {
		if (freezeImg != null && currentFrame != -2) {
			updateFreeze();
		}
	}

	/**
	 * Creates the pause button GONE; it is made visible directly or when its grow-in starts. While
	 * the level banner (levelInGame) exists, touches are consumed and clicks ignored, so the game
	 * cannot be paused during the banner.
	 */
	private void makePauseButton() {
		pauseButton = new MyImageButton(context, MyImageButton.Type.LeftBottom, R.drawable.pause_up);
		pauseButton.setVisibility(GONE);
		pauseButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes the touch, so the view never turns it into a click.
				if (levelInGame != null) {
					return true;
				}
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					pauseButton.setBackgroundResource(R.drawable.pause_down);
					break;
				case MotionEvent.ACTION_UP:
					pauseButton.setBackgroundResource(R.drawable.pause_up);
					break;
				}
				// Returning false lets the view's own touch handling run, which turns the press
				// into an onClick.
				return false;
			}
		});
		pauseButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (levelInGame != null) {
					return;
				}
				SHEngine.PlayButtonSound();
				// Opens the pause menu and fades the game buttons out. showHideGameButtons chooses
				// fade-out because the pause button is visible.
				createPauseButtons();
				showHideGameButtons();
			}
		});
		addView(pauseButton);
	}

	/**
	 * Reached through the freezclicked key. It resets the frame and runs the freeze button's click
	 * listener. performClick skips the touch listener, so the frame reset that a real press does
	 * is done here instead.
	 */
	private void clickFrozenFromHelp() {
		currentFrame = -1;
		freezeButton.performClick();
	}

	/**
	 * Freeze button for a rebuilt Game screen. It has the same listeners as createFreezeButton but
	 * is visible at once, without a grow-in. If freeze was false, the frost overlay is recreated
	 * and shown, gravity 0 is applied again and the sun icon is restored.
	 */
	private void createFreezeButtonAfterBlock() {
		float k = 1;

		freezeButton = new MyImageButton(context, MyImageButton.Type.RightBottom, R.drawable.snowflake_up);

		freezeButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (levelInGame != null) {
					return true;
				}
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					if (freeze) {
						// A press while unfrozen restarts the frost at frame -1, so the next
						// fade-in begins fully transparent.
						currentFrame = -1;
						freezeButton.setBackgroundResource(R.drawable.snowflake_down);
					} else {
						freezeButton.setBackgroundResource(R.drawable.sun_down);
					}
					break;
				}
				case MotionEvent.ACTION_UP: {
					if (freeze) {
						freezeButton.setBackgroundResource(R.drawable.snowflake_up);
					} else {
						freezeButton.setBackgroundResource(R.drawable.sun_up);
					}
					break;
				}
				}
				return false;
			}
		});
		freezeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (levelInGame != null) {
					return;
				}

				SHEngine.PlayButtonSound();
				float k = 1;

				// The frost overlay is created on first use only. k scales it to the screen width
				// and keeps its aspect: a 400 px image on an 800 px screen gives k = 0.5, so width
				// and height double. An image at least as wide as the screen keeps k = 1. The
				// compound /= casts back to int.
				if (freezeImg == null) {
					freezeImg = new MyImageButton(context, MyImageButton.Type.RightBottom, R.drawable.frost);
					freezeImg.setVisibility(GONE);
					freezeImg.setA(0f);
					freezeImg.setClickable(false);

					if (freezeImg.getLayoutParams().width < getResources().getDisplayMetrics().widthPixels) {
						k = freezeImg.getLayoutParams().width * 1f / getResources().getDisplayMetrics().widthPixels;
					}
					freezeImg.getLayoutParams().width /= k;
					freezeImg.getLayoutParams().height /= k;
					addView(freezeImg);
				}
				// The overlay is made visible on every toggle. After unfreezing it stays visible
				// until updateFreeze lowers the frame below 0.
				showFreezeButtons(true);
				// Toggle: true to false shows the sun and passes 0 to setFreezeGravity; false to
				// true shows the snowflake and passes 1.
				if (freeze) {
					freeze = false;
					freezeButton.setBackgroundResource(R.drawable.sun_up);
					SHEngine.setFreezeGravity(0);
				} else {
					freeze = true;
					freezeButton.setBackgroundResource(R.drawable.snowflake_up);
					SHEngine.setFreezeGravity(1);
				}
			}
		});
		freezeButton.setVisibility(VISIBLE);
		addView(freezeButton);
		// Restores frost that was active before the rebuild. The frame restarts at -1, so the
		// overlay fades in again.
		if (!freeze) {
			currentFrame = -1;

			if (freezeImg == null) {
				freezeImg = new MyImageButton(context, MyImageButton.Type.RightBottom, R.drawable.frost);
				freezeImg.setVisibility(GONE);
				freezeImg.setA(0f);
				freezeImg.setClickable(false);

				if (freezeImg.getLayoutParams().width < getResources().getDisplayMetrics().widthPixels) {
					k = freezeImg.getLayoutParams().width * 1f / getResources().getDisplayMetrics().widthPixels;
				}
				freezeImg.getLayoutParams().width /= k;
				freezeImg.getLayoutParams().height /= k;
				addView(freezeImg);
			}
			showFreezeButtons(true);
			showFreezeButtons(true);

			SHEngine.setFreezeGravity(0);
			freeze = false;
			freezeButton.setBackgroundResource(R.drawable.sun_up);
		}

	}

	/**
	 * Freeze button for entering a game, with the same touch and click behaviour as
	 * createFreezeButtonAfterBlock. It stays GONE until its grow-in starts after delay ms, so with
	 * a delay of 800 it is hidden for 800 ms. It flies in from half a screen toward the upper
	 * left, offset by its own width.
	 */
	private void createFreezeButton(int delay) {

		freezeButton = new MyImageButton(context, MyImageButton.Type.RightBottom, R.drawable.snowflake_up);

		freezeButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (levelInGame != null) {
					return true;
				}
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					if (freeze) {
						currentFrame = -1;
						freezeButton.setBackgroundResource(R.drawable.snowflake_down);
					} else {
						freezeButton.setBackgroundResource(R.drawable.sun_down);
					}
					break;
				}
				case MotionEvent.ACTION_UP: {
					if (freeze) {
						freezeButton.setBackgroundResource(R.drawable.snowflake_up);
					} else {
						freezeButton.setBackgroundResource(R.drawable.sun_up);
					}
					break;
				}
				}
				return false;
			}
		});
		freezeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (levelInGame != null) {
					return;
				}

				SHEngine.PlayButtonSound();
				float k = 1;

				if (freezeImg == null) {
					freezeImg = new MyImageButton(context, MyImageButton.Type.RightBottom, R.drawable.frost);
					freezeImg.setVisibility(GONE);
					freezeImg.setA(0f);
					freezeImg.setClickable(false);

					if (freezeImg.getLayoutParams().width < getResources().getDisplayMetrics().widthPixels) {
						k = freezeImg.getLayoutParams().width * 1f / getResources().getDisplayMetrics().widthPixels;
					}
					freezeImg.getLayoutParams().width /= k;
					freezeImg.getLayoutParams().height /= k;
					addView(freezeImg);
				}
				showFreezeButtons(true);
				if (freeze) {
					freeze = false;
					freezeButton.setBackgroundResource(R.drawable.sun_up);
					SHEngine.setFreezeGravity(0);
				} else {
					freeze = true;
					freezeButton.setBackgroundResource(R.drawable.snowflake_up);
					SHEngine.setFreezeGravity(1);
				}
			}
		});
		freezeButton.setVisibility(GONE);

		int tr = -getResources().getDisplayMetrics().widthPixels / 2;
		int tb = -getResources().getDisplayMetrics().heightPixels / 2;
		AnimationSet as = createFromMidAnimation(tr
				+ ((LayoutParams) freezeButton.getLayoutParams()).width, tb
				+ ((LayoutParams) freezeButton.getLayoutParams()).width, 0, 0,
				delay);

		as.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				freezeButton.setVisibility(VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});

		freezeButton.setAnimation(as);
		addView(freezeButton);
	}

	/**
	 * Returns a 500 ms set that moves the view from the offset (tr, tb) to (sf, sb) while it grows
	 * from scale 0 to 1; both parts start after delay. Callers pass (0, 0) as the end, which is
	 * the laid-out place. Example: tr = -400, tb = -600 brings the view from 400 px left and 600
	 * px up.
	 */
	private AnimationSet createFromMidAnimation(float tr, float tb, float sf,
			float sb, int delay) {
		AnimationSet as = new AnimationSet(true);
		as.setFillEnabled(true);
		as.setRepeatCount(0);

		TranslateAnimation ta = new TranslateAnimation(Animation.ABSOLUTE,
				tr, Animation.ABSOLUTE, sf, Animation.ABSOLUTE, tb,
				Animation.ABSOLUTE, sb);
		ta.setRepeatCount(0);
		ta.setDuration(500);
		ta.setStartOffset(delay);
		as.addAnimation(ta);

		// The scale pivots at the start offset, in the view's own pixel coordinates.
		ScaleAnimation sc = new ScaleAnimation(0f, 1f, 0f, 1f,
				Animation.ABSOLUTE, tr, Animation.ABSOLUTE, tb);
		sc.setDuration(500);
		sc.setRepeatCount(0);
		sc.setStartOffset(delay);
		as.addAnimation(sc);
		return as;
	}

	private void clearMainLogo() {
		if (logo_main_btn != null) {
			removeView(logo_main_btn);
			logo_main_btn = null;
		}
	}

	/**
	 * musician marks whether the credits widgets exist. All seven, including the next button, are
	 * removed and cleared together.
	 */
	private void clearCreditsButtons() {
		if (musician != null) {
			removeView(musician);
			musician = null;
			removeView(link_fb);
			link_fb = null;
			removeView(link_tw);
			link_tw = null;
			removeView(link_vk);
			link_vk = null;
			removeView(logo_img);
			logo_img = null;
			removeView(logo_btn);
			logo_btn = null;

			removeView(next_upButton);
			next_upButton = null;
		}
	}

	@Override
	public void updateLocks() {

	}

	/**
	 * NativeCalls callback; it forwards to the activity.
	 */
	@Override
	public void levelLocked() {
		((MainActivity) context).levelLocked();
	}

	/**
	 * NativeCalls callback. It resets the renderer's frames, which the pause button's grow-in also
	 * does when it ends.
	 */
	@Override
	public void resetCube() {
		((MainActivity) context).iCubeView.mRenderer.resetFrames();
	}

	public void levelComplete(int wins) {
	}

	@Override
	public void levelComplete() {

	}

	/**
	 * Main to Level selection. Touches are blocked for 1 s and cube locks are updated for the
	 * chosen difficulty. The credits button, main logo and like button slide out, and the
	 * difficulty view slides left. When that slide ends, the logo and small difficulty view are
	 * removed, and the time view and large difficulty view slide in.
	 */
	@Override
	public void selectCubeFromMainMenu() {
		showProtectionAgainstFool(true, 1000);
		SHEngine.updateLocks(MainActivity.progress.getAccessDataCubes(DifficultyView.currentCube));
		// likeButton is in both lists: it slides out and is then passed to the listener as a
		// button to show.
		MyImageButton[] btnsToHide = { creditsButton, logo_main_btn, likeButton };
		MyImageButton[] btnsToShow = { backButton, likeButton };

		final Animation animationToLeft = AnimationUtils.loadAnimation(context, R.anim.go_out_left);
		animationToLeft.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				removeMainLogo();
				removeDifficulty();
				makeTimeView();
				makeDifficultyViewBig();
				Animation animationFromLeft = AnimationUtils.loadAnimation(context, R.anim.go_from_left);
				timeView.setVisibility(VISIBLE);
				timeView.setAnimation(animationFromLeft);

				Animation animationFromRight2 = AnimationUtils.loadAnimation(context, R.anim.go_from_right_long);
				difficultyBig.setVisibility(VISIBLE);
				difficultyBig.setAnimation(animationFromRight2);
			}
		});
		// The settings panel counts as open while soundButton is VISIBLE. If it is open, it is
		// closed first and the rest waits for a 700 ms AlphaAnimation from 1 to 1 on backButton,
		// used as a timer.
		if (soundButton.getVisibility() != VISIBLE) {
			animate(btnsToHide, btnsToShow, Menu.Level, true);
			difficulty.setAnimation(animationToLeft);
		} else {
			settingsButton2Click();
			AlphaAnimation aa2 = new AlphaAnimation(1, 1);
			aa2.setDuration(700);
			aa2.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					animate(btnsToHide, btnsToShow, Menu.Level, true);
					difficulty.setAnimation(animationToLeft);

				}
			});

			backButton.setAnimation(aa2);
		}
	}

	/**
	 * Move in absolute pixels from (xFrom, yFrom) to (xTo, yTo) after startOffset. fillAfter also
	 * sets fillEnabled, so with false the view snaps back to its laid-out place when the move
	 * ends; callers therefore change visibility in end listeners.
	 */
	private TranslateAnimation createAnimationForSettingsButton(float xFrom, float yFrom, float xTo, float yTo,
			long duration, long startOffset, boolean fillAfter) {
		TranslateAnimation trSettings = new TranslateAnimation(Animation.ABSOLUTE, xFrom, Animation.ABSOLUTE, xTo,
				Animation.ABSOLUTE, yFrom, Animation.ABSOLUTE, yTo);
		trSettings.setFillAfter(fillAfter);
		trSettings.setFillEnabled(fillAfter);
		trSettings.setRepeatCount(0);
		trSettings.setDuration(duration);
		trSettings.setStartOffset(startOffset);
		return trSettings;
	}

	/**
	 * Returns a set that moves the view from (tr, tb) to (sf, sb) over 500 ms with fillAfter,
	 * while it shrinks to 0 over 300 ms around (sf, sb / 2); both parts start after delay.
	 * Example: (0, 0) to (0, -H/2) makes the view vanish within 300 ms while the move runs for 500
	 * ms.
	 */
	private AnimationSet createToMidAnimation(float tr, float tb, float sf, float sb, int delay) {
		AnimationSet as = new AnimationSet(true);
		as.setFillEnabled(true);
		as.setRepeatCount(0);

		TranslateAnimation ta = new TranslateAnimation(Animation.ABSOLUTE,
				tr, Animation.ABSOLUTE, sf, Animation.ABSOLUTE, tb,
				Animation.ABSOLUTE, sb);
		ta.setFillAfter(true);
		ta.setFillEnabled(true);
		ta.setRepeatCount(0);
		ta.setDuration(500);
		ta.setStartOffset(delay);
		as.addAnimation(ta);

		ScaleAnimation sc = new ScaleAnimation(1f, 0f, 1f, 0f,
				Animation.ABSOLUTE, sf, Animation.ABSOLUTE, sb/2f);
		sc.setDuration(300);
		sc.setRepeatCount(0);
		sc.setStartOffset(delay);
		as.addAnimation(sc);

		return as;
	}

	/**
	 * Starts a cube from level selection. It sends what = 0 to showAd, blocks touches for 1 s and
	 * closes the settings panel if it is open. After 700 ms it posts selectcubefromlevelselection
	 * from the Timer thread through handler, so the widget changes run on the handler's thread.
	 * The cube loads and the activity is told LevelSelected right away, before the timer fires.
	 */
	public void selectCubeFromLevelSelectionHandler() {
		Message msg = new Message();
		msg.what = 0;
		((MainActivity) context).showAd.sendMessage(msg);

		showProtectionAgainstFool(true, 1000);

		int offset = 0;
		// An open settings panel delays the game buttons' grow-in by 800 ms, which is longer than
		// the panel's 490 to 509 ms close.
		if (soundButton.getVisibility() == VISIBLE) {
			offset = 800;
		}
		if (soundButton.getVisibility() == VISIBLE) {
			settingsButton2Click();
		}

		Timer timer = new Timer();
		int delay = offset;
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putBoolean("selectcubefromlevelselection", true);
				msg.setData(data);
				// The delay travels in msg.what. The handler uses it as the start offset of the
				// freeze and pause button animations.
				msg.what = delay;
				handler.sendMessage(msg);
				// The only task is done, so the Timer's thread ends.
				timer.cancel();
			}
		};
		timer.schedule(task, 700);
		SHEngine.lcLoadLogicCube();
		((MainActivity) context).selectLevel("LevelSelected");
	}

	/**
	 * NativeCalls entry. It only posts message 0 to the activity's handlerGame.
	 */
	@Override
	public void selectCubeFromLevelSelection() {
		((MainActivity) context).handlerGame.sendEmptyMessage(0);
	}

	/**
	 * Closes the settings panel. The point, music, sound and circle widgets slide three button
	 * widths right over 490 ms and are then hidden. The difficulty or time view slides back in.
	 * settingsButton slides in from three widths left over 509 ms, and at the end settingsButton2
	 * is hidden and settingsButton shown. soundButton goes INVISIBLE only at the end, so callers
	 * see the panel as open for those 490 ms.
	 */
	private void settingsButton2Click() {
		settingsButton2.setVisibility(INVISIBLE);

		// Each widget's running animation is cleared first, so a close during the open animation
		// starts from the laid-out place.
		pointButton.clearAnimation();
		TranslateAnimation trPoint = createAnimationForSettingsButton(0, 0,
				settingsButton.getLayoutParams().width * 3, 0, 490, 0, false);
		trPoint.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				pointButton.setVisibility(GONE);
			}
		});
		pointButton.setAnimation(trPoint);

		musicButton.clearAnimation();
		TranslateAnimation trMusic = createAnimationForSettingsButton(0, 0,
				settingsButton.getLayoutParams().width * 3, 0, 490, 0, false);
		trMusic.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				musicButton.setVisibility(INVISIBLE);
			}
		});
		musicButton.setAnimation(trMusic);

		soundButton.clearAnimation();
		TranslateAnimation trSound = createAnimationForSettingsButton(0, 0,
				settingsButton.getLayoutParams().width * 3, 0, 490, 0, false);
		trSound.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				soundButton.setVisibility(INVISIBLE);
			}
		});
		soundButton.setAnimation(trSound);

		circleButton.clearAnimation();
		TranslateAnimation trCircle = createAnimationForSettingsButton(0, 0,
				settingsButton.getLayoutParams().width * 3, 0, 490, 0, false);
		trCircle.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				circleButton.setVisibility(INVISIBLE);
			}
		});
		circleButton.setAnimation(trCircle);

		if (currentMenu == Menu.Main) {

			difficulty.clearAnimation();
			TranslateAnimation trDifficulty = createAnimationForSettingsButton(
					-(difficulty.getDefaultMarginLeft() - creditsButton
							.getWidth() - 30), 0, 0, 0, 500, 0, true);
			difficulty.setAnimation(trDifficulty);
		} else {
			timeView.clearAnimation();
			TranslateAnimation trTime = createAnimationForSettingsButton(
					-(timeView.getDefaultMarginLeft() - settingsButton
							.getWidth() - 30), 0, 0, 0, 500, 0, true);
			timeView.setAnimation(trTime);

		}
		TranslateAnimation tr = createAnimationForSettingsButton(
				-settingsButton.getLayoutParams().width * 3, 0, 0, 0, 509, 0,
				false);
		tr.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				settingsButton2.setVisibility(INVISIBLE);
				settingsButton.setVisibility(VISIBLE);
			}
		});

		settingsButton.clearAnimation();
		settingsButton.setAnimation(tr);
	}

	/**
	 * Second settings icon, placed three button widths in from the right, where settingsButton
	 * ends its slide. It stands in for settingsButton while the panel is open, and a click closes
	 * the panel.
	 */
	private MyImageButton makeSettingsButton2() {
		settingsButton2 = new MyImageButton(context, MyImageButton.Type.RightBottom, R.drawable.settings_up);
		((LayoutParams)settingsButton2.getLayoutParams()).rightMargin = settingsButton2.getLayoutParams().width * 3;
		settingsButton2.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					settingsButton2.setBackgroundResource(R.drawable.settings_down);
					break;
				case MotionEvent.ACTION_UP:
					settingsButton2.setBackgroundResource(R.drawable.settings_up);
					break;
				}
				return false;
			}
		});
		settingsButton2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SHEngine.PlayButtonSound();
				settingsButton2Click();

			}
		});

		return settingsButton2;
	}

	/**
	 * Opens the settings panel. Touches are blocked for 1.2 s, and the sound, music, circle and
	 * point widgets are shown sliding in from three button widths right. The difficulty or time
	 * view slides left and is set GONE. settingsButton slides three widths left and swaps with
	 * settingsButton2. The first time, the circle button stays hidden and the
	 * accelerometer-settings help is shown instead.
	 */
	private MyImageButton makeSettingsButton() {
		settingsButton = new MyImageButton(context, MyImageButton.Type.RightBottom, R.drawable.settings_up);
		settingsButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					settingsButton.setBackgroundResource(R.drawable.settings_down);
					break;
				case MotionEvent.ACTION_UP:
					settingsButton.setBackgroundResource(R.drawable.settings_up);
					break;
				}
				return false;
			}
		});
		settingsButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showProtectionAgainstFool(true, 1200);
				SHEngine.PlayButtonSound();

				circleButton.setVisibility(VISIBLE);
				musicButton.setVisibility(VISIBLE);
				soundButton.setVisibility(VISIBLE);
				pointButton.setVisibility(VISIBLE);

				pointButton.setAnimation(createAnimationForSettingsButton(
						settingsButton.getLayoutParams().width * 3, 0, 0, 0,
						500, 0, false));
				musicButton.setAnimation(createAnimationForSettingsButton(
						settingsButton.getLayoutParams().width * 3, 0, 0, 0,
						500, 0, false));
				circleButton.setAnimation(createAnimationForSettingsButton(
						settingsButton.getLayoutParams().width * 3, 0, 0, 0,
						500, 0, false));
				soundButton.setAnimation(createAnimationForSettingsButton(
						settingsButton.getLayoutParams().width * 3, 0, 0, 0,
						500, 0, false));

				if (currentMenu == Menu.Main) {
					difficulty.setAnimation(
									createAnimationForSettingsButton(
											0,
											0,
											-(difficulty.getDefaultMarginLeft() - creditsButton.getWidth() - 30),
											0, 500, 0, true));
					difficulty.setVisibility(View.GONE);

				} else {
					timeView.setVisibility(GONE);
					timeView.setAnimation(
							createAnimationForSettingsButton(
									0,
									0,
									-(timeView.getDefaultMarginLeft() - settingsButton.getWidth() - 30),
									0, 500, 0, true));
					timeView.setVisibility(GONE);
				}
				
				TranslateAnimation tr = createAnimationForSettingsButton(0, 0,
						-settingsButton.getLayoutParams().width * 3, 0, 500, 0, false);
				tr.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						settingsButton.setVisibility(INVISIBLE);
						settingsButton2.setVisibility(VISIBLE);
						if (!GameSettings.AccelerometerSettingsHelp){
							circleButton.setVisibility(GONE);
							((MainActivity) context).helpView.showHelp(HelpView.HelpType.AccelerometerSettings);
						}

					}
				});

				settingsButton.clearAnimation();
				settingsButton.setAnimation(tr);
			}
		});
		return settingsButton;
	}

	/**
	 * Sound volume button, one button width in from the right. A press shorter than 300 ms toggles
	 * the volume between 0 and 1; dragging changes it continuously. On release the engine gets the
	 * volume and settings are saved. The scale follows the volume: 0.5 gives 0.5 * 0.3 + 0.7 =
	 * 0.85.
	 */
	private MyImageButton makeSoundButton() {
		if (GameSettings.soundVolume == 0) {
			soundButton = new MyImageButton(context, MyImageButton.Type.RightBottom, R.drawable.sound_off_up);
			((LayoutParams) soundButton.getLayoutParams()).rightMargin = soundButton.getLayoutParams().width;
			soundButton.scale(minSettingButtonSize);
		} else {
			soundButton = new MyImageButton(context, MyImageButton.Type.RightBottom, R.drawable.sound_on_up);
			((LayoutParams) soundButton.getLayoutParams()).rightMargin = soundButton.getLayoutParams().width;
			soundButton.scale((GameSettings.soundVolume * (1 - minSettingButtonSize)) + minSettingButtonSize);
		}
		soundButton.setVisibility(INVISIBLE);
		soundButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SHEngine.PlayButtonSound();

			}
		});
		soundButton.setOnTouchListener(new OnTouchListener() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					soundButton.setBackgroundResource(R.drawable.sound_down);
					lastX = event.getX();
					lastY = event.getY();
					clickedTime = System.currentTimeMillis();
					break;
				}
				case MotionEvent.ACTION_UP:
					// Tap or drag is decided by press time, not distance. A press of 300 ms or
					// more that never moved leaves the volume unchanged.
					long c = System.currentTimeMillis() - clickedTime;
					if (c < 300) {
						float old = GameSettings.soundVolume;
						if (old != 0) {
							GameSettings.soundVolume = 0f;
							soundButton.setBackgroundResource(R.drawable.sound_off_up);
							soundButton.scale(minSettingButtonSize);
						} else {
							GameSettings.soundVolume = 1f;
							soundButton.setBackgroundResource(R.drawable.sound_on_up);
							soundButton.scale(1);
						}
					} else {
						if (GameSettings.soundVolume == 0) {
							soundButton.setBackgroundResource(R.drawable.sound_off_up);
							soundButton.scale(minSettingButtonSize);
						} else {
							soundButton.setBackgroundResource(R.drawable.sound_on_up);
						}
					}
					SHEngine.ChangeSoundVolume(GameSettings.soundVolume);
					FuckingPreferencesSerializator.saveSettings(context);
					break;
				case MotionEvent.ACTION_MOVE: {
					// dragging vertically changes the volume
					GameSettings.soundVolume -= ((event.getY() - lastY) * 0.025d);
					// Each pixel of travel changes the volume by 0.025, and upward movement raises
					// it, so 40 px spans the whole range. A 10 px upward move from 0.5 gives 0.75.
					// The result is clamped to 0..1.
					if (GameSettings.soundVolume > 1f) {
						GameSettings.soundVolume = 1f;
					} else if (GameSettings.soundVolume < 0) {
						GameSettings.soundVolume = 0;
					}
					soundButton.scale((GameSettings.soundVolume * (1 - minSettingButtonSize)) + minSettingButtonSize);

					if (GameSettings.soundVolume == 0) {
						soundButton.setBackgroundResource(R.drawable.sound_off_up);
						soundButton.scale(minSettingButtonSize);
					} else {
						soundButton.setBackgroundResource(R.drawable.sound_down);
					}
					// Stores the position so the next move adds only the new distance.
					lastX = event.getX();
					lastY = event.getY();
				}
					break;
				}

				// Returning false keeps the view's own handling, so a tap also fires onClick and
				// plays the button sound.
				return false;
			}
		});
		return soundButton;
	}

	/**
	 * Music counterpart of makeSoundButton, two button widths in from the right. The activity's
	 * music volume is set on every drag step and on a tap, not only on release. Settings are saved
	 * on release.
	 */
	private MyImageButton makeMusicButton() {

		if (GameSettings.musicVolume == 0) {
			musicButton = new MyImageButton(context, MyImageButton.Type.RightBottom, R.drawable.music_off_up);
			((LayoutParams) musicButton.getLayoutParams()).rightMargin = musicButton.getLayoutParams().width * 2;
			musicButton.scale(minSettingButtonSize);
		} else {
			musicButton = new MyImageButton(context, MyImageButton.Type.RightBottom, R.drawable.music_on_up);
			((LayoutParams) musicButton.getLayoutParams()).rightMargin = musicButton.getLayoutParams().width * 2;
			musicButton.scale((GameSettings.musicVolume * (1 - minSettingButtonSize)) + minSettingButtonSize);
		}
		musicButton.setVisibility(INVISIBLE);
		musicButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SHEngine.PlayButtonSound();
			}
		});
		musicButton.setOnTouchListener(new OnTouchListener() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					musicButton.setBackgroundResource(R.drawable.music_down);
					lastX = event.getX();
					lastY = event.getY();
					clickedTime = System.currentTimeMillis();
					break;
				}
				case MotionEvent.ACTION_UP:
					long c = System.currentTimeMillis() - clickedTime;
					if (c < 300) {
						float old = GameSettings.musicVolume;
						if (old != 0) {
							GameSettings.musicVolume = 0f;
							musicButton.setBackgroundResource(R.drawable.music_off_up);
							musicButton.scale(minSettingButtonSize);
						} else {
							GameSettings.musicVolume = 1f;
							musicButton.setBackgroundResource(R.drawable.music_on_up);
							musicButton.scale(1);
						}
						((MainActivity) context).setMusicVolume(GameSettings.musicVolume);
					} else {
						if (GameSettings.musicVolume == 0) {
							musicButton.setBackgroundResource(R.drawable.music_off_up);
							musicButton.scale(minSettingButtonSize);
						} else {
							musicButton.setBackgroundResource(R.drawable.music_on_up);
						}
					}

					FuckingPreferencesSerializator.saveSettings(context);
					break;
				case MotionEvent.ACTION_MOVE: {
					GameSettings.musicVolume -= ((event.getY() - lastY) * 0.025d);
					if (GameSettings.musicVolume > 1f) {
						GameSettings.musicVolume = 1f;
					} else if (GameSettings.musicVolume < 0) {
						GameSettings.musicVolume = 0;
					}
					musicButton.scale((GameSettings.musicVolume * (1 - minSettingButtonSize)) + minSettingButtonSize);
					if (GameSettings.musicVolume == 0) {
						musicButton.setBackgroundResource(R.drawable.music_off_up);
						musicButton.scale(minSettingButtonSize);
					} else {
						musicButton.setBackgroundResource(R.drawable.music_down);
					}
					lastX = event.getX();
					lastY = event.getY();
					((MainActivity) context).setMusicVolume(GameSettings.musicVolume);
				}
					break;
				}
				return false;
			}
		});
		return musicButton;
	}

	/**
	 * Calibration button. It starts INVISIBLE with the settings panel, and a click plays the sound
	 * and calibrates.
	 */
	private MyImageButton makeCircleButton() {
		circleButton = new MyImageButton(context, MyImageButton.Type.RightBottom, R.drawable.centered_up);
		circleButton.setVisibility(INVISIBLE);
		circleButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					circleButton.setBackgroundResource(R.drawable.centered_down);
					break;
				}
				case MotionEvent.ACTION_UP: {
					circleButton.setBackgroundResource(R.drawable.centered_up);
					break;
				}
				}
				return false;
			}
		});
		circleButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SHEngine.PlayButtonSound();
				SHEngine.Calibrate();
			}
		});
		return circleButton;
	}

	/**
	 * Main to Credits. The settings panel is closed if open, and then, after 500 ms (or at once
	 * when it was closed), the credits widgets are built. The credits, settings, logo and like
	 * buttons and the difficulty view slide out, and the engine shows credits. soundButton is
	 * still VISIBLE when the duration is chosen, because settingsButton2Click hides it only at the
	 * end of its slide.
	 */
	private MyImageButton makeCreditsButton() {
		creditsButton = new MyImageButton(context, MyImageButton.Type.LeftBottom, R.drawable.credits_up);
		creditsButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					creditsButton.setBackgroundResource(R.drawable.credits_down);
					break;
				case MotionEvent.ACTION_UP:
					creditsButton.setBackgroundResource(R.drawable.credits_up);
					break;
				}
				return false;
			}
		});
		creditsButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SHEngine.PlayButtonSound();
				if (soundButton.getVisibility() == VISIBLE) {
					settingsButton2Click();
				}
				AlphaAnimation aa2 = new AlphaAnimation(1, 1);
				aa2.setDuration(soundButton.getVisibility() == VISIBLE ? 500 : 0);
				aa2.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						createCreditsButtons();

						final Animation animationToLeft = AnimationUtils.loadAnimation(context, R.anim.go_out_left);
						difficulty.setAnimation(animationToLeft);
						MyImageButton[] btnsToHide = { creditsButton, settingsButton, logo_main_btn, likeButton };
						MyImageButton[] btnsToShow = { next_upButton, link_fb, link_tw, link_vk };
						animate(btnsToHide, btnsToShow, Menu.Credits, true);
						SHEngine.showCredits();
						removeMainLogo();
					}
				});
				backButton.setAnimation(aa2);
				showProtectionAgainstFool(true, 1000);
			}
		});
		return creditsButton;
	}

	/**
	 * Applies visibility for the current menu and resets the credits, settings and back icons to
	 * their up images. The Credits case needs all credits widgets to exist and the Main case needs
	 * difficulty. The Level case creates the time view if it is missing.
	 */
	public void resetVisibility() {
		creditsButton.setBackgroundResource(R.drawable.credits_up);
		settingsButton.setBackgroundResource(R.drawable.settings_up);
		backButton.setBackgroundResource(R.drawable.back_up);

		switch (currentMenu) {
		case Main:
			creditsButton.setVisibility(VISIBLE);
			settingsButton.setVisibility(VISIBLE);
			settingsButton2.setVisibility(INVISIBLE);
			backButton.setVisibility(GONE);
			difficulty.setVisibility(VISIBLE);

			break;
		case Credits:
			creditsButton.setVisibility(GONE);
			settingsButton2.setVisibility(INVISIBLE);
			settingsButton.setVisibility(INVISIBLE);
			next_upButton.setVisibility(VISIBLE);
			backButton.setVisibility(GONE);
			link_fb.setVisibility(VISIBLE);
			link_tw.setVisibility(VISIBLE);
			link_vk.setVisibility(VISIBLE);
			musician.setVisibility(VISIBLE);
			logo_img.setVisibility(VISIBLE);
			logo_btn.setVisibility(VISIBLE);
			difficulty.setVisibility(GONE);
			break;
		case Level:
			makeTimeView();
			creditsButton.setVisibility(GONE);
			settingsButton.setVisibility(VISIBLE);
			settingsButton2.setVisibility(INVISIBLE);
			backButton.setVisibility(VISIBLE);
			break;
		case Game:
			creditsButton.setVisibility(GONE);
			settingsButton.setVisibility(GONE);
			settingsButton2.setVisibility(INVISIBLE);
			backButton.setVisibility(GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Changes only the static field. Visibility is applied again only when resetVisibility runs.
	 */
	public void setCurrentMenu(Menu menu) {
		currentMenu = menu;
	}

	/**
	 * Credits next button, GONE until the Credits screen; a click returns to the main menu.
	 */
	private MyImageButton makeNextButton() {
		next_upButton = new MyImageButton(context, MyImageButton.Type.RightBottom, R.drawable.next_up);
		next_upButton.setVisibility(GONE);
		next_upButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					next_upButton.setBackgroundResource(R.drawable.next_down);
					break;
				case MotionEvent.ACTION_UP:
					next_upButton.setBackgroundResource(R.drawable.next_up);
					break;
				}
				return false;
			}
		});
		next_upButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				toMainFromCredits();
			}
		});
		return next_upButton;
	}

	/**
	 * setAnimationListener replaces any earlier listener, so an Animation shared by several
	 * buttons keeps only the last ShowAnimationListener set on it.
	 */
	private void setAfterAnimation(Animation a, MyImageButton[] btnsToShow, Menu menu) {
		a.setAnimationListener(new ShowAnimationListener(btnsToShow, this, menu));
	}

	/**
	 * Slides each button out to the side of its anchor after offset ms and keeps the end state.
	 * LeftTop and LeftBottom go left; RightTop and RightBottom go right. All buttons on one side
	 * share one Animation, and a button of any other type is not animated.
	 */
	private void animate(MyImageButton[] btnsToHide, MyImageButton[] btnsToShow, Menu menu, int offset) {
		Animation animationToHideLeft = AnimationUtils.loadAnimation(context, R.anim.go_out_left);
		Animation animationToHideRight = AnimationUtils.loadAnimation(context, R.anim.go_out_right);

		animationToHideLeft.setStartOffset(offset);
		animationToHideRight.setStartOffset(offset);

		animationToHideLeft.setFillAfter(true);
		animationToHideRight.setFillAfter(true);

		for (MyImageButton btn : btnsToHide) {
			if (btn.type == MyImageButton.Type.LeftBottom || btn.type == MyImageButton.Type.LeftTop) {
				setAfterAnimation(animationToHideLeft, btnsToShow, menu);
				btn.clearAnimation();
				btn.setAnimation(animationToHideLeft);
			}
			if (btn.type == MyImageButton.Type.RightBottom || btn.type == MyImageButton.Type.RightTop) {

				btn.clearAnimation();
				setAfterAnimation(animationToHideRight, btnsToShow, menu);
				btn.setAnimation(animationToHideRight);
			}
		}
	}

	/**
	 * Same as the offset version but starts at once. fillAfter decides whether the hidden buttons
	 * stay in their slid-out position. The shared animations carry a ShowAnimationListener with
	 * btnsToShow and menu.
	 */
	private void animate(MyImageButton[] btnsToHide, MyImageButton[] btnsToShow, Menu menu, boolean fillAfter) {
		Animation animationToHideLeft = AnimationUtils.loadAnimation(context, R.anim.go_out_left);
		Animation animationToHideRight = AnimationUtils.loadAnimation(context, R.anim.go_out_right);

		if (fillAfter) {
			animationToHideLeft.setFillAfter(true);
			animationToHideRight.setFillAfter(true);
		}

		for (MyImageButton btn : btnsToHide) {
			if (btn.type == MyImageButton.Type.LeftBottom || btn.type == MyImageButton.Type.LeftTop) {
				setAfterAnimation(animationToHideLeft, btnsToShow, menu);
				btn.clearAnimation();
				btn.setAnimation(animationToHideLeft);
			}
			if (btn.type == MyImageButton.Type.RightBottom || btn.type == MyImageButton.Type.RightTop) {

				btn.clearAnimation();
				setAfterAnimation(animationToHideRight, btnsToShow, menu);
				btn.setAnimation(animationToHideRight);
			}
		}
	}

	public Menu getCurrentMenu() {
		return currentMenu;
	}

	/**
	 * Back button, GONE until the Level screen. A click blocks touches for 1 s in every menu but
	 * only navigates when the menu is Level.
	 */
	private MyImageButton makeBackButton() {
		backButton = new MyImageButton(context, MyImageButton.Type.LeftBottom, R.drawable.back_up);
		backButton.setVisibility(GONE);
		backButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					backButton.setBackgroundResource(R.drawable.back_down);
					break;
				case MotionEvent.ACTION_UP:
					backButton.setBackgroundResource(R.drawable.back_up);
					break;
				}
				return false;
			}
		});
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SHEngine.PlayButtonSound();
				showProtectionAgainstFool(true, 1000);
				if (getCurrentMenu() == Menu.Level) {
					toMainFromLevel();
				}
			}
		});
		return backButton;
	}

	/**
	 * Each link button sets its down image and starts an ACTION_VIEW intent for its web address
	 * from the activity context. With no touch listener, the image changes only on click.
	 */
	private MyImageButton makeTwLinkButton() {
		link_tw = new MyImageButton(context, MyImageButton.Type.LeftBottom, R.drawable.link_tw_up);
		link_tw.setVisibility(GONE);
		link_tw.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				link_tw.setBackgroundResource(R.drawable.link_tw_down);
				Uri uri = Uri.parse("https://twitter.com/examplestudio");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);

			}
		});
		return link_tw;
	}

	/**
	 * Anchored top-right and centred vertically with a top margin of (screen height - own height)
	 * / 2. For example, 1080 and 120 give 480.
	 */
	private MyImageButton makeVkLinkButton() {
		link_vk = new MyImageButton(context, MyImageButton.Type.RightTop, R.drawable.link_vk_up);
		LayoutParams params = (LayoutParams) link_vk.getLayoutParams();
		params.setMargins(0,
				(getResources().getDisplayMetrics().heightPixels - link_vk.getLayoutParams().height) / 2, 0, 0);
		link_vk.setLayoutParams(params);
		link_vk.setVisibility(GONE);
		link_vk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				link_vk.setBackgroundResource(R.drawable.link_vk_down);
				Uri uri = Uri.parse("http://vk.com/examplestudio");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);

			}
		});
		return link_vk;
	}

	/**
	 * Left counterpart of the previous button, centred the same way. makeLogo reads its top margin
	 * as a height limit.
	 */
	private MyImageButton makeFbLinkButton() {
		link_fb = new MyImageButton(context, MyImageButton.Type.LeftTop, R.drawable.link_fb_up);
		LayoutParams params = (LayoutParams) link_fb.getLayoutParams();
		params.setMargins(0,
				(getResources().getDisplayMetrics().heightPixels - link_fb.getLayoutParams().height) / 2, 0, 0);
		link_fb.setLayoutParams(params);
		link_fb.setVisibility(GONE);
		link_fb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				link_fb.setBackgroundResource(R.drawable.link_fb_down);
				Uri uri = Uri.parse("http://www.facebook.com/groups/examplestudio/");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			}
		});

		return link_fb;
	}

	/**
	 * Credits logo, 20 px from the top and centred horizontally. Its height is limited to
	 * link_fb's top margin minus 50, keeping aspect. With a margin of 480 the limit is 430, so a
	 * 600 by 500 image becomes 516 by 430. An image shorter than the limit keeps its size.
	 */
	private MyImageButton makeLogo() {
		logo_img = new MyImageButton(context, MyImageButton.Type.LeftTop, R.drawable.telrivan_ent_logo);
		LayoutParams params = (LayoutParams) logo_img.getLayoutParams();
		int mLeft = 0;
		int mTop = 20;
		int minHeight = ((LayoutParams) link_fb.getLayoutParams()).topMargin - 50;
		if (minHeight > logo_img.getLayoutParams().height) {
			mLeft = (getResources().getDisplayMetrics().widthPixels - logo_img.getLayoutParams().width) / 2;
		} else {
			params.width = params.width * minHeight / logo_img.getLayoutParams().height;
			params.height = minHeight;
			mLeft = (getResources().getDisplayMetrics().widthPixels - params.width) / 2;
		}
		params.setMargins(mLeft, mTop, 0, 0);
		logo_img.setLayoutParams(params);
		logo_img.setVisibility(GONE);
		return logo_img;
	}

	/**
	 * Main-menu logo, not clickable and centred horizontally. Its top margin is half the back
	 * button's height, so the back button must exist first.
	 */
	private MyImageButton makeLogoMainButton() {
		logo_main_btn = new MyImageButton(context, MyImageButton.Type.LeftTop, R.drawable.icube_logo);
		logo_main_btn.setClickable(false);
		LayoutParams params = (LayoutParams) logo_main_btn.getLayoutParams();
		int h = logo_main_btn.getLayoutParams().height;
		params.width = logo_main_btn.getLayoutParams().width;

		// the logo takes at most a third of the screen height
		if (h > getResources().getDisplayMetrics().heightPixels / 3f) {
			// Example: a 500 by 400 logo on a 1080 px tall screen is over 360, so it becomes 450
			// by 360.
			h = getResources().getDisplayMetrics().heightPixels / 3;
			params.width = params.width * h / params.height;
		}
		params.height = h;

		int mLeft = (getResources().getDisplayMetrics().widthPixels - params.width) / 2;
		int mTop = ((LayoutParams) backButton.getLayoutParams()).height / 2;
		params.setMargins(mLeft, mTop, 0, 0);
		logo_main_btn.setLayoutParams(params);
		logo_main_btn.setVisibility(GONE);
		return logo_main_btn;
	}

	/**
	 * Link button under logo_img. It is stretched to logo_img's width with its height scaled to
	 * match: a 300 by 100 image under a 600 px logo becomes 600 by 200. Its top is 80 plus the
	 * logo's height, which is 60 px below the logo, whose top margin is 20.
	 */
	private MyImageButton makeLogoButton() {
		logo_btn = new MyImageButton(context, MyImageButton.Type.LeftTop, R.drawable.telrivan_logo_up);
		LayoutParams params = (LayoutParams) logo_btn.getLayoutParams();
		int mLeft = 0;
		int mTop = 80;
		params.height = params.height * logo_img.getLayoutParams().width / params.width;
		params.width = logo_img.getLayoutParams().width;
		mTop += logo_img.getLayoutParams().height;
		mLeft = (getResources().getDisplayMetrics().widthPixels - params.width) / 2;
		params.setMargins(mLeft, mTop, 0, 0);
		logo_btn.setLayoutParams(params);
		logo_btn.setVisibility(GONE);
		logo_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				logo_btn.setBackgroundResource(R.drawable.telrivan_logo_down);
				Uri uri = Uri.parse("http://studio.example");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);

			}
		});
		return logo_btn;
	}

	/**
	 * Its left margin centres it in the width left between link_fb's width on the left and
	 * next_upButton's on the right. On a 1000 px screen with widths 100, 100 and 200 it gets (1000
	 * - 400) / 2 + 100 = 400, so it spans 400 to 600.
	 */
	private MyImageButton makeMusicianButton() {
		musician = new MyImageButton(context, MyImageButton.Type.LeftBottom, R.drawable.bmusic_up);
		LayoutParams params = (LayoutParams) musician.getLayoutParams();
		params.setMargins(
				(getResources().getDisplayMetrics().widthPixels - link_fb.getLayoutParams().width - next_upButton
						.getLayoutParams().width - musician.getLayoutParams().width) / 2 + link_fb.getLayoutParams().width,
				0, 0, 0);
		musician.setLayoutParams(params);
		musician.setVisibility(GONE);
		musician.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				musician.setBackgroundResource(R.drawable.bmusic_down);
				Uri uri = Uri.parse("http://www.facebook.com/profile.php?id=100000000000000");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			}
		});

		return musician;
	}

	/**
	 * Creates and adds a time view only when none exists, so the repeated calls from
	 * resetVisibility and the transitions keep a single one.
	 */
	private void makeTimeView() {
		if (timeView == null) {

			timeView = new TimeView(context);
			timeView.setVisibility(VISIBLE);
			addView(timeView);
		}
	}

	/**
	 * Only creates the view; the caller adds it.
	 */
	private DifficultyView makeDifficultyView() {
		difficulty = new DifficultyView(context);
		return difficulty;
	}

	/**
	 * Adds a new large difficulty view on every call and keeps only the newest in difficultyBig.
	 */
	private void makeDifficultyViewBig() {
		difficultyBig = new DifficultyViewBig(context);
		addView(difficultyBig);
	}

	/**
	 * Passes the static difficulty index and the given cube index to the time view. It does
	 * nothing when there is no time view.
	 */
	public void setTimeText(int currentCube) {
		if (timeView != null) {
			timeView.setTimeText(DifficultyView.currentCube, currentCube);
		}
	}

	/**
	 * Updates the shared static difficulty index even when no small difficulty view exists.
	 */
	public void resetDifficulty(int difficulty) {
		DifficultyView.currentCube = difficulty;
		if (this.difficulty != null) {
			this.difficulty.resetDifficulty(difficulty);
		}

	}

	private AlphaAnimation createAlphaAnimation(float from, float to, int duration, int offset) {
		AlphaAnimation a = new AlphaAnimation(from, to);
		a.setDuration(duration);
		a.setFillAfter(true);
		a.setStartOffset(offset);
		return a;
	}

	/**
	 * Fades the six in-game widgets together over 300 ms: out when pauseButton is visible, in
	 * otherwise. They share one AlphaAnimation, whose fillAfter holds the final alpha. The end
	 * listener changes only pauseButton's visibility, which is what the next call tests. All six
	 * fields must be non-null, as they are after entering a game.
	 */
	public void showHideGameButtons() {
		AlphaAnimation a;
		if (pauseButton.getVisibility() == VISIBLE) {
			a = createAlphaAnimation(1f, 0f, 300, 0);
			a.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					pauseButton.setVisibility(GONE);
				}
			});
		} else {
			a = createAlphaAnimation(0f, 1f, 300, 0);
			a.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					pauseButton.setVisibility(VISIBLE);
				}
			});
		}

		pauseButton.clearAnimation();
		freezeButton.clearAnimation();
		helperView.clearAnimation();
		clockView.clearAnimation();
		minView.clearAnimation();
		secView.clearAnimation();
		pauseButton.setAnimation(a);
		freezeButton.setAnimation(a);
		helperView.setAnimation(a);
		clockView.setAnimation(a);
		minView.setAnimation(a);
		secView.setAnimation(a);
	}

	/**
	 * Shows the pause menu, creating it on first use and reusing it afterwards, then pauses the
	 * engine and sets the static pause flag. showAd gets what = 1 unless the pause menu's settings
	 * part is visible.
	 */
	public void createPauseButtons() {
		if (pauseView == null) {
			pauseView = new PauseView(context);
			addView(pauseView);
			pauseView.setVisibility(VISIBLE);
		} else {
			pauseView.setVisibility(VISIBLE);
		}
		SHEngine.SetPause(true);
		pauseView.updateText();
		pause = true;
		if (!pauseView.isSettingsVisible()) {
			Message msg = new Message();
			msg.what = 1;
			((MainActivity) context).showAd.sendMessage(msg);
		}
	}

	/**
	 * Creates and adds a new helper view on each call.
	 */
	public void createHelperButton() {
		helperView = new HelperView(context);
		addView(helperView);
	}

	MyImageButton pointButton;

	/**
	 * Accelerometer ball for the settings panel. It is not clickable, stays GONE until the panel
	 * opens, and is moved by updatePoint.
	 */
	public MyImageButton createPoint() {
		pointButton = new MyImageButton(context, MyImageButton.Type.RightTop, R.drawable.centered_ball_up);
		pointButton.setClickable(false);
		pointButton.setVisibility(GONE);
		return pointButton;
	}

	/**
	 * Moves the ball with the accelerometer, 20 px per unit. Horizontal movement is measured from
	 * the circle button's right margin, and vertical movement from the screen bottom minus the
	 * padding. Example: x = 0.5 and y = -0.25 change the right margin by -10 and the top margin by
	 * +5. In Game the pause menu moves its own ball, and a null menu does nothing.
	 */
	public void updatePoint(Menu menu) {
		if (menu != null) {
			switch (menu) {

			case Level:
			case Main:
				if (pointButton != null && circleButton != null) {
					float y = SHEngine.GetAccelerometrY();
					float x = SHEngine.GetAccelerometrX();
					LayoutParams params = ((LayoutParams) pointButton.getLayoutParams());
					params.rightMargin = ((LayoutParams) circleButton.getLayoutParams()).rightMargin
							+ (int) (-x * 20);
					params.topMargin = getResources().getDisplayMetrics().heightPixels - params.height
							+ (int) (-y * 20) - PADDING_BOTTOM;
					pointButton.setLayoutParams(params);
					pointButton.requestLayout();
				}
				break;
			case Game:
				if (pauseView != null) {
					pauseView.updatePoint();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Removes the face and both hands only when all three exist, after which createClock can build
	 * a new set.
	 */
	public void clearClock() {
		if (clockView != null && minView != null && secView != null) {
			removeView(clockView);
			removeView(secView);
			removeView(minView);
			clockView = null;
			minView = null;
			secView = null;
		}
	}

	/**
	 * time / 60 is integer division on the long, so min holds whole units and the minute hand
	 * moves in 6 degree steps. Each hand turns 6 degrees per unit. Example: 125 gives min 2 and
	 * sec 5, which rotate the hands 12 and 30 degrees.
	 */
	public void updateClock(long time) {
		if (clockView != null && minView != null && secView != null) {
			float min = time / 60;
			float sec = time - (int) (min) * 60f;
			minView.rotate(min * 6f);
			secView.rotate(sec * 6f);
		}

	}

	/**
	 * Builds the clock only once. minView is added before secView, so the second hand is drawn on
	 * top.
	 */
	public void createClock() {
		if (clockView == null && minView == null && secView == null) {
			clockView = new MyImageButton(context, MyImageButton.Type.RightTop, R.drawable.clock);
			secView = new MyImageButton(context, MyImageButton.Type.RightTop, R.drawable.arrow_sec);
			minView = new MyImageButton(context, MyImageButton.Type.RightTop, R.drawable.arrow_min);
			addView(clockView);
			addView(minView);
			addView(secView);
		}
	}

	/**
	 * Credits to Main. A new main logo is added, the credits widgets slide out, and the main
	 * widgets are passed to the listener to show. R.anim.empty on the difficulty view serves as a
	 * timer. When it ends, the difficulty view slides in from the left, the credits widgets are
	 * removed through handler, and the logo is shown.
	 */
	private void toMainFromCredits() {
		addView(makeLogoMainButton());

		SHEngine.PlayButtonSound();
		difficulty.clearAnimation();
		showProtectionAgainstFool(true, 1000);

		MyImageButton[] btnsToHide = { next_upButton, link_fb, link_tw, link_vk, logo_img, logo_btn };
		// logo_main_btn already refers to the logo created at the top of this method.
		MyImageButton[] btnsToShow = { creditsButton, settingsButton, logo_main_btn, likeButton };
		animate(btnsToHide, btnsToShow, Menu.Main, true);

		Animation animationToLeft = AnimationUtils.loadAnimation(context, R.anim.empty);
		animationToLeft.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Animation animationFromLeft = AnimationUtils.loadAnimation(context, R.anim.go_from_left);
				difficulty.setAnimation(animationFromLeft);
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putBoolean("deletecreddits", true);
				msg.setData(data);
				handler.sendMessage(msg);

				logo_main_btn.setVisibility(VISIBLE);
			}
		});

		difficulty.setAnimation(animationToLeft);
		SHEngine.showMainMenuFromCredits();
		SHEngine.updateLocks(MainActivity.progress.getAccessData(Menu.Main));
	}

	/**
	 * Level selection to Main. A new logo and small difficulty view are added, the large
	 * difficulty view slides out right and the time view slides out left, and each is removed
	 * through handler when it ends. When the time view leaves, the difficulty view slides in from
	 * the left and the logo is shown. An open settings panel is closed first, and the rest waits
	 * 700 ms, timed on backButton.
	 */
	private void toMainFromLevel() {
		addView(makeLogoMainButton());
		addView(makeDifficultyView());

		Animation animationToRight = AnimationUtils.loadAnimation(context, R.anim.go_out_right_long);
		animationToRight.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putBoolean("deletedifficultyviewbig", true);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		});
		difficultyBig.setAnimation(animationToRight);

		final Animation animationToLeft = AnimationUtils.loadAnimation(context, R.anim.go_out_left);
		animationToLeft.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Animation animationFromLeft = AnimationUtils.loadAnimation(context, R.anim.go_from_left);
				difficulty.setAnimation(animationFromLeft);

				logo_main_btn.setVisibility(VISIBLE);
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putBoolean("deletetimeview", true);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		});

		if (soundButton.getVisibility() == VISIBLE) {

			settingsButton2Click();
			// settingsButton is in both lists: it slides out and is then passed to the listener as
			// a button to show.
			MyImageButton[] btnsToHide = { backButton, settingsButton, likeButton };
			MyImageButton[] btnsToShow = { creditsButton, settingsButton,
					logo_main_btn, likeButton };

			AlphaAnimation aa2 = new AlphaAnimation(1, 1);
			aa2.setDuration(700);
			aa2.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					animate(btnsToHide, btnsToShow, Menu.Main, false);
					timeView.setAnimation(animationToLeft);
					logo_main_btn.setVisibility(VISIBLE);
				}
			});
			backButton.setAnimation(aa2);

		} else {
			MyImageButton[] btnsToHide = { backButton, settingsButton, likeButton };
			MyImageButton[] btnsToShow = { creditsButton, settingsButton,
					logo_main_btn, likeButton };
			animate(btnsToHide, btnsToShow, Menu.Main, false);
			timeView.setAnimation(animationToLeft);
		}
		SHEngine.updateLocks(MainActivity.progress.getAccessData(Menu.Main));
		SHEngine.showMainMenuFromLevel();
	}

	/**
	 * Game to level selection. The pause state is cleared in the activity and the engine, and one
	 * message is sent whose keys the handler runs in its own order: clock, level selection,
	 * helper, pause, then freeze.
	 */
	private void toLevelFromGame() {
		SHEngine.PlayButtonSound();

		MainActivity.RPause = false;
		if (pauseView != null) {
			pauseView.removeAllViews();
		}
		SHEngine.SetPause(false);
		pause = false;
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putBoolean("clearFreeze", true);
		data.putBoolean("clearpause", true);
		data.putBoolean("clearhelper", true);
		data.putBoolean("clearclock", true);
		data.putBoolean("selectlevelselectionfromgame", true);
		msg.setData(data);
		((MainActivity) context).buttonsView.handler.sendMessage(msg);

		((MainActivity) context).buttonsView.setCurrentMenu(Menu.Level);
		((MainActivity) context).clearWin();
		SHEngine.showLevelMenuFromGame();
	}

	/**
	 * Plays the sound and blocks touches in every menu. Credits and Level return to Main. Game
	 * clicks the pause button, which opens the pause menu unless the level banner is up. Main gets
	 * only the sound and the block.
	 */
	public void backClicked() {
		SHEngine.PlayButtonSound();
		showProtectionAgainstFool(true, 1000);
		switch (currentMenu) {
		case Main:
			break;
		case Credits:
			toMainFromCredits();
			break;

		case Level:
			toMainFromLevel();
			break;

		case Game:
			pauseButton.performClick();
			break;
		}
	}

	public void updateHelper(boolean show, float condition) {
		if (helperView != null) {
			helperView.updateHelper(show, condition);
		}
	}

	/**
	 * Clearing levelInGame lets the pause and freeze buttons accept input again.
	 */
	public void deleteLevelInGame() {
		if (levelInGame != null) {
			removeView(levelInGame);
			levelInGame = null;
		}
	}

	TextView levelInGame;

	/**
	 * Builds the yellow level banner, centred at the top 20 px down with text size 60 * SCALE, and
	 * loads its font from assets on every call. The text is two difficulty texts and the localized
	 * level word with the cube index + 1, so index 2 shows 3. It removes itself when its animation
	 * ends. While it exists the pause and freeze buttons ignore input. The caller adds the
	 * returned view.
	 */
	public TextView createLevelInGame() {
		Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/calibrib.ttf");
		levelInGame = new TextView(context);
		levelInGame.setTextSize(60 * SCALE);
		levelInGame.setTypeface(tf);
		levelInGame.setTextColor(Color.rgb(255, 228, 0));
		levelInGame.setGravity(CENTER_HORIZONTAL);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(ALIGN_PARENT_TOP);
		params.addRule(CENTER_HORIZONTAL);
		params.setMargins(0, 20, 0, 0);
		levelInGame.setLayoutParams(params);

		levelInGame.setText(DifficultyView.getTextForCubeDifficulty() + " \u2022 "
				+ DifficultyView.getTextForCubeDifficulty2(context) + " \u2022 " + context.getString(R.string.level)
				+ " " + (TimeView.currentCube + 1));

		// slide in from above, hold, then slide back out
		AnimationSet as = new AnimationSet(true);
		as.setFillAfter(true);
		TranslateAnimation ta = new TranslateAnimation(Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -200,
				Animation.ABSOLUTE, 0);
		ta.setFillAfter(true);
		ta.setFillEnabled(true);
		ta.setDuration(300);
		// The slide down starts at 100 ms and lasts 300 ms. The slide up starts at 1300 ms, so the
		// banner holds for 900 ms and is gone at 1600 ms.
		ta.setStartOffset(100);
		as.addAnimation(ta);

		TranslateAnimation ta1 = new TranslateAnimation(Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, -200);
		ta1.setFillAfter(true);
		ta1.setFillEnabled(true);
		ta1.setDuration(300);
		ta1.setStartOffset(1300);
		as.addAnimation(ta1);
		as.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				deleteLevelInGame();
			}
		});

		levelInGame.setAnimation(as);
		return levelInGame;
	}

	/**
	 * Only toggles the frost overlay, so freezeImg must exist; every caller checks for it or
	 * creates it first.
	 */
	public void showFreezeButtons(boolean show) {
		if (show) {

			freezeImg.setVisibility(VISIBLE);
		} else {
			freezeImg.setVisibility(GONE);
		}
	}

	/**
	 * Created by the next method on its first call and kept for the life of this view.
	 */
	MyImageButton protectionAgainstFool;

	// Transparent full-screen overlay that swallows touches while transitions run.
	public void showProtectionAgainstFool(boolean show, int time) {
		// Added on first use, so it is drawn above views added earlier but below any added later.
		if (protectionAgainstFool == null) {
			protectionAgainstFool = new MyImageButton(context, Color.WHITE, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels,
					0f);
			addView(protectionAgainstFool);
		}
		// An AlphaAnimation from 0 to 0, lasting time ms, keeps the overlay invisible and acts as
		// a timer. When it ends the overlay is hidden and stops taking clicks. Calling again
		// clears the old timer and starts a new one.
		if (show) {
			protectionAgainstFool.setVisibility(VISIBLE);
			AlphaAnimation aa = new AlphaAnimation(0, 0);
			protectionAgainstFool.setClickable(true);
			aa.setDuration(time);
			protectionAgainstFool.clearAnimation();
			protectionAgainstFool.setAnimation(aa);
			aa.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					protectionAgainstFool.setVisibility(GONE);
					protectionAgainstFool.setClickable(false);
				}
			});
		} else {
			protectionAgainstFool.setVisibility(GONE);
		}
	}

	/**
	 * Top-right like button. A click plays the sound and opens the activity's like dialog.
	 */
	private MyImageButton makeLikeButton() {
		likeButton = new MyImageButton(context, MyImageButton.Type.RightTop, R.drawable.like_it_up);
		likeButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					likeButton.setBackgroundResource(R.drawable.like_it_down);
					break;
				case MotionEvent.ACTION_UP:
					likeButton.setBackgroundResource(R.drawable.like_it_up);
					break;
				}
				return false;
			}
		});
		likeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SHEngine.PlayButtonSound();
				((MainActivity) context).likeFBDialog(true);
			}
		});
		return likeButton;
	}

	/**
	 * Closes the settings panel only when it is open, judged by soundButton's visibility.
	 */
	public void hideSettingsIfNeed() {
		if (soundButton.getVisibility() == VISIBLE){
			settingsButton2Click();
		}
	}

	/**
	 * Passes the given NativeCalls object to native code. The constructor calls it with this after
	 * building the widgets.
	 */
	private native void makeNativeCall(NativeCalls callback);
}
