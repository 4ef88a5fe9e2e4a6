package com.fenvitix.api.permission;

/**
 * Stand-in for the INTL SDK's permission result (outside, absent): the method answered, the return
 * code and message, and the per-permission statuses as JSON.
 */
public class INTLPermissionResult {
    public int method_id_;
    public int ret_code_;
    public String ret_msg_;
    public String permission_json_;
}
