/*
 * When an animation ends, each left-side button gets the go_from_left entry animation and each
 * right-side button gets go_from_right. The view is then switched to the menu given at
 * construction, and its button visibility is reset.
 */
package com.telrivan.icube;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.telrivan.icube.view.ButtonsView;
import com.telrivan.icube.view.MyImageButton;

public class ShowAnimationListener implements Animation.AnimationListener {

    int offset;
    MyImageButton[] btns;
    ButtonsView view;
    ButtonsView.Menu menu;

    public ShowAnimationListener(MyImageButton[] btns, ButtonsView view, ButtonsView.Menu menu) {
        this.btns = btns;
        this.view = view;
        this.menu = menu;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // One instance of each animation is loaded per end event and shared by all buttons on that
        // side.
        Animation animationFromLeft = AnimationUtils.loadAnimation( view.context, R.anim.go_from_left);
        Animation animationFromRight = AnimationUtils.loadAnimation( view.context, R.anim.go_from_right);

        // Null entries are skipped, and buttons of any other type keep their current animation.
        for (MyImageButton imgBtn : btns) {
            if (imgBtn != null) {
                if (imgBtn.type == MyImageButton.Type.LeftBottom || imgBtn.type == MyImageButton.Type.LeftTop) {
                    imgBtn.clearAnimation();
                    imgBtn.setAnimation(animationFromLeft);
                }

                if (imgBtn.type == MyImageButton.Type.RightBottom || imgBtn.type == MyImageButton.Type.RightTop) {
                    imgBtn.clearAnimation();

                    imgBtn.setAnimation(animationFromRight);
                }
            }
        }
        // The menu switch and visibility reset come only after the animations are attached.
        view.setCurrentMenu(menu);
        view.resetVisibility();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
