package com.caldaza.ads.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import co.belvodex.turbo.free.vpn.unblock.proxy.R;

/**
 * A row of dots, one per page, with the current page's dot selected.
 */
public class MobIndicator extends LinearLayout {
    private int numberOfItem;

    public MobIndicator(Context context) {
        super(context);
    }

    public MobIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes the page count from the pager's adapter, so call it after setAdapter, and follows the
     * pager's page changes.
     */
    public void setViewPager(ViewPager viewPager) {
        setNumberOfItem(viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount());
        initialize();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updatePosition(position);
            }
        });
    }

    public void setNumberOfItem(int numberOfItem) {
        this.numberOfItem = numberOfItem;
    }

    /**
     * Builds the dots with the first one selected.
     */
    public void initialize() {
        removeAllViews();
        int size = getResources().getDimensionPixelSize(R.dimen.caldaza_indicator_dot);
        for (int i = 0; i < numberOfItem; i++) {
            View dot = new View(getContext());
            dot.setBackgroundResource(R.drawable.caldaza_indicator_dot);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, size / 2, size / 2, size / 2);
            addView(dot, params);
        }
        updatePosition(0);
    }

    public void updatePosition(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }
}
