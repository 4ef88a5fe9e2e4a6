/*
 * Logs each activity lifecycle callback through LogUtil.logForObject, tagged with the instance,
 * and then calls the superclass. Subclasses that call super get a trace of their lifecycle with no
 * code of their own.
 */
package com.wellevia.global.base.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.wellevia.global.base.utils.LogUtil;

public abstract class BaseLogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The log is written before super, so the entry appears ahead of anything the superclass
        // does. All the other overrides here follow the same order.
        LogUtil.logForObject(this, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        LogUtil.logForObject(this, "onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        LogUtil.logForObject(this, "onPause");
        super.onPause();
    }

    @Override
    protected void onRestart() {
        LogUtil.logForObject(this, "onRestart");
        super.onRestart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        LogUtil.logForObject(this, "onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        LogUtil.logForObject(this, "onResume");
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        LogUtil.logForObject(this, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        LogUtil.logForObject(this, "onStart");
        super.onStart();
    }

    @Override
    protected void onStop() {
        LogUtil.logForObject(this, "onStop");
        super.onStop();
    }
}
