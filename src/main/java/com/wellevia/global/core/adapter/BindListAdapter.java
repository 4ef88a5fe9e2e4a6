/*
 * Builds and shows the list of account-binding rows for the signed-in user. createBindList turns a
 * list of login-type codes into BindData rows, keeping only types that have both a logo name and a
 * bind label from ConvertUtil. It then hands the rows to markBoundTypes, which sets each row's
 * isBind flag by matching it against the user's third-party accounts. The adapter draws each row's
 * icon, label and a bind or unbind state image, and passes row taps to one
 * OnBindItemClickListener. User information is read from the SdkState singleton both when the list
 * is built and when rows are bound, so it must already be set.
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
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.DrawableUtils;
import com.wellevia.global.core.GlobalSDKPlatform;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.manager.SdkState;
import com.wellevia.global.core.utils.ConvertUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 绑定列表适配器
 */
public class BindListAdapter extends RecyclerView.Adapter<BindListAdapter.BindViewHolder> {
    /**
     * Used for inflation, view-id lookup and drawables; the inner view holder reads it too.
     */
    private Context context;
    /**
     * Held by reference as passed in; it may be null, in which case the list shows no rows.
     */
    private List<BindData> items;
    private OnBindItemClickListener clickListener;

    /**
     * 创建绑定列表数据
     *
     * @param types   绑定类型
     */
    public static List<BindData> createBindList(Context context, List<Integer> types) {
        UserInfo userInfo = SdkState.getInstance().getUserInfo();
        List<UserInfo.ThirdUser> thirdUsers = userInfo.getThirdUsers();
        List<BindData> bindDatas;
        if (null != types) {
            bindDatas = new ArrayList<>();
            for (int bindType : types) {
                // 类型 18 不显示
                if (bindType == GlobalSDKPlatform.ILoginType.SHARE_CODE) {
                    continue;
                }
                // 如果没有找到对应资源直接忽略 不做添加
                BindData bindData = null;
                // A type is kept only if both resource names are non-empty and it is not the guest
                // type; otherwise bindData stays null and nothing is added.
                if (!TextUtils.isEmpty(ConvertUtil.getTypeLogo(bindType)) && !TextUtils.isEmpty(ConvertUtil.getBindTextName(bindType)) && GlobalSDKPlatform.ILoginType.GUEST != bindType) {
                    if (bindType == GlobalSDKPlatform.ILoginType.INHERIT_CODE) {
                        // The inherit-code row is offered only to users whose account type string
                        // is exactly "0".
                        if (!String.valueOf(0).equals(userInfo.getType())) {
                            bindData = null;
                        } else {
                            bindData = new BindData();
                            bindData.typeDrawableId = ResourceHelper.getDrawableId(context, ConvertUtil.getTypeLogo(bindType));
                            bindData.typeText = ResourceHelper.getString(context, ConvertUtil.getBindTextName(bindType));
                            bindData.bindType = bindType;
                        }
                    } else {
                        bindData = new BindData();
                        bindData.typeDrawableId = ResourceHelper.getDrawableId(context, ConvertUtil.getTypeLogo(bindType));
                        bindData.typeText = ResourceHelper.getString(context, ConvertUtil.getBindTextName(bindType));
                        bindData.bindType = bindType;
                    }
                }

                if (null != bindData) {
                    bindDatas.add(bindData);
                }
            }
        } else {
            return null;
        }
        // Binding state comes from the third-party account list captured at the start of this
        // method.
        return markBoundTypes(thirdUsers, bindDatas);
    }

    /**
     * 标记已绑定的类型
     */
    public static List<BindData> markBoundTypes(List<UserInfo.ThirdUser> boundData, List<BindData> bindDatas) {
        if (null == bindDatas || bindDatas.isEmpty()) {
            return bindDatas;
        }
        Iterator<BindData> iterator = bindDatas.iterator();
        while (iterator.hasNext()) {
            BindData bindData = iterator.next();
            UserInfo userInfo = SdkState.getInstance().getUserInfo();
            // Removal goes through the iterator so the list can shrink during the loop without a
            // ConcurrentModificationException.
            if (null != userInfo && bindData.bindType == GlobalSDKPlatform.ILoginType.INHERIT_CODE) {
                // 账号类型不是 0 时去掉类型 13 的绑定项
                if (!String.valueOf(0).equals(userInfo.getType())) {
                    iterator.remove();
                    continue;
                }
            }
            // 如果无该账号登陆信息，则未绑定
            if (null == boundData || boundData.isEmpty()) {
                bindData.isBind = false;
                continue;
            }
            for (UserInfo.ThirdUser thirdUser : boundData) {
                // thirdType must be a decimal integer string, since Integer.parseInt throws
                // NumberFormatException otherwise.
                int intType = Integer.parseInt(thirdUser.getThirdType());
                if (bindData.bindType == intType) {
                    bindData.isBind = true;
                    break;
                }
                // Reset on every entry that does not match, so only a match followed by break
                // leaves true.
                bindData.isBind = false;
            }
        }
        return bindDatas;
    }

    public BindListAdapter(Context context, List<BindData> bindDatas) {
        this.context = context;
        this.items = bindDatas;
    }

    @NonNull
    @Override
    public BindViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId(context, "global_item_account_bind_list_view"), parent, false);
        return new BindViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BindViewHolder holder, int position) {
        BindData bindData = items.get(position);
        // typeDrawableId came from a name lookup in createBindList and must resolve to a real
        // drawable here.
        holder.iconView.setBackground(ContextCompat.getDrawable(context, bindData.typeDrawableId));
        holder.textView.setText(bindData.typeText);
        // For the inherit-code row the state image follows whether the user has a non-empty
        // inherit code, not the row's isBind flag.
        if (bindData.bindType == GlobalSDKPlatform.ILoginType.INHERIT_CODE) {
            UserInfo userInfo = SdkState.getInstance().getUserInfo();
            boolean hasInheritCode = userInfo != null && !TextUtils.isEmpty(userInfo.getInheritCode());

            holder.stateView.setImageResource(ResourceHelper.getDrawableId(context, hasInheritCode ? "global_common_account_go_unbind" : "global_common_account_go_bind"));
        } else {
            holder.stateView.setImageResource(ResourceHelper.getDrawableId(context, bindData.isBind ? "global_common_account_go_unbind" : "global_common_account_go_bind"));
        }


        // The position captured here is the one at bind time; it stays correct only while rows are
        // not moved or removed without a rebind.
        holder.itemView.setOnClickListener(v -> notifyItemClick(holder, position, bindData, v));
    }

    private void notifyItemClick(BindViewHolder holder, int position, BindData data, View v) {
        if (null != clickListener) {
            // The listener receives the state image view rather than the whole row, together with
            // the row's current isBind.
            clickListener.onItemClick(holder.stateView, position, data.isBind);
        }
    }

    @Override
    public int getItemCount() {
        return null == items ? 0 : items.size();
    }

    public void setOnItemClickListener(OnBindItemClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnBindItemClickListener {
        void onItemClick(View view, int pos, boolean isBind);
    }

    /**
     * Non-static so it can read the adapter's context for id lookups.
     */
    final class BindViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView, stateView;
        private TextView textView;
        private View buttonContainer;

        public BindViewHolder(View itemView) {
            super(itemView);
            buttonContainer = itemView.findViewById(ResourceHelper.getViewId(context, "global_button_container"));
            iconView = itemView.findViewById(ResourceHelper.getViewId(context, "global_account_bind_type_icon"));
            textView = itemView.findViewById(ResourceHelper.getViewId(context, "global_account_bind_type_text"));
            stateView = itemView.findViewById(ResourceHelper.getViewId(context, "global_account_state"));
        }
    }

    /**
     * Plain mutable row record filled by createBindList and updated by markBoundTypes.
     */
    public static class BindData {
        public int typeDrawableId;
        public String typeText;
        public boolean isBind;
        public int bindType;

        /**
         * Equality looks at bindType only, so two rows of the same type compare equal whatever
         * their label, icon or isBind; this governs list contains, indexOf and remove.
         */
        @Override
        public boolean equals(@Nullable Object obj) {
            if (this == obj) {
                return true;
            }
            if (null == obj || getClass() != obj.getClass()) {
                return false;
            }
            BindData data = (BindData) obj;
            return this.bindType == data.bindType ? true : false;
        }

        @Override
        public String toString() {
            return "BindData{" +
                    "typeDrawableId=" + typeDrawableId +
                    ", typeText='" + typeText + '\'' +
                    ", isBind=" + isBind +
                    ", bindType=" + bindType +
                    '}';
        }
    }
}
