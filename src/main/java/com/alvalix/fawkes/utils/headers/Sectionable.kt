/*
 * Lets a list item report its section rank and build the header views placed before it or before
 * its successor.
 */
package com.alvalix.fawkes.utils.headers

import android.view.LayoutInflater
import android.view.View

interface Sectionable {

    fun getFirstSectionGapView(layoutInflater: LayoutInflater): View?
    fun getSectionGapView(layoutInflater: LayoutInflater, nextSectionable: Sectionable): View?
    val sectionIndex: Int
}
