/*
 * Lets the host app switch ShareParamsChecker's precondition checks on or off for all later calls.
 */
package com.wellevia.global.core;

import com.wellevia.global.core.utils.ShareParamsChecker;

public class SDKCheck {
    /**
     * 设置调用函数前提条件检测
     *
     * @param enabled true表示打开检测，false表示关闭检测
     */
    public static void setPreconditionCheck(boolean enabled){
        ShareParamsChecker.setEnabled(enabled);
    }
}
