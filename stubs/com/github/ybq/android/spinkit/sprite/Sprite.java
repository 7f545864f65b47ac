// Stand-in (stubs/) for the SpinKit library; see the README.
package com.github.ybq.android.spinkit.sprite;

import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Stand-in for SpinKit's animated drawable: counts frames while started and redraws on each one.
 * Subclasses draw the frame.
 */
public abstract class Sprite extends Drawable implements Animatable {

    /**
     * Frames advance here from a posted Runnable every 80 ms, whereas SpinKit animates its sprites
     * with a ValueAnimator.
     */
    private static final long FRAME_MILLIS = 80;

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int frame;
    private boolean running;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            frame++;
            invalidateSelf();
            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_MILLIS);
        }
    };

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void start() {
        if (!running) {
            running = true;
            scheduleSelf(nextFrame, SystemClock.uptimeMillis() + FRAME_MILLIS);
        }
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(nextFrame);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
