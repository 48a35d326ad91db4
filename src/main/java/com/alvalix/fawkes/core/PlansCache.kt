/*
 * Wraps the online store's stream query and remembers each returned document that has a stream id.
 * A document can later be mapped to a RealmEvent through ConnectModelMapper without fetching it
 * again. getStream must have emitted a document before getStreamEventAsRealmEvent can find it.
 */
package com.alvalix.fawkes.core

import android.content.Context

import com.alvalix.fawkes.api.stream.models.GetStreamResponse
import com.alvalix.fawkes.api.stream.models.StreamDocument
import com.alvalix.fawkes.models.RealmEvent

import rx.Observable

import timber.log.Timber

class PlansCache(private val appContext: Context, private val onlineStore: OnlineStore, private val offlineStore: OfflineStore, private val connectModelMapper: ConnectModelMapper) {

  /**
   * Filled as stream pages pass through; a repeated id overwrites the earlier entry, and entries
   * are never removed.
   */
  private val streamEvents: HashMap<String, StreamDocument> = hashMapOf()

  fun getStreamEventAsRealmEvent(streamEventId: String): RealmEvent? {
    return streamEvents[streamEventId]?.let { connectModelMapper.map(it) }
  }

  fun getStream(id: Long, lat: Double?, lng: Double?, category: String?, size: Int?, from: Int?): Observable<GetStreamResponse> {
    try {
      // Caching happens in doOnNext, so documents are stored only once a subscriber receives the
      // response.
      return onlineStore.getStream(id, lat, lng, category, size, from).doOnNext {
        it.data.forEach {
          val streamId = it.streamId
          if (streamId != null) {
            streamEvents[streamId] = it
          }
        }
      }
    } catch (t: Throwable) {
      // Only exceptions thrown while building the observable land here, and they are turned into
      // an error observable.
      Timber.e(t, "[DATA_REPOSITORY] Error getting the stream")
      return Observable.error(t)
    }
  }
}
