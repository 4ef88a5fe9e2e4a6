package com.huawei.hms.support.hwid.service;

/**
 * Stand-in for the Huawei HMS account kit (not rebuilt): the class whose presence tells the login
 * factory that the account kit is in the app.
 */
public interface HuaweiIdAuthService {
}
