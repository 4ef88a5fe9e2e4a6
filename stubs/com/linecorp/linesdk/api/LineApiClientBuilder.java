package com.linecorp.linesdk.api;

import android.content.Context;

/**
 * Stand-in for the LINE SDK (not rebuilt): builds the API client of a channel.
 */
public class LineApiClientBuilder {
    private final String channelId;

    public LineApiClientBuilder(Context context, String channelId) {
        this.channelId = channelId;
    }

    public LineApiClient build() {
        return () -> false;
    }
}
