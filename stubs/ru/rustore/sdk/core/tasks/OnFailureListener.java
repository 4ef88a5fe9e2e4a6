// Stand-in for the RuStore SDK core (ru.rustore.sdk:core), not rebuilt here: only the members the pay code calls.
package ru.rustore.sdk.core.tasks;

public interface OnFailureListener {
    void onFailure(Throwable throwable);
}
