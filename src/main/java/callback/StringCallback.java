/*
 * Hands a single string result back to whoever asked for it.
 */
package callback;

public interface StringCallback {
    void onResult(String result);
}
