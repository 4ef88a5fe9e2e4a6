/*
 * Shows one of three lists (countries, age scopes or plain integers) in a RecyclerView, chosen by
 * the static factory that builds the adapter and recorded in mode. Every row inflates the same
 * selector layout and puts one text into its content view. Tapping a row hands that row's item to
 * the listener that matches the mode. Set that listener before rows can be tapped, since each
 * click handler calls it directly.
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
import com.wellevia.global.core.bean.user_privacy.AgeAgreement;

import java.util.ArrayList;
import java.util.List;

public class RegisterAgreementAdapter extends RecyclerView.Adapter<RegisterAgreementAdapter.ItemViewHolder> {
    /**
     * Used to inflate rows and to look up layout and view ids by their resource names.
     */
    private Context context;
    /**
     * 0 shows countries, 1 age scopes and 2 numbers; any other value makes getItemCount return 0,
     * so no rows appear.
     */
    private int mode;
    /**
     * All three lists start empty, so only the list a factory replaces has rows. The factory
     * stores the caller's list reference itself, so later edits to that list show after a notify
     * call.
     */
    private List<AgeAgreement.Country> countries = new ArrayList<>();
    private List<AgeAgreement.AgeScope> ageScopes = new ArrayList<>();
    private List<Integer> numbers = new ArrayList<>();

    private OnCountryClickListener countryListener;
    private OnAgeScopeClickListener ageScopeListener;
    private OnNumberClickListener numberListener;

    /**
     * Builds an adapter in country mode; the same pattern with modes 1 and 2 follows for age
     * scopes and numbers.
     */
    public static RegisterAgreementAdapter createCountryAdapter(Context context, List<AgeAgreement.Country> countries) {
        RegisterAgreementAdapter adapter = new RegisterAgreementAdapter(context);
        adapter.countries = countries;
        adapter.mode = 0;
        return adapter;
    }

    public static RegisterAgreementAdapter createAgeScopeAdapter(Context context, List<AgeAgreement.AgeScope> ageScopes) {
        RegisterAgreementAdapter adapter = new RegisterAgreementAdapter(context);
        adapter.ageScopes = ageScopes;
        adapter.mode = 1;
        return adapter;
    }

    public static RegisterAgreementAdapter createNumberAdapter(Context context, List<Integer> numbers) {
        RegisterAgreementAdapter adapter = new RegisterAgreementAdapter(context);
        adapter.numbers = numbers;
        adapter.mode = 2;
        return adapter;
    }

    public void setAgeScopeListener(OnAgeScopeClickListener listener) {
        this.ageScopeListener = listener;
    }

    public void setCountryListener(OnCountryClickListener listener) {
        this.countryListener = listener;
    }

    public void setNumberListener(OnNumberClickListener listener) {
        this.numberListener = listener;
    }

    /**
     * Used alone, this leaves mode 0 with an empty country list, so the adapter shows nothing
     * until a factory sets a list.
     */
    public RegisterAgreementAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout id is resolved by name at runtime; attachToRoot is false because RecyclerView
        // adds the row view itself.
        View view = LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId(context, "global_item_register_agreement_selector"), parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        // The position is captured at bind time, so each click handler reads the item that was at
        // this index when the row was bound.
        final int pos = holder.getBindingAdapterPosition();
        if (mode == 0) {
            final AgeAgreement.Country country = countries.get(pos);
            holder.textView.setText(country.getCountryName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the Country object shown in this row.
                    countryListener.onCountryClick(country);
                }
            });
        } else if (mode == 1) {
            final AgeAgreement.AgeScope ageScope = ageScopes.get(pos);
            holder.textView.setText(ageScope.getContent());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ageScopeListener.onAgeScopeClick(ageScope);
                }
            });
        } else if (mode == 2) {
            // In number mode the text uses the position argument, while the click reads numbers at
            // the captured pos.
            holder.textView.setText(String.valueOf(numbers.get(position)));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberListener.onNumberClick(numbers.get(pos));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the list of the current mode, e.g. an adapter from
        // createAgeScopeAdapter with 4 scopes reports 4.
        if (mode == 0) {
            return countries.size();
        } else if (mode == 1) {
            return ageScopes.size();
        } else if (mode == 2) {
            return numbers.size();
        }
        return 0;
    }

    /**
     * An inner, non-static class so it can reach the adapter's context to resolve the view id by
     * name.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView textView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(ResourceHelper.getViewId(context, "global_tv_content"));
        }
    }

    public interface OnCountryClickListener {
        void onCountryClick(AgeAgreement.Country country);
    }

    public interface OnAgeScopeClickListener {
        void onAgeScopeClick(AgeAgreement.AgeScope ageScope);
    }

    public interface OnNumberClickListener {
        void onNumberClick(Integer number);
    }

}
