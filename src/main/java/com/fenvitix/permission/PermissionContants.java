/*
 * Shared codes for the permission plugin: the 34xx values are call-level ret codes, while 3 to 8
 * are per-permission statuses carried in each entry's permission_status.
 */
package com.fenvitix.permission;

public class PermissionContants {
    /**
     * Prefix for placeholder names of unmapped ids; getPermissions detects it with contains to
     * mark the entry NOT_EXIST.
     */
    public final static  String  INTL_PERMISSION_DEFAULT  ="INTLDefaultPermission";

    /**
     * 返回成功码
     */
    public final static int INTL_PERMISSION_RET_CODE_SUCCESS = 0;

    /**
     * 返回失败码，表示请求权限为空
     */
    public final static int INTL_PERMISSION_RET_CODE_EMPTY = 3400;

    /**
     * 返回失败码，表示请求权限解析失败
     */
    public final static int INTL_PERMISSION_RET_CODE_FORMAT = 3401;


    /**
     * 返回失败码，不需要动态申请权限
     */
    public final static int INTL_PERMISSION_RET_CODE_NO_NEED = 3404;

    /**
     * 返回失败码，系统调用错误
     */
    public final static int INTL_PERMISSION_RET_CODE_SYS_ERROR = 3403;

    /**
     * 回调请求状态表示允许权限
     */
    public final static int INTL_PERMISSION_RESULT_AGREE = 3;


    /**
     * 回调请求状态表示拒绝权限申请
     */
    public final static int INTL_PERMISSION_RESULT_REJECT_APPLY = 6;

    /**
     * 询问不再提示后，拒绝权限申请
     */
    public final static int INTL_PERMISSION_RESULT_NO_REQUEST = 7;

    /**
     * 权限没有在清单中注册
     */
    public final static int INTL_PERMISSION_RESULT_NO_REGISTER = 8;

    /**
     * 没有相关的权限
     */
    public final static int INTL_PERMISSION_RESULT_PERMISSION_NOT_EXIST = 5;
}
