/*
 * Binds the base billing dialog to the LinkedIn layout and message strings. BillingDialogs creates
 * it through its empty constructor for every item mapped to it.
 */
package com.alvalix.connectcom.inappbilling;

import com.alvalix.connectcom.R;

public class LinkedInBillingDialog extends BillingDialog {
    public LinkedInBillingDialog() {
    }

    @Override
    public int getLayoutResource() {
        return R.layout.source_dialog_linkedin_iab;
    }

    @Override
    public int getMessageWithPriceResource() {
        return R.string.source_dialog_linkedin_message_with_price;
    }

    @Override
    public int getMessageWithoutPriceResource() {
        return R.string.source_dialog_linkedin_message_without_price;
    }
}
