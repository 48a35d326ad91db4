/*
 * Shows a confirm/cancel dialog for buying one in-app item, with its layout and message strings
 * supplied by subclasses. A caller must call initialize with a transaction manager and a success
 * listener before the view is created. onViewCreated reads the manager's state to choose a message
 * with or without a price, and onClick starts the purchase through the manager. Confirming
 * subscribes to the manager's buy stream and reports success to the listener, and either button
 * dismisses the dialog.
 */
package com.alvalix.connectcom.inappbilling;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.alvalix.connectcom.R;

import roboguice.fragment.RoboDialogFragment;
import roboguice.inject.InjectView;
import roboguice.util.Ln;

import rx.Subscriber;

public abstract class BillingDialog extends RoboDialogFragment
        implements View.OnClickListener {
    /**
     * Set only by initialize, so it must be set before onViewCreated or onClick run.
     */
    private BillingItemTransactionManager billingItemTransactionManager;
    private BillingSuccessListener billingSuccessListener;

    @InjectView(R.id.confirm_button) private View confirmButton;
    @InjectView(R.id.cancel_button) private View cancelButton;
    @InjectView(R.id.dynamic_message) private TextView messageTextView;

    public BillingDialog() {
    }

    public void initialize(BillingItemTransactionManager billingItemTransactionManager,
                           BillingSuccessListener billingSuccessListener) {
        this.billingItemTransactionManager = billingItemTransactionManager;
        this.billingSuccessListener = billingSuccessListener;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // Both flags are added before the subclass layout is inflated, letting the dialog window
        // extend past the screen decor limits.
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        return layoutInflater.inflate(getLayoutResource(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // The price is shown only when SKU details are loaded and no payment is recorded. For
        // example, a price of "$1.99" fills the format argument of the with-price string;
        // otherwise the fixed message is used.
        if (billingItemTransactionManager.hasSkuDetails()
                && !billingItemTransactionManager.hasPayment()
                && billingItemTransactionManager.hasSkuDetails()) {
            String message = getResources()
                    .getString(getMessageWithPriceResource(),
                               billingItemTransactionManager.getSkuDetails().getPrice());
            messageTextView.setText(message);
        } else {
            messageTextView.setText(getMessageWithoutPriceResource());
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.confirm_button: {
                // buy emits whether the user now has a recorded payment, and only true calls the
                // listener. Errors are logged and not passed on.
                billingItemTransactionManager.buy(getActivity()).subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean isSuccess) {
                        if (isSuccess) {
                            billingSuccessListener.onSuccess();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        BillingDialog.this.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Ln.e(e);
                    }
                });

                break;
            }
        }

        // Runs for both buttons, so the dialog closes at once while the purchase subscription
        // keeps running.
        dismiss();
    }

    /**
     * The layout must contain the confirm_button, cancel_button and dynamic_message views injected
     * above.
     */
    protected abstract int getLayoutResource();

    /**
     * This string is formatted with the SKU price as its one argument.
     */
    protected abstract int getMessageWithPriceResource();

    protected abstract int getMessageWithoutPriceResource();

    public static interface BillingSuccessListener {
        void onSuccess();
    }
}
