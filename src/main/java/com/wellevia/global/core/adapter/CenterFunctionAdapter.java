/*
 * Shows user-center function entries, each with an icon and a title taken from
 * FragmentUserCenter.FunctionBean, and reports taps to one OnItemClickListener. The list given to
 * the constructor is kept and is changed in place by replaceData, so the caller and the adapter
 * share it.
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
import com.wellevia.global.core.ui.FragmentUserCenter;

import java.util.List;

public class CenterFunctionAdapter extends RecyclerView.Adapter<CenterFunctionAdapter.FunctionViewHolder> {

    private Context context;
    private List<FragmentUserCenter.FunctionBean> functions;
    private OnItemClickListener clickListener;

    @NonNull
    @Override
    public FunctionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout regardless of viewType.
        return new FunctionViewHolder(LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId(context, "global_item_user_center"), parent, false));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull FunctionViewHolder holder, int position) {
            // getFunctionImage supplies both the icon resource and, on tap, the value reported to
            // the listener.
            holder.iconView.setImageResource(functions.get(position).getFunctionImage());
            holder.titleView.setText(functions.get(position).getFuncText());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks up the item by its current adapter position at tap time, so the
                    // reported value follows any reordering since binding. clickListener is called
                    // without a check, so it must be set before any row is tapped.
                    clickListener.onItemClick(functions.get(holder.getAdapterPosition()).getFunctionImage());
                }
            });

    }

    /**
     * 刷新数据
     */
    public void replaceData(List<FragmentUserCenter.FunctionBean> functionBeans) {
        if (null != functions) {
            functions.clear();
        }
        functions.addAll(functionBeans);
        notifyDataSetChanged();
    }

    public CenterFunctionAdapter(Context context, List<FragmentUserCenter.FunctionBean> functions) {
        this.context = context;
        this.functions = functions;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, because its size is read with no null guard.
        return functions.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int functionId);
    }

    class FunctionViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView titleView;

        public FunctionViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(ResourceHelper.getViewId(context, "img_item_user_center_function"));
            titleView = itemView.findViewById(ResourceHelper.getViewId(context, "tv_item_user_center_function"));
        }
    }
}
