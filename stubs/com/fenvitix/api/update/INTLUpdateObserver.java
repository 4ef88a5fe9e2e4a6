package com.fenvitix.api.update;

/**
 * Stand-in for the INTL SDK's update observer (outside, absent).
 */
public interface INTLUpdateObserver {
    void OnUpdateResultNotify(INTLUpdateResult result);

    void OnUpdateProgressNotify(INTLUpdateProgress progress);

    void OnUpdateStartRepoNewVersionInfoNotify(INTLUpdateStartRepoNewVersionInfo info);

    void OnUpdateOptionalRepoInitResultNotify(INTLUpdateOptionalRepoInitResult result);
}
