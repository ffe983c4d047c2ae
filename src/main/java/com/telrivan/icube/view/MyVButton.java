/*
 * MyImageButton subtype with a public trueMarginLeft field. Its constructors pass straight through
 * to the drawable and sized-colour forms.
 */
package com.telrivan.icube.view;

import android.content.Context;

public class MyVButton extends MyImageButton {

	public int trueMarginLeft;
	
	public MyVButton(Context context, Type t, int resID) {
		super(context, t, resID);
	}

	public MyVButton(Context context, Type t, int color, int width, int height,
			boolean d) {
		super(context, t, color, width, height, d);
	}

}
