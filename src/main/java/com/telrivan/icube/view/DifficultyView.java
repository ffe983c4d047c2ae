/*
 * Builds a difficulty panel: three small squares in a row, the backing image drawn over them and a
 * yellow label on top, placed at the bottom with a left margin that centres it on screen.
 * resetDifficulty stores the level in the static currentCube, which both text getters and
 * DifficultyViewBig read, and turns the first one, two or three squares yellow. The panel starts
 * hidden.
 */
package com.telrivan.icube.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrivan.icube.R;

public class DifficultyView extends RelativeLayout {

    private Context context;
    MyImageButton bground;
    ImageButton btn1, btn2, btn3;
    TextView text;
    /**
     * Level index shared across views and read by DifficultyViewBig; the switches here handle only
     * 0 to 8.
     */
    public static int currentCube = 0;

    public void resetContext(Context context) {

    }

    /**
     * Maps the level to a word from string resources: 0, 1, 4 and 7 give easy (case 0 falls
     * through), 2, 5 and 8 give medium, and 3 and 6 give hard. Any other level gives an empty
     * string.
     */
    public static String getTextForCubeDifficulty2(Context c) {
        String s = "";

        switch (currentCube) {
            case 0:

            case 1:
            case 4:
            case 7:
                s = c.getString(R.string.easy);
                break;
            case 2:
            case 5:
            case 8:
                s = c.getString(R.string.medium);
                break;
            case 3:
            case 6:
                s = c.getString(R.string.hard);
                break;
        }
        return s;
    }

    /**
     * Maps the level to a size label: 0 gives x3, 1 to 3 give x4, 4 to 6 give x5, and 7 and 8 give
     * x6. Other values give an empty string.
     */
    public static String getTextForCubeDifficulty() {
        String s = "";

        switch (currentCube) {
            case 0:
                s = "x3";
                break;
            case 1:
            case 2:
            case 3:
                s = "x4";
                break;
            case 4:
            case 5:
            case 6:
                s = "x5";
                break;
            case 7:
            case 8:
                s = "x6";
                break;
        }
        return s;


    }

    /**
     * Needs btn1 to btn3 and text to exist. Level 6, for example, sets currentCube to 6, shows x5
     * and colours all three squares yellow, which matches the hard label.
     */
    public void resetDifficulty(int level) {
        currentCube = level;

        // Every square is reset first, so highlights from an earlier level do not remain; the
        // switch below then adds yellow to btn2 and btn3 only.
        btn1.setBackgroundColor(Color.rgb(0xff, 0xe4, 0));
        btn2.setBackgroundColor(Color.WHITE);
        btn3.setBackgroundColor(Color.WHITE);


        text.setText(getTextForCubeDifficulty());

        switch (level) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                btn2.setBackgroundColor(Color.rgb(0xff, 0xe4, 0));
                break;
            case 3:
                btn2.setBackgroundColor(Color.rgb(0xff, 0xe4, 0));
                btn3.setBackgroundColor(Color.rgb(0xff, 0xe4, 0));
                break;
            case 4:
                break;
            case 5:
                btn2.setBackgroundColor(Color.rgb(0xff, 0xe4, 0));
                break;
            case 6:
                btn2.setBackgroundColor(Color.rgb(0xff, 0xe4, 0));
                btn3.setBackgroundColor(Color.rgb(0xff, 0xe4, 0));
                break;
            case 7:
                break;
            case 8:
                btn2.setBackgroundColor(Color.rgb(0xff, 0xe4, 0));
                break;
        }


    }

    private ImageButton createButton(int option) {
        ImageButton button = new ImageButton(context);

        button.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        float factor = getResources().getDisplayMetrics().density * ButtonsView.SCALE;
        // With a factor of 2, option 1 sits 36 px from the left, option 2 at 140 and any other
        // option at 246, each 100 px square; before scaling, the gaps between squares are 2 and 3
        // units.
        param.setMargins((int)((option == 1 ? 18 : option == 2 ? 70 : 122 + 1) * factor), (int)(34 * factor), 0, 0);
        param.height = (int)(50 * factor);
        param.width = (int)(50 * factor);
        // The margins are measured from the top left.
        param.addRule(ALIGN_PARENT_TOP);
        param.addRule(ALIGN_PARENT_LEFT);


        button.setLayoutParams(param);

        return button;

    }

    private int leftMarginDef;

    public int getDefaultMarginLeft() {
        return leftMarginDef;
    }

    public void setMargin(int margin) {
        // Zero restores the centred default; the cast needs the view's layout params to be
        // RelativeLayout params.
        if (margin == 0) {
            ((RelativeLayout.LayoutParams) getLayoutParams()).leftMargin = leftMarginDef;

        } else {
            ((RelativeLayout.LayoutParams) getLayoutParams()).leftMargin = margin;
        }
    }

    private TextView createText() {
        Typeface type = Typeface.createFromAsset(context.getAssets(), "fonts/calibrib.ttf");

        // Assigns the text field as well as returning it. The font is loaded from assets on each
        // call, and a float setTextSize is in scaled pixels.
        text = new TextView(context);
        text.setTextSize(40 * ButtonsView.SCALE);
        text.setTypeface(type);
        text.setTextColor(Color.rgb(0xff, 0xe4, 0));
        text.setGravity(CENTER_HORIZONTAL);
        text.setIncludeFontPadding(false);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_TOP);
        params.addRule(CENTER_HORIZONTAL);
        text.setLayoutParams(params);
        return text;
    }

    public DifficultyView(Context context) {
        super(context);
        this.context = context;

        setClickable(false);

        bground = new MyImageButton(context, MyImageButton.Type.LeftBottom, R.drawable.difficulty_backing);

        btn1 = createButton(1);
        btn2 = createButton(2);
        btn3 = createButton(3);

        addView(btn1);
        addView(btn2);
        addView(btn3);
        // Children are drawn in the order they are added, so the backing image covers the squares
        // and the label sits above everything.
        addView(bground);
        addView(createText());

        Resources res = getResources();
        LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param.height = (int)(res.getDrawable(R.drawable.difficulty_backing).getCurrent().getMinimumHeight() * ButtonsView.SCALE);
        param.width = (int)(res.getDrawable(R.drawable.difficulty_backing).getMinimumWidth() * ButtonsView.SCALE);

        param.addRule(ALIGN_PARENT_BOTTOM);
        param.addRule(ALIGN_PARENT_LEFT);
        // Centres the panel: a 720 px screen with a 400 px panel gives 160. The bottom margin is
        // 20 raw pixels.
        param.setMargins((getResources().getDisplayMetrics().widthPixels -param.width)/2,
                0, 0, 20);
        setGravity(CENTER_HORIZONTAL);
        setVisibility(GONE);

        setLayoutParams(param);

        leftMarginDef = (getResources().getDisplayMetrics().widthPixels -param.width)/2;

        resetDifficulty(0);

    }
}
