/*
 * Toolbar behavior that never installs a toolbar and keeps every inherited no-op hook.
 */
package com.alvalix.fawkes.utils.behaviors

class DefaultToolbarFragmentBehavior : ToolbarFragmentBehavior(shouldProvideItsOwnToolbar = false)
