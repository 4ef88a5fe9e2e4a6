/*
 * A labelled age slider with a text bubble that follows the thumb. The SeekBar works in offsets
 * from 0 to max - min, and min is added back whenever a value is read or shown. Each progress
 * change updates the bubble text and position before it reports the age to OnAgeChangeListener.
 * onStop fires when the user releases the thumb.
 */
package com.wellevia.global.core.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.wellevia.global.base.commom.ResourceHelper;

public class AgeSeekBarView extends ConstraintLayout {

    private TextView tvBubble;
    private SeekBar seekBar;
    private TextView tvTitle;

    /**
     * Default range is 0 to 35, so the SeekBar has 35 steps. setRange changes both values.
     */
    private int min = 0;
    private int max = 35;

    // 当前值改变的监听
    private OnAgeChangeListener listener;

    public AgeSeekBarView(Context context) {
        this(context, null);
    }

    public AgeSeekBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AgeSeekBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View v = inflate(getContext(), ResourceHelper.getLayoutId(getContext(), "global_agreement_age_seekbar"), this);
        tvBubble = v.findViewById(ResourceHelper.getViewId(getContext(), "tvBubble"));
        seekBar = v.findViewById(ResourceHelper.getViewId(getContext(), "seekBar"));
        tvTitle = v.findViewById(ResourceHelper.getViewId(getContext(), "tvTitle"));

        // 刻度总数
        seekBar.setMax(max - min);
        // Sets the bubble text before layout. The post at the end of init moves the bubble again
        // once the widths are known.
        updateValue(0);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateValue(progress);
                if (listener != null) listener.onAgeChanged(getCurrentValue(), fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStop(getCurrentValue());
                }
            }
        });

        // 延迟一点，等待尺寸稳定
        post(() -> moveBubble());
    }

    private void moveBubble() {
        int thumbOffset = seekBar.getThumbOffset(); // 两端偏移
        // The thumb's centre travels from thumbOffset to width - thumbOffset. Example: width 300
        // and offset 10 give a track of 280, and progress 14 of 35 (0.4) puts the centre at
        // seekBar.getX() + 10 + 112.
        int trackWidth = seekBar.getWidth() - thumbOffset * 2;
        float percent = (float) seekBar.getProgress() / (float) seekBar.getMax();
        float x = seekBar.getX() + thumbOffset + percent * trackWidth - tvBubble.getWidth() / 2f;

        // 限制范围
        x = Math.max(seekBar.getX(), Math.min(x, seekBar.getX() + seekBar.getWidth() - tvBubble.getWidth()));
        // The bubble is centred on the thumb, then clamped so it never extends past either end of
        // the SeekBar.
        tvBubble.setX(x);
    }

    private void updateValue(int progress) {
        // The top value is shown with a plus sign: with the default range, progress 35 gives value
        // 35 and the text "35+".
        int value = min + progress;
        // 等于max就显示max+，否则显示当前的值
        String text = (value == max) ? max + "+" : String.valueOf(value);
        tvBubble.setText(text);
        moveBubble();

    }

    public int getCurrentValue() {
        return min + seekBar.getProgress();
    }

    public void setCurrentValue(int value) {
        // Out-of-range input is clamped first: 50 becomes 35 with the default range. A
        // programmatic setProgress still reaches onProgressChanged with fromUser false.
        value = Math.max(min, Math.min(max, value));
        seekBar.setProgress(value - min);
    }

    public void setOnAgeChangeListener(OnAgeChangeListener listener) {
        this.listener = listener;
    }

    // 动态设置最小、最大年龄
    public void setRange(int newMin, int newMax) {
        this.min = newMin;
        this.max = newMax;
        // The progress offset is kept and reinterpreted, so progress 5 after setRange(18, 60) now
        // shows 23.
        seekBar.setMax(max - min);
        updateValue(seekBar.getProgress());
    }

    public void setTitle(String text) {
        tvTitle.setText(text);
    }

    public interface OnAgeChangeListener {
        /**
         * isUser is the SeekBar's fromUser flag, which lets callers ignore changes set from code.
         */
        void onAgeChanged(int age, boolean isUser);
        void onStop(int age);
    }
}
