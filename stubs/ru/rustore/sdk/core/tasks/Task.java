// Stand-in for the RuStore SDK core (ru.rustore.sdk:core), not rebuilt here: only the members the pay code calls.
package ru.rustore.sdk.core.tasks;

/**
 * A finished task: it holds either a result or an error, and hands it to each listener as soon as
 * the listener is added.
 */
public final class Task<T> {

    private final T result;
    private final Throwable error;

    private Task(T result, Throwable error) {
        this.result = result;
        this.error = error;
    }

    public static <T> Task<T> success(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> failure(Throwable error) {
        return new Task<>(null, error);
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        if (error == null) {
            listener.onSuccess(result);
        }
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        if (error != null) {
            listener.onFailure(error);
        }
        return this;
    }
}
