package com.navercorp.nng.android.sdk.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

/**
 * A titled list of board names. Clicking a selectable row hands the row's TextView to [onClick] and
 * closes the dialog; bold rows are group headers and do nothing.
 */
class SelectListDialog(
    context: Context,
    title: String,
    items: List<BoardMenuItem>,
    selected: String,
    private val onClick: (View) -> Unit
) : Dialog(context) {

    init {
        setTitle(title)
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val pad = (context.resources.displayMetrics.density * 12).toInt()
        for (item in items) {
            list.addView(TextView(context).apply {
                text = item.text
                setPadding(pad, pad, pad, pad)
                isSelected = item.text == selected
                if (item.style == BoardMenuItem.Style.BOLD) {
                    setTypeface(typeface, Typeface.BOLD)
                } else {
                    setOnClickListener { v ->
                        onClick(v)
                        dismiss()
                    }
                }
            })
        }
        setContentView(ScrollView(context).apply { addView(list) })
    }

    class BoardMenuItem(val style: Style, val text: String?) {
        enum class Style { ICON, BOLD }
    }
}
