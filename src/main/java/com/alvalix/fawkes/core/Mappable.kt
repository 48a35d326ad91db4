/*
 * Contract for an object that converts itself into a value of type T.
 */
package com.alvalix.fawkes.core

interface Mappable<out T> {
 fun map(): T
}
