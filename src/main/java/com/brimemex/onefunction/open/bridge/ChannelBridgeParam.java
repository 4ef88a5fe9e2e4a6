package com.brimemex.onefunction.open.bridge;

/**
 * The parameters a channel passes with a bridge call; ChannelBridgeAPIImpl only logs them.
 */
public class ChannelBridgeParam {
}
