/*
 * Contract for a component that receives the shared transaction manager and forwards activity
 * results, such as the return from the purchase flow, to it.
 */
package com.alvalix.connectcom.inappbilling;

import android.content.Intent;

public interface BillingTransactionListener {
    void setBillingItemTransactionManager(BillingItemTransactionManager billingItemTransactionManager);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
