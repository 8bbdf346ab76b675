/*
 * A TextView whose setTypeface(Typeface, int) ignores the typeface it is given and loads an Open
 * Sans file from the app's assets instead.
 */
package com.dravenia.translatesms;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class ApplyingFont extends TextView {
    public ApplyingFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ApplyingFont(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ApplyingFont(Context context) {
        super(context);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        // Only an exact BOLD style picks the bold file, so ITALIC and BOLD_ITALIC both get the
        // regular font.
        if (style == Typeface.BOLD) {
            super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/OpenSans-Bold.ttf"));
        } else {
            super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/OpenSans-Regular.ttf"));
        }
    }
}
