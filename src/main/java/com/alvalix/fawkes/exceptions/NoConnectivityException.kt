/*
 * A bare Throwable subtype with no message or cause, matched by type.
 */
package com.alvalix.fawkes.exceptions

class NoConnectivityException : Throwable()
