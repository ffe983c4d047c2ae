/*
 * Builds and plays the level-complete overlay: a caller passes showAnimation rising frame numbers,
 * and each frame adds or animates child views of this RelativeLayout. On API level 11 and above,
 * showAnimationHigh spreads the work over frames: a dark band, the clock, a counting time label, a
 * two-stroke mark beside the clock, and then three buttons. showAnimationLow instead builds a
 * reduced set at frame BAR_ANIMATION and fades the whole layout in. The make* helpers and
 * createText store the views they create in fields, and later frames read those fields, so frames
 * must arrive in order and the clock must exist before the label and the mark. The button handlers
 * post Messages to MainActivity's handlers and call SHEngine to replay the level, move to the next
 * one or return to the level menu.
 */
package com.telrivan.icube.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrivan.icube.MainActivity;
import com.telrivan.icube.R;
import com.telrivan.icube.SHEngine;
import com.telrivan.icube.view.MyImageButton.Type;

import java.util.Timer;
import java.util.TimerTask;

public class WinView extends RelativeLayout{
	/**
	 * Frame numbers at which each stage starts, plus stage lengths in frames. frameMS turns a
	 * frame count into milliseconds for the clock animation, e.g. 35 × 8 = 280 ms.
	 */
	public static class AnimationTime{
		static int BAR_ANIMATION=1;
		static int CLOCK_ANIMATION=8;
		static int TIMER_ANIMATION=16;
		/**
		 * The mark stage covers frames 48 to 397 (48 + 350 − 1), but its switch acts only on the
		 * first nine of them, frames 48 to 56.
		 */
		static int V_ANIMATION=48;
		
		/**
		 * Frame 55 falls inside the mark stage, at its eighth frame, so the buttons appear while
		 * the mark's later cases are still being reached.
		 */
		static int BUTTONS_ANIMATION=55;
		static int frameMS=35;
		static int BAR_ANIMATION_LENGTH=8;
		static int CLOCK_ANIMATION_LENGTH=8;
		/**
		 * The time stage runs from frame 16 through frame 28 inclusive because its test uses <=.
		 * That gives 13 label updates, and the last one shows the full time.
		 */
		static int TIMER_ANIMATION_LENGTH=12;
		static int V_ANIMATION_LENGTH=350;
	}
	
	/**
	 * Must be a MainActivity: the code casts it to reach the renderer's game time, the showAd
	 * handler, buttonsView and selectLevel.
	 */
	Context context;
	MyImageButton clock;
	MyImageButton mainMenuCompleteButton;
	MyImageButton nextCompleteButton;
	MyImageButton replayButton;
	MyImageButton winLine;
	MyVButton leftVButton;
	MyImageButton victoryLight;
	MyImageButton victoryButton;
	MyVButton rightVButton;
	TextView text;
	ImageButton bground;
	/**
	 * Holds the last frame passed in. It is written before any stage test, so every check in a
	 * call sees the same frame.
	 */
	public int currentFrame;
	
	/**
	 * Left-stroke geometry is computed on the mark's first frame and read again on its fourth.
	 * leftEndX and leftEndY are the end point's run and its rise along alpha, centerY is the
	 * baseline, leftEndZ is the run for a drop of centerY, and leftLength is the stroke's full
	 * length.
	 */
	double leftEndZ=0;
	double leftEndY=0;
	int leftEndX=0;
	double centerY=0;
	double leftLength=0;
	
	/**
	 * All three angles are in radians. alpha is about 49.64°, and 90 − 49.64 gives the 40.36° that
	 * leftAnimate rotates by; betta equals π/2 − alpha. alpha2 is about 60.33°, and 90 + 60.33
	 * gives the 150.33° used in rightAnimate.
	 */
	double alpha=0.8663814406899852;
	double betta=0.7044148861049114;//тот очень далекий угол, от виртуального катета к земле
	double alpha2=1.052957137728179;
	/**
	 * rightX is the right stroke's target left position. rightLength is its full length: the
	 * hypotenuse whose side opposite alpha2 is half the screen height.
	 */
	int rightX=0;
	double rightLength=0;
	
	/**
	 * Starts at frame 0, and no children exist until showAnimation reaches BAR_ANIMATION.
	 */
	public WinView(Context context) { 
		super(context);
		this.context = context; 
		currentFrame=0;
	}
	
	 
	/**
	 * View.setAlpha(float), which makeBG calls, exists only from API level 11. So SDK_INT above 10
	 * selects the staged path, and older devices get the single-frame fallback.
	 */
	public void showAnimation(int frame){ 
		if(Build.VERSION.SDK_INT > 10) { 
			showAnimationHigh(frame);
		} 
		else{ 
			showAnimationLow(frame); 
		} 
	}
	
	/**
	 * bground is assigned only in makeBG, on the first stage. removeAllViews in the button
	 * handlers does not clear the field, so this stays true after the overlay is dismissed.
	 */
	public boolean isStarted()
	{
		return bground!=null;
	}
	
	
	@SuppressLint("NewApi")
	public void showAnimationHigh(int frame){ 
		currentFrame=frame;
		
		// Frame 1 adds the full-screen background and the horizontal band first, so every later
		// child draws above them.
		if(currentFrame==AnimationTime.BAR_ANIMATION)
		{
			makeBG();
			addView(makeWinLine());
			winLine.setVisibility(VISIBLE);
		}
		// The clock shrinks from scale 5 (1000/200) to 1 around its centre while fading in from 0
		// to 1. Both run for 280 ms after the 300 ms offset set on the set.
		if(currentFrame==AnimationTime.CLOCK_ANIMATION)
		{
			addView(makeClock());
			clock.setVisibility(VISIBLE);  
			
			
			AnimationSet as=new AnimationSet(true); 
			as.setStartOffset(300);
			as.setFillEnabled(true);
			as.setRepeatCount(0);
			
			ScaleAnimation sa = new ScaleAnimation(1000.0f/200, 1, 1000.0f/200, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			sa.setDuration(AnimationTime.frameMS*AnimationTime.CLOCK_ANIMATION_LENGTH);
			sa.setRepeatCount(0);
			
			
			AlphaAnimation aa = new AlphaAnimation(0.0F , 1.0F) ;
			aa.setDuration(AnimationTime.frameMS*AnimationTime.CLOCK_ANIMATION_LENGTH);  
			aa.setRepeatCount(0);
			
			
			as.addAnimation(sa);
			as.addAnimation(aa);
			clock.setAnimation(as);
		}
		
		// The shown time grows linearly: gameTime / 1000 × (frame − 16) / 12. With gameTime 90000,
		// frame 22 gives 90 × 6 / 12 = 45, shown as "45.00", and frame 28 gives 90, shown as
		// "01:30.00".
		if(currentFrame>=AnimationTime.TIMER_ANIMATION && currentFrame<=AnimationTime.TIMER_ANIMATION+AnimationTime.TIMER_ANIMATION_LENGTH)
		{
			// createText positions the label from the clock's layout params, so the clock from
			// frame 8 must exist. The label is created once here and only updated on later frames.
			if(currentFrame==AnimationTime.TIMER_ANIMATION)
			{
				addView(createText());
			}
			
			String time = timeToNSStringMS (((MainActivity)context).iCubeView.mRenderer.gameTime/1000.0f*(currentFrame-AnimationTime.TIMER_ANIMATION)/(AnimationTime.TIMER_ANIMATION_LENGTH)); 
			text.setText(time);
		}
		
		// frameV counts the mark's frames from 1: frame 48 gives 1 and frame 51 gives 4.
		if(currentFrame>=AnimationTime.V_ANIMATION && currentFrame<AnimationTime.V_ANIMATION+AnimationTime.V_ANIMATION_LENGTH)
		{
			int frameV=currentFrame-AnimationTime.V_ANIMATION+1;
			
			// This first switch only builds views and geometry, on frameV 1. The second switch
			// places and animates them, starting on that same frame.
			switch (frameV)
			{
				case 1:{
					// victoryButton sits left of the centred clock with a 50 px gap and is
					// vertically centred. With a 1280 px screen, a 200 px clock and a 100 px
					// button, its left margin is 640 − 100 − 100 − 50 = 390.
					victoryButton=new MyImageButton(context, Type.LeftTop, R.drawable.done);
					victoryButton.setVisibility(GONE);
					((RelativeLayout.LayoutParams)victoryButton.getLayoutParams()).leftMargin = getResources().getDisplayMetrics().widthPixels/2
							-((RelativeLayout.LayoutParams)(clock.getLayoutParams())).width/2
							-((RelativeLayout.LayoutParams)(victoryButton.getLayoutParams())).width
							-50;
					((RelativeLayout.LayoutParams)victoryButton.getLayoutParams()).topMargin = getResources().getDisplayMetrics().heightPixels/2-((RelativeLayout.LayoutParams)victoryButton.getLayoutParams()).height/2; 
					
					// victoryLight is centred horizontally on victoryButton. With a 160 px light
					// and the numbers above, 640 − 160 + 30 − 100 − 50 = 360; its centre, 440,
					// equals the button's 390 + 50.
					victoryLight=new MyImageButton(context, Type.LeftTop, R.drawable.done_light);
					victoryLight.setVisibility(GONE);
					((RelativeLayout.LayoutParams)victoryLight.getLayoutParams()).leftMargin = getResources().getDisplayMetrics().widthPixels/2
							-((RelativeLayout.LayoutParams)victoryLight.getLayoutParams()).width
							+(((RelativeLayout.LayoutParams)victoryLight.getLayoutParams()).width-((RelativeLayout.LayoutParams)victoryButton.getLayoutParams()).width)/2
							-((RelativeLayout.LayoutParams)(clock.getLayoutParams())).width/2
							-50;
					((RelativeLayout.LayoutParams)victoryLight.getLayoutParams()).topMargin = getResources().getDisplayMetrics().heightPixels/2-((RelativeLayout.LayoutParams)victoryLight.getLayoutParams()).height/2;
					
					leftVButton=new MyVButton(context, Type.LeftTop, Color.rgb(255, 222, 0), 26,26, true);
					leftVButton.setVisibility(VISIBLE);
					
					
					// x equals victoryButton's left margin, and the stroke's end lies two scaled
					// stroke widths to its right. leftEndY is how far a line at angle alpha rises
					// over a run of leftEndX from the left screen edge.
					float x=(getResources().getDisplayMetrics().widthPixels-((RelativeLayout.LayoutParams)clock.getLayoutParams()).width)/2.0f-((RelativeLayout.LayoutParams)victoryButton.getLayoutParams()).width-50.0f;
					int velichinaV=((RelativeLayout.LayoutParams)leftVButton.getLayoutParams()).width;
					leftEndX=(int)(x+velichinaV*2*ButtonsView.SCALE);
					leftEndY=leftEndX*Math.tan(alpha);
					
					// centerY is the bottom edge of victoryButton. leftEndZ is the same line's
					// horizontal run over a drop of centerY, because tan(betta) = 1 / tan(alpha).
					centerY=getResources().getDisplayMetrics().heightPixels/2+((RelativeLayout.LayoutParams)victoryButton.getLayoutParams()).height/2;
					leftEndZ=centerY*Math.tan(betta);
					
					// If the line reaches the left edge below the top of the screen, its length is
					// measured to the left edge; otherwise it is cut at the top edge. Because
					// leftEndY >= centerY implies leftEndX >= leftEndZ, the start point stays on
					// screen in both cases.
					if(leftEndY<centerY)
						leftLength = Math.sqrt(leftEndX*leftEndX + leftEndY*leftEndY);
					else
						leftLength = Math.sqrt(centerY*centerY + leftEndZ*leftEndZ);
					
					
					
					// The right stroke starts at half the screen height. Its left position is the
					// clock's left edge minus 50 px and minus one scaled stroke width.
					rightVButton=new MyVButton(context, Type.LeftTop, Color.rgb(255, 222, 0), 26,26, true);
					rightX=(int)((getResources().getDisplayMetrics().widthPixels-((RelativeLayout.LayoutParams)(clock.getLayoutParams())).width)/2.0f
							-50
							-((RelativeLayout.LayoutParams)rightVButton.getLayoutParams()).width*ButtonsView.SCALE);
					
					rightVButton.setVisibility(GONE); 
					((RelativeLayout.LayoutParams)(rightVButton.getLayoutParams())).topMargin=getResources().getDisplayMetrics().heightPixels/2;
					// The real left position is kept in trueMarginLeft while the layout margin
					// parks the view at 8000 px. The translate in rightAnimate then shifts it from
					// 8000 to trueMarginLeft.
					rightVButton.trueMarginLeft=rightX;
					((RelativeLayout.LayoutParams)(rightVButton.getLayoutParams())).leftMargin=8000;
					
					
					// The height starts at a third of rightLength, so rightAnimate's vertical
					// scales of 1, 2 and 3 give one third, two thirds and the full length.
					rightLength=getResources().getDisplayMetrics().heightPixels/2/Math.sin(alpha2);
					((RelativeLayout.LayoutParams)(rightVButton.getLayoutParams())).height=(int) (rightLength / 3);
					
				}
			}
			
			switch (frameV)
			{
				// The left stroke is laid out at a third of leftLength and parked at 8000 px.
				// leftAnimate with scales 1, 2 and 3 on frames 1 to 3 stretches it to the full
				// length.
				case 1:{
					
					((RelativeLayout.LayoutParams)(leftVButton.getLayoutParams())).height=(int)(leftLength/3);
					((RelativeLayout.LayoutParams)(leftVButton.getLayoutParams())).leftMargin=8000;
					
					// The start point is on the left edge at height centerY − leftEndY, or on the
					// top edge at x = leftEndX − leftEndZ, matching the two length cases above.
					if(leftEndY<centerY)
					{
						leftVButton.trueMarginLeft = 0;
						((RelativeLayout.LayoutParams)(leftVButton.getLayoutParams())).topMargin=(int)(centerY-leftEndY);
					}
					else
					{
						((RelativeLayout.LayoutParams)(leftVButton.getLayoutParams())).topMargin=0;
						leftVButton.trueMarginLeft=(int)(leftEndX-leftEndZ);
					}
					// Each step clears the previous set before attaching the next. The sets use
					// fillAfter, so the stroke keeps the last step's transform between frames.
					leftVButton.clearAnimation();
					leftVButton.setAnimation(leftAnimate(1,0,0));
					addView(leftVButton);
					
					// Children are added in this order, so victoryLight draws above victoryButton,
					// and both draw above the strokes.
					addView(rightVButton);
					addView(victoryButton);
					addView(victoryLight);
					break;
				}
				case 2:{
					leftVButton.clearAnimation();
					leftVButton.setAnimation(leftAnimate(2,0,0));
					break;
				}
				case 3:{
					leftVButton.clearAnimation();
					leftVButton.setAnimation(leftAnimate(3,0,0));
					// The completion sound plays on the frame where the left stroke reaches its
					// full length.
					SHEngine.PlayComplete();
					break;
				}
				case 4:{
					leftVButton.clearAnimation();
					
					// Frame 4 scales the left stroke back to a third and adds an offset toX/toY:
					// the end point minus one third of leftLength projected along alpha. The
					// top-edge case uses leftEndZ as its x base instead of leftEndX.
					int toX=0;
					if(leftEndY<centerY)
					{
						toX=(int)(leftEndX-Math.cos(alpha)*leftLength/3);
					}
					else
					{
						toX=(int)(leftEndZ-(Math.cos(alpha)*leftLength/3));
					}
					
					int toY=(int) (centerY-Math.sin(alpha)*leftLength/3);
					leftVButton.setAnimation(leftAnimate(1,toX,toY));
					
					// The right stroke and victoryButton appear on the same frame. rightAnimate(1)
					// moves the right stroke from its parked margin to rightX.
					rightVButton.setVisibility(VISIBLE);
					rightVButton.clearAnimation();
					
					rightVButton.setAnimation(rightAnimate(1,0,0));
					victoryButton.setVisibility(VISIBLE);
					break;
				}
				case 5:{
					leftVButton.clearAnimation();
					// victoryLight is shown, then faded from 1 to 0 over 400 ms; fillAfter keeps
					// it transparent afterwards.
					victoryLight.setVisibility(VISIBLE);
					AlphaAnimation aa = new AlphaAnimation(1.0F , 0.0F) ;
					aa.setDuration(400);  
					aa.setFillAfter(true);
					victoryLight.setAnimation(aa);
					break;
				}
				// Frames 6 and 7 stretch the right stroke to two thirds and then its full length.
				case 6:{
					rightVButton.clearAnimation();
					rightVButton.setAnimation(rightAnimate(2,0,0));
					break;
				}
				case 7:{
					rightVButton.clearAnimation();
					rightVButton.setAnimation(rightAnimate(3,0,0));
					break;
				}
				case 8:{
					rightVButton.clearAnimation();
					break;
				}
				case 9:{
					break;
				}
				
			}
		} 
		
		// Sends what = 10 to MainActivity's showAd handler, then adds the three buttons, wires
		// their listeners and starts their pulse.
		if(currentFrame==AnimationTime.BUTTONS_ANIMATION)
		{
			Message msg2=new Message();
			msg2.what=10;
			((MainActivity)context).showAd.sendMessage(msg2);
			
			addView(makeMainMenuCompleteButton());
			addView(makeReplayButton());
			addView(makeNextCompleteButton());
			
			// Two pulses of 100 ms steps: grow to 1.1 from 1000 ms, shrink by 1/1.1 from 1100 ms,
			// and then repeat from 1200 and 1300 ms.
			ScaleAnimation saToBig1=new ScaleAnimation(1, 1.1f, 1, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			saToBig1.setDuration(100);
			saToBig1.setRepeatCount(0);
			saToBig1.setStartOffset(1000);
			
			ScaleAnimation saToLittle1=new ScaleAnimation(1, 1.0f/1.1f, 1, 1.0f/1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			saToLittle1.setDuration(100);
			saToLittle1.setRepeatCount(0); 
			saToLittle1.setStartOffset(1100);
			
			ScaleAnimation saToBig2=new ScaleAnimation(1, 1.1f, 1, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			saToBig2.setDuration(100);
			saToBig2.setRepeatCount(0);
			saToBig2.setStartOffset(1200);
			saToBig2.setStartOffset(1200);
			
			ScaleAnimation saToLittle2=new ScaleAnimation(1, 1.0f/1.1f, 1, 1.0f/1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			saToLittle2.setDuration(100);
			saToLittle2.setRepeatCount(0);
			saToLittle2.setStartOffset(1300);
			
			// With fillAfter false, the buttons drop the pulse transform when the set ends.
			AnimationSet asScale=new AnimationSet(true);
			asScale.setFillAfter(false);
			asScale.setRepeatCount(0);
			
			asScale.addAnimation(saToBig1);
			asScale.addAnimation(saToLittle1);
			asScale.addAnimation(saToBig2);
			asScale.addAnimation(saToLittle2);
			
			// Holds the same four scale steps plus a zero-length alpha from 1 to 1, with fillAfter
			// on. Only the next button uses it, and only when TimeView.currentCube is 8.
			AnimationSet asScaleAlpha=new AnimationSet(true);
			asScaleAlpha.setFillAfter(true);
			asScaleAlpha.setRepeatCount(0);
			
			asScaleAlpha.addAnimation(saToBig1);
			asScaleAlpha.addAnimation(saToLittle1);
			asScaleAlpha.addAnimation(saToBig2);
			asScaleAlpha.addAnimation(saToLittle2);
			
			AlphaAnimation aa = new AlphaAnimation(1.0f,1.0f);
			aa.setDuration(0); 
			aa.setFillAfter(true);
			asScaleAlpha.addAnimation(aa);
			
			
			mainMenuCompleteButton.setVisibility(VISIBLE); 
			replayButton.setVisibility(VISIBLE);
			nextCompleteButton.setVisibility(VISIBLE);
			
			
			// Touch listeners only swap the pressed and released images and return false, so the
			// event still reaches the click listener.
			replayButton.setOnTouchListener(new OnTouchListener() {
		        @Override
		        public boolean onTouch(View v, MotionEvent event) {
		            switch (event.getAction()) {
		                case MotionEvent.ACTION_DOWN: {
		                	replayButton.setBackgroundResource( R.drawable.replay_complete_down);
		                    break;
		                }
		                case MotionEvent.ACTION_UP: {
		                	replayButton.setBackgroundResource(R.drawable.replay_complete_up);
		                    break;
		                }
		            }
		            return false;
		        }
		    });

		    // Replay sends what = 0 to showAd, removes the overlay, unpauses both ButtonsView and
		    // SHEngine, tells buttonsView to replay, then resets the level through MainActivity
		    // and SHEngine.
		    replayButton.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View arg0) {
		        	Message msg2=new Message();
					msg2.what=0;
					((MainActivity)context).showAd.sendMessage(msg2);
		        	removeAllViews();
					
					
					SHEngine.PlayButtonSound();
					ButtonsView.pause=false;
					SHEngine.SetPause(false);
					ButtonsView.pause=false;
					
					Message msg = new Message();
					Bundle data = new Bundle();
							
					data.putBoolean("replayGame", true);
					msg.setData(data);
					((MainActivity)context).buttonsView.handler.sendMessage(msg);
					
					
					((MainActivity)context).selectLevel("LevelReset");
					
					SHEngine.resetCube();	
		        }
			});
			
			nextCompleteButton.setOnTouchListener(new OnTouchListener() {
		        @Override
		        public boolean onTouch(View v, MotionEvent event) {
		            switch (event.getAction()) {
		                case MotionEvent.ACTION_DOWN: {
		                	// When currentCube is 8, the disabled image set in
		                	// makeNextCompleteButton stays in place and the click handler does
		                	// nothing.
		                	if(TimeView.currentCube!=8)
		                	nextCompleteButton.setBackgroundResource( R.drawable.next_down);
		                    break;
		                }
		                case MotionEvent.ACTION_UP: {
		                	if(TimeView.currentCube!=8)
		                	nextCompleteButton.setBackgroundResource(R.drawable.next_up);
		                    break;
		                }
		            }
		            return false;
		        }
		    });

			nextCompleteButton.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View arg0) {
		        	if(TimeView.currentCube!=8)
		        	{
		        	Message msg2=new Message();
					msg2.what=0;
					((MainActivity)context).showAd.sendMessage(msg2);
					
					// Moving to the next level happens at once on the UI thread. Resetting frames,
					// unpausing and the nextLevel message wait 800 ms on the Timer's own thread.
					SHEngine.PlayButtonSound();
					
					
					((MainActivity)context).selectLevel("LevelNext");
					
					removeAllViews();
					
					//сбрасываем фреймы и снимаем паузу с задержкой
					Timer timer=new Timer();
					// Runs on the Timer's background thread; the Handler delivers the message on
					// the thread of the Looper it belongs to.
					TimerTask task = new TimerTask() {
					@Override
					public void run() {
						((MainActivity)context).iCubeView.mRenderer.resetFrames();
						ButtonsView.pause=false;
						SHEngine.SetPause(false);
						ButtonsView.pause=false;
						Message msg = new Message();
						Bundle data = new Bundle();
						
						data.putBoolean("nextLevel", true);
						msg.setData(data);
						
						((MainActivity)context).buttonsView.handler.sendMessage(msg);
						// The only task is done, so the Timer's thread ends.
						timer.cancel();
					}
					};
					timer.schedule(task,800);
					
		        	// Called right after scheduling, so it runs before the delayed task does.
		        	SHEngine.NextLevel();
		        	}
		        }
			});
			
			mainMenuCompleteButton.setOnTouchListener(new OnTouchListener() {
		        @Override
		        public boolean onTouch(View v, MotionEvent event) {
		            switch (event.getAction()) {
		                case MotionEvent.ACTION_DOWN: {
		                	mainMenuCompleteButton.setBackgroundResource( R.drawable.main_menu_complete_down);
		                    break;
		                }
		                case MotionEvent.ACTION_UP: {
		                	mainMenuCompleteButton.setBackgroundResource(R.drawable.main_menu_complete_up);
		                    break;
		                }
		            }
		            return false;
		        }
		    });
			
			mainMenuCompleteButton.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View arg0) {
		        	
		        	// Main menu removes the overlay and posts one message whose flags ask
		        	// buttonsView to clear its freeze, pause, helper and clock state and to open
		        	// level selection. It then sets the menu to Level; this path sends no showAd
		        	// message.
		        	removeAllViews();
		        	SHEngine.PlayButtonSound(); 
		        	 
		        	Message msg=new Message();
					Bundle data=new Bundle();
					data.putBoolean("clearFreeze", true);
					data.putBoolean("clearpause", true);
					data.putBoolean("clearhelper", true);
					data.putBoolean("clearclock", true);
					data.putBoolean("selectlevelselectionfromgame", true);
					msg.setData(data);
					((MainActivity)context).buttonsView.handler.sendMessage(msg);
					((MainActivity)context).buttonsView.setCurrentMenu(ButtonsView.Menu.Level);
					
					SHEngine.showLevelMenuFromGame();
		        }
			});
			
			// One asScale instance is shared by the main menu and replay buttons, and by the next
			// button unless currentCube is 8.
			mainMenuCompleteButton.setAnimation(asScale);
			replayButton.setAnimation(asScale);
			if(TimeView.currentCube==8)
				nextCompleteButton.setAnimation(asScaleAlpha);
			else
				nextCompleteButton.setAnimation(asScale);
		} 
	} 
	
	@SuppressLint("NewApi")
	public void showAnimationLow(int frame){ 
		currentFrame=frame;
		// The fallback does its work on frame 1: the ad message, background, band, clock, the
		// final time, victoryButton and the three buttons. It builds no strokes and has no
		// per-frame steps.
		if(currentFrame==AnimationTime.BAR_ANIMATION)
		{
			Message msg2=new Message();
			msg2.what=10;
			((MainActivity)context).showAd.sendMessage(msg2);
			
			makeBG();
			addView(makeWinLine());
			winLine.setVisibility(VISIBLE);
			
			addView(makeClock());
			clock.setVisibility(VISIBLE); 
			
			addView(createText());
		
			Log.i("icubejava", " AnimationTime.TIMER_ANIMATION"); 
			// Shows the full time at once; gameTime 90000 gives 90, shown as "01:30.00".
			String time = timeToNSStringMS (((MainActivity)context).iCubeView.mRenderer.gameTime/1000.0f); 
			text.setText(time);
			
			// Uses the same placement as the staged path, left of the clock with a 50 px gap and
			// vertically centred, but is visible at once.
			victoryButton=new MyImageButton(context, Type.LeftTop, R.drawable.done);
			victoryButton.setVisibility(VISIBLE);
			((RelativeLayout.LayoutParams)victoryButton.getLayoutParams()).leftMargin = getResources().getDisplayMetrics().widthPixels/2
					-((RelativeLayout.LayoutParams)(clock.getLayoutParams())).width/2
					-((RelativeLayout.LayoutParams)(victoryButton.getLayoutParams())).width
					-50;
			((RelativeLayout.LayoutParams)victoryButton.getLayoutParams()).topMargin = getResources().getDisplayMetrics().heightPixels/2-((RelativeLayout.LayoutParams)victoryButton.getLayoutParams()).height/2; 
			addView(victoryButton);
			
			addView(makeMainMenuCompleteButton());
			addView(makeReplayButton());
			addView(makeNextCompleteButton());
			mainMenuCompleteButton.setVisibility(VISIBLE); 
			replayButton.setVisibility(VISIBLE);
			nextCompleteButton.setVisibility(VISIBLE);
			
			
			// These listeners repeat the staged path's: the image swaps on touch, and the replay,
			// next and main-menu actions are the same.
			replayButton.setOnTouchListener(new OnTouchListener() {
		        @Override
		        public boolean onTouch(View v, MotionEvent event) {
		            switch (event.getAction()) {
		                case MotionEvent.ACTION_DOWN: {
		                	replayButton.setBackgroundResource( R.drawable.replay_complete_down);
		                    break;
		                }
		                case MotionEvent.ACTION_UP: {
		                	replayButton.setBackgroundResource(R.drawable.replay_complete_up);
		                    break;
		                }
		            }
		            return false;
		        }
		    });

		    replayButton.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View arg0) {
		        	
		        	Message msg2=new Message();
					msg2.what=0;
					((MainActivity)context).showAd.sendMessage(msg2);
					
		        	removeAllViews();
	        		
					SHEngine.PlayButtonSound();
				
					ButtonsView.pause=false;
					SHEngine.SetPause(false);
					ButtonsView.pause=false;
					
					Message msg = new Message();
					Bundle data = new Bundle();
							
					data.putBoolean("replayGame", true);
					msg.setData(data);
					((MainActivity)context).buttonsView.handler.sendMessage(msg);
					
					
					((MainActivity)context).selectLevel("LevelReset");
					
					SHEngine.resetCube();
		        }
			});
			
			nextCompleteButton.setOnTouchListener(new OnTouchListener() {
		        @Override
		        public boolean onTouch(View v, MotionEvent event) {
		            switch (event.getAction()) {
		                case MotionEvent.ACTION_DOWN: {
		                	if(TimeView.currentCube!=8)
		                	nextCompleteButton.setBackgroundResource( R.drawable.next_down);
		                    break;
		                }
		                case MotionEvent.ACTION_UP: {
		                	if(TimeView.currentCube!=8)
		                	nextCompleteButton.setBackgroundResource(R.drawable.next_up);
		                    break;
		                }
		            }
		            return false;
		        }
		    });

			nextCompleteButton.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View arg0) {
		        if(TimeView.currentCube!=8)
		        {
		        	Message msg2=new Message();
					msg2.what=0;
					((MainActivity)context).showAd.sendMessage(msg2);
		        	SHEngine.PlayButtonSound();
					((MainActivity)context).selectLevel("LevelNext");
					
					removeAllViews();
					
					//сбрасываем фреймы и снимаем паузу с задержкой
					Timer timer=new Timer();
					TimerTask task = new TimerTask() {
					@Override
					public void run() {
						((MainActivity)context).iCubeView.mRenderer.resetFrames();
						ButtonsView.pause=false;
						SHEngine.SetPause(false);
						ButtonsView.pause=false;
						Message msg = new Message();
						Bundle data = new Bundle();
						
						data.putBoolean("nextLevel", true);
						msg.setData(data);
						
						((MainActivity)context).buttonsView.handler.sendMessage(msg);
						// The only task is done, so the Timer's thread ends.
						timer.cancel();
					}
					};
					timer.schedule(task,800);
					
		        	SHEngine.NextLevel();
		        }
		        }
			});
			
			mainMenuCompleteButton.setOnTouchListener(new OnTouchListener() {
		        @Override
		        public boolean onTouch(View v, MotionEvent event) {
		            switch (event.getAction()) {
		                case MotionEvent.ACTION_DOWN: {
		                	mainMenuCompleteButton.setBackgroundResource( R.drawable.main_menu_complete_down);
		                    break;
		                }
		                case MotionEvent.ACTION_UP: {
		                	mainMenuCompleteButton.setBackgroundResource(R.drawable.main_menu_complete_up);
		                    break;
		                }
		            }
		            return false;
		        }
		    });
			// Unlike the staged path, this handler sends what = 1 to showAd before removing the
			// overlay.
			mainMenuCompleteButton.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View arg0) {
		        	
		        	Message msg2=new Message();
					msg2.what=1;
					((MainActivity)context).showAd.sendMessage(msg2);
		        	
		        	removeAllViews();
		        	 
		        	SHEngine.PlayButtonSound();
		        	Message msg=new Message();
					Bundle data=new Bundle();
					data.putBoolean("clearFreeze", true);
					data.putBoolean("clearpause", true);
					data.putBoolean("clearhelper", true);
					data.putBoolean("clearclock", true);
					data.putBoolean("selectlevelselectionfromgame", true);
					msg.setData(data);
					((MainActivity)context).buttonsView.handler.sendMessage(msg);
					((MainActivity)context).buttonsView.setCurrentMenu(ButtonsView.Menu.Level);
					
					SHEngine.showLevelMenuFromGame();
		        }
			});
			
			// makeBG left the whole layout at alpha 0 through a zero-length fill-after animation.
			// This replaces it with a 500 ms fade from 0 to 1 that applies to every child
			// together.
			AlphaAnimation a = new AlphaAnimation(0.0f , 1.0f) ;
			a.setDuration(500);
			a.setFillAfter(true);
			clearAnimation();
			setAnimation(a);
		} 
	} 
	
	
	/**
	 * Places the label to the right of the clock: left margin is the clock's right edge plus 20
	 * px, and the top margin (H − clockH + 60 × SCALE) / 2 is the clock's top plus 30 × SCALE. It
	 * must run after makeClock, and the font is loaded from assets on each call.
	 */
	private TextView createText ()
	{ 
		Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/calibrib.ttf");
		text = new TextView(context); 
		 text.setTextSize(ButtonsView.SCALE*60.0f);
		 text.setTypeface(tf); 
		 text.setTextColor(Color.rgb(255, 228, 0));
		 text.setIncludeFontPadding(false);
		 
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.topMargin = 
					(int)((getResources().getDisplayMetrics().heightPixels-clock.getLayoutParams().height+ButtonsView.SCALE*60.0f)/2.0f); 

			int leftMargin=((RelativeLayout.LayoutParams)clock.getLayoutParams()).leftMargin; 
			params.leftMargin = ((RelativeLayout.LayoutParams)clock.getLayoutParams()).width+leftMargin+20;
			
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP); 
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT); 
			
			text.setVisibility(VISIBLE);
			
			text.setLayoutParams(params);
			
		return text; 
	}
	
	/**
	 * Builds the left stroke's transform around its top-left corner: vertical scale by scale, a
	 * fixed −40.36° rotation, and a shift from the parked leftMargin to trueMarginLeft + toX, with
	 * y going from 0 to toY. With margin 8000, trueMarginLeft 0 and toX 0, the x shift is −8000.
	 */
	private AnimationSet leftAnimate(float scale, float toX, float toY)
	{
		int diffHeight=0;
		AnimationSet as=new AnimationSet(true);
		as.setFillAfter(true);
		
		ScaleAnimation sa=new ScaleAnimation(1, 1, 1, scale, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		sa.setFillAfter(true);
		as.addAnimation(sa);
		
		RotateAnimation ra=new RotateAnimation(0, -40.36f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		ra.setFillAfter(true);
		as.addAnimation(ra);
		
		TranslateAnimation ta=new TranslateAnimation(
				Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, leftVButton.trueMarginLeft-((LayoutParams) leftVButton.getLayoutParams()).leftMargin+toX,
				Animation.ABSOLUTE, diffHeight,
				Animation.ABSOLUTE, toY);
		as.addAnimation(ta);
		
		return as;
	}
	
	/**
	 * Works like leftAnimate but for rightVButton, with a −150.33° rotation; it reads that field,
	 * so the stroke must already exist.
	 */
	private AnimationSet rightAnimate(float scale, float toX, float toY)
	{
		int diffHeight=0;
		AnimationSet as=new AnimationSet(true);
		as.setFillAfter(true);
		
		ScaleAnimation sa=new ScaleAnimation(1, 1, 1, scale, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		sa.setFillAfter(true);
		as.addAnimation(sa);
		
		RotateAnimation ra=new RotateAnimation(0, -150.33f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		ra.setFillAfter(true);
		as.addAnimation(ra);
		
		TranslateAnimation ta=new TranslateAnimation(
				Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, rightVButton.trueMarginLeft-((LayoutParams) rightVButton.getLayoutParams()).leftMargin+toX,
				Animation.ABSOLUTE, diffHeight,
				Animation.ABSOLUTE, toY);
		as.addAnimation(ta);
		
		return as;
	}
	
	private void setSizePos(AlphaAnimation a, final int lp, final int xp, final int yp)
	{
		a.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationStart(Animation arg0) {
				}

			@Override
			public void onAnimationEnd(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
		});
	}
	
	
	/**
	 * Makes a band the full screen width, vertically centred using the height held in its layout
	 * params. It is created GONE, and the caller makes it visible.
	 */
	private MyImageButton makeWinLine()
	{
		winLine = new MyImageButton(context, Type.LeftTop, Color.rgb(117,111, 95),
				getResources().getDisplayMetrics().widthPixels, 
				128,
				true);  
		((RelativeLayout.LayoutParams)winLine.getLayoutParams()).topMargin=(getResources().getDisplayMetrics().heightPixels-((RelativeLayout.LayoutParams)winLine.getLayoutParams()).height)/2;  
		((RelativeLayout.LayoutParams)winLine.getLayoutParams()).width=getResources().getDisplayMetrics().widthPixels;
		winLine.setVisibility(GONE);
		return winLine;
	}
	
	/**
	 * The three bottom buttons sit side by side, centred on the screen: main menu at W/2 − 1.5w,
	 * replay at W/2 − 0.5w and next at W/2 + 0.5w. With W 1280 and w 120, they start at 460, 580
	 * and 700.
	 */
	private MyImageButton makeMainMenuCompleteButton()
	{
		mainMenuCompleteButton=new MyImageButton(context, Type.LeftBottom, R.drawable.main_menu_complete_up);
		((RelativeLayout.LayoutParams)mainMenuCompleteButton.getLayoutParams()).leftMargin = 
				getResources().getDisplayMetrics().widthPixels/2
				-(int)((1.5)*((RelativeLayout.LayoutParams)mainMenuCompleteButton.getLayoutParams()).width)
				;
		mainMenuCompleteButton.setVisibility(GONE); 
		
		return mainMenuCompleteButton;
	}
	/**
	 * Adds a full-screen black ImageButton as the first child. On API 11+ only this view's alpha
	 * is set to 0. Below that, the whole WinView gets a zero-length fill-after animation to alpha
	 * 0, which showAnimationLow later replaces with its fade-in.
	 */
	@SuppressLint("NewApi")
	private void makeBG()
	{
		bground=new ImageButton(context);  
		bground.setBackgroundColor(Color.BLACK);
		
		if(Build.VERSION.SDK_INT > 10) { 
			bground.setAlpha(0.0f);
		}
		else{
			AlphaAnimation aa = new AlphaAnimation(1.0F , 0.0F) ;
			aa.setDuration(0);  
			aa.setFillAfter(true);
			clearAnimation();
			setAnimation(aa);
		}
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.width=getResources().getDisplayMetrics().widthPixels;
		params.height=getResources().getDisplayMetrics().heightPixels;
		
		
		addView(bground, params);
	}
	
	private MyImageButton makeReplayButton()
	{
		replayButton=new MyImageButton(context, Type.LeftBottom, R.drawable.replay_complete_up);
		((RelativeLayout.LayoutParams)replayButton.getLayoutParams()).leftMargin = 
				getResources().getDisplayMetrics().widthPixels/2 - (int)(0.5*((RelativeLayout.LayoutParams)replayButton.getLayoutParams()).width);
		replayButton.setVisibility(GONE); 
		return replayButton;
	}
	
	/**
	 * currentCube 8 selects the disabled image, and the listeners test the same value before
	 * changing the image or acting.
	 */
	private MyImageButton makeNextCompleteButton()
	{
		if(TimeView.currentCube==8)
		{
			nextCompleteButton=new MyImageButton(context, Type.LeftBottom, R.drawable.next_up_dicabled);
		}
		else
		{
			nextCompleteButton=new MyImageButton(context, Type.LeftBottom, R.drawable.next_up);
		}
		
		((RelativeLayout.LayoutParams)nextCompleteButton.getLayoutParams()).leftMargin = 
				getResources().getDisplayMetrics().widthPixels/2
				+(int)((0.5)*((RelativeLayout.LayoutParams)nextCompleteButton.getLayoutParams()).width)
				;
		nextCompleteButton.setVisibility(GONE); 
		
		return nextCompleteButton;
	}
	
	
	
	/**
	 * Centres the clock on both axes; its layout params are the reference for victoryButton, the
	 * strokes and the time label.
	 */
	private MyImageButton makeClock()
	{ 
		clock=new MyImageButton(context, Type.LeftTop, R.drawable.clock_complete_up);
		((RelativeLayout.LayoutParams)clock.getLayoutParams()).topMargin=(getResources().getDisplayMetrics().heightPixels-((RelativeLayout.LayoutParams)clock.getLayoutParams()).height)/2;
		((RelativeLayout.LayoutParams)clock.getLayoutParams()).leftMargin=(getResources().getDisplayMetrics().widthPixels-((RelativeLayout.LayoutParams)clock.getLayoutParams()).width)/2; 
		clock.setVisibility(GONE);
		return clock;
	}
	
	/**
	 * Builds an absolute translate; the one fillAfter flag sets both fill-after and fill-enabled.
	 */
	private TranslateAnimation createAnimationForSettingsButton(float fromX, float fromY, float toX, float toY, long duration,
			long startOffset, boolean fillAfter) {
		TranslateAnimation transAnim = new TranslateAnimation(
				Animation.ABSOLUTE, fromX,
				Animation.ABSOLUTE, toX, 
				Animation.ABSOLUTE, fromY, 
				Animation.ABSOLUTE, toY);  
		transAnim.setFillAfter(fillAfter);
		transAnim.setFillEnabled(fillAfter);
		transAnim.setRepeatCount(0);
		transAnim.setDuration(duration);
		transAnim.setStartOffset(startOffset);
		return transAnim;
	}
	
	/**
	 * Formats seconds as ss.cc, or as mm:ss.cc when there are whole minutes. Each field is
	 * zero-padded to two digits and whole hours are dropped. For 3725.5: minutes 125 / 60 = 2,
	 * seconds 5, hundredths (3725.5 − 3600 − 5 − 120) × 100 = 50, giving "02:05.50".
	 */
	public String timeToNSStringMS (float time)
	{
		
		int _min = ((int)time % 3600)/60; 
		int _sec = (int)time%60; 
		// The fraction left after removing hours, seconds and minutes is truncated to hundredths,
		// not rounded.
		int _ms=(int)((time-(int)time/3600*3600-_sec-_min*60)*100.0f); 
		
		String min; 
		String sec; 
		String ms;   
		
		if(_min<10)
			min = "0"+Integer.toString(_min);
		else
			min = Integer.toString(_min);

		
		if(_sec<10)
			sec = "0"+Integer.toString(_sec);
		else
			sec = Integer.toString(_sec);
		
		if(_ms<10)
			ms = "0"+Integer.toString(_ms);
		else
			ms = Integer.toString(_ms);  

		String s;
		// Minutes appear only when they are non-zero, so 45 s shows as "45.00" and 60 s as
		// "01:00.00".
		if(_min==0)
			s=sec+"."+ms;
		else
			s=min+":"+sec+"."+ms;
		
		return s;
	}
}
