package com.priralio.tanshu.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 菊花加载图: 12 spokes; the bright one steps round clockwise and the ones behind it fade.
 */
public class ChrysanthemumView extends View {

    private static final int COUNT = 12;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private int head;

    public ChrysanthemumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Spokes run from half the radius to 1/12 short of the edge: with r = 60, from 30 to 55 px
        // from the centre.
        float r = Math.min(cx, cy);
        paint.setStrokeWidth(r / 6);
        for (int i = 0; i < COUNT; i++) {
            // (head - i + COUNT) % COUNT is how far spoke i trails the head: the head gets 255,
            // the spoke before it 255*11/12 = 233, and the one after it 255*1/12 = 21. Multiplying
            // before dividing keeps the integer result from dropping to 0.
            paint.setAlpha(255 * (COUNT - (head - i + COUNT) % COUNT) / COUNT);
            canvas.save();
            // 30 degrees per spoke, with spoke 0 pointing straight up.
            canvas.rotate(360f * i / COUNT, cx, cy);
            canvas.drawLine(cx, cy - r / 2, cx, cy - r + r / 12, paint);
            canvas.restore();
        }
    }

    public void startAnimation() {
        // Reused across stop and start; created again only after detachView.
        if (animator == null) {
            // Runs 0 to 12 in one second; 12 wraps to 0 through the modulo, so each spoke is the
            // head for about 1/12 s.
            animator = ValueAnimator.ofInt(0, COUNT);
            animator.setDuration(1000);
            animator.setInterpolator(new LinearInterpolator());
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(animation -> {
                head = (int) animation.getAnimatedValue() % COUNT;
                invalidate();
            });
        }
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * Releases the animator, so it no longer holds this view.
     */
    public void detachView() {
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
    }
}
