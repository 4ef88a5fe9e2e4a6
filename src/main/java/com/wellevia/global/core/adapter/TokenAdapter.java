/*
 * Lists saved accounts for the user to pick from. Each row shows a type icon, a display name, a
 * last-login date and a delete icon. While showEdgeViews is true, the first row gets a common
 * badge and the last row hides its divider. The first delete tap turns that flag off for the rest
 * of this adapter's life. Clicks report the adapter position to the listener, and removing the
 * account and notifying the adapter is left to the caller.
 */
package com.wellevia.global.core.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.DateUtil;
import com.wellevia.global.core.GlobalSDKPlatform;
import com.wellevia.global.core.db.AccountInfo;
import com.wellevia.global.core.utils.ConvertUtil;

import java.util.List;
import java.util.Locale;

public class TokenAdapter extends RecyclerView.Adapter<TokenAdapter.TokenViewHolder> {

    private Context context;
    private List<AccountInfo> accounts;
    /**
     * Nothing here sets this back to true, so after any delete tap no row shows the badge and
     * every row shows its divider.
     */
    private boolean showEdgeViews = true;
    /**
     * Resolved once in the constructor. A value of 0 means no drawable was found, and the delete
     * icon keeps the image from the layout.
     */
    private int deleteIconRes = 0;
    private OnTokenActionListener listener;

    public void setListener(OnTokenActionListener listener) {
        this.listener = listener;
    }

    public TokenAdapter(Context context, List<AccountInfo> accounts) {
        this.context = context;
        this.accounts = accounts;
        this.deleteIconRes = ResourceHelper.getDrawableId(context, "global_lib_login_delete_img");
    }

    @NonNull
    @Override
    public TokenViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId(context, "global_item_token"), parent, false);
        return new TokenViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TokenViewHolder holder, int position) {
        // For example, with 3 accounts and the flag still true, position 0 shows the badge and
        // position 2 hides its divider; with a single account, one row gets both.
        if (showEdgeViews && position == 0) {
            holder.commonIcon.setVisibility(View.VISIBLE);
            int commonIcon = ResourceHelper.getDrawableId(context, "global_lib_login_default_img");
            // A zero id means the drawable was not found, so the call is skipped.
            if (commonIcon != 0)
                holder.commonIcon.setImageResource(commonIcon);
        } else {
            holder.commonIcon.setVisibility(View.GONE);
        }

        if (showEdgeViews && position == getItemCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        // Guest accounts show the guest label followed by the uid. Other types show the name, or
        // the uid when the name is empty.
        if (accounts.get(position).getType() == GlobalSDKPlatform.ILoginType.GUEST) {
            String displayName = String.format(Locale.getDefault(),
                    "%s %s",
                    ResourceHelper.getString(context, "global_lib_guest"),
                    accounts.get(position).getUid());
            holder.nameText.setText(displayName);
        } else {
            String displayName = TextUtils.isEmpty(accounts.get(position).getName()) ?
                    accounts.get(position).getUid() :
                    accounts.get(position).getName();
            holder.nameText.setText(displayName);
        }

        // The label and the date are joined with a space. The date comes from DateUtil with a
        // month-day pattern.
        String lastLogin = String.format(Locale.getDefault(),
                "%s %s",
                ResourceHelper.getString(context, "global_lib_last_login"),
                DateUtil.formatTimeSeconds(accounts.get(position).getLastLoginTime(), "MM-dd"));
        holder.timeText.setText(lastLogin);

        // The type icon is set only when ConvertUtil returns a non-empty drawable name for the
        // account type; otherwise the image view is left as it was.
        if (!TextUtils.isEmpty(ConvertUtil.getTypeLogo(accounts.get(position).getType()))) {
            holder.typeIcon.setImageResource(
                    ResourceHelper.getDrawableId(context,
                            ConvertUtil.getTypeLogo(accounts.get(position).getType())));
        }

        if (deleteIconRes != 0)
            holder.deleteIcon.setImageResource(deleteIconRes);

        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than at bind time, so it reflects rows
                // moved since binding. The flag is cleared after the listener returns.
                listener.onDeleteClick(holder.getAdapterPosition());
                showEdgeViews = false;
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(holder.getAdapterPosition());
            }
        });

    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    /**
     * Looks up all six row views by resource name once per holder.
     */
    class TokenViewHolder extends RecyclerView.ViewHolder {

        ImageView typeIcon;
        TextView nameText;
        TextView timeText;
        ImageView commonIcon;
        ImageView deleteIcon;
        View divider;

        public TokenViewHolder(View itemView) {
            super(itemView);
            typeIcon = itemView.findViewById(ResourceHelper.getViewId(context, "img_item_token_type"));
            nameText = itemView.findViewById(ResourceHelper.getViewId(context, "tv_item_token_name"));
            timeText = itemView.findViewById(ResourceHelper.getViewId(context, "tv_item_token_time"));
            commonIcon = itemView.findViewById(ResourceHelper.getViewId(context, "img_item_token_common"));
            deleteIcon = itemView.findViewById(ResourceHelper.getViewId(context, "img_item_token_delete"));
            divider = itemView.findViewById(ResourceHelper.getViewId(context, "global_token_divider"));
        }
    }

    /**
     * Both callbacks receive the adapter position at the moment of the click.
     */
    public interface OnTokenActionListener {
        void onDeleteClick(int position);

        void onItemClick(int position);
    }

}
