/*
 * Prompt shown after login that asks the user to bind their account, with a type read from the
 * arguments. Type 1 offers a "don't remind" checkbox, and its "not now" button finishes login
 * setup with the LoginBean. Type 2 hides the checkbox, relabels that button as logout and switches
 * the account. With either type, the dismiss button closes the activity afterwards. "Go" opens
 * FragmentAccountBind with the same LoginBean and a from_open_login flag.
 */
package com.wellevia.global.core.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.platform.core.UIPlatform;
import com.wellevia.global.core.platform.LoginCallbackPlatform;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentBindHint extends BaseLanguageFragment {
    public static final String BIND_HINT_LOGINBEAN = "bind_hint_loginbean";
    public static final String BIND_HINT_TYPE = "bind_hint_type";

    private static final String TAG = "---FragmentBindHint---";
    @ViewMapping(str_ID = "global_bind_title", type = "id")
    TextView mTitle;
    @ViewMapping(str_ID = "global_bind_hint_txt", type = "id")
    TextView mViewHint;
    @ViewMapping(str_ID = "dnt_remind_again", type = "id")
    TextView mDntRemindViewHint;
    @ViewMapping(str_ID = "global_bind_hint_check", type = "id")
    CheckBox mGlobalBindHintCheck;
    @ViewMapping(str_ID = "global_bind_hint_not", type = "id")
    TextView mGlobalBindHintNot;
    @ViewMapping(str_ID = "global_bind_hint_go", type = "id")
    TextView mGlobalBindHintGo;
    private int bindHintType;
    private LoginBean mLoginBean;

    @Override
    protected String getLayoutId() {
        return "global_fragment_bind_hint_view";
    }

    /**
     * Back is swallowed, so the user must leave through one of the two buttons.
     */
    @Override
    public void onBackPressed() {
        //不添加任何操作
    }

    @Override
    protected void onInitData() {
        if (getArguments() != null) {
            mLoginBean = getArguments().getParcelable(BIND_HINT_LOGINBEAN);
            // Type defaults to 1 when absent; without any arguments it stays 0, which matches
            // neither branch below.
            bindHintType = getArguments().getInt(BIND_HINT_TYPE, 1);
        }
    }

    @Override
    protected List<HotTextBinding> provideHotTextBindings() {
        List<HotTextBinding> bindings = new ArrayList<>();
        bindings.add(HotTextBinding.text(mTitle, "global_lib_tips"));
        bindings.add(HotTextBinding.text(mViewHint, "global_lib_bind_hint_title"));
        bindings.add(HotTextBinding.text(mDntRemindViewHint,
                "global_lib_bind_hint_check_text"));
        bindings.add(HotTextBinding.text(mGlobalBindHintNot, "global_lib_bind_hint_not"));
        bindings.add(HotTextBinding.text(mGlobalBindHintGo, "global_lib_bind_hint_go"));
        return bindings;
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        initOnClickAction();
        // Type 2 hides the checkbox and its label, and relabels the dismiss button for logout.
        if (bindHintType == 2) {
            mDntRemindViewHint.setVisibility(View.GONE);
            mGlobalBindHintCheck.setVisibility(View.GONE);
            mGlobalBindHintNot.setText(ResourceHelper.getString(mActivity, "global_lib_logout"));
        }
    }

    private void initOnClickAction() {
        mGlobalBindHintNot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login setup finishes only when a bean exists; the activity is closed whatever
                // the type.
                if (bindHintType == 1) {
                    if (mLoginBean != null) {
                        LoginCallbackPlatform.finishLoginSetup(mActivity, mLoginBean);
                    }
                } else if (bindHintType == 2) {
                    UIPlatform.switchAccount(mActivity);
                }
                finishActivity();
            }
        });

        mGlobalBindHintGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("from_open_login", true);
                bundle.putParcelable(BIND_HINT_LOGINBEAN, mLoginBean);
                // The flag and bean travel to FragmentAccountBind; this prompt does not finish
                // login itself here.
                switchFragment(FragmentAccountBind.class, bundle);
            }
        });

        mGlobalBindHintCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The stored value is inverted: checking "don't remind" stores false for showing
                // the hint.
                PreferenceUtil.putBoolean(mActivity, "preference_param_show_bind_hint", Boolean.valueOf(!isChecked));
            }
        });
    }
}
