/*
 * Shows settings rows, each with an icon and text; rows whose itemType is 1 also show a switch
 * plus on and off indicator views. All switch rows share one state, switchOn, which is set from
 * outside through setSwitchOn. Row taps go to an OnItemClickListener and switch changes go to an
 * OnCheckedChangeListener. Both listeners are optional and checked for null before use.
 */
package com.wellevia.global.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.global.base.commom.ResourceHelper;

import java.util.List;

/**
 * @desc : 其他设置适配器
 */

public class OtherSettingsAdapter extends RecyclerView.Adapter<OtherSettingsAdapter.SettingViewHolder> {

    private Context context;
    private List<SettingData> settings;
    /**
     * Checked state applied to every switch row at bind time. A user toggle changes the switch and
     * indicators but not this field.
     */
    private boolean switchOn;
    private OnItemClickListener itemClickListener;
    // 监听设置项开关的变化,参数为isChecked
    private OnCheckedChangeListener checkedChangeListener;

    @NonNull
    @Override
    public SettingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId(context, "global_item_setting"), parent, false);
        return new SettingViewHolder(view, context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull SettingViewHolder holder, int position) {
        holder.iconView.setImageResource(settings.get(position).imageResId);
        holder.textView.setText(settings.get(position).text);
        // itemType 为 1 时显示开关
        if (settings.get(position).itemType != 1) {
            // Non-switch rows hide the switch and both indicators with GONE so they take no space.
            // This must be done because a recycled holder may come from a switch row.
            holder.onView.setVisibility(View.GONE);
            holder.offView.setVisibility(View.GONE);
            holder.switchView.setVisibility(View.GONE);
        } else {
            // The indicators use INVISIBLE rather than GONE, so the row keeps its size as they
            // swap. Example: switchOn true shows onView and hides offView.
            holder.onView.setVisibility(switchOn ? View.VISIBLE : View.INVISIBLE);
            holder.offView.setVisibility(!switchOn ? View.VISIBLE : View.INVISIBLE);
            holder.switchView.setVisibility(View.VISIBLE);
            // Detaching the old listener first keeps setChecked on a recycled holder from firing
            // the previous row's callback and reporting a change the user did not make.
            holder.switchView.setOnCheckedChangeListener(null);
            holder.switchView.setChecked(switchOn);
            holder.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (null != checkedChangeListener) {
                        checkedChangeListener.onCheckedChanged(compoundButton, isChecked);
                    }
                    // Indicators are updated after the external callback, straight from the new
                    // checked value.
                    holder.onView.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
                    holder.offView.setVisibility(!isChecked ? View.VISIBLE : View.INVISIBLE);
                }
            });
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != itemClickListener) {
                    // Position is read at tap time, so it reflects moves since binding.
                    itemClickListener.onClickItem(view, holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Does not redraw; rows already on screen keep their old state until they are rebound, for
     * example after notifyDataSetChanged.
     */
    public void setSwitchOn(boolean switchOn) {
        this.switchOn = switchOn;
    }

    public OtherSettingsAdapter(Context context, List<SettingData> settings) {
        this.context = context;
        this.settings = settings;
    }

    @Override
    public int getItemCount() {
        // A null settings list shows no rows.
        return null == settings ? 0 : settings.size();
    }

    /**
     * Static, so the context is passed in explicitly for view-id lookup.
     */
    static class SettingViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView textView;
        View onView, offView;
        Switch switchView;

        public SettingViewHolder(@NonNull View itemView, Context context) {
            super(itemView);
            iconView = itemView.findViewById(ResourceHelper.getViewId(context, "global_setting_type_img"));
            textView = itemView.findViewById(ResourceHelper.getViewId(context, "global_setting_type_text"));
            switchView = itemView.findViewById(ResourceHelper.getViewId(context, "global_settings_fun_switch"));
            onView = itemView.findViewById(ResourceHelper.getViewId(context, "global_switch_on"));
            offView = itemView.findViewById(ResourceHelper.getViewId(context, "global_switch_off"));
        }
    }

    public static class SettingData {
        public int imageResId;
        String text;
        int itemType;

        /**
         * Defaults itemType to 0, which gives a row without a switch.
         */
        public SettingData(int imgId, String text) {
            this(imgId, text, 0);
        }

        /**
         * Values are stored as given; imageResId must name a drawable because it goes straight to
         * setImageResource.
         */
        public SettingData(int imgId, String text, int type) {
            this.imageResId = imgId;
            this.text = text;
            this.itemType = type;
        }

        @Override
        public String toString() {
            return "SettingData{" +
                    "typeImgID=" + imageResId +
                    ", typeText='" + text + '\'' +
                    ", itemType=" + itemType +
                    '}';
        }
    }

    public interface OnItemClickListener {
        void onClickItem(View view, int pos);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CompoundButton compoundButton, boolean isChecked);
    }
}
