/*
 * Renders agreement text rows, each with an optional checkbox icon and a left indent that grows
 * with the item's level. Content is parsed as HTML, and a custom movement method opens tapped
 * links in WebViewProxyActivity. The icon shows the item's state. Tapping the icon passes the item
 * to the listener, but the adapter itself only reads state, so the caller must change state and
 * notify the adapter for the icon to update.
 */
package com.wellevia.global.core.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.DrawableUtils;
import com.wellevia.global.base.utils.DensityUtil;
import com.wellevia.global.core.bean.user_privacy.AgeAgreement;
import com.wellevia.global.core.ui.WebViewProxyActivity;

import java.util.List;

public class RegisterAgreementCheckBoxAdapter extends RecyclerView.Adapter<RegisterAgreementCheckBoxAdapter.CheckBoxViewHolder> {
    private Context context;
    /**
     * The caller's list reference is kept as is; the row count is its size.
     */
    private List<AgeAgreement.TextCheckbox> items;

    private OnCheckBoxClickListener listener;

    public void setListener(OnCheckBoxClickListener listener) {
        this.listener = listener;
    }

    public RegisterAgreementCheckBoxAdapter(Context context, List<AgeAgreement.TextCheckbox> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public CheckBoxViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId(context, "global_item_register_agreement_checkbox"), parent, false);
        return new CheckBoxViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CheckBoxViewHolder holder, int position) {
        final AgeAgreement.TextCheckbox item = items.get(position);
        // Level 0 rows use the primary black color. Other levels restore the color captured when
        // the holder was made, which undoes the black on holders recycled from level 0 rows.
        if (item.getLevel() == 0) {
            holder.textView.setTextColor(DrawableUtils.getColor(context, "global_common_black_primary"));
        } else {
            holder.textView.setTextColor(holder.defaultTextColors);
        }
        // Null or empty content gives an empty text instead of being parsed as HTML.
        holder.textView.setText(TextUtils.isEmpty(item.getContent()) ? "" : Html.fromHtml(item.getContent()));
        holder.textView.requestLayout();
        holder.textView.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight keeps a tapped link from getting a colored background.
        holder.textView.setHighlightColor(Color.TRANSPARENT);
        // On finger lift, this maps the touch point to a character offset. If a URLSpan covers
        // that offset, its URL opens in WebViewProxyActivity and the event is consumed. Every
        // other event, and lifts that miss a link, go to the default handling.
        holder.textView.setMovementMethod(new LinkMovementMethod() {
            @Override
            public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    // Subtracting the padding and adding the scroll turns view coordinates into
                    // text layout coordinates. For example, a touch at x=50 with 10px total left
                    // padding and no scroll gives x=40.
                    x -= widget.getTotalPaddingLeft();
                    y -= widget.getTotalPaddingTop();

                    x += widget.getScrollX();
                    y += widget.getScrollY();

                    Layout layout = widget.getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);

                    // A zero-width range returns the spans that cover that single offset; only the
                    // first is opened.
                    URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);
                    if (link.length != 0) {
                        String url = link[0].getURL();
                        WebViewProxyActivity.openUrl(context, url, true);
                        return true;
                    }
                }
                return super.onTouchEvent(widget, buffer, event);
            }
        });
        // State 1 shows the checked icon, 2 the partial icon, and any other value the unchecked
        // icon.
        if (item.state == 1) {
            holder.checkBox.setImageResource(ResourceHelper.getDrawableId(context, "global_common_agreement_check"));
        } else if (item.state == 2) {
            holder.checkBox.setImageResource(ResourceHelper.getDrawableId(context, "global_common_agreement_part"));
        } else {
            holder.checkBox.setImageResource(ResourceHelper.getDrawableId(context, "global_common_agreement_uncheck"));
        }
        // The indent is 12dp per level, so level 2 gets 24dp converted to pixels. Level 0 resets
        // the indent to 0 on recycled holders, and the other paddings are kept.
        int paddingLeft = item.getLevel() * DensityUtil.dp2px(12.f);
        holder.itemView.setPadding(paddingLeft, holder.itemView.getPaddingTop(), holder.itemView.getPaddingRight(), holder.itemView.getPaddingBottom());
        // Items without a checkbox hide the icon with GONE, so its listener below cannot be
        // triggered.
        holder.checkBox.setVisibility(item.isCheckBox ? View.VISIBLE : View.GONE);
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be set before the first tap, because it is called directly.
                listener.onClick(item);
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class CheckBoxViewHolder extends RecyclerView.ViewHolder {

        TextView textView;
        ImageView checkBox;
        /**
         * Captured from the inflated layout before any bind changes the color, so it holds the
         * layout's own colors.
         */
        ColorStateList defaultTextColors;

        public CheckBoxViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(ResourceHelper.getViewId(context, "global_tv_agreement_content"));
            defaultTextColors = textView.getTextColors();
            checkBox = itemView.findViewById(ResourceHelper.getViewId(context, "global_checkbox_register_agreement"));
        }
    }

    public interface OnCheckBoxClickListener {
        void onClick(AgeAgreement.TextCheckbox checkbox);
    }
}
