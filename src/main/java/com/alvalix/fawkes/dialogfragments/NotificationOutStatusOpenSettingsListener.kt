/*
 * On click, runs the fragment's onOpenNotificationSettings callback first, then dismisses the
 * dialog.
 */
package com.alvalix.fawkes.dialogfragments

import android.view.View

class NotificationOutStatusOpenSettingsListener(val fragment : NotificationOutStatusDialogFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.openNotificationSettingsListener.onOpenNotificationSettings()
        fragment.dismiss()
    }
}
