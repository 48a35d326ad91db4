/*
 * Records a header view and the item index it precedes.
 */
package com.alvalix.fawkes.utils.headers

import android.view.View

data class Section(val originalPosition: Int, val view: View, var transformedPosition: Int = 0)
