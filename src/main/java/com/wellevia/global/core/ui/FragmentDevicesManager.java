/*
 * Runs one screen in two modes chosen by the SHARE_CODE_MANAGER argument: the devices on the
 * account, or the devices logged in through a share code, with buttons to show or invalidate that
 * code. Both modes load a device list with the current user's uid and token, sort it, hand it to
 * DeviceAdapter and refresh the hint text. A failed load shows a retry view that repeats the same
 * load. Tapping an item deletes that device through the API for the current mode and removes it
 * from the list on success. isShareCodeManager, set in onInitData, picks the title, the button
 * group, the endpoints and the hint texts.
 */
package com.wellevia.global.core.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.adapter.DeviceAdapter;
import com.wellevia.global.core.bean.DeviceBean;
import com.wellevia.global.core.bean.DeviceList;
import com.wellevia.global.core.bean.ShareCode;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.manager.SdkState;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.ui.view.GlobalAlertDialog;
import com.wellevia.global.core.ui.view.LoadErrorView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @Description: 共享帐号管理界面
 */

public class FragmentDevicesManager extends BaseLanguageFragment {

    private static final String TAG = "FragmentDevicesManager---";
    //是否是分享码管理
    private boolean isShareCodeManager = false;
    //标识动态加载fragment参数key
    public static final String SHARE_CODE_MANAGER = "share_code_manager";

    @ViewMapping(str_ID = "device_sdkHeadTitleView", type = "id")
    private SdkHeadTitleView mSdkHeadTitleView;
    @ViewMapping(str_ID = "rv_devices_list", type = "id")
    private RecyclerView mRecyclerView;
    @ViewMapping(str_ID = "global_group", type = "id")
    private Group mGroup;//分享码按钮分组
    @ViewMapping(str_ID = "global_show_share_code", type = "id")
    private Button mBtnShowShareCode;
    /**
     * Bound to the same view id as mShareCodeInvalidate, so both fields refer to one button: this
     * field gets the localized text and the other gets the click handler.
     */
    @ViewMapping(str_ID = "global_share_code_invalidate", type = "id")
    private Button mBtnInvalidateShareCode;
    @ViewMapping(str_ID = "global_load_error_view", type = "id")
    private LoadErrorView mLoadErrorView;//加载失败页面
    @ViewMapping(str_ID = "global_manager_hint", type = "id")
    private TextView mTvManagerHint;
    @ViewMapping(str_ID = "global_share_code_invalidate", type = "id")
    private Button mShareCodeInvalidate;
    @ViewMapping(str_ID = "global_lib_image_share_login_empty", type = "id")
    private ImageView mShareCodeDeviceEmpty;

    /**
     * Starts empty and is replaced by each successful load; deletions look up their device in
     * whatever list this holds when the response arrives.
     */
    private List<DeviceBean> mDevices = new ArrayList<>();
    private DeviceAdapter mDeviceAdapter;
    /**
     * Snapshot of the SDK user taken in onInitData; every request below reads uid and token from
     * it with no null check, so this screen expects a logged-in user.
     */
    private UserInfo mUserInfo;

    @Override
    protected String getLayoutId() {
        return "global_fragment_devices_manager";
    }

    public void hideLoadErrorView() { //检测页面加载错误视图隐藏
        mLoadErrorView.setVisibility(View.GONE);
    }

    @Override
    protected void onInitData() {
        mUserInfo = SdkState.getInstance().getUserInfo();
        // onInitView branches on isShareCodeManager, so the argument has to be read here first;
        // without arguments the device-management mode stays the default.
        if (getArguments() != null) { //动态加载fragment参数动态加载处理
            isShareCodeManager = getArguments().getBoolean(SHARE_CODE_MANAGER);
        }
    }


    public void showLoadErrorView() { //检测页面加载错误视图显示
        mLoadErrorView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        // Share-code mode shows the button group; device mode hides it and is the only mode that
        // records the screen being shown.
        if (isShareCodeManager) {
            mGroup.setVisibility(View.VISIBLE);
        } else {
            mGroup.setVisibility(View.GONE);
            //埋点
            RecordManager.getInstance().recordDeviceManagerShow();
        }
        initHeaderView();
        initShareCodeCode();
        initRecycleView();
        // Retry first hides the error view, then repeats the load for the current mode; another
        // failure shows the view again.
        mLoadErrorView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideLoadErrorView(); //检测页面加载错误视图影藏
                if (isShareCodeManager) {
                    getShareCodeDevice();
                } else {
                    getDevicesData();//获取设备数据
                }
            }
        });
    }

    @Override
    protected List<HotTextBinding> provideHotTextBindings() {
        List<HotTextBinding> list = new ArrayList<>();
        // Only the two share-code buttons get hot-text bindings; the title comes from
        // initHeaderView and the hint from refreshHint.
        list.add(HotTextBinding.text(mBtnShowShareCode, "global_lib_share_code_show"));
        list.add(HotTextBinding.text(mBtnInvalidateShareCode, "global_lib_share_code_invalidate"));
        return list;
    }

    private void initHeaderView() { //标题栏初始化
        String title;
        if (isShareCodeManager) {
            title = ResourceHelper.getString(mActivity, "global_lib_share_code_manager");
        } else {
            title = ResourceHelper.getString(mActivity, "global_lib_center_device_manager");
        }
        mSdkHeadTitleView.setTitleText(title);
        mSdkHeadTitleView.setLeftVisibility(View.VISIBLE);
        // Only back navigation does anything; the close callback is left empty.
        mSdkHeadTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() { //左侧按钮点击响应
                goBack();
            }

            @Override
            public void clickNavClose() {   //右侧按钮点击响应
            }
        });
    }

    private void initRecycleView() { //设备列表初始化
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mActivity); //局部布局管理器垂直排列
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());//设置默认动画
        // The click position is later used as an index into mDevices, so the adapter's rows and
        // mDevices have to stay in the same order.
        mDeviceAdapter = new DeviceAdapter(mActivity, mDevices, new DeviceAdapter.OnDeviceClickListener() {
            @Override
            public void onClick(View v, int position) { //设备解绑
                if (isShareCodeManager) {
                    deleteDeviceShareByDevice(position);
                } else {
                    deleteDevice(position); //设备删除
                }
            }
        });
        mRecyclerView.setAdapter(mDeviceAdapter); //适配器设置
        // The first load starts as soon as the adapter is attached, with the endpoint chosen by
        // mode.
        if (isShareCodeManager) {
            getShareCodeDevice();
        } else {
            getDevicesData();//获取设备数据
        }
    }

    private void initShareCodeCode() { //分享码管理按钮初始化
        mShareCodeInvalidate.setOnClickListener(v -> { //分享码失效按钮点击响应
            // Invalidation asks for confirmation first; the negative button has no listener, so
            // cancelling only closes the dialog.
            new GlobalAlertDialog.Builder(mActivity)
                    .setMessage(ResourceHelper.getString(mActivity, "global_lib_share_code_invalidate_hint"))
                    .setPositiveButton(ResourceHelper.getString(mActivity, "global_lib_alert_ok"), v1 -> {
                        AccountApi.invalidateShareCode(mActivity, mUserInfo.getUid(),
                                mUserInfo.getToken(), new UIObserver<Object>(mActivity) {
                                    @Override
                                    protected void onSuccess(Object o) {
                                        // On success the bundle for the previous page gets
                                        // isExitShareCode set to false and
                                        // user_center_need_refresh set to true, and the success
                                        // record is sent after goBack.
                                        Bundle bundle = getPreviousBundle();
                                        bundle.putBoolean("isExitShareCode", false);
                                        bundle.putBoolean("user_center_need_refresh", true);
                                        goBack(bundle);
                                        RecordManager.getInstance().recordInvalidateShareCode("success");
                                    }

                                    @Override
                                    protected void onError(int code, String errorMsg) {
                                        LogUtil.logError("---UIObserver---   code : " + code + " errorMsg : " + errorMsg);
                                        // Only code -1 shows the network toast; every error is
                                        // still logged and recorded as failed.
                                        if (code == -1) {
                                            ToastUtil.showShort(ResourceHelper.getString(mActivity, "global_lib_net_error_hint"));
                                        }
                                        RecordManager.getInstance().recordInvalidateShareCode("failed");
                                    }

                                    @Override
                                    protected String setTag() {
                                        return FragmentDevicesManager.this.toString();
                                    }
                                });
                    })
                    .setNegativeButton(ResourceHelper.getString(mActivity, "global_lib_cancel"), null).build()
                    .show();
        });
        mBtnShowShareCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //分享码获取按钮点击响应
                AccountApi.getShareCode(mActivity, mUserInfo.getUid(),
                        mUserInfo.getToken(), new UIObserver<ShareCode>(mActivity) {
                            @Override
                            protected void onSuccess(ShareCode shareCode) {
                                // A null ShareCode on success does nothing; otherwise the code is
                                // passed as a Parcelable under SHARE_CODE_OBJ to the share-code
                                // display fragment.
                                if (shareCode != null) { //分享码获取成功，跳转分享码展示界面
                                    Bundle bundle = getPreviousBundle();
                                    bundle.putParcelable("SHARE_CODE_OBJ", shareCode);
                                    switchFragment(FragmentShareCodeShow.class, bundle);
                                }
                            }

                            @Override
                            protected void onError(int code, String errorMsg) {
                                LogUtil.logError("---UIObserver---   code : " + code + " errorMsg : " + errorMsg);
                                if (code == -1) {
                                    ToastUtil.showShort(ResourceHelper.getString(mActivity, "global_lib_net_error_hint"));
                                }
                            }

                            @Override
                            protected String setTag() {
                                // This request and getShareCodeDevice use the activity's string as
                                // their tag, while the other requests use this fragment's string.
                                return mActivity.toString();
                            }
                        });
            }
        });
    }

    private void getDevicesData() {// 设备数据获取
        AccountApi.getDevices(mActivity, mUserInfo.getUid(),
                mUserInfo.getToken(), new UIObserver<DeviceList>(mActivity) {
                    @Override
                    protected void onSuccess(DeviceList list) {
                        LogUtil.logDebug(TAG + list);
                        // The returned list is sorted in place by DeviceBean's natural order
                        // before display, so DeviceBean must be Comparable.
                        Collections.sort(list.getDevices());
                        mDevices = list.getDevices();
                        // The sorted list becomes mDevices and is also given to the adapter, so
                        // click positions refer to the order that was displayed.
                        mDeviceAdapter.setData(mDevices);
                        mDeviceAdapter.notifyDataSetChanged();
                        // Refreshed only after the adapter has the new data, because refreshHint
                        // reads the adapter's item count.
                        refreshHint();
                    }

                    @Override
                    protected void onError(int code, String errorMsg) {
                        LogUtil.logError(TAG + "getDevices error");
                        // Any load error, network code -1 included, shows the retry view instead
                        // of a toast.
                        showLoadErrorView();
                    }

                    @Override
                    protected String setTag() {
                        return FragmentDevicesManager.this.toString();
                    }
                });
    }

    private void getShareCodeDevice() {// 分享码设备数据获取
        AccountApi.getShareCodeDevices(mActivity, mUserInfo.getUid(),
                mUserInfo.getToken(), new UIObserver<DeviceList>(mActivity) {
                    @Override
                    protected void onSuccess(DeviceList list) {
                        LogUtil.logDebug(TAG + list);
                        // Same handling as getDevicesData; only the endpoint and the error log
                        // differ.
                        Collections.sort(list.getDevices());
                        mDevices = list.getDevices();
                        mDeviceAdapter.setData(mDevices);
                        mDeviceAdapter.notifyDataSetChanged();
                        refreshHint();
                    }

                    @Override
                    protected void onError(int code, String errorMsg) {
                        LogUtil.logError("---UIObserver---   code : " + code + " errorMsg : " + errorMsg);
                        showLoadErrorView();
                    }

                    @Override
                    protected String setTag() {
                        return mActivity.toString();
                    }
                });
    }

    private void refreshHint() {//根据设备列表刷新当前的设备管理提示。
        // An item count of 0 selects the empty hint; for example, deleting the last device
        // switches to the empty text. The empty image is shown only in share-code mode, and in
        // device mode an empty list leaves its visibility as it was.
        if (mDeviceAdapter.getItemCount() == 0) {
            if (isShareCodeManager) {
                mTvManagerHint.setText(ResourceHelper.getString(mActivity, "global_lib_share_code_manager_empty_hint"));
                mShareCodeDeviceEmpty.setVisibility(View.VISIBLE);
            } else {
                mTvManagerHint.setText(ResourceHelper.getString(mActivity, "global_lib_device_empty_hint"));
            }
        } else {
            mShareCodeDeviceEmpty.setVisibility(View.GONE);
            if (isShareCodeManager) {
                mTvManagerHint.setText(ResourceHelper.getString(mActivity, "global_lib_share_code_manager_hint"));
            } else {
                mTvManagerHint.setText(ResourceHelper.getString(mActivity, "global_lib_device_hint"));
            }
        }
    }

    //设备删除
    private void deleteDevice(int index) {
        // The position must be a valid index into the current mDevices; the callbacks below then
        // work from this device object, not from the index.
        final DeviceBean device = mDevices.get(index);
        // The token comes before the uid in this call, unlike the share-code delete call, which
        // takes uid, token and then ndid.
        AccountApi.deleteDevice(mActivity, mUserInfo.getToken(), device.getNdid(), mUserInfo.getUid(), new UIObserver<Object>(mActivity) {
            @Override
            protected void onSuccess(Object o) {
                RecordManager.getInstance().recordDeleteDevice("success");
                // The log line and toast name the device captured at click time, and the
                // removal uses that device's current position in the list.
                LogUtil.logDebug("---UIObserver---   删除" + device);
                ToastUtil.showShort(String.format(ResourceHelper.getString(mActivity, "global_lib_delete_device_hint"), device.getDeviceName()));
                int pos = mDevices.indexOf(device);
                // A negative index means the device is no longer in the current list, for example
                // after a retry replaced mDevices, so nothing is removed but the hint is still
                // refreshed.
                if (pos >= 0) {
                    mDeviceAdapter.removeItem(pos);
                }
                refreshHint();
            }

            @Override
            protected void onError(int code, String errorMsg) {
                RecordManager.getInstance().recordDeleteDevice("failed");
                // Only code -1 shows a toast; on any error the device stays in the list.
                if (code == -1) {
                    ToastUtil.showShort(ResourceHelper.getString(mActivity, "global_lib_net_error_hint"));
                }
                LogUtil.logError(TAG + "删除设备失败：" + errorMsg);

            }

            @Override
            protected String setTag() {
                return FragmentDevicesManager.this.toString();
            }
        });
    }

    private void deleteDeviceShareByDevice(int index) {
        final DeviceBean device = mDevices.get(index);
        AccountApi.deleteShareCodeDevice(mActivity, mUserInfo.getUid(),
                mUserInfo.getToken(), device.getNdid(), new UIObserver<Object>(mActivity) {
                    @Override
                    protected void onSuccess(Object result) {
                        LogUtil.logDebug("---UIObserver---   删除" + device);
                        // The success record carries the device name, last login time, OS type and
                        // ndid. All are read from the device captured at click time.
                        RecordManager.getInstance().recordDeleteShareCodeDevice(
                                "success",
                                device.getDeviceName(),
                                String.valueOf(device.getLastLoginTime()),
                                String.valueOf(device.getOsType()),
                                device.getNdid()
                        );
                        int pos = mDevices.indexOf(device);
                        // As in deleteDevice, the device is located again by object, so removal is
                        // skipped if a reload has since replaced the list.
                        if (pos >= 0) {
                            mDeviceAdapter.removeItem(pos);
                        }
                        refreshHint();
                    }

                    @Override
                    protected void onError(int code, String errorMsg) {
                        // Only code -1 shows the network toast; the device stays listed and the
                        // failure is logged and recorded.
                        if (code == -1) {
                            ToastUtil.showShort(ResourceHelper.getString(mActivity, "global_lib_net_error_hint"));
                        }
                        LogUtil.logError(TAG + "删除分享码设备失败：" + errorMsg);
                        // The failure record sends the same device fields as the success record,
                        // taken from the device captured at click time.
                        RecordManager.getInstance().recordDeleteShareCodeDevice("failed",
                                device.getDeviceName(),
                                String.valueOf(device.getLastLoginTime()),
                                String.valueOf(device.getOsType()),
                                device.getNdid());
                    }

                    @Override
                    protected String setTag() {
                        return FragmentDevicesManager.this.toString();
                    }
                });
    }
}
