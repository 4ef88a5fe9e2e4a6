/*
 * Runs the camera QR scanner and can also decode a QR code from a picked image, passing the text
 * to the callback stored in SdkState. CaptureManager is built in onActivityCreated, after
 * onInitView has wired the views, and it follows the fragment's pause, resume and destroy. Camera
 * and image results both go through onResultCallback, which posts callbackSuccess to the UI
 * thread. callbackSuccess calls onSuccess, clears the stored callback and closes the fragment. The
 * back button and system back call callbackCancel, which calls cancel and also clears it, so this
 * screen gives the stored callback at most one of onSuccess or cancel.
 */
package com.wellevia.global.core.ui;

import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.zxing.Result;
import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.ThreadPoolUtil;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.core.manager.SdkState;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.zxing.ViewfinderView;
import com.wellevia.global.core.zxing.CaptureManager;
import com.wellevia.global.core.zxing.ScanResultListener;
import com.wellevia.global.core.zxing.decode.ImageDecodeCallback;
import com.wellevia.global.core.zxing.decode.ImageDecodeTask;
import com.wellevia.global.core.zxing.decode.UriBitmapLoader;

import java.util.ArrayList;
import java.util.List;

public class FragmentQrScan extends BaseLanguageFragment implements ScanResultListener {

    // =============== ui ================
    @ViewMapping(str_ID = "global_scan_surfaceView", type = "id")
    SurfaceView surfaceView;

    @ViewMapping(str_ID = "global_scan_viewfinderView", type = "id")
    ViewfinderView viewfinderView;

    @ViewMapping(str_ID = "global_scan_back", type = "id")
    ImageView mBack;

    @ViewMapping(str_ID = "tv_title", type = "id")
    TextView mTitle;

    @ViewMapping(str_ID = "global_scan_photo", type = "id")
    TextView mPhoto;


    /**
     * Set in onActivityCreated; onPause, onResume and onDestroy forward to it, so it must exist
     * before those run.
     */
    private CaptureManager mCaptureScan;

    @Override
    protected String getLayoutId() {
        return "global_fragment_qr";
    }

    @Override
    protected void onInitView() {
        super.onInitView();

        // The image picker returns null when the user backs out, so nothing is decoded then.
        ActivityResultLauncher<String> pickMedia =
                registerForActivityResult(new ActivityResultContracts.GetContent(), new ActivityResultCallback<Uri>() {
                    @Override
                    public void onActivityResult(Uri uri) {
                        if (uri != null) {
                            parsePhoto(uri);
                        }
                    }
                });

        surfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        // The pending callback is cancelled before leaving, so the caller learns the scan ended
        // without a result.
        mBack.setOnClickListener(view -> {
            callbackCancel();
            goBack();
        });
        mPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickMedia.launch("image/*");
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 扫码回调
        mCaptureScan = new CaptureManager(this, surfaceView, viewfinderView, null);
        // This fragment is the listener, so camera decodes reach onResultCallback.
        mCaptureScan.setResultListener(this);
        mCaptureScan.start();

    }

    private void parsePhoto(Uri photoUri) {
        // The bitmap is loaded with a 500 by 500 request off the UI thread, and decoding runs on
        // TaskExecutor off the UI thread.
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                // The outer pool task performs the bitmap load and hands the bitmap to a second
                // pool task for decoding, so neither the load nor the decode blocks the UI thread.
                ThreadPoolUtil.execute(new ImageDecodeTask(UriBitmapLoader.load(mActivity, photoUri, 500, 500), new ImageDecodeCallback() {
                    @Override
                    public void onImageDecodeSuccess(Result result) {
                        // A photo result takes the same path as a camera result, including the hop
                        // to the UI thread.
                        onResultCallback(result.getText());
                    }

                    @Override
                    public void onImageDecodeFailed() {
                        // On decode failure the screen stays open and the callback is left in
                        // place, so the user can pick again or scan.
                        ToastUtil.showShort(ResourceHelper.getString(mActivity, "global_lib_scan_photo_error"));
                    }
                }));
            }
        });
    }

    @Override
    protected void onInitData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置透明背景
        mActivity.getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    public void onPause() {
        super.onPause();
        mCaptureScan.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mCaptureScan.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCaptureScan.onDestroy();
    }

    @Override
    public boolean onResultCallback(String result) {
        // The picker path calls this from a pool thread, so the callback work is posted to the UI
        // thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callbackSuccess(result);
            }
        });
        return true;
    }

    @Override
    public void onBackPressed() {
        // The cancel is posted while super.onBackPressed runs at once, so the cancel can run after
        // the back navigation has started.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callbackCancel();
            }
        });
        super.onBackPressed();
    }

    private void callbackCancel() {
        // The null check makes a second cancel, or a cancel after a success, do nothing.
        if (SdkState.getInstance().getQrScanCallback() != null) {
            SdkState.getInstance().getQrScanCallback().cancel();
            SdkState.getInstance().setQrScanCallback(null);
        }
    }

    private void callbackSuccess(String result) {
        if (SdkState.getInstance().getQrScanCallback() != null) {
            SdkState.getInstance().getQrScanCallback().onSuccess(result);
            SdkState.getInstance().setQrScanCallback(null);
            // The fragment closes only when a callback was present; with none, the result is
            // dropped and the screen stays.
            finishSelf();
        }
    }

    @Override
    protected List<HotTextBinding> provideHotTextBindings() {
        // The title and photo button get their texts from these keys so they follow the selected
        // language.
        List<HotTextBinding> hotTextList = new ArrayList<>();

        hotTextList.add(HotTextBinding.text(mTitle, "global_lib_scan_photo_title"));
        hotTextList.add(HotTextBinding.text(mPhoto, "global_lib_scan_photo"));

        return hotTextList;
    }
}
