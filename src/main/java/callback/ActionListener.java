/*
 * A bare no-argument callback, carrying no data in or out.
 */
package callback;

public interface ActionListener {
    void onAction();
}
