/*
 * Carries one permission request to the single and special permission activities: the settings
 * flag, three prompt texts, a display name, the manifest permission string and a result callback.
 * It is Parcelable so those activities can store it in onSaveInstanceState and read it back after
 * recreation. The parcel holds the flag as one byte, then the tips array and the two strings, read
 * back in that same order; the callback is never written, so an instance rebuilt from a parcel has
 * a null callback.
 */
package com.wellevia.global.core.moudle.permission;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RequiresApi;

import java.util.Arrays;

/**
 * 封装单个权限使用的数据模型
 */
class SinglePermissionBean implements Parcelable {

    /**
     * 是否在拒绝权限的时候显式打开设置页面
     */
    private boolean isShowSetting;

    /**
     * 里面有三句提示文档, 按顺序加载
     * <ul>
     *     <li>tips[0]: 弹出Toast等标准UI前的提示</li>
     *     <li>tips[1]: 用户点击拒绝的时候的提示</li>
     *     <li>tips[2]: 用户点击拒绝且勾选了不再提示时候弹出的提示</li>
     * </ul>
     */
    private String[] tips;

    /**
     * 要请求的权限名称
     */
    private String permissionName;

    /**
     * 要请求的权限英文名
     */
    private String permissionManifest;

    /**
     * 权限请求回调
     */
    private PermissionManager.SinglePermissionCallback callback;

    public SinglePermissionBean(boolean isShowSetting, String[] tips, String permissionName, String permissionManifest,
                                PermissionManager.SinglePermissionCallback callback) {
        this.isShowSetting = isShowSetting;
        this.tips = tips;
        this.permissionName = permissionName;
        this.permissionManifest = permissionManifest;
        this.callback = callback;
    }

    /**
     * Fields must be read in exactly the order writeToParcel wrote them; callback stays null
     * because it is not parcelled.
     */
    protected SinglePermissionBean(Parcel in) {
        isShowSetting = in.readByte() != 0;
        tips = in.createStringArray();
        permissionName = in.readString();
        permissionManifest = in.readString();
    }

    /**
     * Required by Parcelable so Bundle.getParcelable can rebuild instances and arrays of them.
     */
    public static final Creator<SinglePermissionBean> CREATOR = new Creator<SinglePermissionBean>() {
        @Override
        public SinglePermissionBean createFromParcel(Parcel in) {
            return new SinglePermissionBean(in);
        }

        @Override
        public SinglePermissionBean[] newArray(int size) {
            return new SinglePermissionBean[size];
        }
    };

    public PermissionManager.SinglePermissionCallback getCallback() {
        return callback;
    }

    public String getPermissionManifest() {
        return permissionManifest;
    }

    public String getPermissionName() {
        return permissionName;
    }

    public String[] getTips() {
        return tips;
    }

    /**
     * Zero means no file descriptors are among the parcelled contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isShowSetting() {
        return isShowSetting;
    }

    @Override
    public String toString() {
        return "SinglePermissionBean{" +
                "isShowSetting=" + isShowSetting +
                ", tips=" + Arrays.toString(tips) +
                ", permissionName='" + permissionName + '\'' +
                ", permissionManifest='" + permissionManifest + '\'' +
                ", callback=" + callback +
                '}';
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void writeToParcel(Parcel dest, int flags) {
        // Stored as byte 1 or 0; the Parcel constructor treats any nonzero byte as true.
        dest.writeByte((byte) (isShowSetting ? 1 : 0));
        dest.writeStringArray(tips);
        dest.writeString(permissionName);
        dest.writeString(permissionManifest);
    }
}
