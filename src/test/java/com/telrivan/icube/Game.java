package com.telrivan.icube;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.telrivan.icube.view.ButtonsView;
import com.telrivan.icube.view.DifficultyView;
import com.telrivan.icube.view.TimeView;
import com.telrivan.icube.view.iCubeView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * Launches MainActivity as the device does, and plays the device's part: the GL thread's frames,
 * the accelerometer, touches on the window and the passing of time.
 */
public class Game {

	public final ActivityController<MainActivity> controller;
	public final MainActivity activity;
	public final ShadowSensorManager sensors;
	private final Sensor accelerometer;
	private Bitmap screen;
	/**
	 * The first frame's gap is counted from the moment the Game is built.
	 */
	private long lastFrame = System.currentTimeMillis();

	public Game() {
		// A new process starts with the statics and the engine afresh; tests share one JVM and one
		// native library, so both are brought back to that state.
		ButtonsView.currentMenu = null;
		ButtonsView.freeze = true;
		ButtonsView.pause = false;
		DifficultyView.currentCube = 0;
		TimeView.currentCube = 0;
		// Frames come as the clock moves on, as on a device, not all at once on each idle.
		ShadowChoreographer.setPaused(true);
		controller = Robolectric.buildActivity(MainActivity.class);
		activity = controller.get();
		// The accelerometer is added before setup, so that onResume finds a default sensor to
		// register with.
		sensors = shadowOf((SensorManager) activity.getSystemService(SensorManager.class));
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(accelerometer);
		controller.setup();
		// Runs what the activity's start posted to the main thread.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		// Sets MainActivity.hasFocus, as a window that is shown would.
		controller.windowFocusChanged(true);
		// No GL thread runs here, so the renderer is called directly, with null for the GL object
		// and the config.
		activity.iCubeView.mRenderer.onSurfaceCreated(null, null);
		SHEngine.showMainMenuFromCredits();
		for (int i = 0; i < 9; i++) {
			SHEngine.TouchBegan(0, 0);
			SHEngine.TouchMoved(iCubeView.screenWidth, 0);
			SHEngine.TouchEnded(0, 0);
		}
		SHEngine.SetPause(false);
		SHEngine.setFreezeGravity(1);
		// A flat device, with gravity on z only, is calibrated as the rest position, so later
		// tilts count from it.
		tilt(0, 0, 9.81f);
		SHEngine.Calibrate();
		frames(1);
	}

	/**
	 * Renderer frames from the GL thread, with the main thread's work done between them; its clock
	 * keeps pace with the real time between frames, as on a device.
	 */
	public void frames(int count) {
		for (int i = 0; i < count; i++) {
			activity.iCubeView.mRenderer.onDrawFrame(null);
			long now = System.currentTimeMillis();
			// Frames 5 ms apart still move the main thread's clock by 17 ms, about 60 frames a
			// second. A 40 ms gap moves it by 40 ms.
			idle(Math.max(17, now - lastFrame));
			lastFrame = now;
		}
	}

	/** Time passes on the main thread, and the window is drawn as the device draws each frame. */
	public void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		View root = activity.getWindow().getDecorView();
		if (screen == null) {
			// The bitmap is made once, after layout, at the window's size, and drawn over on each
			// idle.
			screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		}
		// The window's frame time, which ViewRootImpl sets before it draws the views on a device.
		Object attachInfo = ReflectionHelpers.getField(root, "mAttachInfo");
		// mDrawingTime is a hidden field, so it is reached by reflection.
		ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
		root.draw(new Canvas(screen));
	}

	/** Lets the menus' animations and timers run to their end. */
	public void settle() {
		// 150 steps of 20 ms make three seconds of main-thread time.
		for (int i = 0; i < 150; i++) {
			idle(20);
		}
	}

	/** A new game with the first level of the first cube started, its hints already seen. */
	public static Game inGame() throws InterruptedException {
		Game game = new Game();
		game.playLevel();
		return game;
	}

	/** From the main menu: the first level of the current cube, its hints already seen. */
	public void playLevel() throws InterruptedException {
		GameSettings.TimerHelp = GameSettings.FrozeHelp = GameSettings.HelperHelp = true;
		toLevelMenu();
		startLevel();
		settle();
	}

	/** From the main menu on the first cube: a tap on it opens its level menu. */
	public void toLevelMenu() {
		// The point (320, 190) lies on the cube on the 640 × 360 screen the tests configure.
		drag(320, 190, 0);
		settle();
	}

	/**
	 * From the level menu, as frames go on: a tap on the level starts it once the menus have flown
	 * out.
	 */
	public void startLevel() throws InterruptedException {
		frames(1);
		drag(320, 190, 0);
		waitTimers();
	}

	/** The menus' java.util.Timer tasks run on their own thread, in real time, as frames go on. */
	public void waitTimers() throws InterruptedException {
		// Waits 850 ms of real time, with a frame about every 17 ms.
		for (long end = System.currentTimeMillis() + 850; System.currentTimeMillis() < end;) {
			Thread.sleep(17);
			frames(1);
		}
	}

	/**
	 * After a moment of play, tilts the device toward +x and +y and plays frames in real time, as
	 * the engine rolls the ball by it once the cube has flown in, until the ball reaches the far
	 * corner; the win screen follows.
	 */
	public void win() throws InterruptedException {
		frames(1);
		Thread.sleep(100);
		tilt(5, 5, 8);
		// At most 250 steps, about 4.25 s of sleep, then 60 more frames for the win screen.
		for (int i = 0; i < 250 && !SHEngine.isComplete(); i++) {
			Thread.sleep(17);
			frames(1);
		}
		frames(60);
	}

	public com.telrivan.icube.view.WinView winView() {
		return activity.winView;
	}

	public void back() {
		// Sends a down and an up, as a key press does. MainActivity acts on the down.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle(20);
	}

	public void tilt(float x, float y, float z) {
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] { x, y, z }).build());
	}

	public void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		activity.getWindow().getDecorView().dispatchTouchEvent(event);
		event.recycle();
	}

	/** A tap, or a drag when dx is not 0, at (x, y) on the window. */
	public void drag(float x, float y, float dx) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		if (dx != 0) {
			touch(MotionEvent.ACTION_MOVE, x + dx, y);
		}
		// The up comes where the move ended, so a drag ends at x + dx.
		touch(MotionEvent.ACTION_UP, x + dx, y);
		idle(20);
	}

	/** A tap in the middle of a view, through the window. */
	public void tap(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// Taps the view's centre, in window coordinates.
		drag(at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
	}

	public void screenshot(String file) throws Exception {
		// Redraws first, so the shot shows the current state. The constructor's first frame has
		// already made the bitmap.
		idle(0);
		try (FileOutputStream out = new FileOutputStream(file)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
