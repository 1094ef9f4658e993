/*
 * Signals the end of a whole ping round without passing any per-node results.
 */
package callback;

/**
 * Told once every node has been pinged.
 */
public interface SpeedTestCallback {
    void onFinished();
}
