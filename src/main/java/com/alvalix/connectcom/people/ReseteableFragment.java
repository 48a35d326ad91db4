/*
 * Declares a single resetFragment method for fragments that can be reset.
 */
package com.alvalix.connectcom.people;

public interface ReseteableFragment {

    public void resetFragment();
}
