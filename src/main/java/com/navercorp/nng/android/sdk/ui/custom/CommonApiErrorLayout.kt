/*
 * A centered vertical column with the message above the retry text. Each showError call sets the
 * message and replaces the retry click handler, so only the latest onRetry runs.
 */
package com.navercorp.nng.android.sdk.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The error a page shows when a call failed: the message and a retry button.
 */
class CommonApiErrorLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private val messageView = TextView(context)
    /**
     * The retry label is fixed text set once here; showError changes only the message.
     */
    private val retryView = TextView(context).apply { text = "다시 시도" }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(messageView)
        addView(retryView)
    }

    fun showError(message: String, onRetry: (View) -> Unit) {
        messageView.text = message
        retryView.setOnClickListener { onRetry(it) }
    }
}
