/*
 * Runs the same yes/no confirmation on its own layout in a dialog that back press and outside
 * touches cannot cancel. Yes closes it and then calls onConfirm on the listener from setListener.
 * No only closes it.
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

public class VpnTestDialog extends Dialog {

    /**
     * Assigned after construction and read only inside the yes handler, so it must be set before
     * the user can tap yes.
     */
    private AdDismissListener listener;

    public VpnTestDialog(@NonNull Context context) {
        super(context);
        setupViews();
    }

    public VpnTestDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setupViews();
    }

    public VpnTestDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setupViews();
    }

    private void setupViews() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        // setupViews runs after super, so this wins over the cancelable argument of the
        // three-argument constructor.
        setCancelable(false);
        getWindow().setBackgroundDrawableResource(R.drawable.map_info);
        setContentView(R.layout.dialog_test_vpn);
        findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onConfirm();
            }
        });
        findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No callback fires here, so the listener hears nothing when the user declines.
                dismiss();
            }
        });
    }

    public void setListener(AdDismissListener listener) {
        this.listener = listener;
    }
}
