/*
 * A numeric entry field that hides the normal EditText rendering and instead draws six box images
 * in a row, with each typed digit centered in its box. onSizeChanged derives the gap between boxes
 * from the view width, and onDraw uses that gap to lay the boxes out. A text watcher reports the
 * code to the registered listener whenever the text reaches six characters.
 */
package com.wellevia.global.core.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.DensityUtil;

/**
 * 验证码输入框
 */
public class VerificationCodeView extends AppCompatEditText {
    /**
     * Also the maximum input length enforced by the length filter in init.
     */
    private static final int boxCount = 6;
    /**
     * Box edge in dp. Boxes are square, so this is also the drawn box height, measured from the
     * top of the view.
     */
    private float boxSize = 40;
    private float autoBoxGap = 0;

    private Paint textPaint;
    private Bitmap boxBitmap;
    private Rect textBounds;


    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        // Removing the background and cursor and blocking selection leaves the drawn boxes as the
        // only visible state.
        setBackground(null);
        setCursorVisible(false);
        setLongClickable(false);
        setTextIsSelectable(false);
        setInputType(InputType.TYPE_CLASS_NUMBER); // 设置只允许输入数字
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(boxCount)});

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(ContextCompat.getColor(getContext(), ResourceHelper.getColorId(getContext(), "global_common_verification_code_text")));
        textPaint.setTextSize(DensityUtil.spToPx(24));
        textPaint.setTextAlign(Paint.Align.CENTER);
        boxBitmap = BitmapFactory.decodeResource(getResources(), ResourceHelper.getDrawableId(getContext(), "global_common_verification_code_background"));
        textBounds = new Rect();

        setPadding(0, 0, 0, 0);

        addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The listener field is read on each change, so a listener set after construction
                // still receives callbacks.
                if (listener == null) {
                    return;
                }
                // Fires on every change that leaves exactly boxCount characters, including
                // re-completing after a deletion.
                if (s.length() == boxCount) {
                    listener.onCodeComplete(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public String getInputCode() {
        return getText() == null ? "" : getText().toString();
    }

    /**
     * The base drawing is not called, so the EditText's own text, hint and caret are not drawn;
     * the boxes and digits below replace them.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float boxWidth = DensityUtil.dp2px(boxSize);
        float boxSpacing = autoBoxGap; // 间距
        String inputText = getText() == null ? "" : getText().toString();

        // 计算验证码输入框的起始x坐标
        float totalBoxesWidth = (boxCount * boxWidth) + (boxSpacing * (boxCount - 1));
        // Centers the row. For example, a width of 1080 px with 120 px boxes gives a gap of 72
        // from onSizeChanged, a total of 1080 and a start of 0.
        float startX = (getWidth() - totalBoxesWidth) / 2;

        // 绘制六个验证码框
        for (int i = 0; i < boxCount; i++) {
            float left = startX + i * (boxWidth + boxSpacing);
            float right = left + boxWidth;

            if (boxBitmap != null) {
                Rect src = new Rect(0, 0, boxBitmap.getWidth(), boxBitmap.getHeight());
                Rect dst = new Rect((int) left, 0, (int) right, (int) boxWidth);
                canvas.drawBitmap(boxBitmap, src, dst, null);
            }

            // 绘制验证码数字
            if (i < inputText.length()) {
                String digit = String.valueOf(inputText.charAt(i));
                textPaint.getTextBounds(digit, 0, 1, textBounds);
                float textX = left + boxWidth / 2;
                // Puts the baseline half the glyph height below the box center, which centers the
                // digit vertically in a box whose top is at y 0.
                float textY = textBounds.height() / 2.0F + boxWidth / 2;
                canvas.drawText(digit, textX, textY, textPaint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        float boxWidth = DensityUtil.dp2px(boxSize);
        // Spreads the leftover width over the five gaps between six boxes. When the width cannot
        // hold the boxes, the gap is 0 and onDraw's centered row extends past both edges.
        float totalBoxesWidth = (boxCount * boxWidth);

        // 计算间距
        autoBoxGap = (w > totalBoxesWidth) ? ((w - totalBoxesWidth) / (boxCount - 1)) : 0;
    }

    // 按下时请求焦点
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Taking focus on press lets a tap anywhere on the row start entry; the event still goes
        // to the base handler.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            requestFocus();
        }
        return super.onTouchEvent(event);
    }

    private OnCodeCompleteListener listener;
    public void setOnCodeCompleteListener(OnCodeCompleteListener listener) {
        this.listener = listener;
    }

    public interface OnCodeCompleteListener {
        void onCodeComplete(String code);
    }

}
