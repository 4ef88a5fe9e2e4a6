package com.fenvitix.core.interfaces;

import android.content.Intent;

/**
 * Stand-in for the INTL SDK's handler of activity events (outside, absent): a plug-in overrides
 * the events it waits for; the others do nothing.
 */
public abstract class IActivityEventHandler {

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onResume() {
    }
}
