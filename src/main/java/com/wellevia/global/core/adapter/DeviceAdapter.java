/*
 * Shows the account's devices from DeviceBean entries: a platform icon, the device name and, for
 * other devices, the last-login date and an action label. The current device (isSelf 1) is shown
 * without date, divider or action. Taps on an action label go to the OnDeviceClickListener given
 * at construction, with the row position, and removeItem drops a row by position and redraws the
 * list.
 */
package com.wellevia.global.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.DateUtil;
import com.wellevia.global.core.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder> {

    private Context context;
    private List<DeviceBean> devices;
    private OnDeviceClickListener clickListener;

    @NonNull
    @Override
    public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DeviceViewHolder(LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId(context, "global_item_device"), parent, false));
    }

    /**
     * position must be within 0..size-1, or List.remove throws IndexOutOfBoundsException. The
     * whole list is redrawn afterwards rather than a single removed row.
     */
    public void removeItem(int position) {
        devices.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position) {
        DeviceBean device = devices.get(position);
        holder.nameView.setText(device.getDeviceName());
        // Maps osType to an icon: 2 Android, 3 or 5 iOS, 4 PC, and any other value the unknown
        // icon.
        if (device.getOsType() == 2) {
            holder.typeIconView.setImageResource(ResourceHelper.getDrawableId(context, "global_common_device_android"));
        } else if (device.getOsType() == 3 || device.getOsType() == 5) {
            holder.typeIconView.setImageResource(ResourceHelper.getDrawableId(context, "global_common_device_ios"));
        } else if (device.getOsType() == 4) {
            holder.typeIconView.setImageResource(ResourceHelper.getDrawableId(context, "global_common_device_pc"));
        } else {
            holder.typeIconView.setImageResource(ResourceHelper.getDrawableId(context, "global_common_device_unknown"));
        }
        // Each branch sets every view it touches both ways, because holders are recycled between
        // current-device and other-device rows. The listener is cleared here so a recycled holder
        // does not keep an older row's click action.
        if (device.getIsSelf() == 1) {
            holder.lastLoginView.setVisibility(View.GONE);
            holder.operateView.setText(ResourceHelper.getString(context, "global_lib_current_device"));
            holder.operateView.setOnClickListener(null);
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
            holder.nameView.setText(device.getDeviceName());
            holder.lastLoginView.setVisibility(View.VISIBLE);
            // The label is the last-login string, a space, then the date formatted by
            // DateUtil.formatTimeSeconds with pattern "MM-dd".
            holder.lastLoginView.setText(String.format("%s %s", ResourceHelper.getString(context, "global_lib_last_login"), DateUtil.formatTimeSeconds(device.getLastLoginTime(), "MM-dd")));
            holder.operateView.setText(ResourceHelper.getString(context, "global_lib_guest_delete_ensure"));
            holder.operateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Position is read at tap time. clickListener is called without a null check,
                    // so the constructor must receive a non-null one for these rows.
                    clickListener.onClick(view, holder.getAdapterPosition());
                }
            });
        }
    }

    /**
     * Replaces the list reference without notifying, so the caller must call a notify method
     * afterwards. It must not pass null, because getItemCount reads the size directly.
     */
    public void setData(List<DeviceBean> devices) {
        this.devices = devices;
    }

    public DeviceAdapter(Context context, List<DeviceBean> devices, OnDeviceClickListener clickListener) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount returns 0 instead of failing.
        if (null == devices) {
            this.devices = new ArrayList<>();
        } else {
            this.devices = devices;
        }
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    public interface OnDeviceClickListener {
        void onClick(View view, int position);
    }

    class DeviceViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, lastLoginView, operateView;
        ImageView typeIconView;
        View dividerView;

        public DeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(ResourceHelper.getViewId(context, "tv_item_device_name"));
            typeIconView = itemView.findViewById(ResourceHelper.getViewId(context, "img_item_device_type"));
            lastLoginView = itemView.findViewById(ResourceHelper.getViewId(context, "tv_item_device_lastLogin"));
            operateView = itemView.findViewById(ResourceHelper.getViewId(context, "tv_item_device_operate"));
            dividerView = itemView.findViewById(ResourceHelper.getViewId(context, "view_item_device_divider"));
        }
    }
}
