/*
 * A GLSurfaceView that hosts the native shengine game. It loads the library, hands the APK path to
 * native code through NativeGetPathCall, passes one- and two-finger touches to SHEngine, and runs
 * a renderer that draws each frame. The renderer also times the current level, counts down the
 * helper cooldown, and on completion records the best time and saves progress. Pause and resume
 * share timing state with the renderer: onPause sets oldTimeDelta to -1 so the first frame after
 * resume has zero delta, and onResume resets the renderer's game-clock reference.
 */
package com.telrivan.icube.view;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.telrivan.icube.FuckingPreferencesSerializator;
import com.telrivan.icube.GameSettings;
import com.telrivan.icube.MainActivity;
import com.telrivan.icube.NativeGetPath;
import com.telrivan.icube.SHEngine;

import java.util.Hashtable;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

public class iCubeView extends GLSurfaceView implements NativeGetPath
{
	static {
		// Runs once when the class loads, before any view exists; apkFilePath stays null until a
		// constructor fills it.
		System.loadLibrary("shengine");
		apkFilePath = null;
	}

	private Context context;
    public DemoRenderer mRenderer;
    public static int screenWidth, screenHeight;

    static public String apkFilePath;

    public String NativeGetPathCall()
    {
        return iCubeView.apkFilePath;
    }

    PackageManager packMngr;
    
    public iCubeView(Context context, PackageManager _packMngr) {
        super(context);
        this.context = context;
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Screen size is kept in statics because onSurfaceCreated later passes it to
        // SHEngine.init.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        this.packMngr = _packMngr;
         
        SHEngine.mgr = getResources().getAssets();                
        //get APK file path
        ApplicationInfo ai = null;
        try {
            // The APK path comes from this package's ApplicationInfo. If the package can't be
            // found, construction fails with a RuntimeException.
            ai = packMngr.getApplicationInfo("com.telrivan.icube", 0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException("Unable to locate assets, aborting...");
        }
        apkFilePath = ai.sourceDir;
        
        // The asset manager is already set on SHEngine when the renderer is made and when loadam
        // receives it.
        mRenderer = new DemoRenderer((MainActivity)context);      
        setRenderer(mRenderer);
        SHEngine.loadam(SHEngine.mgr);
    }
    public long oldTimeDelta = System.currentTimeMillis();
    public boolean created = false;

    int lastX;
    int lastY;    
    class Pointer
    {
    	public Pointer(int _x, int _y)
    	{
    		this.x = _x;
    		this.y = _y;
    	}
    	int x;
    	int y;
    }
    /**
     * Last known position of each finger, keyed "0" for the first and "1" for the second. Moves
     * are reported as differences from these entries.
     */
    Hashtable<String, Pointer> ht = new Hashtable<String, Pointer>();
    
    
    /**
     * Every event is consumed by returning true, and all events are ignored while paused or on the
     * credits menu.
     */
    public boolean onTouchEvent(android.view.MotionEvent event) {
    	
    	if(MainActivity.RPause)return true;
    	if(ButtonsView.Menu.Credits == ButtonsView.currentMenu)return true;
        int numPointers = event.getPointerCount(); 
        if(numPointers == 1){
        	
    		  switch(event.getAction())
    		  {
    		  	case MotionEvent.ACTION_DOWN:
    			  		ht.put("0", new Pointer((int)event.getX(0), (int)event.getY(0)));
    					SHEngine.TouchBegan((int)event.getX(0), (int)event.getY(0));
    				break;
    		    case MotionEvent.ACTION_UP:
    		    	SHEngine.TouchEnded((int)event.getX(0), (int)event.getY(0));
    		    	ht.remove("0");
    		    break;
    		    case MotionEvent.ACTION_MOVE:
    		    	try 
    		    	{
    		    		// Sends the change since the stored point, then stores the new point:
    		    		// stored (100,200) and now (110,195) give (10,-5).
    		    		SHEngine.TouchMoved((int)event.getX(0)-  ht.get("0").x, (int)event.getY(0)-ht.get("0").y);	
    		    		ht.put("0", new Pointer((int)event.getX(0), (int)event.getY(0)));
					}
    		    	catch(Exception e) 
    		    	{
    		    		// no first pointer stored, fall back to the second one
    		    		try
    		    		{
    		    			SHEngine.TouchMoved((int)event.getX(0)-  ht.get("1").x, (int)event.getY(0)-ht.get("1").y);	
    		    			ht.put("0", new Pointer((int)event.getX(0), (int)event.getY(0)));
    		    		}
    		    		catch(Exception ee)
    		    		{ 
    		    			Log.e("icubejava_Touch", "fail in MotionEvent.ACTION_MOVE1 "+ee.getMessage());
    		    		}
					} 
    		    break;
    		  }
        	
        }
        
        if(numPointers == 2){
        	
        switch (event.getAction()) {
        	
        	case MotionEvent.ACTION_MOVE:
        		try 
    			{
        			// Passes both fingers' previous and current positions. A missing entry is
        			// logged, and both entries are then replaced with the current points anyway.
        			SHEngine.DoubleTouchMoved(ht.get("0").x, (ht.get("0").y), (int)event.getX(0), (int)event.getY(0), 
    						ht.get("1").x, (ht.get("1").y), (int)event.getX(1), (int)event.getY(1));
    			}
        		catch(Exception e)
        		{
    				Log.e("icubejava_Touch", "fail in MotionEvent.ACTION_MOVE2 "+e.getMessage());
    			} 
        		ht.clear();
        		ht.put("0", new Pointer((int)event.getX(0), (int)event.getY(0)));
        		ht.put("1", new Pointer((int)event.getX(1), (int)event.getY(1)));
        	break;
        	case MotionEvent.ACTION_POINTER_DOWN:
        		ht.put("0", new Pointer((int)event.getX(0), (int)event.getY(0)));
        	break;
        	case MotionEvent.ACTION_POINTER_UP:
        		ht.remove("0");
            break;
        	// When the second finger goes down, its start point is stored and the engine is told
        	// that a two-finger gesture began.
        	case MotionEvent.ACTION_POINTER_2_DOWN:
        		ht.put("1", new Pointer((int)event.getX(1), (int)event.getY(1)));
        		SHEngine.DoubleTouchBegan();
        	break;
        	case MotionEvent.ACTION_POINTER_2_UP:
        		ht.remove("1");
            break;
           }
        }
        return true;
    }

	/**
	 * Logs the id and coordinates of each pointer in the event.
	 */
	void printSamples(MotionEvent ev) 
	{
        final int pointerCount = ev.getPointerCount();
        for (int p = 0; p < pointerCount; p++) {
            Log.i("onTouch", " pointer "
                    + ev.getPointerId(p) + ": [" + ev.getX(p) + ";" 
                    + ev.getY(p) + "]");
        }
    }

	/**
	 * GL resources are released before the GL thread pauses. The delta marker for the first frame
	 * after resume is set once the GL thread has paused, so no frame in progress overwrites it.
	 */
	public void onPause() {
		Log.i("icubejava", "onPause() view");
		SHEngine.ClearGL();
		super.onPause();
		oldTimeDelta = -1;
	}

	public void onResume(){
		super.onResume();
		Log.i("icubejava", "onResume() view");
		// Resets the game-clock reference so the paused interval isn't added to gameTime.
		mRenderer.oldTime = System.currentTimeMillis();
	}

	/**
	 * Asks EGL for a context with client version 1 in the attribute list.
	 */
	private static class ContextFactory implements EGLContextFactory {
		private static int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
		public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
		
		int[] attrib_list = {EGL_CONTEXT_CLIENT_VERSION, 1, EGL10.EGL_NONE };  
		EGLContext context = egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
		return context;
	}

	public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
			egl.eglDestroyContext(display, context); 
		}
	}
	
	public class DemoRenderer implements GLSurfaceView.Renderer {
		
		/**
		 * Seconds since the previous frame; it is 0 on the first frame after a pause.
		 */
		public float delta;
		
        public long helperOldTime;
		
        /**
         * Milliseconds played on the current level. A value of -1 means the clock starts on the
         * next Game frame.
         */
        public long gameTime;
        public boolean complete = false;
        public long oldTime;
        /**
         * Counts the frames since completion was seen, starting at -1 and capped at 150.
         */
        public int frames = -1;
        
        MainActivity activity;
        public DemoRenderer(MainActivity m) {
        	this.activity = m;
        }
        
        /**
         * The helper is available outright, or once its cooldown has set helperTime to -1.
         */
        public boolean helperAvailable(){
        	return (GameSettings.hasHelper || GameSettings.helperTime == -1);
        }
        
        public void resetHelperTimer(){
        	GameSettings.helperTime = 0;
        	helperOldTime = System.currentTimeMillis();
        }
        public void setHelperTimer(long l){
        	helperOldTime = l;
        }
        
        /**
         * Clearing these makes the next Game frame start a fresh clock and completion sequence.
         */
        public void resetFrames(){
            complete = false;
            frames = -1;
            gameTime = -1;
        }
        
        /**
         * Starts the engine at screen size, then gives it the lock state for the main menu.
         */
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        	SHEngine.init(screenWidth, screenHeight);
			SHEngine.updateLocks(MainActivity.progress.getAccessData(ButtonsView.Menu.Main));
        }

        public void onSurfaceChanged(GL10 gl, int width, int height) {
               
        }

        public void onDrawFrame(GL10 gl) { 
        	
        	// A -1 marker from onPause gives a zero step. Otherwise the elapsed milliseconds
        	// become seconds, so 16 ms gives 0.016.
        	if(oldTimeDelta == -1)
        	{
        		delta = 0;
        	}
        	else
        	delta = ((float)(System.currentTimeMillis() - oldTimeDelta)/1000) ;
        	oldTimeDelta = System.currentTimeMillis();
        	// Any frame outside the Game menu resets the level state, so entering Game starts the
        	// clock from zero.
        	if(activity.buttonsView.currentMenu != ButtonsView.Menu.Game){
        		resetFrames();
        	}
        	// While there is no helper and helperTime isn't -1, the elapsed milliseconds are
        	// added. Reaching 300000 ms, which is five minutes, sets -1 to mark the helper
        	// available.
        	if(!GameSettings.hasHelper)
        		if(GameSettings.helperTime>=0){
        		GameSettings.helperTime += System.currentTimeMillis() - helperOldTime;
        		helperOldTime = System.currentTimeMillis();
        		if(GameSettings.helperTime >= 300000L)GameSettings.helperTime = -1;
        		
        	}
        	SHEngine.gfRender(delta);
        	if(activity.buttonsView.currentMenu == ButtonsView.Menu.Main){
        		activity.resetDifficulty(SHEngine.GetCurrentCube());
        		activity.updatePoint(0);
            }
            if(activity.buttonsView.currentMenu == ButtonsView.Menu.Level)
            {
            	activity.resetDifficulty(SHEngine.GetCurrentDifficulty());
            	activity.setTimeText(SHEngine.GetCurrentCube());
            	activity.updatePoint(1);
            }
            if(!complete)if(SHEngine.isComplete())complete = true;
            if(activity.buttonsView.currentMenu == ButtonsView.Menu.Game)
            {
            	activity.updatePoint(2);
            	if(gameTime < 0)
    			{
    				gameTime = 0;
    				oldTime = System.currentTimeMillis();
    			}
    			else
    			{
    				if(!complete)
    				{
    					if(oldTime<0)oldTime = System.currentTimeMillis();
    					{
    					// Time is added only while the game is unpaused and focused, but oldTime
    					// advances on every frame, so paused spells are skipped rather than
    					// counted later.
    					if(MainActivity.RPause!=true && MainActivity.hasFocus && !activity.buttonsView.pause)gameTime+=System.currentTimeMillis() - oldTime;	
    					oldTime = System.currentTimeMillis();
    					}
    				}
    			}
    			// The clock shows whole seconds, and the helper bar gets the cooldown as a
    			// fraction of 300000 ms.
    			activity.updateClock(gameTime/1000);
    			activity.freezeUpdate();
    			activity.updateHelper(helperAvailable(), GameSettings.helperTime/300000.0f);
    			if(complete)
    			{
    				// frames runs from 0 to 150, and completeLevel receives frames 1 to 149. The
    				// one-time completion work runs when frames is 1, which is the second frame
    				// after completion.
    				if(frames<150)frames++;
    				if(frames<150 && frames > 0)activity.completeLevel(frames);
    				if(frames==1)
    				{
    					Message msg = new Message();
    					Bundle data = new Bundle();
    					data.putBoolean("resumeGame", true);
    					msg.setData(data);
    					((MainActivity)context).buttonsView.handler.sendMessage(msg);
    					int cube = SHEngine.GetCurrentCube();
    					int lvl = SHEngine.GetCurrentDifficulty();
    					// The new time replaces the stored one when it is lower or none is stored:
    					// a stored 95.2 s and a gameTime of 88400 ms give 88.4, which is kept.
    					if(MainActivity.progress.getLevel(lvl).levels[cube]>gameTime/1000.0f || 
    							MainActivity.progress.getLevel(lvl).levels[cube] == 0)
    					{
    						MainActivity.progress.getLevel(lvl).levels[cube] = gameTime/1000.0f;
    					}
    					MainActivity.progress.checkAvailability(lvl);					
    					activity.likeGP();
    					activity.likeFB();
    					activity.levelComplete();
    					FuckingPreferencesSerializator.saveProgress(context);
    				}
    				
    			}
            	
            }
		}
    }    
}
