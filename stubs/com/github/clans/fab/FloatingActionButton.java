package com.github.clans.fab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Stand-in for the clans FloatingActionButton library (not served here): a platform ImageButton.
 */
public class FloatingActionButton extends ImageButton {

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the button. */
    public void show(boolean animate) {
        // Never animates, unlike the library when animate is true.
        setVisibility(VISIBLE);
    }
}
