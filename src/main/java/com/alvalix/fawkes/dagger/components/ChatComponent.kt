package com.alvalix.fawkes.dagger.components

import com.alvalix.components.ChatScope
import com.alvalix.fawkes.fragments.ChatFragment

import dagger.Subcomponent

/**
 * A graph of classes managed by Dagger.
 * Method names shouldn't matter here.
 */
@Subcomponent()
@ChatScope
interface ChatComponent {
    /**
     * The subcomponent has no modules, so everything ChatFragment needs must be bound in an
     * ancestor graph.
     */
    fun inject(fragment: ChatFragment)
}
