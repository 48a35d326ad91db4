package com.alvalix.components

import javax.inject.Scope

/**
 * Scoped bindings live as long as the chat component carrying this annotation.
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class ChatScope
