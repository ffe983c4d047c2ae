/*
 * Stand-in for the game's native engine, libshengine: not the real engine. It draws nothing,
 * plays no sound and has no 3D cube; it keeps the menu state, the chosen cube, the touch
 * gestures, the accelerometer reading and a small ball-on-a-board puzzle, and calls the Java
 * NativeCalls callback on the calling thread, so that the Java views and menus can run.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

enum { MAIN, LEVEL, CREDITS, GAME };

static jobject callback;
static int menu = MAIN;
static int cube, difficulty;
static int width, height;
static int touchDx, touching;
static unsigned char locks[9];
static float gravity[3], rest[3];
static float soundVolume, musicVolume;
static int paused, frozen;
static int ballX, ballY, complete;
static float rollTime;

/* The ball rolls one cell along each tilted axis per quarter second of play. */
static const float cellTime = 0.25f;
/* A cube loaded from the level menu or by Next flies in first; the ball rests meanwhile. */
static const float flyInTime = 2.5f;

static const int boardSize[9] = { 3, 4, 4, 4, 5, 5, 5, 6, 6 };

static void call(JNIEnv *env, const char *name)
{
    if (callback == NULL) return;
    jclass cls = (*env)->GetObjectClass(env, callback);
    jmethodID id = (*env)->GetMethodID(env, cls, name, "()V");
    if (id != NULL) (*env)->CallVoidMethod(env, callback, id);
    (*env)->DeleteLocalRef(env, cls);
}

static void resetBall(void)
{
    ballX = ballY = 0;
    complete = 0;
    rollTime = 0;
}

static float reading(int axis)
{
    return (gravity[axis] - rest[axis]) / 9.81f;
}

static int step(float g)
{
    return g > 0.2f ? 1 : g < -0.2f ? -1 : 0;
}

static int clamp(int v, int lo, int hi)
{
    return v < lo ? lo : v > hi ? hi : v;
}

JNIEXPORT void JNICALL Java_com_telrivan_icube_view_ButtonsView_makeNativeCall(JNIEnv *env, jobject self, jobject cb)
{
    if (callback != NULL) (*env)->DeleteGlobalRef(env, callback);
    callback = cb == NULL ? NULL : (*env)->NewGlobalRef(env, cb);
}

JNIEXPORT void JNICALL Java_com_telrivan_icube_SHEngine_init(JNIEnv *env, jclass c, jint w, jint h)
{
    width = w;
    height = h;
}

JNIEXPORT void JNICALL Java_com_telrivan_icube_SHEngine_TouchBegan(JNIEnv *env, jclass c, jint x, jint y)
{
    touching = 1;
    touchDx = 0;
}

JNIEXPORT void JNICALL Java_com_telrivan_icube_SHEngine_TouchMoved(JNIEnv *env, jclass c, jint dx, jint dy)
{
    if (touching) touchDx += dx;
}

JNIEXPORT void JNICALL Java_com_telrivan_icube_SHEngine_TouchEnded(JNIEnv *env, jclass c, jint x, jint y)
{
    if (!touching) return;
    touching = 0;
    if (menu != MAIN && menu != LEVEL) return;
    if (abs(touchDx) * 8 > width) {
        cube = clamp(cube + (touchDx < 0 ? 1 : -1), 0, 8);
    } else if (menu == LEVEL) {
        call(env, "selectCubeFromLevelSelection");
    } else if (locks[cube]) {
        difficulty = cube;
        menu = LEVEL;
        call(env, "selectCubeFromMainMenu");
    } else {
        call(env, "levelLocked");
    }
}

JNIEXPORT void JNICALL Java_com_telrivan_icube_SHEngine_gfRender(JNIEnv *env, jclass c, jfloat dt)
{
    int n = boardSize[difficulty] - 1;
    if (menu != GAME || paused || frozen || complete) return;
    for (rollTime += dt; rollTime >= cellTime && !complete; rollTime -= cellTime) {
        ballX = clamp(ballX + step(reading(0)), 0, n);
        ballY = clamp(ballY + step(reading(1)), 0, n);
        complete = ballX == n && ballY == n;
    }
}

JNIEXPORT jboolean JNICALL Java_com_telrivan_icube_SHEngine_isComplete(JNIEnv *env, jclass c)
{
    return complete ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_telrivan_icube_SHEngine_SetGravityVector(JNIEnv *env, jclass c, jfloat x, jfloat y, jfloat z)
{
    gravity[0] = x;
    gravity[1] = y;
    gravity[2] = z;
}

JNIEXPORT void JNICALL Java_com_telrivan_icube_SHEngine_Calibrate(JNIEnv *env, jclass c)
{
    memcpy(rest, gravity, sizeof rest);
}

JNIEXPORT jfloat JNICALL Java_com_telrivan_icube_SHEngine_GetAccelerometrX(JNIEnv *env, jclass c) { return reading(0); }
JNIEXPORT jfloat JNICALL Java_com_telrivan_icube_SHEngine_GetAccelerometrY(JNIEnv *env, jclass c) { return reading(1); }
JNIEXPORT jfloat JNICALL Java_com_telrivan_icube_SHEngine_GetAccelerometrZ(JNIEnv *env, jclass c) { return reading(2); }

JNIEXPORT void JNICALL Java_com_telrivan_icube_SHEngine_ChangeSoundVolume(JNIEnv *env, jclass c, jfloat v) { soundVolume = v; }
JNIEXPORT void JNICALL Java_com_telrivan_icube_SHEngine_ChangeMusicVolume(JNIEnv *env, jclass c, jfloat v) { musicVolume = v; }

JNIEXPORT jint JNICALL Java_com_telrivan_icube_SHEngine_GetCurrentDifficulty(JNIEnv *env, jclass c) { return difficulty; }
JNIEXPORT jint JNICALL Java_com_telrivan_icube_SHEngine_GetCurrentCube(JNIEnv *env, jclass c) { return cube; }

JNIEXPORT void JNICALL Java_com_telrivan_icube_SHEngine_lcLoadLogicCube(JNIEnv *env, jclass c)
{
    menu = GAME;
    resetBall();
    rollTime = -flyInTime;
}

JNIEXPORT void JNICALL Java_com_telrivan_icube_SHEngine_resetCube(JNIEnv *env, jclass c)
{
    resetBall();
    call(env, "resetCube");
}

JNIEXPORT void JNICALL Java_com_telrivan_icube_SHEngine_NextLevel(JNIEnv *env, jclass c)
{
    cube = clamp(cube + 1, 0, 8);
    resetBall();
    rollTime = -flyInTime;
}

JNIEXPORT void JNICALL Java_com_telrivan_icube_SHEngine_setFreezeGravity(JNIEnv *env, jclass c, jint g) { frozen = g == 0; }
JNIEXPORT void JNICALL Java_com_telrivan_icube_SHEngine_SetPause(JNIEnv *env, jclass c, jboolean p) { paused = p; }

JNIEXPORT void JNICALL Java_com_telrivan_icube_SHEngine_updateLocks(JNIEnv *env, jclass c, jbyteArray a)
{
    jsize n = (*env)->GetArrayLength(env, a);
    memset(locks, 0, sizeof locks);
    (*env)->GetByteArrayRegion(env, a, 0, n < 9 ? n : 9, (jbyte *) locks);
}

JNIEXPORT void JNICALL Java_com_telrivan_icube_SHEngine_showMainMenuFromCredits(JNIEnv *env, jclass c) { menu = MAIN; }
JNIEXPORT void JNICALL Java_com_telrivan_icube_SHEngine_showMainMenuFromLevel(JNIEnv *env, jclass c)
{
    menu = MAIN;
    cube = difficulty;
}
JNIEXPORT void JNICALL Java_com_telrivan_icube_SHEngine_showLevelMenuFromGame(JNIEnv *env, jclass c) { menu = LEVEL; }
JNIEXPORT void JNICALL Java_com_telrivan_icube_SHEngine_showCredits(JNIEnv *env, jclass c) { menu = CREDITS; }

/* Nothing to draw or play. */
JNIEXPORT void JNICALL Java_com_telrivan_icube_SHEngine_loadam(JNIEnv *env, jclass c, jobject am) {}
JNIEXPORT void JNICALL Java_com_telrivan_icube_SHEngine_SHITinit(JNIEnv *env, jclass c) {}
JNIEXPORT void JNICALL Java_com_telrivan_icube_SHEngine_RestoreGL(JNIEnv *env, jclass c) {}
JNIEXPORT void JNICALL Java_com_telrivan_icube_SHEngine_ClearGL(JNIEnv *env, jclass c) {}
JNIEXPORT void JNICALL Java_com_telrivan_icube_SHEngine_ChangeMenuText(JNIEnv *env, jclass c, jboolean p) {}
JNIEXPORT void JNICALL Java_com_telrivan_icube_SHEngine_ContinueSounds(JNIEnv *env, jclass c) {}
JNIEXPORT void JNICALL Java_com_telrivan_icube_SHEngine_PauseSounds(JNIEnv *env, jclass c) {}
JNIEXPORT void JNICALL Java_com_telrivan_icube_SHEngine_PlayButtonSound(JNIEnv *env, jclass c) {}
JNIEXPORT void JNICALL Java_com_telrivan_icube_SHEngine_PlayHitWithVolumes(JNIEnv *env, jclass c) {}
JNIEXPORT void JNICALL Java_com_telrivan_icube_SHEngine_PlayComplete(JNIEnv *env, jclass c) {}
JNIEXPORT void JNICALL Java_com_telrivan_icube_SHEngine_PlayHelper(JNIEnv *env, jclass c) {}
JNIEXPORT void JNICALL Java_com_telrivan_icube_SHEngine_DoubleTouchBegan(JNIEnv *env, jclass c) {}
JNIEXPORT void JNICALL Java_com_telrivan_icube_SHEngine_DoubleTouchMoved(JNIEnv *env, jclass c, jint a, jint b, jint d, jint e, jint f, jint g, jint h, jint i) {}
