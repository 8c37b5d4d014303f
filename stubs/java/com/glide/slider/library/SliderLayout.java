package com.glide.slider.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.glide.slider.library.Indicators.PagerIndicator;
import com.glide.slider.library.SliderTypes.BaseSliderView;
import com.glide.slider.library.Tricks.ViewPagerEx;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the GlideSlider library's slider, which no registry here serves: a pager of the
 * added slides that moves on by itself every setDuration milliseconds and shows its position on
 * the custom indicator.
 */
public class SliderLayout extends FrameLayout {

    public enum Transformer { Stack }

    public enum PresetIndicators { Center_Top }

    private final List<BaseSliderView> sliders = new ArrayList<>();
    private final ViewPagerEx pager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long duration = 4000;
    private PagerIndicator indicator;

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return sliders.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View v = sliders.get(position).getView();
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    };

    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            if (sliders.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % sliders.size(), true);
            }
            handler.postDelayed(this, duration);
        }
    };

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPagerEx(context);
        pager.setAdapter(adapter);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public <T extends BaseSliderView> void addSlider(T slider) {
        sliders.add(slider);
        changed();
    }

    public void removeAllSliders() {
        sliders.clear();
        changed();
    }

    public void setPresetTransformer(Transformer transformer) {
        // Stack: each coming page stays in place under the one that slides away.
        pager.setPageTransformer(true, (page, position) ->
                page.setTranslationX(position > 0 ? -page.getWidth() * position : 0));
    }

    /**
     * Empty in this stub, so the preset does nothing; the library's method picks its built-in
     * indicator at the named position and binds it to the pager.
     */
    public void setPresetIndicator(PresetIndicators presetIndicator) {
    }

    public void setCustomIndicator(PagerIndicator indicator) {
        this.indicator = indicator;
        indicator.setViewPager(pager);
    }

    /**
     * Cycling starts only once this is called, whereas the library's slider starts cycling on its
     * own when built unless auto-cycle is turned off.
     */
    public void setDuration(long duration) {
        this.duration = duration;
        handler.removeCallbacks(cycle);
        handler.postDelayed(cycle, duration);
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pager.addOnPageChangeListener(listener);
    }

    private void changed() {
        adapter.notifyDataSetChanged();
        if (indicator != null) {
            indicator.show(sliders.size(), pager.getCurrentItem());
        }
    }
}
