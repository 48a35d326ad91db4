package com.alvalix.components

import javax.inject.Scope

/**
 * Scope of the chat subcomponent (ChatComponent).
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class ChatScope
