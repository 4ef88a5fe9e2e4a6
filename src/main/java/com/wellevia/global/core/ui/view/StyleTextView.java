/*
 * Shows one string in which up to two substrings become tappable, colored links. Callers set the
 * full text, the substrings, their listeners and optional underline and color through chained
 * setters, then call complete, which builds the spans and applies them. Nothing is shown until
 * complete runs.
 */
package com.wellevia.global.core.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.wellevia.global.base.utils.DrawableUtils;

/**
 * 用于标准化部分文字展示见
 */
public class StyleTextView extends AppCompatTextView {
    private String mAllText;
    private String mSubOne;
    private OnClickItemListener mSubOneListener;
    private String mSubTwo;
    private OnClickItemListener mSubTwoListener;
    private boolean hasUnderLine;
    /**
     * A value of -1 means unset; setStyle then loads the link color from a named resource and
     * keeps it here.
     */
    private int mColor = -1;

    public StyleTextView(Context context) {
        super(context);
    }

    public StyleTextView(Context context,  AttributeSet attrs) {
        super(context, attrs);
    }

    public StyleTextView(Context context,  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Styles only the first occurrence of sub. For example, in the text Agree to Terms and
     * Privacy, the sub Terms starts at index 9 and spans 9 to 14. An empty or absent sub leaves
     * the builder unchanged.
     */
    private void setStyle(SpannableStringBuilder builder, String total, String sub, OnClickItemListener listner) {
        if (TextUtils.isEmpty(total) || TextUtils.isEmpty(sub)) {
            return;
        }

        int start = total.indexOf(sub);
        if (start == -1) {
            return;
        }

        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (listner != null) {
                    listner.onClick(widget);
                }
            }

            // 重写该方法，设置下划线状态
            @Override
            public void updateDrawState(TextPaint ds) {
                // ClickableSpan underlines by default. Turning that off here leaves underlining to
                // the separate UnderlineSpan, which hasUnderLine controls.
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, start, start + sub.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (hasUnderLine) {
            builder.setSpan(new UnderlineSpan(), start, start + sub.length(),  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (mColor == -1) {
            mColor = DrawableUtils.getColor(getContext(), "global_common_link_color");
        }
        builder.setSpan(new ForegroundColorSpan(mColor), start, start + sub.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Without full text or a first substring the view keeps its current text; a missing second
     * substring only skips its span.
     */
    public void complete() {
        if (TextUtils.isEmpty(mAllText) || TextUtils.isEmpty(mSubOne)) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(mAllText);
        setStyle(builder, mAllText, mSubOne, mSubOneListener);
        setStyle(builder, mAllText, mSubTwo, mSubTwoListener);

        // A transparent highlight stops a tapped link from flashing a selection color, and
        // LinkMovementMethod routes taps to the ClickableSpan callbacks.
        setHighlightColor(Color.TRANSPARENT);
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(builder);
    }

    /**
     * Setters only store values; they take effect when complete is called afterwards.
     */
    public StyleTextView setAllText(String allText) {
        this.mAllText = allText;
        return this;
    }

    public StyleTextView setSubOneText(String subOne) {
        this.mSubOne = subOne;
        return this;
    }

    public StyleTextView setSubTwoText(String subTwo) {
        this.mSubTwo = subTwo;
        return this;
    }

    public StyleTextView setSubOneListener(OnClickItemListener subOneListener) {
        this.mSubOneListener = subOneListener;
        return this;
    }

    public StyleTextView setSubTwoListener(OnClickItemListener subTwoListener) {
        this.mSubTwoListener = subTwoListener;
        return this;
    }

    public StyleTextView setHasUnderLine(boolean hasUnderLine) {
        this.hasUnderLine = hasUnderLine;
        return this;
    }

    public StyleTextView setClickTextColor(int color) {
        this.mColor = color;
        return this;
    }

    public interface OnClickItemListener {
        void onClick(View widget);
    }
}
