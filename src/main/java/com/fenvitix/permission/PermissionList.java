/*
 * Translates the numeric permission ids used in the plugin's JSON into Android Manifest.permission
 * names through one stateless switch; ids 101 to 140 each map to one permission, and any other id
 * yields a placeholder string that callers treat as unknown.
 */
package com.fenvitix.permission;

import android.Manifest;

public class PermissionList {
    /**
     * Called once per JSON array element by PermissionUtils.getPermissions; the returned string
     * also keys the result map, so each id needs its own distinct name.
     */
    public static String getOnePermission(int key) {
        switch (key) {
            // Ids run contiguously from 101; a newly added case must also be declared in the
            // manifest, or checkIsManifestRegist marks it NO_REGISTER.
            case 101:
                return Manifest.permission.CAMERA;
            case 102:
                return Manifest.permission.READ_PHONE_STATE;
            case 103:
                return Manifest.permission.RECORD_AUDIO;
            case 104:
                return Manifest.permission.READ_EXTERNAL_STORAGE;
            case 105:
                return Manifest.permission.WRITE_EXTERNAL_STORAGE;
            case 106:
                return Manifest.permission.ACCESS_BACKGROUND_LOCATION;
            case 107:
                return Manifest.permission.ACCESS_COARSE_LOCATION;
            case 108:
                return Manifest.permission.ACCESS_FINE_LOCATION;
            case 109:
                return Manifest.permission.ACCESS_MEDIA_LOCATION;
            case 110:
                return Manifest.permission.READ_CALENDAR;
            case 111:
                return Manifest.permission.WRITE_CALENDAR;
            case 112:
                return Manifest.permission.BLUETOOTH_ADVERTISE;
            case 113:
                return Manifest.permission.BLUETOOTH_CONNECT;
            case 114:
                return Manifest.permission.BLUETOOTH_SCAN;
            case 115:
                return Manifest.permission.BODY_SENSORS;
            case 116:
                return Manifest.permission.BODY_SENSORS_BACKGROUND;
            case 117:
                return Manifest.permission.CALL_PHONE;
            case 118:
                return Manifest.permission.READ_CALL_LOG;
            case 119:
                return Manifest.permission.READ_CONTACTS;
            case 120:
                return Manifest.permission.WRITE_CONTACTS;
            case 121:
                return Manifest.permission.WRITE_CALL_LOG;
            case 122:
                return Manifest.permission.ADD_VOICEMAIL;
            case 123:
                return Manifest.permission.ANSWER_PHONE_CALLS;
            case 124:
                return Manifest.permission.GET_ACCOUNTS;
            case 125:
                return Manifest.permission.NEARBY_WIFI_DEVICES;
            case 126:
                return Manifest.permission.POST_NOTIFICATIONS;
            case 127:
                return Manifest.permission.PROCESS_OUTGOING_CALLS;
            case 128:
                return Manifest.permission.READ_MEDIA_AUDIO;
            case 129:
                return Manifest.permission.READ_MEDIA_IMAGES;
            case 130:
                return Manifest.permission.READ_MEDIA_VIDEO;
            case 131:
                return Manifest.permission.READ_PHONE_NUMBERS;
            case 132:
                return Manifest.permission.READ_SMS;
            case 133:
                return Manifest.permission.RECEIVE_MMS;
            case 134:
                return Manifest.permission.RECEIVE_SMS;
            case 135:
                return Manifest.permission.RECEIVE_WAP_PUSH;
            case 136:
                return Manifest.permission.SEND_SMS;
            case 137:
                return Manifest.permission.USE_SIP;
            case 138:
                return Manifest.permission.UWB_RANGING;
            case 139:
                return Manifest.permission.ACTIVITY_RECOGNITION;
            case 140:
                return Manifest.permission.ACCEPT_HANDOVER;
            default:
                // Unknown ids get the prefix plus the id, e.g. 999 becomes
                // INTLDefaultPermission999, and 0, which optInt returns for a non-numeric entry,
                // becomes INTLDefaultPermission0; keeping the id in the name keeps distinct
                // unknown ids as separate result entries.
                return PermissionContants.INTL_PERMISSION_DEFAULT+key;
        }
    }
}
