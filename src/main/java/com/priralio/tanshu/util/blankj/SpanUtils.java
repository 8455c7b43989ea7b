package com.priralio.tanshu.util.blankj;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

/**
 * SpanUtils.with(textView).append(...).setXxx(...)...create(): each setter styles the text
 * appended just before it; create() puts the result on the TextView.
 */
public final class SpanUtils {

    private final TextView mTextView;
    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();
    /** 最近一段的起点 */
    private int mStart;

    private SpanUtils(TextView textView) {
        mTextView = textView;
    }

    public static SpanUtils with(TextView textView) {
        return new SpanUtils(textView);
    }

    public SpanUtils append(CharSequence text) {
        // mStart marks where this piece begins, so the setters that follow cover only this piece.
        mStart = mBuilder.length();
        mBuilder.append(text);
        return this;
    }

    public SpanUtils appendImage(@DrawableRes int resourceId) {
        Drawable drawable = ContextCompat.getDrawable(mTextView.getContext(), resourceId);
        // ImageSpan draws the drawable at its bounds, so they are set to its intrinsic size first.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // U+FFFC is the object replacement character; the image span is drawn in its place.
        return append("\uFFFC").span(new ImageSpan(drawable));
    }

    public SpanUtils setFontSize(int size, boolean isSp) {
        // With isSp the size is converted from sp to pixels here; otherwise it is taken as pixels.
        return span(new AbsoluteSizeSpan(isSp ? (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                size, mTextView.getResources().getDisplayMetrics()) : size));
    }

    public SpanUtils setForegroundColor(@ColorInt int color) {
        return span(new ForegroundColorSpan(color));
    }

    /**
     * The TextView gets LinkMovementMethod so the span receives clicks.
     */
    public SpanUtils setClickSpan(ClickableSpan clickSpan) {
        // Replaces any movement method the TextView already had.
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());
        return span(clickSpan);
    }

    public SpanUtils setStrikethrough() {
        return span(new StrikethroughSpan());
    }

    /**
     * A setter called before any append covers the empty range at 0.
     */
    public void create() {
        mTextView.setText(mBuilder);
    }

    private SpanUtils span(Object span) {
        // EXCLUSIVE_EXCLUSIVE keeps the style from spreading to text appended later. Calling a
        // setter twice adds a second span over the same range.
        mBuilder.setSpan(span, mStart, mBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }
}
