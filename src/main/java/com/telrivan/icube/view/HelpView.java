/*
 * A full-screen tutorial overlay that, given a HelpType, dims the screen with a half-transparent
 * black button, places a white caption box and adds copies of the game control it explains.
 * showHelp builds the backdrop and caption, then a per-type show method creates the control, sets
 * a GameSettings flag and saves settings; the caption is then placed using that control's size.
 * Tapping the backdrop or the copied control sends a Bundle message to the activity's buttonsView
 * handler (except for Timer), then hides the overlay, and clear removes and nulls every child so
 * the next showHelp starts from nothing. The context must be a MainActivity for these casts to
 * work.
 */
package com.telrivan.icube.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrivan.icube.FuckingPreferencesSerializator;
import com.telrivan.icube.GameSettings;
import com.telrivan.icube.MainActivity;
import com.telrivan.icube.R;
import com.telrivan.icube.SHEngine;

public class HelpView extends RelativeLayout{
	
	/**
	 * Selects which control the overlay explains; Timer is the only type whose dismissal sends no
	 * message, since neither the backdrop switch nor the second hand's listener handles it.
	 */
	public static enum HelpType { AccelerometerSettings, AccelerometerGame, Timer, Froze, Helper};
	
	
	/**
	 * Set by showHelp and read later by the backdrop's click listener to choose which message to
	 * send.
	 */
	private HelpType type;
	
	/**
	 * Created anew by each showHelp and set to null by clear; the null checks in the listeners and
	 * teardown rely on that.
	 */
	ImageButton bground;
	TextView text;
	
	Context context;

	public HelpView(Context context) {
		super(context);
		this.context = context;
	
		setVisibility(View.GONE);
		
		// no click sounds
		this.setSoundEffectsEnabled(false);
	}
	
	/**
	 * Becoming INVISIBLE, not GONE, counts as a dismissal: it clicks the backdrop, which sends the
	 * type's message and tears the overlay down. The null check skips this when no overlay is
	 * built, and the GONE set during dismissal does not trigger it again.
	 */
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		
		if (visibility == View.INVISIBLE && bground != null) {
			bground.performClick();		
		}
    }
	
	/**
	 * Copies of on-screen controls; each is created lazily by its show method and removed and
	 * nulled by clear.
	 */
	MyImageButton circleButton;
	MyImageButton pointButton;
	MyImageButton timeButton;
	MyImageButton secView;
	MyImageButton minView;
	MyImageButton freezeButton;
	MyImageButton helperButton;
	
	/**
	 * Builds a black button at half opacity, sized to the screen, that catches touches behind the
	 * caption. API levels above 10 use setAlpha; older ones get a zero-length AlphaAnimation held
	 * in place by setFillAfter, since View.setAlpha only exists from API 11.
	 */
	private void createBG(){				
			bground = new ImageButton(context);
			bground.setBackgroundColor(Color.BLACK);
			bground.setSoundEffectsEnabled(false);
			if (Build.VERSION.SDK_INT > 10) {
				bground.setAlpha(0.5f);
			} else {
				AlphaAnimation aa = new AlphaAnimation(1f,0.5f);
				aa.setDuration(0);
				aa.setFillAfter(true);
				this.clearAnimation();
				this.setAnimation(aa);
			}
			
			bground.setOnClickListener(new OnClickListener(){
				public void onClick(View arg0) {
					Message msg = new Message();
					Bundle data = new Bundle();
					// Each case puts a clicked flag and a show flag into the Bundle; Timer has no
					// case, so in timer help the backdrop only hides the overlay.
					switch (type) {
						case AccelerometerGame:
							data.putBoolean("accelerometergamesclicked", true);
							data.putBoolean("showaccelerometergames", true);
							
							msg.setData(data);
							((MainActivity)context).buttonsView.handler.sendMessage(msg);
							break;
						case AccelerometerSettings:
							data.putBoolean("accelerometersettingsclicked", true);
							data.putBoolean("showaccelerometersettings", true);
							
							msg.setData(data);
							((MainActivity)context).buttonsView.handler.sendMessage(msg);
							break;
						case Froze:
							data.putBoolean("freezclicked", true);
							data.putBoolean("showfreez", true);
							
							msg.setData(data);
							((MainActivity)context).buttonsView.handler.sendMessage(msg);
							break;
						case Helper:
							data.putBoolean("helperclicked", true);
							data.putBoolean("showhelper", true);
							
							msg.setData(data);
							((MainActivity)context).buttonsView.handler.sendMessage(msg);
							break;
					}
					
					
					
					// Hiding with GONE rather than INVISIBLE keeps onVisibilityChanged from
					// clicking the backdrop a second time.
					setVisibility(View.GONE);
					if (bground != null){
						bground.setVisibility(View.GONE);
					}
					if (text != null) {
						text.setVisibility(View.GONE);
					}
					
					clear();
				}
			});
			
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The WRAP_CONTENT values are replaced by the full display size in pixels, so the
			// backdrop covers the whole screen.
			params.width = getResources().getDisplayMetrics().widthPixels;
			params.height = getResources().getDisplayMetrics().heightPixels;
			
			
			addView(bground,params);
	}
	
	/**
	 * Caption box half the display width and height, anchored top-left; showHelp later moves it
	 * with margins. The font is loaded from assets on every call.
	 */
	private void createText(){
		Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/calibrib.ttf");
		
		text = new TextView(context);
		text.setTextSize(22);
		text.setTypeface(tf);
		text.setTextColor(Color.WHITE);
		text.setGravity(CENTER_HORIZONTAL);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.width = getResources().getDisplayMetrics().widthPixels / 2;
		params.height = getResources().getDisplayMetrics().heightPixels / 2;
		
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		text.setLayoutParams(params);
		this.addView(text);
	}
	
	/**
	 * Order matters: the backdrop is added first so later children draw above it, and the per-type
	 * show method must run before the margins are computed because they read the new control's
	 * height. Example on a 1080x1920 screen: the caption is 540x960; for AccelerometerGame its
	 * left margin is (1080-540)/2 = 270, and its top margin is 1920-960 minus the circle's height,
	 * so its bottom edge ends one circle height above the screen's bottom.
	 */
	public void showHelp(HelpType type){
		this.type = type;
		
		createBG();
		createText();
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams )text.getLayoutParams();
		
		switch (type){
			case AccelerometerGame:
				showAccelerometerGame();
				params.leftMargin = (getResources().getDisplayMetrics().widthPixels - params.width) / 2;
				params.topMargin = getResources().getDisplayMetrics().heightPixels - params.height - ((RelativeLayout.LayoutParams)circleButton.getLayoutParams()).height;
				text.setLayoutParams(params);
				text.requestLayout();
				
				text.setText(R.string.you_can_change_the_device_initial_position);
				break;
			case AccelerometerSettings:
				showAccelerometerSettings();
				
				// Right-aligned with a 20-pixel gap: on a 1080-wide screen, 1080-540-20 = 520.
				params.leftMargin = getResources().getDisplayMetrics().widthPixels - params.width - 20;
				params.topMargin = getResources().getDisplayMetrics().heightPixels - params.height - ((RelativeLayout.LayoutParams)circleButton.getLayoutParams()).height;
				text.setLayoutParams(params);
				text.requestLayout();
				
				text.setText(R.string.you_can_change_the_device_initial_position);
				break;
			case Froze:
				showFreez();
				
				params.leftMargin = getResources().getDisplayMetrics().widthPixels - params.width - 20;
				params.topMargin = getResources().getDisplayMetrics().heightPixels - params.height - ((RelativeLayout.LayoutParams)freezeButton.getLayoutParams()).height;
				text.setLayoutParams(params);
				text.requestLayout();
				
				text.setText(R.string.you_can_freeze_the_cube);
				break;
			case Helper:
				showHelper();
			
				// Top-left, 20 pixels from the edge and pushed down by the helper button's height
				// so it starts below that button.
				params.leftMargin = 20;
				params.topMargin = ((RelativeLayout.LayoutParams)helperButton.getLayoutParams()).height;
				text.setLayoutParams(params);
				text.requestLayout();
				
				text.setText(R.string.this_is_a_helper);
				break;
			case Timer:
				// timeButton's height is read below; showTime guarantees it exists because it
				// creates the button when null.
				showTime();
				
				params.leftMargin = getResources().getDisplayMetrics().widthPixels - params.width - 20;
				params.topMargin = ((RelativeLayout.LayoutParams)timeButton.getLayoutParams()).height;
				text.setLayoutParams(params);
				text.requestLayout();
				
				text.setText(R.string.this_is_a_timer);
				break;
		}
		
		
		
		// The constructor starts the overlay GONE; it only becomes visible here, after all
		// children and margins are set.
		setVisibility(View.VISIBLE);
		if (bground != null){
			bground.setVisibility(View.VISIBLE);
		}
		if (text != null) {
			text.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Lifts the circle so its bottom sits margin pixels above the screen's bottom: with height
	 * 1920, a 100-pixel circle and margin 50, topMargin = 1770. circleButton must exist, so
	 * accelerometer help has to be showing.
	 */
	public void setMarginAccelerometer(int margin){		
		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams)circleButton.getLayoutParams();
		params2.topMargin = getResources().getDisplayMetrics().heightPixels - params2.height - margin;	
		circleButton.setLayoutParams(params2);
		circleButton.requestLayout();
	}
	
	/**
	 * Adds the circle and a ball over it, sets the AccelerometerSettingsHelp flag and saves
	 * settings. The ball starts at the circle's right margin at the bottom of the screen, and
	 * updatePoint later shifts it by tilt. Clicking the ball tears the overlay down first and then
	 * sends the accelerometer-settings message.
	 */
	private void showAccelerometerSettings(){
		if (circleButton == null){
			circleButton = new MyImageButton(context, MyImageButton.Type.RightTop, R.drawable.centered_up);
			addView(circleButton);			
		}
		circleButton.setVisibility(View.VISIBLE);
		
		GameSettings.AccelerometerSettingsHelp = true;
		
		
		//pointButton
		if (pointButton == null) {
			pointButton = new MyImageButton(context, MyImageButton.Type.RightTop, R.drawable.centered_ball_up);
			pointButton.setClickable(false);
			
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pointButton.getLayoutParams();
			params.rightMargin = ((RelativeLayout.LayoutParams)circleButton.getLayoutParams()).rightMargin;
			params.topMargin = getResources().getDisplayMetrics().heightPixels - params.height;
			pointButton.setLayoutParams(params);
			pointButton.requestLayout();
			
			pointButton.setOnTouchListener(new OnTouchListener(){
				public boolean onTouch(View v, MotionEvent event) {				
					switch (event.getAction()){
					case MotionEvent.ACTION_DOWN:
						circleButton.setBackgroundResource(R.drawable.centered_down);			
						break;
					case MotionEvent.ACTION_UP:
						circleButton.setBackgroundResource(R.drawable.centered_up);
						break;
					}			
					// Returning false lets the button go on handling the touch, so the click
					// listener still fires after the image swap.
					return false;
				}
			});
			
			pointButton.setOnClickListener(new OnClickListener(){
				public void onClick(View arg0) {					
					offHelp();
					
					Message msg = new Message();
					Bundle data = new Bundle();				
					
					data.putBoolean("accelerometersettingsclicked", true);
					data.putBoolean("showaccelerometersettings", true);
					
					msg.setData(data);
					((MainActivity)context).buttonsView.handler.sendMessage(msg);
				}
			});
			
			addView(pointButton);
		}
		pointButton.setVisibility(View.VISIBLE);
		
		FuckingPreferencesSerializator.saveSettings(context);
	
	}
	
	/**
	 * Moves the ball by the engine's current tilt, 20 pixels per unit. In menu mode the right
	 * margin shrinks as x grows and the top margin shrinks as y grows: with x = 0.5 and y = 1 the
	 * ball moves 10 pixels right and 20 up, and margin lifts both ball and circle by the same
	 * amount. The other mode positions the ball by a leftMargin of half the screen width plus half
	 * its own width. It does nothing until a ball exists.
	 */
	public void updatePoint(boolean menu, int margin){
		if (pointButton != null) {
			float y = SHEngine.GetAccelerometrY();
			float x = SHEngine.GetAccelerometrX();
			
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pointButton.getLayoutParams();
			
			if (menu == true) {
				params.rightMargin = (int) (((RelativeLayout.LayoutParams)circleButton.getLayoutParams()).rightMargin - x * 20);
				params.topMargin = getResources().getDisplayMetrics().heightPixels - params.height + (int)(- y * 20) - margin;
				
				// Keeps the circle at the same lift as the ball so their offset stays purely the
				// tilt term.
				setMarginAccelerometer(margin);				
			} else {				
				params.leftMargin = (int)((getResources().getDisplayMetrics().widthPixels + params.width) / 2 + x * 20);
				params.topMargin = getResources().getDisplayMetrics().heightPixels - params.height + (int)(- y * 20);
			}
			pointButton.setLayoutParams(params);
			pointButton.requestLayout();
		}
	}
	
	/**
	 * Same as the overload with a margin, but without the margin term and without moving the
	 * circle.
	 */
	public void updatePoint(boolean menu){
		if (pointButton != null) {
			float y = SHEngine.GetAccelerometrY();
			float x = SHEngine.GetAccelerometrX();
			
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pointButton.getLayoutParams();
			
			if (menu == true) {
				params.rightMargin = (int) (((RelativeLayout.LayoutParams)circleButton.getLayoutParams()).rightMargin - x * 20);
				params.topMargin = getResources().getDisplayMetrics().heightPixels - params.height + (int)(- y * 20);
			} else {				
				params.leftMargin = (int)((getResources().getDisplayMetrics().widthPixels + params.width) / 2 + x * 20);
				params.topMargin = getResources().getDisplayMetrics().heightPixels - params.height + (int)(- y * 20);
			}
			pointButton.setLayoutParams(params);
			pointButton.requestLayout();
		}
	}
	
	/**
	 * Game-mode variant: circle and ball share one left margin, half the screen width plus half
	 * their width, and the ball starts at the bottom. Clicking the ball sends the
	 * accelerometer-games message and only then tears the overlay down.
	 */
	private void showAccelerometerGame(){
		if (circleButton == null){
			circleButton = new MyImageButton(context, MyImageButton.Type.LeftBottom, R.drawable.centered_up);
			
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) circleButton.getLayoutParams();
			params.leftMargin = (int)((getResources().getDisplayMetrics().widthPixels + params.width) / 2);
			circleButton.setLayoutParams(params);
			circleButton.requestLayout();
			
			addView(circleButton);
		}
		circleButton.setVisibility(View.VISIBLE);
		
		GameSettings.AccelerometerGameHelp = true;
		
		
		//pointButton
		if (pointButton == null) {
			pointButton = new MyImageButton(context, MyImageButton.Type.LeftTop, R.drawable.centered_ball_up);
			pointButton.setClickable(false);
			
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pointButton.getLayoutParams();
			params.leftMargin = (int)((getResources().getDisplayMetrics().widthPixels + params.width) / 2);
			params.topMargin = getResources().getDisplayMetrics().heightPixels - params.height;
			pointButton.setLayoutParams(params);
			pointButton.requestLayout();
			
			pointButton.setOnTouchListener(new OnTouchListener(){
				public boolean onTouch(View v, MotionEvent event) {				
					switch (event.getAction()){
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
			
			pointButton.setOnClickListener(new OnClickListener(){
				public void onClick(View arg0) {					
					Message msg = new Message();
					Bundle data = new Bundle();				
					
					data.putBoolean("accelerometergamesclicked", true);
					data.putBoolean("showaccelerometergames", true);
					
					msg.setData(data);
					((MainActivity)context).buttonsView.handler.sendMessage(msg);
					offHelp();
				}
			});
			
			addView(pointButton);
		}
		pointButton.setVisibility(View.VISIBLE);
		
		FuckingPreferencesSerializator.saveSettings(context);
		
	}
	
	
	/**
	 * Copy of the freeze control with pressed and unpressed images; its click sends the freeze
	 * message, then tears the overlay down. The FrozeHelp flag is set and saved on every call,
	 * even when the button already exists.
	 */
	private void showFreez() {
		if (freezeButton == null) {
			freezeButton = new MyImageButton(context, MyImageButton.Type.RightBottom, R.drawable.snowflake_up);
			
			freezeButton.setOnTouchListener(new OnTouchListener(){
				public boolean onTouch(View v, MotionEvent event) {				
					switch (event.getAction()){
					case MotionEvent.ACTION_DOWN:
						freezeButton.setBackgroundResource(R.drawable.snowflake_down);			
						break;
					case MotionEvent.ACTION_UP:
						freezeButton.setBackgroundResource(R.drawable.snowflake_up);	
						break;
					}			
					return false;
				}
			});
			
			freezeButton.setOnClickListener(new OnClickListener(){
				public void onClick(View arg0) {					
					Message msg = new Message();
					Bundle data = new Bundle();				
					
					data.putBoolean("freezclicked", true);
					data.putBoolean("showfreez", true);
					
					msg.setData(data);
					((MainActivity)context).buttonsView.handler.sendMessage(msg);
					offHelp();
				}
			});
			addView(freezeButton);
		}
		freezeButton.setVisibility(View.VISIBLE);
		
		GameSettings.FrozeHelp = true;
		
		FuckingPreferencesSerializator.saveSettings(context);
	}
	
	/**
	 * Copy of the helper button; like the freeze copy, a click sends its message and then tears
	 * the overlay down.
	 */
	private void showHelper(){
		if (helperButton == null) {
			helperButton = new MyImageButton(this.context, MyImageButton.Type.LeftTop, R.drawable.helper_up);
			helperButton.setOnTouchListener(new OnTouchListener(){
				public boolean onTouch(View v, MotionEvent event) {				
					switch (event.getAction()){
					case MotionEvent.ACTION_DOWN:						
						helperButton.setBackgroundResource(R.drawable.helper_down);			
						break;
					case MotionEvent.ACTION_UP:	
						helperButton.setBackgroundResource(R.drawable.helper_up);	
						break;
					}			
					return false;
				}
			});
			
			helperButton.setOnClickListener(new OnClickListener(){
				public void onClick(View arg0) {					
					Message msg = new Message();
					Bundle data = new Bundle();				
					
					data.putBoolean("helperclicked", true);
					data.putBoolean("showhelper", true);
					
					msg.setData(data);
					((MainActivity)context).buttonsView.handler.sendMessage(msg);
					offHelp();
				}
			});
			addView(helperButton);
		}
		helperButton.setVisibility(View.VISIBLE);
		
		GameSettings.HelperHelp = true;
		
		FuckingPreferencesSerializator.saveSettings(context);
	}
	
	/**
	 * Removes and nulls every child, including backdrop and caption, so the lazy null checks in
	 * the show methods build fresh controls next time. Afterwards, methods that read circleButton
	 * without a check, such as setMarginAccelerometer, must wait until accelerometer help is shown
	 * again.
	 */
	private void clear(){
		if (timeButton != null){
			removeView(timeButton);
			timeButton = null;
		}
		
		if (secView != null){
			removeView(secView);
			secView = null;
		}
		
		if (minView != null){
			removeView(minView);
			minView = null;
		}
		
		if (helperButton != null){
			removeView(helperButton);
			helperButton = null;
		}
		
		if (freezeButton != null){
			removeView(freezeButton);
			freezeButton = null;
		}
		
		if (circleButton != null){
			removeView(circleButton);
			circleButton = null;
		}
		
		if (pointButton != null){
			removeView(pointButton);
			pointButton = null;
		}
		
				
		if (bground != null){
			removeView(bground);
			bground = null;
		}
		
		if (text != null){
			removeView(text);
			text = null;
		}
	}
	
	
	/**
	 * Clock face with minute and second hands added in that order, so the second hand draws on
	 * top. Only the second hand gets a listener, and tapping it just tears the overlay down
	 * without sending a message.
	 */
	private void showTime() {
		if (timeButton == null) {
			timeButton = new MyImageButton(this.context, MyImageButton.Type.RightTop, R.drawable.clock);
			secView = new MyImageButton(this.context, MyImageButton.Type.RightTop, R.drawable.arrow_sec);
			minView = new MyImageButton(this.context, MyImageButton.Type.RightTop, R.drawable.arrow_min);
			
			secView.setOnClickListener(new OnClickListener(){
				public void onClick(View arg0) {
					offHelp();
				}
			});
			
			addView(timeButton);
			addView(minView);
			addView(secView);
		}
		timeButton.setVisibility(View.VISIBLE);
		secView.setVisibility(View.VISIBLE);
		minView.setVisibility(View.VISIBLE);
		
		GameSettings.TimerHelp = true;
		
		FuckingPreferencesSerializator.saveSettings(context);
	}
	
	/**
	 * Same teardown as the backdrop's listener, but sends nothing; the callers send their own
	 * message before or after.
	 */
	private void offHelp(){
		setVisibility(View.GONE);
		if (bground != null){
			bground.setVisibility(View.GONE);
		}
		if (text != null) {
			text.setVisibility(View.GONE);
		}
		
		clear();
    }
}
