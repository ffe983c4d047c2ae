/*
 * Java binding to a native engine library: every member except the field mgr is a static native
 * method implemented in the library loaded by the static block. Callers push screen size, touches,
 * gravity and frame time into the engine. They also drive sounds, menus and level flow, and read
 * back accelerometer values, difficulty, the current cube and completion.
 */
package com.telrivan.icube;

import android.content.res.AssetManager;

public class SHEngine {

    /**
     * Runs once when the class is initialized, so the library is loaded before any native call; if
     * it is not found, loadLibrary throws UnsatisfiedLinkError.
     */
    static
    {
        System.loadLibrary("shengine");
    }

    /**
     * Nothing in this class assigns it, so it stays null until a caller sets it.
     */
    public static AssetManager mgr;

    static public native void loadam(AssetManager am);
    static public native void gfRender(float dt);

    static public native void init(int width, int height);


    static public native void TouchBegan(int x, int y);
    static public native void TouchEnded(int x, int y);
    static public native void TouchMoved(int x, int y);

    static public native void SetGravityVector(float x, float y, float z);

    static public native float GetAccelerometrX();
    static public native float GetAccelerometrY();
    static public native float GetAccelerometrZ();

    static public native void ContinueSounds();
    static public native void PauseSounds();

    static public native void RestoreGL();
    static public native void ChangeSoundVolume(float val);
    static public native void ChangeMusicVolume(float val);

    static public native int GetCurrentDifficulty();
    static public native void SHITinit();

    static public native void resetCube();
    static public native int GetCurrentCube();
    static public native void PlayButtonSound();
    static public native void PlayHitWithVolumes();
    static public native void PlayComplete();
    static public native void PlayHelper();

    static public native void lcLoadLogicCube();
    static public native void Calibrate();

    static public native void setFreezeGravity(int gravity);
    static public native void SetPause(boolean pause);
    static public native void ClearGL();

    static public native void updateLocks(byte[] locks);
    static public native void ChangeMenuText(boolean isPaused);
    static public native void showMainMenuFromCredits();
    static public native void showMainMenuFromLevel();
    static public native void showLevelMenuFromGame();
    static public native void showCredits();

    /**
     * Eight coordinates arrive as four x,y pairs in the order listed.
     */
    static public native void DoubleTouchMoved(int x20, int y20, int x21, int y21, int x10, int y10, int x11, int y11);

    static public native void DoubleTouchBegan();

    static public native void NextLevel();
    static public native boolean isComplete();
}
