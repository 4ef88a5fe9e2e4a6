package com.fenvitix.api;

/**
 * Stand-in for the INTL SDK's call parameters (outside, absent): which method of the plug-in was
 * called, the caller's sequence id that its answer carries back, the channel and extra JSON.
 */
public class INTLBaseParams {
    public int method_id_;
    public String seq_id_;
    public String channel_;
    public String extra_json_;
}
