/*
 * Shows the session's available login types as a vertical list and starts the matching login flow
 * when one is tapped. onInitData copies the types from SessionStateManager into mLoginTypes, and
 * onInitView sets up the title bar and the RecyclerView with a LoginTypeAdapter built on that
 * list. A tap picks a login type by list position, calls the matching base-class login method and
 * then records the click. SpaceItemDecoration sets the vertical gaps between the rows.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.skin.RepeatSkinMapping;
import com.wellevia.global.base.skin.SkinMapping;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.DensityUtil;
import com.wellevia.global.core.GlobalSDKPlatform;
import com.wellevia.global.core.adapter.LoginTypeAdapter;
import com.wellevia.global.core.manager.SessionStateManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.ui.base.BaseLoginFragment;
import com.wellevia.global.core.utils.ConvertUtil;

import java.util.ArrayList;
import java.util.List;

public class FragmentLoginOtherWays extends BaseLoginFragment {
    private String TAG = "----FragmentLoginOtherWays----";


    /**
     * Besides the view id, the skin mappings set the back icon drawable and the title text color
     * of child views inside the header.
     */
    @ViewMapping(str_ID = "global_nav_bar_other_ways", type = "id")
    @RepeatSkinMapping({
            @SkinMapping(attr_refType = "drawable", attr_refValue = "global_lib_login_return_img", attr_type = "src", view_id = "global_head_nav_back"),
            @SkinMapping(attr_refType = "color", attr_refValue = "global_lib_login_title_color", attr_type = "textColor", view_id = "global_head_title")})
    SdkHeadTitleView mGlobalNavBarOtherWays;

    @ViewMapping(str_ID = "global_recycle_login_type", type = "id")
    RecyclerView mGlobalRecycleLoginType;

    /**
     * This field has a skin mapping for the background of the layout root but no view id mapping
     * of its own.
     */
    @RepeatSkinMapping({
            @SkinMapping(attr_refType = "drawable", attr_refValue = "global_lib_login_bg_img", attr_type = "background", view_id = "global_other_login_layout")})
    View mRootLayout;

    /**
     * List positions match adapter positions: onItemClick reads the tapped type with
     * get(position).
     */
    private List<Integer> mLoginTypes = new ArrayList<>();

    @Override
    protected String getLayoutId() {
        return "global_fragment_login_other_ways";
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        initNavBar();
        initRecycleLogin();
    }

    @Override
    protected void onInitData() {
        // Filling only an empty list keeps a second call from adding the types twice, and a null
        // list from the session leaves it empty.
        if (mLoginTypes.size() == 0 && SessionStateManager.getInstance().getLoginTypes() != null) {
            mLoginTypes.addAll(SessionStateManager.getInstance().getLoginTypes());
        }
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    private void initNavBar() {
        mGlobalNavBarOtherWays.setLeftVisibility(View.VISIBLE);
        mGlobalNavBarOtherWays.setTitleText(ResourceHelper.getStringOrNull(mActivity, "global_lib_view_login_more"));
        mGlobalNavBarOtherWays.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                // Back from this screen uses the base class goBack rather than cancelling the
                // login.
                goBack();
            }

            @Override
            public void clickNavClose() {

            }
        });

    }


    private void initRecycleLogin() {
        mGlobalRecycleLoginType.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        LoginTypeAdapter loginTypeAdapter = new LoginTypeAdapter(mActivity, mLoginTypes);
        mGlobalRecycleLoginType.setAdapter(loginTypeAdapter);
        // The 8dp gap is turned into pixels before it is given to the decoration.
        mGlobalRecycleLoginType.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2px(8.0F)));
        loginTypeAdapter.setOnItemClickListener(new LoginTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Any type not matched below, including CR, goes to thirdAuth with its raw value.
                int loginType = mLoginTypes.get(position);
                if (loginType == GlobalSDKPlatform.ILoginType.GUEST) {
                    guestLogin(mActivity, FragmentLoginOtherWays.this);
                } else if (loginType == GlobalSDKPlatform.ILoginType.PHONE) {
                    phoneLogin(mActivity, FragmentLoginOtherWays.this);
                } else if (loginType == GlobalSDKPlatform.ILoginType.EMAIL) {
                    emailLogin(mActivity, FragmentLoginOtherWays.this);
                } else if (loginType == GlobalSDKPlatform.ILoginType.INHERIT_CODE) {
                    migrationCodeLogin(mActivity, FragmentLoginOtherWays.this);
                } else if (loginType == GlobalSDKPlatform.ILoginType.SHARE_CODE) {
                    shareCodeLogin(mActivity, FragmentLoginOtherWays.this);
                } else if (loginType == GlobalSDKPlatform.ILoginType.GUEST_PASSWORD) {
                    guestPasswordLogin(mActivity, FragmentLoginOtherWays.this);
                } else {
                    thirdAuth(mActivity, FragmentLoginOtherWays.this, loginType);
                }

                // Recording comes after the login call, and the raw type is mapped to a record
                // type by ConvertUtil.getRecordType.
                RecordManager.getInstance().recordLoginTypeClick(ConvertUtil.getRecordType(mLoginTypes.get(position)));
                // CR also logs an extra event on top of the normal type click record.
                if (loginType == GlobalSDKPlatform.ILoginType.CR) {
                    RecordManager.getInstance().recordEvent("openCRLoginView", null);
                }
            }
        });
    }


    /**
     * Adds a fixed gap in pixels below every row and a double gap above the first row, so an 8dp
     * gap gives 16dp above row 0 and 8dp below each row.
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        int mSpace;

        public SpaceItemDecoration(int space) {
            this.mSpace = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The base call sets all offsets to zero, so the top offset of later rows stays 0.
            super.getItemOffsets(outRect, view, parent, state);
            outRect.bottom = mSpace;
            // the first item gets a double gap above it
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = mSpace + mSpace;
            }
        }
    }


}
