/*
 * Shows a modal dialog that back press and outside touches cannot cancel, so the exit button is
 * the only way out. The click closes the dialog first and then calls the action listener, if one
 * was set.
 */
package com.torreno.loyalty.tools.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torreno.loyalty.R;

import callback.ActionListener;

public class ExitDialog extends Dialog {

    private ActionListener listener;

    public ExitDialog(@NonNull Context context) {
        super(context);
        setupViews();
    }

    public ExitDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setupViews();
    }

    public ExitDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setupViews();
    }

    private void setupViews() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // setupViews runs after super, so these calls override any cancelable value passed to the
        // three-argument constructor.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        getWindow().setBackgroundDrawableResource(R.drawable.map_info);
        setContentView(R.layout.dialog_exit);
        findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The null check lets the dialog be shown without a listener; the button then only
                // closes it.
                if (listener != null) listener.onAction();
            }
        });
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }
}
