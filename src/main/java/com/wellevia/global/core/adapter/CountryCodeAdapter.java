/*
 * Lists country or area names with their dialing codes from CountryCodeBean.CountryCode entries
 * and reports the tapped row's position to one OnItemClickListener. The adapter keeps the list
 * reference it was given, so the caller resolves a position against that same list to find the
 * chosen entry.
 */
package com.wellevia.global.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.core.bean.CountryCodeBean;

import java.util.List;

public class CountryCodeAdapter extends RecyclerView.Adapter<CountryCodeAdapter.CountryCodeViewHolder> {

    private List<CountryCodeBean.CountryCode> countries;
    private Context context;
    private OnItemClickListener clickListener;

    @NonNull
    @Override
    public CountryCodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CountryCodeViewHolder(LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId(context, "global_item_country_code"), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CountryCodeViewHolder holder, int position) {
        // Both texts are read from the same entry at this position.
        holder.countryNameView.setText(countries.get(position).getAreaName());
        holder.countryCodeView.setText(countries.get(position).getCountryCode());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition is read at tap time rather than captured at bind, so it
                // reflects changes since binding. The listener is called unchecked, so it must be
                // set before a tap.
                clickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public CountryCodeAdapter(Context context, List<CountryCodeBean.CountryCode> countries) {
        this.context = context;
        this.countries = countries;
    }

    @Override
    public int getItemCount() {
        // countries must be non-null, since its size is read directly.
        return countries.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * An inner class, so it can use the adapter's context to resolve view ids by name.
     */
    class CountryCodeViewHolder extends RecyclerView.ViewHolder {
        TextView countryNameView, countryCodeView;

        public CountryCodeViewHolder(@NonNull View itemView) {
            super(itemView);
            countryNameView = itemView.findViewById(ResourceHelper.getViewId(context, "global_tv_country_name"));
            countryCodeView = itemView.findViewById(ResourceHelper.getViewId(context, "global_tv_country_code"));
        }
    }
}
