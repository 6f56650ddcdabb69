package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Material's AppBarLayout (not served here): a vertical bar that tells its listeners
 * how far it has been offset, from 0 (expanded) to minus its whole height (collapsed).
 */
public class AppBarLayout extends LinearLayout {

    /** Told the bar's offset whenever it moves. */
    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }

    private final List<OnOffsetChangedListener> listeners = new ArrayList<>();
    private int verticalOffset;

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
        listeners.add(listener);
    }

    public int getTotalScrollRange() {
        // Whole height, unlike Material, which counts only children with scroll flags.
        return getHeight();
    }

    @Override
    public void offsetTopAndBottom(int offset) {
        super.offsetTopAndBottom(offset);
        verticalOffset += offset;
        for (OnOffsetChangedListener listener : listeners) {
            listener.onOffsetChanged(this, verticalOffset);
        }
    }
}
