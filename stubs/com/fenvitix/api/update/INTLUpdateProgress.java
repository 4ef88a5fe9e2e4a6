package com.fenvitix.api.update;

/**
 * Stand-in for the INTL SDK's download progress (outside, absent): the repository, total and
 * finished bytes, the speed in KB/s and the step's progress in percent.
 */
public class INTLUpdateProgress {
    public int repo_id_;
    public long total_size_;
    public long finished_size_;
    public long speed_;
    public double step_progress_;
}
