/*
 * A pair of callbacks that a fragment implements to react when its tab becomes selected and when
 * it stops being the selected tab.
 */
package com.alvalix.fawkes.core

interface FragmentTabSelectedListener
//======================================================================================================================
{
    fun onFragmentTabSelected()

    //------------------------------------------------------------------------------------------------------------------
    fun onFragmentTabUnselected()
    //------------------------------------------------------------------------------------------------------------------

}
