// Stand-in for rxlifecycle-kotlin (no served version fits): extension functions that end an
// Observable with the lifecycle of the given activity or fragment.
@file:JvmName("RxlifecycleKt")

package com.trello.rxlifecycle.kotlin

import com.trello.rxlifecycle.LifecycleProvider
import rx.Observable

fun <T, E> Observable<T>.bindToLifecycle(provider: LifecycleProvider<E>): Observable<T> =
        this.compose(provider.bindToLifecycle<T>())

fun <T, E> Observable<T>.bindUntilEvent(provider: LifecycleProvider<E>, event: E): Observable<T> =
        this.compose(provider.bindUntilEvent<T>(event))
