/*
 * Shows an untitled dialog that the user can close by tapping outside it or pressing back. Its yes
 * button closes the dialog and then reports the confirmation to the listener given through
 * setListener.
 */
package com.torreno.loyalty.tools.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torreno.loyalty.R;

import callback.AdDismissListener;

public class DownImageDialog extends Dialog {

    private AdDismissListener listener;

    public DownImageDialog(@NonNull Context context) {
        super(context);
        setupViews();
    }

    public DownImageDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setupViews();
    }

    public DownImageDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setupViews();
    }

    private void setupViews() {
        // requestWindowFeature must run before setContentView, or Android throws. Every
        // constructor calls setupViews right after super, so this order always holds.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        getWindow().setBackgroundDrawableResource(R.drawable.map_info);
        setContentView(R.layout.dialog_down_image);
        // The listener field is read only when the button is clicked, so setListener must be
        // called before the user can tap yes.
        findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onConfirm();
            }
        });
    }

    public void setListener(AdDismissListener listener) {
        this.listener = listener;
    }
}
