package com.wellevia.global.core.moudle.deeplink;

/**
 * The name SdkState holds the pending deep link event under (SessionStateManager holds the same
 * as DeepLinkEvent).
 */
public class DeepLinkInfo extends DeepLinkEvent {
}
