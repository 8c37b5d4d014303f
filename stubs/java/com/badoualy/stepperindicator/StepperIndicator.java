/*
 * Draws one fixed-colour circle per page, filled up to the selected one, with no connecting lines,
 * unlike the library, which reads colours from XML attributes and joins steps with lines.
 */
package com.badoualy.stepperindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for the stepper-indicator library's view, which no registry here serves: one circle a
 * page of the pager given to setViewPager, the steps done and the current one filled.
 */
public class StepperIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int stepCount;
    private int currentStep;

    public StepperIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(4);
    }

    public void setViewPager(ViewPager pager) {
        stepCount = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        currentStep = pager.getCurrentItem();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentStep = position;
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), 48);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (stepCount == 0) {
            return;
        }
        float gap = getWidth() / (float) stepCount;
        float radius = Math.min(gap, getHeight()) / 3f;
        for (int i = 0; i < stepCount; i++) {
            paint.setColor(i <= currentStep ? Color.parseColor("#D10FAC") : Color.parseColor("#BDBDBD"));
            paint.setStyle(i <= currentStep ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(gap * i + gap / 2, getHeight() / 2f, radius, paint);
        }
    }
}
