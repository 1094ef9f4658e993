/*
 * Shows a cancellable dialog with two buttons, agree and close. Each button closes the dialog and
 * then calls its own method on the listener passed to the only constructor.
 */
package com.torreno.loyalty.tools.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;

import com.torreno.loyalty.R;

public class NoPermissionDialog extends Dialog {

    private NoPermissionListener listener;

    public NoPermissionDialog(@NonNull Context context, NoPermissionListener listener) {
        super(context);
        // The listener is stored before setupViews, so it is in place before either click handler
        // can run.
        this.listener = listener;
        setupViews();
    }

    private void setupViews() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        getWindow().setBackgroundDrawableResource(R.drawable.map_info);
        setContentView(R.layout.dialog_no_permission);
        findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onAgree();
            }
        });
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.close();
            }
        });
    }

    /**
     * Contract for the two buttons. If the dialog is closed by back press or an outside touch,
     * neither method is called, because no cancel or dismiss listener is set.
     */
    public interface NoPermissionListener {
        void onAgree();
        void close();
    }
}
