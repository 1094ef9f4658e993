/*
 * Asks the user to confirm or decline in a dialog that back press and outside touches cannot
 * cancel. Yes closes it and forwards the confirmation to the listener from setListener. No only
 * closes it and sends no callback.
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

public class VpnDialog extends Dialog {

    private AdDismissListener listener;

    public VpnDialog(@NonNull Context context) {
        super(context);
        setupViews();
    }

    public VpnDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setupViews();
    }

    public VpnDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setupViews();
    }

    private void setupViews() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        // These calls override any cancelable value passed to the three-argument constructor,
        // because setupViews runs after super.
        setCancelable(false);
        getWindow().setBackgroundDrawableResource(R.drawable.map_info);
        setContentView(R.layout.dialog_vpn);
        findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the listener runs, so the callback finds it already
                // gone from the screen.
                dismiss();
                listener.onConfirm();
            }
        });
        // Declining reports nothing to the listener. A caller that needs to react to it must
        // register a dismiss listener on the dialog itself.
        findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setListener(AdDismissListener listener) {
        this.listener = listener;
    }
}
