/*
 * Pairs one requested id with its status code; the JsonProp names are the keys judgeResult emits
 * through toJSONObject.
 */
package com.fenvitix.permission;

import com.fenvitix.tools.json.JsonProp;
import com.fenvitix.tools.json.JsonSerializable;

public class PermissionResult extends JsonSerializable {
    @JsonProp("permission_type")
    public int permission_type_;

    @JsonProp("permission_status")
    public int permission_status_;

    public PermissionResult(int key) {
        this.permission_type_ = key;
    }
}
