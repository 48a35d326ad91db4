/*
 * Supplies an Observable of T through Guava's Supplier.get().
 */
package com.alvalix.connectcom.service;

import com.google.common.base.Supplier;

import rx.Observable;

public interface ObservableProvider<T> extends Supplier<Observable<T>> {

}
