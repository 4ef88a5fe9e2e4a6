package com.fenvitix.core.interfaces;

import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the INTL SDK's plug-in lifecycle (outside, absent): the game activity's events,
 * which the SDK hands to each plug-in it loaded.
 */
public interface ILifeCycle {
    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onStop();

    void onResume();

    void onPause();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onSaveInstanceState(Bundle outState);

    void onNewIntent(Intent intent);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
