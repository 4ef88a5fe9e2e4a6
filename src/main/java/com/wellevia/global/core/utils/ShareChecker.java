package com.wellevia.global.core.utils;

import com.wellevia.global.share.factory.ShareObj;

/**
 * The share-parameter check under the name the facade uses; the rules and the switch that turns
 * them off are ShareParamsChecker's.
 */
public class ShareChecker extends ShareParamsChecker {

    public static boolean isValid(ShareObj shareObj) {
        return isParamsValid(shareObj);
    }
}
