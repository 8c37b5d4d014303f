/*
 * Draws a horizontal row of page dots centred on the screen width. Each dot is a grey base circle,
 * and the primary-coloured fill fades from the current page to the next as the swipe fraction
 * grows. Callers set the dot count with computeIndicatorWidth, then update setCurrentPage and
 * setPercent. None of these setters calls invalidate, so triggering a redraw is up to the caller.
 */
package app.ir.full.site;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;

public class Indicator extends View {
    /**
     * space is replaced in initialize by 24dp in pixels, so its 64 applies only until then.
     * radious stays in raw pixels.
     */
    private int radious = 12, space = 64, offset;
    Paint stroke, fill;
    private int count, width, screenWidth, currentIndex;
    private float percent;
    Context ctx;


    public Indicator(Context context) {
        super(context);
        this.ctx = context;
        initialize();
    }

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.ctx = context;
        initialize();
    }

    public Indicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.ctx = context;
        initialize();
    }

    public Indicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.ctx = context;
        initialize();
    }

    public void initialize() {
        space = (int) G.convertDpToPixel(24, ctx);
        fill = new Paint();
        fill.setStyle(Paint.Style.FILL);
        fill.setColor(ContextCompat.getColor(ctx, R.color.colorPrimary));
        fill.setAntiAlias(true);
        stroke = new Paint();
        stroke.setStyle(Paint.Style.FILL);
        stroke.setColor(Color.parseColor("#BDBDBD"));
        stroke.setAntiAlias(true);
        // Centring uses the full screen width, not the view's measured width.
        screenWidth = ctx.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.i("LOG", "test: " + currentIndex);
        // One Paint is shared by all the fills, so its alpha is set just before each dot is drawn.
        // Example: currentIndex 1 and percent 0.25 gives dot 1 alpha 191 and dot 2 alpha 63.
        for (int i = 0; i < count; i++) {
            boolean isCurrent = false;
            boolean isPrevious = false;
            if (currentIndex == i) {
                fill.setAlpha((int) (255 * (1 - percent)));
                isCurrent = true;
            }
            if (percent > 0) {
                if (i == currentIndex + 1) {
                    fill.setAlpha((int) (255 * percent));
                    isCurrent = true;
                }
            }
            if (percent == 0)
                if (currentIndex == i) {
                    fill.setAlpha((int) (255 * (1 - percent)));
                    isPrevious = true;
                }
            // The centre x is offset + i*space + space/2 and y is radious + 2, which leaves 2px
            // above each circle.
            canvas.drawCircle(offset + (i * space + space / 2), radious + 2, radious, stroke);
            if (isCurrent) {
                if (isPrevious)
                    canvas.drawCircle(offset + (i * space + space / 2), radious + 2, radious, fill);
                else
                    canvas.drawCircle(offset + (i * space + space / 2), radious + 2, radious, fill);
            }
        }
    }

    /**
     * Example: 4 dots with space 48px gives width 192. On a 1080px screen, offset is (1080 - 192)
     * / 2 = 444, so dot 0 is centred at 468.
     */
    public void computeIndicatorWidth(int itemsNum) {
        this.count = itemsNum;
        width = this.count * space;
        offset = (screenWidth - width) / 2;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public void setCurrentPage(int currentIndex) {
        this.currentIndex = currentIndex;
    }
}
