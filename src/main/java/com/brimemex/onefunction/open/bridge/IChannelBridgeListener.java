package com.brimemex.onefunction.open.bridge;

/**
 * A channel's listener of a bridge call; ChannelBridgeAPIImpl answers none of its calls.
 */
public interface IChannelBridgeListener {
}
