/*
 * Declares a model type that has no fields or methods.
 */
package com.alvalix.connectcom.models;

public class UserLocationResponse {
}
