/*
 * Shows a non-cancellable dialog whose image keeps animating until the finish button closes it.
 * The finish button is the only way out, and no result goes back to any caller.
 */
package com.torreno.loyalty.tools.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torreno.loyalty.R;

public class TestDialog extends Dialog {

    public TestDialog(@NonNull Context context) {
        super(context);
        setupViews();
    }

    public TestDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setupViews();
    }

    public TestDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setupViews();
    }

    private void setupViews() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // setupViews runs after super, so this overrides the cancelable argument of the
        // three-argument constructor.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        getWindow().setBackgroundDrawableResource(R.drawable.map_info);
        setContentView(R.layout.dialog_test);
        ImageView ivTest = findViewById(R.id.test);
        Animation wise = AnimationUtils.loadAnimation(getContext(), R.anim.testwise);
        // Setting a linear interpolator replaces any easing defined in the animation resource, so
        // the image moves at a steady rate.
        wise.setInterpolator(new LinearInterpolator());
        ivTest.startAnimation(wise);
        findViewById(R.id.finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
