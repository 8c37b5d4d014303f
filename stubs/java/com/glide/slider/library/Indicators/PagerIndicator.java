package com.glide.slider.library.Indicators;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for the GlideSlider library's indicator, which no registry here serves: a row of dots,
 * one a slide, the current slide's dot filled.
 */
public class PagerIndicator extends LinearLayout {

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /** Called by SliderLayout whenever its slides or its current slide change. */
    public void show(int count, int current) {
        removeAllViews();
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == current ? Color.parseColor("#D10FAC") : Color.parseColor("#BDBDBD"));
            dot.setBackground(shape);
            LayoutParams params = new LayoutParams(16, 16);
            params.setMargins(4, 4, 4, 4);
            addView(dot, params);
        }
    }

    public void setViewPager(final ViewPager pager) {
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                show(pager.getAdapter().getCount(), position);
            }
        });
        show(pager.getAdapter().getCount(), pager.getCurrentItem());
    }
}
