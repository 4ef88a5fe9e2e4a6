/*
 * Logs fragment lifecycle callbacks through LogUtil.logForObject before calling the superclass, so
 * each step is traced per instance. BaseFragment calls super in its onCreate, onCreateView,
 * onViewCreated and onDestroy, so those steps are logged for every subclass before that class's
 * own work runs.
 */
package com.wellevia.global.base.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.wellevia.global.base.utils.LogUtil;

public abstract class BaseLogFragment extends Fragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtil.logForObject(this, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        LogUtil.logForObject(this, "onAttach");
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.logForObject(this, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.logForObject(this, "onCreateView");
        // Returns the superclass result unchanged, which for an androidx Fragment with no content
        // layout id is null. BaseFragment calls this only for the log and discards the result.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        LogUtil.logForObject(this, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        LogUtil.logForObject(this, "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        LogUtil.logForObject(this, "onDetach");
        super.onDetach();
    }

    @Override
    public void onPause() {
        LogUtil.logForObject(this, "onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        LogUtil.logForObject(this, "onResume");
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        LogUtil.logForObject(this, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        LogUtil.logForObject(this, "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        LogUtil.logForObject(this, "onStop");
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        LogUtil.logForObject(this, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
    }
}
