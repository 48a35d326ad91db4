/*
 * Reduces a stream response to its first document, or to null when the data list is empty.
 */
package com.alvalix.fawkes.core

import com.alvalix.fawkes.api.stream.models.GetStreamResponse
import com.alvalix.fawkes.api.stream.models.StreamDocument

import rx.functions.Func1

internal object StreamItemByIdFunc : Func1<GetStreamResponse, StreamDocument?> {

  override fun call(response: GetStreamResponse): StreamDocument? {
    return response.data.firstOrNull()
  }
}
