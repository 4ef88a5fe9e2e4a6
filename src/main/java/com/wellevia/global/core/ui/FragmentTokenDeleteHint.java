/*
 * Confirmation dialog for deleting a token, with title, content and confirm text taken from string
 * resources. Cancel goes back; confirm returns to the previous screen with a confirm_delete flag
 * set.
 */
package com.wellevia.global.core.ui;

import android.os.Bundle;
import android.view.View;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.core.ui.base.BaseConfirmFragment;

public class FragmentTokenDeleteHint extends BaseConfirmFragment {

    private static final String TAG = "---FragmentTokenDeleteHint---";

    @Override
    protected void onInitData() {

    }

    @Override
    protected void setUpView() {

        String contentString = ResourceHelper.getString(getActivity(), "global_lib_delete_token_content");
        String okString = ResourceHelper.getString(getActivity(), "global_lib_guest_delete_ensure");

        setConfirm(ResourceHelper.getString(getActivity(), "global_lib_delete_token_title"), contentString, okString);

        setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves the previous screen's bundle unchanged, so the caller sees no
                // confirm_delete flag.
                onBackPressed();
            }
        });

        setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goTokenDelete();
            }
        });
    }


    private void goTokenDelete() {
        // The delete itself happens elsewhere; this screen only returns confirm_delete=true in the
        // previous screen's bundle through goBack.
        Bundle bundle = getPreviousBundle();
        bundle.putBoolean("confirm_delete", true);
        goBack(bundle);
    }
}
