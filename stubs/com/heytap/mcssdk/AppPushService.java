package com.heytap.mcssdk;

/**
 * Stand-in for the OPPO push SDK's newer message service (heytap mcssdk, not served): the same
 * service as PushService, which the vendor's newer push service starts.
 */
public class AppPushService extends PushService {
}
