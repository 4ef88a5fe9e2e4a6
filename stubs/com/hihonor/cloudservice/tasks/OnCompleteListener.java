package com.hihonor.cloudservice.tasks;

/**
 * Stand-in for the Honor account SDK (tasks, not rebuilt): told when a task ends.
 */
public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
