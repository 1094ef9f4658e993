/*
 * Only onSuccess must be written; the other hooks do nothing by default, and shouldQueueOnFailure
 * answers true unless a subclass overrides it.
 */
package callback;

/**
 * Answer of one ApiClient request. onFinish runs after onSuccess, onFailure or onError.
 * shouldQueueOnFailure tells whether a failed report is queued in LogQueue.
 */
public abstract class ResultCallback<T> {

    public abstract void onSuccess(T result);

    public void onFailure() {
    }

    public void onError(Throwable e) {
    }

    public void onFinish() {
    }

    public boolean shouldQueueOnFailure() {
        return true;
    }
}
