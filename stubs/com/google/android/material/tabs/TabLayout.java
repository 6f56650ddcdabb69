package com.google.android.material.tabs;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for Material's TabLayout (not served here): a row with a tab per page title of a
 * ViewPager; a tap selects the tab and shows its page.
 */
public class TabLayout extends LinearLayout {

    private int selectedPosition;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupWithViewPager(ViewPager pager) {
        removeAllViews();
        // A null pager or adapter throws here, while Material accepts both.
        PagerAdapter adapter = pager.getAdapter();
        // Tabs are made once, and later adapter changes are not followed as Material follows them.
        for (int i = 0; i < adapter.getCount(); i++) {
            int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setTextColor(Color.BLACK);
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(v -> select(pager, position));
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        select(pager, 0);
    }

    private void select(ViewPager pager, int position) {
        selectedPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackgroundColor(i == position ? 0xFF80CBC4 : 0xFFE0F2F1);
        }
        pager.setCurrentItem(position);
    }

    public int getSelectedTabPosition() {
        return selectedPosition;
    }
}
