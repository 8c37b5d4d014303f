package com.glide.slider.library.Tricks;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for the GlideSlider library's pager, which no registry here serves: the served
 * ViewPager, whose OnPageChangeListener the app implements.
 */
public class ViewPagerEx extends ViewPager {

    public ViewPagerEx(Context context) {
        super(context);
    }
}
