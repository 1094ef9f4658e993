/*
 * Lets a dialog hand its confirm action back without knowing what follows.
 */
package callback;

/**
 * Told when the user confirms a dialog.
 */
public interface AdDismissListener {
    void onConfirm();
}
