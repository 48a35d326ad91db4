/*
 * Holds a single nullable, mutable city string.
 */
package com.alvalix.fawkes.api.chat.models

class BaseCity(var city: String?)
