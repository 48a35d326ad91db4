/*
 * Orders when items by start date, placing an item with a null start date after one that has a
 * date. An item whose hasStartTime is false or null is compared through
 * cloneWithTimeInformationSetToMinimumValues of its date instead of the raw value.
 */
package com.alvalix.fawkes.models

import com.alvalix.fawkes.utils.cloneWithTimeInformationSetToMinimumValues
import java.util.Comparator
import timber.log.Timber

// Helper to check for exceptions instead of crash
object RealmWhenItemBasicComparator : Comparator<RealmWhenItem> {
    /*
        Compare first by start date ...
     */
    override fun compare(e1: RealmWhenItem?, e2: RealmWhenItem?): Int {
        // The -1 default is kept in two cases: when only the second date is null, so the dated
        // first item comes earlier, and when an exception is caught.
        var res = -1
        try {
            val firstTime = e1?.startDate
            val secondTime = e2?.startDate
            // This is an identity check, so it covers two nulls and the same Date instance. Equal
            // but distinct dates still reach compareTo and give 0.
            if (firstTime === secondTime) {
                res = 0
            } else if (firstTime == null) {
                res = 1
            } else if (secondTime != null) {
                val isFirstTimeLegit = e1?.hasStartTime ?: false
                val isSecondTimeLegit = e2?.hasStartTime ?: false
                val firstTimeToCompare = if (isFirstTimeLegit) {
                    firstTime
                } else {
                    firstTime
                        .cloneWithTimeInformationSetToMinimumValues()
                }
                val secondTimeToCompare = if (isSecondTimeLegit) {
                    secondTime
                } else {
                    secondTime
                        .cloneWithTimeInformationSetToMinimumValues()
                }
                res = firstTimeToCompare.compareTo(secondTimeToCompare)
            }
        } catch (t: Throwable) {
            Timber.e(t, "[COMPARATOR] Error comparing this when $e1 to this when $e2")
        }
        return res
    }
}
