/*
 * Shows one button per login-type code, with the type's logo at its left and its login name as its
 * text, both resolved from names that ConvertUtil gives. Taps report the row position to one
 * OnItemClickListener, and the caller maps it back into the type list it passed in, which the
 * adapter holds by reference.
 */
package com.wellevia.global.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.DrawableUtils;
import com.wellevia.global.core.utils.ConvertUtil;

import java.util.List;

public class LoginTypeAdapter extends RecyclerView.Adapter<LoginTypeAdapter.LoginTypeViewHolder> {

    private Context context;
    private List<Integer> loginTypes;
    private OnItemClickListener clickListener;

    @NonNull
    @Override
    public LoginTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId(context, "global_item_login_type"), parent, false);
        return new LoginTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LoginTypeViewHolder holder, int position) {

            // The code is re-read for each bind, and intrinsic bounds are used, so the logo keeps
            // its own size.
            holder.button.setCompoundDrawablesWithIntrinsicBounds(DrawableUtils.getDrawable(context, ConvertUtil.getTypeLogo(loginTypes.get(position))), null, null, null);
            holder.button.setText(ResourceHelper.getString(context, ConvertUtil.getLoginName(loginTypes.get(position))));
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getBindingAdapterPosition is read at tap time and is relative to this
                    // adapter even when it sits inside a ConcatAdapter. The listener must be set
                    // before a tap, since it is called without a check.
                    clickListener.onItemClick(holder.getBindingAdapterPosition());
                }
            });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public LoginTypeAdapter(Context context, List<Integer> loginTypes) {
        this.context = context;
        this.loginTypes = loginTypes;
    }

    @Override
    public int getItemCount() {
        // loginTypes must be non-null, since its size is read directly.
        return loginTypes.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    class LoginTypeViewHolder extends RecyclerView.ViewHolder {
        Button button;

        public LoginTypeViewHolder(@NonNull View itemView) {
            super(itemView);
            button = itemView.findViewById(ResourceHelper.getViewId(context, "global_other_login_item"));
        }
    }

}
