/*
 * Displays a share code and its QR image, and lets the user copy the code or save the image. The
 * ShareCode comes in through the arguments bundle under SHARE_CODE_OBJ and is read in onInitData.
 * initActionClick then shows the code and starts an asynchronous Glide load of the image URL. The
 * loaded bitmap is kept in shareCodeBitmap. The save button goes through a storage-permission
 * check on Android versions below Q and straight to saveShareQr on Q and later. Saving depends on
 * that bitmap having arrived.
 */
package com.wellevia.global.core.ui;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.core.bean.ShareCode;
import com.wellevia.global.core.moudle.permission.PermissionManager;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.utils.ShareCodeImageUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 推广码展示界面
 */
public class FragmentShareCodeShow extends BaseLanguageFragment {

    private static final String TAG = "---FragmentShareCodeShow---";

    /**
     * Bundle key under which callers put the Parcelable ShareCode that this screen displays.
     */
    public static final String SHARE_CODE_OBJ = "SHARE_CODE_OBJ";//ShareCode对象

    @ViewMapping(str_ID = "global_share_show_header", type = "id")
    SdkHeadTitleView mHeaderView;

    @ViewMapping(str_ID = "global_share_show_code", type = "id")
    TextView mShowCode;//展现的推广码
    @ViewMapping(str_ID = "global_share_show_img", type = "id")
    ImageView mShowImg;//展现的二维码
    @ViewMapping(str_ID = "global_share_copy_code", type = "id")
    Button mCopyCode;//复制按钮
    @ViewMapping(str_ID = "global_share_save_img", type = "id")
    Button mSaveImg;//保存按钮

    private ShareCode mShareCodeObj;
    /**
     * Stays null until Glide delivers the QR bitmap, so saveShareQr can only run after the image
     * has finished loading.
     */
    private Bitmap shareCodeBitmap;

    @Override
    protected String getLayoutId() {
        return "global_fragment_share_show";
    }

    @Override
    protected void onInitData() {
        // With no arguments, mShareCodeObj stays null, and initActionClick dereferences it; this
        // screen must be opened with a SHARE_CODE_OBJ argument.
        if (getArguments() != null) {
            mShareCodeObj = getArguments().getParcelable(SHARE_CODE_OBJ);
        }
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        initTitleView();
        initActionClick();
    }


    private void initTitleView() {
        mHeaderView.setTitleText(ResourceHelper.getString(mActivity, "global_lib_share_show_title"));
        mHeaderView.setRightVisibility(View.VISIBLE);
        mHeaderView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {

            }

            @Override
            public void clickNavClose() {
                // Closing returns two flags in the previous screen's bundle through goBack, so the
                // screen being returned to can see that it should refresh and that the share-code
                // flow was exited.
                Bundle bundle = getPreviousBundle();
                bundle.putBoolean("user_center_need_refresh", true);
                bundle.putBoolean("isExitShareCode", true);
                goBack(bundle);
            }
        });
    }

    private void initActionClick() {
        // The copy button later reads this TextView, not mShareCodeObj, so the copied text is
        // whatever is shown here.
        mShowCode.setText(mShareCodeObj.getShareCode());

        // The load is asynchronous, so the bitmap is both displayed and cached in the field;
        // saving reuses this decoded bitmap instead of loading the URL again.
        Glide.with(mActivity).asBitmap().load(mShareCodeObj.getImageUrl()).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                mShowImg.setImageBitmap(resource);
                shareCodeBitmap = resource;
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });

        mCopyCode.setOnClickListener(new SafeOnClickListener(mActivity) {
            @Override
            public void onSafeClick(View v) {
                // If the system returns no clipboard service, the tap silently does nothing and
                // the user gets no feedback.
                ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("share_code", mShowCode.getText());
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                }
            }
        });

        mSaveImg.setOnClickListener(new SafeOnClickListener(mActivity) {
            @Override
            public void onSafeClick(View v) {
                saveShareQrWithPermissionCheck();
            }
        });
    }

    /**
     * Writes the loaded QR bitmap through ShareCodeImageUtils, passing the share code with it. It
     * toasts success or failure based on the returned boolean.
     */
    private void saveShareQr() {
        // A tap on save before the image has loaded, or after a failed load, produces neither a
        // file nor a toast.
        if (shareCodeBitmap != null) {
            String message;
            if (ShareCodeImageUtils.createShareCodeImage(mActivity, mShareCodeObj.getShareCode(), shareCodeBitmap)) {
                message = ResourceHelper.getString(mActivity, "global_lib_share_code_save_success");
            } else {
                message = ResourceHelper.getString(mActivity, "global_lib_share_code_save_fail");
            }
            ToastUtil.showShort(message);
        }
    }

    /**
     * 检查存储权限
     */
    private void saveShareQrWithPermissionCheck() {
        // Only devices below Android 10 ask for WRITE_EXTERNAL_STORAGE before saving; on Q and
        // later saveShareQr is called directly without any permission request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            LinkedHashMap<String, String> permissionMap = new LinkedHashMap<>();
            String title = ResourceHelper.getString(mActivity, "global_lib_share_code_save_title");
            permissionMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, title);
            // Three guide strings are passed in a fixed order, built from the permission, retry
            // and denied resource keys.
            String[] permissionGuideStrings = new String[3];
            permissionGuideStrings[0] = ResourceHelper.getString(mActivity, "global_lib_share_code_save_permission");
            permissionGuideStrings[1] = ResourceHelper.getString(mActivity, "global_lib_share_code_save_permission_retry");
            permissionGuideStrings[2] = ResourceHelper.getString(mActivity, "global_lib_share_code_save_permission_denied");

            PermissionManager.requestPermissions(mActivity, true, permissionGuideStrings, permissionMap, new PermissionManager.PermissionResultListener() {
                @Override
                public void onPermissionResult(List<String> grantedPermissions, List<String> deniedPermissions, List<String> alwaysDeniedPermissions) {
                    // Only one permission is requested, so a non-empty granted list means storage
                    // access was given; if it is denied, the save is dropped without a message.
                    if (grantedPermissions.size() > 0) {
                        saveShareQr();
                    }
                }
            });
        } else {
            saveShareQr();
        }
    }

    @Override
    protected List<HotTextBinding> provideHotTextBindings() {
        // Pairs each label or button with a string-resource key; the two labels without
        // @ViewMapping fields are found by view id inside mRootView.
        List<HotTextBinding> bindings = new ArrayList<>();
        // These two labels are looked up in this screen's own view rather than bound by
        // @ViewMapping: the view is not attached to the activity yet when the bindings are read.
        bindings.add(HotTextBinding.text((TextView) mRootView.findViewById(ResourceHelper.getViewId(mActivity, "textView9")), "global_lib_share_code"));
        bindings.add(HotTextBinding.text((TextView) mRootView.findViewById(ResourceHelper.getViewId(mActivity, "textView11")), "global_lib_share_img"));
        bindings.add(HotTextBinding.text(mCopyCode, "global_lib_share_copy"));
        bindings.add(HotTextBinding.text(mSaveImg, "global_lib_share_save"));
        return bindings;
    }
}
