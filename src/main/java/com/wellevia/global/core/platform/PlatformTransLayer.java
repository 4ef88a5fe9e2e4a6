package com.wellevia.global.core.platform;

import com.wellevia.global.login.LoginResult;

/**
 * The login screens' name for ThirdAssistPlatform: its start* launchers are reached through this
 * class, and saveLoginResult is its fillThirdTypeExtra (the ThirdInfo goes where the login screen
 * reads it back).
 */
public class PlatformTransLayer extends ThirdAssistPlatform {

    public static void saveLoginResult(String thirdType, LoginResult result) {
        fillThirdTypeExtra(thirdType, result);
    }
}
