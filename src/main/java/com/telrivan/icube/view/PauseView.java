/*
 * Builds the in-game pause overlay. Four buttons sit around the screen center: replay above,
 * resume to the right, settings below and main menu to the left. A full-screen background is laid
 * over them, and there is a hidden settings group of sound and music volume buttons, a calibrate
 * button and an accelerometer marker, plus an elapsed-time label at the top. Because the
 * background is added after the four buttons, its touch listener receives their touches, finds the
 * 90-degree wedge around the center with getObject, and re-dispatches each touch inside a
 * plus-shaped hit area to that wedge's button. Button clicks update shared flags in ButtonsView,
 * SHEngine and MainActivity and send Bundle messages to the buttons view's handler, while the
 * volume buttons change GameSettings by vertical drags or quick taps and then save settings.
 * updatePoint and updateText refresh the marker and the timer when called; the constructor calls
 * updateText once.
 */
package com.telrivan.icube.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrivan.icube.FuckingPreferencesSerializator;
import com.telrivan.icube.GameSettings;
import com.telrivan.icube.MainActivity;
import com.telrivan.icube.R;
import com.telrivan.icube.SHEngine;

import java.util.Hashtable;

public class PauseView extends RelativeLayout{
	MyImageButton mainMenuButton;
	MyImageButton replayButton;
	MyImageButton resumeButton;
	MyImageButton settingsPauseButton;
	MyImageButton soundButton;
	MyImageButton musicButton;
	MyImageButton circleButton;
	MyImageButton pointButton;
	MyImageButton bground;
	private Context context;
	/**
	 * Finger position from the previous down or move event of a volume drag; the sound and music
	 * listeners both write these fields.
	 */
	private float lastX; //Last pressed button position
	private float lastY;
	private float start;
	TextView text;
	
	/**
	 * Corners of a square of side heightPixels centered on the screen, in center-origin
	 * coordinates with y pointing up; filled by createBGround and read by getObject, so getObject
	 * depends on createBGround having run.
	 */
	Hashtable<String, ScreenPoint> cornerPoints = new Hashtable<String, ScreenPoint>();
	private int defMargin = 0;
	private int maxMove = 100;
	/**
	 * Time of the last down on a volume button, compared on release to tell a tap (under 300 ms)
	 * from a drag.
	 */
	long clickedTime;
	/**
	 * Scale of a volume button at volume 0; volume 1 gives scale 1.0, and values between are
	 * interpolated linearly.
	 */
	final float minSettingButtonSize = 0.7f; //smallest scale of the volume buttons
	

    /**
     * Creation order sets the drawing order. The background is added after the four pause buttons,
     * so it lies above them and gets their touches first, while the settings views and the timer
     * are added after it and stay above it. createText runs last and already calls updateText, so
     * the context must be a MainActivity whose iCubeView renderer exists when this view is built.
     */
    public PauseView(Context context) {
        super(context);     
        this.context = context;        
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(p);   	
        createResumeButton();
        createReplayButton();
        createMainMenuButton();     
        createSettingsButton(); 
        createBGround();
        createSoundButton(); 
        createMusicButton();
        createCircleButton();
        createPoint();
        createText();
    }
    
    /**
     * Angle in degrees between two vectors: the dot product divided by the product of their
     * lengths, passed through acos. Example: (1,0) and (0,1) give acos(0) = pi/2, so 90. If either
     * vector has zero length the division is 0/0, acos returns NaN, and the int cast of NaN in the
     * caller yields 0.
     */
    private float getAngle(ScreenPoint a, ScreenPoint b)
    {
        return (float) (180 * Math.acos((a.x * b.x + a.y * b.y) / (Math.sqrt(a.x * a.x + a.y * a.y) * Math.sqrt(b.x * b.x + b.y * b.y))) / Math.PI);
    }
    
    // Returns which of the four screen wedges (1..4) the point lies in, 0 if none
    private int getObject(float x, float y)
    {
    	// Moves the origin to the screen center and flips y so up is positive, matching the corner
    	// points. Example on 1280x720: touch (700,250) becomes (60,110).
    	ScreenPoint newpoint = new ScreenPoint((int)(x - getResources().getDisplayMetrics().widthPixels/2.0f), (int)(getResources().getDisplayMetrics().heightPixels/2 - y));

    	// A point lies between two adjacent corner directions when its angles to both add up to
    	// the 90 degrees between them; outside that wedge the sum is larger. Example: (60,110) is
    	// about 16 degrees from RT and 74 from LT, so it lands in wedge 1. At the exact center
    	// every angle is NaN, no test matches and 0 is returned.
    	if((int)(getAngle(newpoint, cornerPoints.get("LT")) + getAngle(newpoint, cornerPoints.get("RT"))) == 90)
    		return 1;
    	else if((int)(getAngle(newpoint, cornerPoints.get("RT")) + getAngle(newpoint, cornerPoints.get("RB"))) == 90)
    		return 2;
    	else if((int)(getAngle(newpoint, cornerPoints.get("LB")) + getAngle(newpoint, cornerPoints.get("RB"))) == 90)
    		return 3;
    	else if((int)(getAngle(newpoint, cornerPoints.get("LB")) + getAngle(newpoint, cornerPoints.get("LT")))== 90)
    		return 4;
    	else return 0;
    }
    
    private void createBGround()
    {
    	// Both coordinates use heightPixels, so the diagonals stay at 45 degrees whatever the
    	// screen width, and each wedge spans 90 degrees: 1 top, 2 right, 3 bottom, 4 left.
    	cornerPoints.put("LT", new ScreenPoint(-getResources().getDisplayMetrics().heightPixels/2, getResources().getDisplayMetrics().heightPixels/2));
    	cornerPoints.put("RT", new ScreenPoint(getResources().getDisplayMetrics().heightPixels/2, getResources().getDisplayMetrics().heightPixels/2));
    	cornerPoints.put("LB", new ScreenPoint(-getResources().getDisplayMetrics().heightPixels/2, -getResources().getDisplayMetrics().heightPixels/2));
    	cornerPoints.put("RB", new ScreenPoint(getResources().getDisplayMetrics().heightPixels/2, -getResources().getDisplayMetrics().heightPixels/2));
    	
    	bground = new MyImageButton(context, MyImageButton.Type.LeftTop, Color.BLACK, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels, false);
    	bground.setA(0f);
        LinearLayout.LayoutParams paramsbg = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramsbg.width = getResources().getDisplayMetrics().widthPixels;
        paramsbg.height = getResources().getDisplayMetrics().heightPixels;
        // Registering even an empty click listener marks the background clickable. Android's
        // default touch handling then consumes the down event although the touch listener returns
        // false, so the background keeps receiving the move and up events of the gesture.
        bground.setOnClickListener(new View.OnClickListener() {
 	       @Override
 	       public void onClick(View arg0) {
 	       }
 	    });
        // Forwards touches on the background to the pause button under the finger
        bground.setOnTouchListener(new View.OnTouchListener() {
 	       @Override
 	       public boolean onTouch(View v, MotionEvent event) {
 	    	   MyImageButton btn = null;
 	    	   // Wedges map to the buttons at those positions: top replay, right resume, bottom
 	    	   // settings, left main menu. Wedge 0 leaves btn null, and each action switch below
 	    	   // only breaks in its default case, so btn is never used while null.
 	    	   int selBtn = getObject(event.getX(), event.getY());
 	    	   // The replay button's width sets the hit area for all four buttons.
 	    	   int w = replayButton.getWidth();
 	    	   switch(selBtn)
 	    	   {
 	    	   	case 1:
 	    	   		btn = replayButton;
 	    	   		break;
 		    	case 2:
 		    		btn = resumeButton;
 		    	  	break;
 		    	case 3:
 		    		btn = settingsPauseButton;
 		    	  	break;
 		    	case 4:
 		    		btn = mainMenuButton;
 		    	  	break;
 		    	default:
 		    		break;
 	    	   }
 	    	   
 	    	   switch (event.getAction()) {

 				case MotionEvent.ACTION_DOWN:
 					switch(selBtn)
 	 	    	   {
 	 	    	   		case 1:
 	 	    	   		case 3:
 	 	    	   			// Wedges 1 and 3 accept touches within half a width sideways and one
 	 	    	   			// width vertically from the center, and wedges 2 and 4 the reverse,
 	 	    	   			// which forms a plus shape. Example with w=200 on 1280x720: touch
 	 	    	   			// (700,250) has dx 60 and dy 110, both inside, so the down event goes
 	 	    	   			// to replay.
 	 	    	   			if(Math.abs(event.getX() - getResources().getDisplayMetrics().widthPixels/2) > w/2 || Math.abs(event.getY() - getResources().getDisplayMetrics().heightPixels/2) > w)  
 	 	   					break;
 	 	 	    	   		else btn.dispatchTouchEvent(event);
 	 	    	  	 		break;
 	 		    	case 2:
 	 		    	case 4:
 	 		    		if(Math.abs(event.getY() - getResources().getDisplayMetrics().heightPixels/2) > w/2 || Math.abs(event.getX() - getResources().getDisplayMetrics().widthPixels/2) > w)  
 	 	   					break;
 	 	 	    	   		else btn.dispatchTouchEvent(event);
 	 		    	  	 		break;
 	 		    	default:
 	 		    		break;
 	 	    	   }
 					break;
 					
 				case MotionEvent.ACTION_MOVE:
 					switch(selBtn)
 	 	    	   {
 	 	    	   		case 1:
 	 	    	   		case 3:
 	 	    	   			if(Math.abs(event.getX() - getResources().getDisplayMetrics().widthPixels/2) > w/2 || Math.abs(event.getY() - getResources().getDisplayMetrics().heightPixels/2) > w) //out of button bounds
 	 	 				   	{
 	 	    				   // Leaving the hit area sends the button a copy of the event
 	 	    				   // relabelled ACTION_POINTER_UP, which its own touch listener treats
 	 	    				   // as a release to restore the up image.
 	 	    				   MotionEvent me = MotionEvent.obtain(event);
 	     		   				me.setAction(MotionEvent.ACTION_POINTER_UP);
 	 	    					btn.dispatchTouchEvent(me);
 
 	 	 				   	}
 	 	    	   			break;
 	 		    	case 2:
 	 		    	case 4:
 	 		    		if(Math.abs(event.getY() - getResources().getDisplayMetrics().heightPixels/2) > w/2 || Math.abs(event.getX() - getResources().getDisplayMetrics().widthPixels/2) > w) //out of button bounds
 	 				    {
 	 		    		   MotionEvent me = MotionEvent.obtain(event);
 	     		   			me.setAction(MotionEvent.ACTION_POINTER_UP);
 	 		    			btn.dispatchTouchEvent(me);
 	 				   	}
 	 		    	  	break;
 	 		    	default:
 	 		    		break;
 	 	    	   }
 					break;
 					
 				case MotionEvent.ACTION_UP:
 					switch(selBtn)
 	 	    	   {
 	 	    	   		case 1:
 	 	    	   		case 3:
 	 	    	   			// A release inside the hit area is forwarded unchanged, so the button
 	 	    	   			// sees the same up event it would get from a direct touch.
 	 	    	   			if(Math.abs(event.getX() - getResources().getDisplayMetrics().widthPixels/2) > w/2 || Math.abs(event.getY() - getResources().getDisplayMetrics().heightPixels/2) > w) 
 	 	    				{
 	 	    	   				break;
 	 	    	   			}
 	    	   				else btn.dispatchTouchEvent(event);
 	    	   			break;
 	 		    	case 2:
 	 		    	case 4:
 	 		    		if(Math.abs(event.getY() - getResources().getDisplayMetrics().heightPixels/2) > w/2 || Math.abs(event.getX() - getResources().getDisplayMetrics().widthPixels/2) > w) 
 	 				    {
 	 		    			break;
 	 		    		}
 			    	  	else btn.dispatchTouchEvent(event);
 	 		    	  	break;
 	 		    	default:
 		    			break;
 	    	   }
 					break;

 				}
 	    	   // Returning false leaves the event to the background's own clickable handling,
 	    	   // described at its click listener.
 	    	   return false;
 	       }
 	    });
        this.addView(bground, paramsbg);
    }
    
    private void createSettingsButton()
    {
    	settingsPauseButton = new MyImageButton(context, MyImageButton.Type.LeftTop,R.drawable.settings_pause_up);
        LayoutParams params = (LayoutParams)settingsPauseButton.getLayoutParams();
        // Horizontally centered with its top edge at the screen's middle, so it sits directly
        // below the center.
        params.setMargins((getResources().getDisplayMetrics().widthPixels - params.width)/2, getResources().getDisplayMetrics().heightPixels/2 , 0, 0);
        settingsPauseButton.setLayoutParams(params);
        settingsPauseButton.setOnClickListener(new View.OnClickListener() {
 	       @Override
 	       public void onClick(View arg0) {
 	    	   // Toggles the settings group. While GameSettings.AccelerometerGameHelp is false,
 	    	   // the calibrate button is then hidden and the accelerometer help is shown instead.
 	    	   SHEngine.PlayButtonSound();
 	    	   PauseView.this.showSettings();
 	    	   settingsPauseButton.setBackgroundResource(R.drawable.settings_pause_up);
 	    	   if(!GameSettings.AccelerometerGameHelp)
 	    	   {
	 	    	  PauseView.this.circleButton.setVisibility(View.GONE);
	       		  
	       		  ((MainActivity)context).helpView.showHelp(HelpView.HelpType.AccelerometerGame);
 	    	   }   	   
 	       }
 	    });
        // Only swaps the pressed and released images. ACTION_POINTER_UP is included so the
        // out-of-bounds event forwarded by the background also restores the up image, and
        // returning false leaves click detection to the button.
        settingsPauseButton.setOnTouchListener(new View.OnTouchListener() {
  	       @Override
  	       public boolean onTouch(View v, MotionEvent event) {
  	    	   switch (event.getAction()) {
  				case MotionEvent.ACTION_DOWN:
  					settingsPauseButton.setBackgroundResource(R.drawable.settings_pause_down);
  		    	  	break;
  		    	case MotionEvent.ACTION_UP:
  		    	case MotionEvent.ACTION_POINTER_UP:
  		    		settingsPauseButton.setBackgroundResource(R.drawable.settings_pause_up);
  		    	  	break;
  				}
  	    	   return false;
  	       }
  	    });
        addView(settingsPauseButton);
    }
    
    private void createMainMenuButton()
    {
    	mainMenuButton = new MyImageButton(context, MyImageButton.Type.LeftTop,R.drawable.main_menu_up);
        LayoutParams params = (LayoutParams)mainMenuButton.getLayoutParams();
        // The left margin is half the screen width minus one button width, so the right edge meets
        // the center, and the button is vertically centered. Example: 1280 wide with a 200-pixel
        // button gives a margin of 440.
        params.setMargins((getResources().getDisplayMetrics().widthPixels - params.width - params.width)/2, (getResources().getDisplayMetrics().heightPixels - params.height)/2, 0, 0);
        mainMenuButton.setLayoutParams(params);
        mainMenuButton.setOnClickListener(new View.OnClickListener() {
 	       @Override
 	       public void onClick(View arg0) {
 	    	   mainMenuButton.setBackgroundResource(R.drawable.main_menu_up);
 	    	   SHEngine.PlayButtonSound();
	    	   // Clears the pause flags and then removes every child, so this instance shows
	    	   // nothing afterwards.
	    	   MainActivity.RPause = false;
	    	   PauseView.this.removeAllViews();   
	    	   SHEngine.SetPause(false);
	    	   ButtonsView.pause = false;
	    	   // One message carries the clearFreeze, clearpause, clearhelper, clearclock and
	    	   // selectlevelselectionfromgame flags, all true, to the buttons view's handler. The
	    	   // level menu is then made current on both the buttons view and the engine.
	    	   Message msg = new Message();
	    	   Bundle b = new Bundle();
	    	   b.putBoolean("clearFreeze", true);
	    	   b.putBoolean("clearpause", true);
	    	   b.putBoolean("clearhelper", true);
	    	   b.putBoolean("clearclock", true);
	    	   b.putBoolean("selectlevelselectionfromgame", true);
	    	   msg.setData(b);
	    	   ((MainActivity)context).buttonsView.handler.sendMessage(msg);
	    	  ((MainActivity)context).buttonsView.setCurrentMenu(ButtonsView.Menu.Level);
	 		  SHEngine.showLevelMenuFromGame();
 	       }
 	    });
        mainMenuButton.setOnTouchListener(new View.OnTouchListener() {
 	       @Override
 	       public boolean onTouch(View v, MotionEvent event) {
 	    	   switch (event.getAction()) {
 				case MotionEvent.ACTION_DOWN:
 					mainMenuButton.setBackgroundResource(R.drawable.main_menu_down);
 		    	  	break;
 		    	case MotionEvent.ACTION_UP:
 		    	case MotionEvent.ACTION_POINTER_UP:
 		    		mainMenuButton.setBackgroundResource(R.drawable.main_menu_up);
 		    	  	break;
 				}
 	    	   return false;
 	       }
 	    });
        addView(mainMenuButton);
    }
    
    private void createReplayButton()
    {
    	replayButton = new MyImageButton(context, MyImageButton.Type.LeftTop, R.drawable.replay_up);
        LayoutParams params = (LayoutParams)replayButton.getLayoutParams();
        // Centered horizontally with its bottom edge at the screen's middle, so it sits directly
        // above the center.
        params.setMargins((getResources().getDisplayMetrics().widthPixels - params.width)/2, getResources().getDisplayMetrics().heightPixels/2 - params.height , 0, 0);
        replayButton.setLayoutParams(params);
        replayButton.setOnClickListener(new View.OnClickListener() {
 	       @Override
 	       public void onClick(View arg0) {
 	    	   replayButton.setBackgroundResource(R.drawable.replay_up);
	    	   SHEngine.PlayButtonSound();
	    	   // Unpauses and only hides this view, keeping its children so the same overlay can
	    	   // be shown again. The replayGame message is sent before the engine's cube is reset.
	    	   ButtonsView.pause = false;
	    	   SHEngine.SetPause(false);
	    	   ButtonsView.pause = false;
	    	   PauseView.this.setVisibility(View.GONE);
	    	   Message msg = new Message();
	    	   Bundle b = new Bundle();
	    	   b.putBoolean("replayGame", true);
	    	   msg.setData(b);
	    	   ((MainActivity)context).buttonsView.handler.sendMessage(msg);
               SHEngine.resetCube();
 	       }
 	    });
        replayButton.setOnTouchListener(new View.OnTouchListener() {
 	       @Override
 	       public boolean onTouch(View v, MotionEvent event) {
 	    	   switch (event.getAction()) {
 				case MotionEvent.ACTION_DOWN:
 					replayButton.setBackgroundResource(R.drawable.replay_down);
 		    	  	break;
 		    	case MotionEvent.ACTION_UP:
 		    	case MotionEvent.ACTION_POINTER_UP:
 		    		replayButton.setBackgroundResource(R.drawable.replay_up);
 		    	  	break;
 				}
 	    	   return false;
 	       }
 	    });
        addView(replayButton);
    }
    
    private void createResumeButton()
    {
    	resumeButton = new MyImageButton(context, MyImageButton.Type.LeftTop, R.drawable.resume_up);
        LayoutParams params = (LayoutParams)resumeButton.getLayoutParams();
        // Left edge at the screen's middle and vertically centered, so it sits directly right of
        // the center.
        params.setMargins(getResources().getDisplayMetrics().widthPixels/2, (getResources().getDisplayMetrics().heightPixels - params.height)/2, 0, 0);
        resumeButton.setLayoutParams(params);
        resumeButton.setOnClickListener(new View.OnClickListener() {
 	       @Override
 	       public void onClick(View arg0) {
 	    	  resumeButton.setBackgroundResource(R.drawable.resume_up);
	    	  SHEngine.PlayButtonSound();
	    	  // Same unpause steps as replay, but it signals resumeGame and leaves the cube as it
	    	  // is.
	    	  ButtonsView.pause = false;
	    	  SHEngine.SetPause(false);
	    	  ButtonsView.pause = false;
	    	  PauseView.this.setVisibility(View.GONE);
	    	  Message msg = new Message();
	    	  Bundle b = new Bundle();
	    	  b.putBoolean("resumeGame", true);
	    	  msg.setData(b);
	    	  ((MainActivity)context).buttonsView.handler.sendMessage(msg);
 	       }
 	    });
        resumeButton.setOnTouchListener(new View.OnTouchListener() {
 	       @Override
 	       public boolean onTouch(View v, MotionEvent event) {
 	    	   switch (event.getAction()) {
 				case MotionEvent.ACTION_DOWN:
 					resumeButton.setBackgroundResource(R.drawable.resume_down);
 		    	  	break;
 		    	case MotionEvent.ACTION_UP:
 		    	case MotionEvent.ACTION_POINTER_UP:
 		    		resumeButton.setBackgroundResource(R.drawable.resume_up);
 		    	  	break;
 				}
 	    	   return false;
 	       }
 	    });
        addView(resumeButton);
    }
    
    private void createSoundButton()
    {
    	
        // Volume 0 picks the off image at the smallest scale. Otherwise the scale grows linearly
        // with volume; for example, volume 0.5 gives 0.7 + 0.3 * 0.5 = 0.85.
        if(GameSettings.soundVolume == 0.0f)
        {
        	soundButton = new MyImageButton(context, MyImageButton.Type.LeftBottom, R.drawable.sound_off_up);
        	((LayoutParams)soundButton.getLayoutParams()).rightMargin = ((LayoutParams)soundButton.getLayoutParams()).width;
        	soundButton.scale(minSettingButtonSize);
        }
        else
        {
        	soundButton = new MyImageButton(context, MyImageButton.Type.LeftBottom, R.drawable.sound_on_up);
        	((LayoutParams)soundButton.getLayoutParams()).rightMargin = ((LayoutParams)soundButton.getLayoutParams()).width;
        	soundButton.scale(minSettingButtonSize  + (1 - minSettingButtonSize ) * GameSettings.soundVolume);
        }
        LayoutParams params = (LayoutParams)soundButton.getLayoutParams();
        // Centered horizontally using this button's own width.
        params.leftMargin = (getResources().getDisplayMetrics().widthPixels - params.width)/2;
        soundButton.setLayoutParams(params);
        soundButton.requestLayout();
        // Hidden until showSettings reveals the settings group.
        soundButton.setVisibility(View.GONE);
        soundButton.setOnClickListener(new View.OnClickListener() {
 	       @Override
 	       public void onClick(View arg0) {
 	    	   SHEngine.PlayButtonSound();   
 	       }
 	    });
        soundButton.setOnTouchListener(new View.OnTouchListener() {
	       @Override
	       public boolean onTouch(View v, MotionEvent event) {
	    	   switch (event.getAction())
	    	   {
				case MotionEvent.ACTION_DOWN:
					soundButton.setBackgroundResource(R.drawable.sound_down);
					// Records where and when the press began, for the move deltas and the tap test
					// on release.
					lastX = event.getX();
					lastY = event.getY();
					clickedTime = System.currentTimeMillis();
					break;
					
				case MotionEvent.ACTION_MOVE:
					// Dragging up raises the volume, because y grows downwards; each pixel adds
					// 0.025, so 40 pixels span the full range. Example: volume 0.5 and a 10-pixel
					// upward move give 0.75, and the result is then clamped to 0..1.
					GameSettings.soundVolume -= (event.getY() - lastY)*0.025; 
					if(GameSettings.soundVolume > 1.0f)
					{
						GameSettings.soundVolume = 1.0f;
					}
					else
						if(GameSettings.soundVolume < 0)
						{
							GameSettings.soundVolume = 0;
						}
					// Rescales for the new volume, then at exactly 0 switches to the off image and
					// the minimum scale.
					soundButton.scale(minSettingButtonSize + (1 - minSettingButtonSize )* GameSettings.soundVolume);
					if(GameSettings.soundVolume == 0.0f)
    				{
    					soundButton.setBackgroundResource(R.drawable.sound_off_up);
    					soundButton.scale(minSettingButtonSize );
    				}
					else soundButton.setBackgroundResource(R.drawable.sound_down);
					// Updating the last position makes each move event add only the change since
					// the previous one.
					lastX = event.getX();
					lastY = event.getY();
					break;
				
				case MotionEvent.ACTION_UP:
					// A release within 300 ms of the down counts as a tap and toggles between 0
					// and 1, discarding any drag made in it. A longer press keeps the dragged
					// volume and only restores the released image.
					if(System.currentTimeMillis() - clickedTime < 300)
					{
						float old = GameSettings.soundVolume;
						if(old != 0.0f)
	    				{
	    					GameSettings.soundVolume = 0.0f;
	    					soundButton.setBackgroundResource(R.drawable.sound_off_up);
	    					soundButton.scale(minSettingButtonSize );
	    				}
	    				else
	    				{
	    					GameSettings.soundVolume = 1.0f;
	    					soundButton.setBackgroundResource(R.drawable.sound_on_up);
	    					soundButton.scale(1.0f);
	    				}
					}
					else
					{
						if(GameSettings.soundVolume == 0.0f)
	    				{
	    					soundButton.setBackgroundResource(R.drawable.sound_off_up);
	    					soundButton.scale(minSettingButtonSize );
	    				}
	    				else soundButton.setBackgroundResource(R.drawable.sound_on_up);
					}   
					// The engine's sound volume is updated only here on release, not during the
					// drag, and settings are saved on every release.
					SHEngine.ChangeSoundVolume(GameSettings.soundVolume);
					FuckingPreferencesSerializator.saveSettings(context);
	    			break;
	    	   }
    	   
    	   return false;
	       }
	    });
        addView(soundButton);
    }
    
    public boolean isSettingsVisible()
    {
    	// The music button's visibility stands for the whole settings group, which showSettings
    	// toggles together.
    	return musicButton.getVisibility() != View.GONE;
    }
    
    /**
     * Toggles the four settings views together and sends the activity's showAd handler what=0 when
     * opening and what=1 when closing.
     */
    private void showSettings()
    {
        if(musicButton.getVisibility() == View.GONE)
        {
        	Message msg2 = new Message();
 		 	msg2.what = 0;
 		 	((MainActivity)context).showAd.sendMessage(msg2);
        	
        	musicButton.setVisibility(View.VISIBLE);
       		soundButton.setVisibility(View.VISIBLE);
       		circleButton.setVisibility(View.VISIBLE);
       		pointButton.setVisibility(View.VISIBLE);
        }
        else{
        	Message msg2 = new Message();
		 	msg2.what = 1;
		 	((MainActivity)context).showAd.sendMessage(msg2);
        	musicButton.setVisibility(View.GONE);
       		soundButton.setVisibility(View.GONE);
       		circleButton.setVisibility(View.GONE);
       		pointButton.setVisibility(View.GONE);
        }
    }
    
    private void createMusicButton()
    {
        if(GameSettings.musicVolume == 0.0f)
        {
        	musicButton = new MyImageButton(context, MyImageButton.Type.LeftBottom, R.drawable.music_off_up);
        	((LayoutParams)musicButton.getLayoutParams()).rightMargin = ((LayoutParams)musicButton.getLayoutParams()).width*2;
        	musicButton.scale(minSettingButtonSize );
        }
        else
        {
        	musicButton = new MyImageButton(context, MyImageButton.Type.LeftBottom, R.drawable.music_on_up);
        	((LayoutParams)musicButton.getLayoutParams()).rightMargin = ((LayoutParams)musicButton.getLayoutParams()).width*2;
        	musicButton.scale(minSettingButtonSize  + (1 - minSettingButtonSize ) * GameSettings.musicVolume);
        }
        LayoutParams params = (LayoutParams)musicButton.getLayoutParams();
        // The left margin is half the screen width minus 1.5 button widths, which places the
        // button one width left of the sound button when both are equally wide. Example: 1280 wide
        // with a 100-pixel button gives 490, against 590 for the sound button.
        params.leftMargin = (int)((getResources().getDisplayMetrics().widthPixels - 3f*params.width)/2);
        musicButton.setLayoutParams(params);
        musicButton.requestLayout();
        musicButton.setVisibility(View.GONE);
        musicButton.setOnClickListener(new View.OnClickListener() {
 	       @Override
 	       public void onClick(View arg0) {
 	    	  	SHEngine.PlayButtonSound();   	
 	       }
 	    });
        musicButton.setOnTouchListener(new View.OnTouchListener() {
 	       @Override
 	       public boolean onTouch(View v, MotionEvent event) {
 	    	   switch (event.getAction())
 	    	   {
 				case MotionEvent.ACTION_DOWN:
 					musicButton.setBackgroundResource(R.drawable.music_down);
 					lastX = event.getX();
 					lastY = event.getY();
 					clickedTime = System.currentTimeMillis();
 					break;
 					
 				case MotionEvent.ACTION_MOVE:
 					// Same drag rule as the sound button, but the new volume is pushed to the
 					// activity on every move, so the music changes while dragging.
 					GameSettings.musicVolume -= (event.getY() - lastY)*0.025; 
 					if(GameSettings.musicVolume > 1.0f)
 					{
 						GameSettings.musicVolume = 1.0f;
 					}
 					else
 						if(GameSettings.musicVolume < 0)
 						{
 							GameSettings.musicVolume = 0;
 						}
 					musicButton.scale(minSettingButtonSize + (1 - minSettingButtonSize )* GameSettings.musicVolume);
 					if(GameSettings.musicVolume == 0.0f)
     				{
     					musicButton.setBackgroundResource(R.drawable.music_off_up);
     					musicButton.scale(minSettingButtonSize );
     				}
 					else musicButton.setBackgroundResource(R.drawable.music_down);
 					lastX = event.getX();
 					lastY = event.getY();
 					((MainActivity)context).setMusicVolume(GameSettings.musicVolume);
 					break;
 				case MotionEvent.ACTION_UP:
 					// A tap pushes the toggled volume to the activity at once. After a drag, the
 					// last move has already pushed it, so only the image is fixed here before
 					// saving.
 					if(System.currentTimeMillis() - clickedTime < 300)
 					{
 						float old = GameSettings.musicVolume;
 						if(old != 0.0f)
 	    				{
 	    					GameSettings.musicVolume = 0.0f;
 	    					musicButton.setBackgroundResource(R.drawable.music_off_up);
 	    					musicButton.scale(minSettingButtonSize );
 	    				}
 	    				else
 	    				{
 	    					GameSettings.musicVolume = 1.0f;
 	    					musicButton.setBackgroundResource(R.drawable.music_on_up);
 	    					musicButton.scale(1.0f);
 	    				}
 	    				((MainActivity)context).setMusicVolume(GameSettings.musicVolume);
 					}
 					else
 					{
 						if(GameSettings.musicVolume == 0.0f)
 	    				{
 	    					musicButton.setBackgroundResource(R.drawable.music_off_up);
 	    					musicButton.scale(minSettingButtonSize );
 	    				}
 	    				else musicButton.setBackgroundResource(R.drawable.music_on_up);
 					}
 					FuckingPreferencesSerializator.saveSettings(context);
 	    			break;
 	    	   }
 	    	   
 	    	   return false;
 	       }
 	    });
        addView(musicButton);
    }
    
    private void createCircleButton()
    {
    	circleButton = new MyImageButton(context, MyImageButton.Type.LeftBottom, R.drawable.centered_up);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)circleButton.getLayoutParams();
        // The left edge is half its width right of the center, next to the sound button's right
        // edge when both are equally wide.
        params.leftMargin = (getResources().getDisplayMetrics().widthPixels + params.width)/2;
        circleButton.setLayoutParams(params);
        circleButton.requestLayout();
        circleButton.setVisibility(View.GONE);
        circleButton.setOnTouchListener(new View.OnTouchListener() {
 	       @Override
 	       public boolean onTouch(View v, MotionEvent event) {
 	    	  // Unlike the four pause buttons, it does not handle ACTION_POINTER_UP; the
 	    	  // background forwards events only to those four.
 	    	  switch (event.getAction())
 	    	  {
 	    	  		case MotionEvent.ACTION_DOWN:
 	    	  			circleButton.setBackgroundResource(R.drawable.centered_down);
 	    	  			break;
 	    	  		case MotionEvent.ACTION_UP:
 	    	  			circleButton.setBackgroundResource(R.drawable.centered_up);
 	    	  			break;
 	    	  }
 			  return false;
 	       }
        });
        circleButton.setOnClickListener(new View.OnClickListener() {
 	       @Override
 	       public void onClick(View arg0) {
 	    	   SHEngine.PlayButtonSound();
 	    	   // Each click asks the engine to recalibrate the accelerometer.
 	    	   SHEngine.Calibrate();
 	       }
 	    });
        addView(circleButton);
    }
    
    public void createPoint()
    {
    	pointButton = new MyImageButton(context, MyImageButton.Type.LeftTop, R.drawable.centered_ball_up);
    	// Not clickable, so it only displays the accelerometer reading; it stays hidden until the
    	// settings group opens.
    	pointButton.setClickable(false);
        pointButton.setVisibility(View.GONE);
        addView(pointButton);
    }
    
    public void updatePoint()
    {
    	// Does nothing if called before createPoint has run.
    	if(pointButton != null)
    	{
	    	float y = SHEngine.GetAccelerometrY();
	    	float x = SHEngine.GetAccelerometrX();
	        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)pointButton.getLayoutParams();
	        // Each accelerometer unit moves the marker 20 pixels: right for positive x and up for
	        // positive y. The base position has its left edge half the marker's width right of
	        // center and its bottom edge at the screen bottom. Example on 1280x720 with a
	        // 100-pixel marker: x=1, y=2 give left 690+20 = 710 and top 620-40 = 580.
	        params.leftMargin = (int)((getResources().getDisplayMetrics().widthPixels + params.width)/2 + 20f*x);
	        params.topMargin = getResources().getDisplayMetrics().heightPixels - params.height + (int)(-20f*y);
	        pointButton.setLayoutParams(params);
	        pointButton.requestLayout();
    	}
    }
    
    public void updateText()
    {	
    	String s;
    	String s2;
    	// The renderer's game time is in milliseconds; dividing by 1000 gives seconds.
    	double passedTime = ((MainActivity)context).iCubeView.mRenderer.gameTime/1000f;
   	    // Whole minutes and leftover seconds are each padded to two digits. Example: 754000 ms is
   	    // 754 s, giving 12 and 34, shown as 12:34, while 65000 ms shows 01:05; minutes above 99
   	    // print all their digits.
   	    int minutes = (int)(passedTime/60);
   	    if(minutes > 9)
   		    s = Integer.toString(minutes);   
   	    else 
   		    if(minutes > 0)
   			    s = "0" + Integer.toString(minutes);				    
    	    else s = "00";
   	    int seconds = (int)(passedTime - minutes*60);
        if(seconds > 9)
   		    s2 = Integer.toString(seconds);   
   	    else 
   		    if(seconds > 0)
   			    s2 = "0" + Integer.toString(seconds);				    
    	    else s2 = "00";             
        text.setText(s + ":" + s2);
    }
    
    private void createText()
    {
        // Loads the font from the app's assets each time the view is built.
        Typeface tf = Typeface.createFromAsset(context.getAssets(),"fonts/calibrib.ttf");
        text = new TextView(context);
    	// Text size scales with ButtonsView.SCALE.
    	text.setTextSize(100f * ButtonsView.SCALE);
    	text.setTypeface(tf);
    	text.setTextColor(Color.rgb(255, 228, 0));
    	text.setGravity(RelativeLayout.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pinned to the top center, with the small negative margin lifting it slightly.
        params.topMargin = -5;
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        text.setLayoutParams(params);
        // Filled once here, so the label shows the current game time before any later updateText
        // call.
        updateText();
        addView(text);
    }
    
    /**
     * Integer point in center-origin, y-up coordinates, used for the corner directions and the
     * touch vectors in getObject.
     */
    class ScreenPoint
    {
    	int x;
    	int y;
    	
    	public ScreenPoint(int x, int y)
    	{
    		this.x = x;
    		this.y = y;
    	}
    }
}
