package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Stand-in for Material's CollapsingToolbarLayout (not served here): a plain vertical layout that
 * draws no title of its own, so the title the toolbar is given is the one shown.
 */
public class CollapsingToolbarLayout extends LinearLayout {

    public CollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignored, where Material draws the title when titles are enabled.
     */
    public void setTitle(CharSequence title) {
    }

    public void setTitleEnabled(boolean enabled) {
    }
}
