package com.glide.slider.library.SliderTypes;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Stand-in for the GlideSlider library's slide, which no registry here serves. A subclass
 * inflates the slide's view; bindEventAndShow loads the image into it with Glide and hands clicks
 * to the listener.
 */
public abstract class BaseSliderView {

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    private final Context context;
    private String url;
    private boolean progressBarVisible;
    private RequestOptions requestOptions = new RequestOptions();
    private OnSliderClickListener onSliderClickListener;
    private Bundle bundle;

    protected BaseSliderView(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public BaseSliderView image(String url) {
        this.url = url;
        return this;
    }

    /**
     * Only stored in this stub; the library's slide shows a progress bar over its image while it
     * loads and hides it when loading ends.
     */
    public BaseSliderView setProgressBarVisible(boolean visible) {
        progressBarVisible = visible;
        return this;
    }

    public BaseSliderView setRequestOption(RequestOptions requestOptions) {
        this.requestOptions = requestOptions;
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        onSliderClickListener = listener;
        return this;
    }

    public BaseSliderView bundle(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public abstract View getView();

    protected void bindEventAndShow(View v, ImageView target) {
        v.setOnClickListener(view -> {
            if (onSliderClickListener != null) {
                onSliderClickListener.onSliderClick(this);
            }
        });
        Glide.with(context).load(url).apply(requestOptions).into(target);
    }
}
