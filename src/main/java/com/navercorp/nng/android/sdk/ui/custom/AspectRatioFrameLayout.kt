/*
 * Each setter stores its value and requests a new layout, and onMeasure then applies the new
 * values.
 */
package com.navercorp.nng.android.sdk.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A frame whose height follows its width by horizontal:vertical ratio (aspect type 0). Other types
 * measure as a plain frame.
 */
class AspectRatioFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private var aspectType = 0
    private var horizontalRatio = 1
    private var verticalRatio = 1

    fun setAspectType(type: Int) { aspectType = type; requestLayout() }
    fun setHorizontalRatio(ratio: Int) { horizontalRatio = ratio; requestLayout() }
    fun setVerticalRatio(ratio: Int) { verticalRatio = ratio; requestLayout() }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A zero or negative horizontal ratio falls back to plain measuring, which also keeps the
        // division below from dividing by zero.
        if (aspectType == 0 && horizontalRatio > 0) {
            val width = MeasureSpec.getSize(widthMeasureSpec)
            // Integer division rounds down. For example, width 1080 with ratio 16:9 gives
            // 1080*9/16 = 607.
            val height = width * verticalRatio / horizontalRatio
            // Both sides are forced to EXACTLY, so the parent's height spec is ignored in this
            // case.
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            )
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
