/*
 * Turns an EditText's edits into an Rx stream. Each afterTextChanged pushes the current text into
 * a subject; subscribers get only the latest value once typing pauses for
 * Constants.DEBOUNCE_PERIOD_SLOW milliseconds, on the main thread.
 */
package com.alvalix.fawkes.utils.extensions

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import com.alvalix.fawkes.core.Constants

import java.util.concurrent.TimeUnit

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.PublishSubject

fun EditText.getTextStream() : Observable<String?> {
  val textSubject = PublishSubject<String?>()
  addTextChangedListener(object : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
      textSubject.onNext(s?.toString())
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
  })

  return textSubject.asObservable()
      .debounce(Constants.DEBOUNCE_PERIOD_SLOW, TimeUnit.MILLISECONDS)
      .observeOn(AndroidSchedulers.mainThread())
}
