/*
 * Provides a token input for choosing RealmPerson entries, where typed text becomes a search query
 * stream instead of being filtered locally. The adapter's filter pushes each constraint into a
 * subject and returns no results, so the adapter never fills the dropdown itself. Callers
 * subscribe to searchQueryObservable, which debounces, drops repeats and delivers on the main
 * thread. Tokens are drawn from the token_person layout, and defaultObject returns null, so free
 * text is never turned into a person. deleteCompletionText strips the comma-separated fragment at
 * the cursor.
 */
package com.alvalix.fawkes.widgets

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.MultiAutoCompleteTextView
import android.widget.TextView
import com.alvalix.fawkes.R
import com.alvalix.fawkes.core.Constants
import com.alvalix.fawkes.models.RealmPerson
import com.tokenautocomplete.TokenCompleteTextView
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.PublishSubject
import timber.log.Timber

class PeopleTokenCompleteTextView(context: Context?, attrs: AttributeSet?) : TokenCompleteTextView<RealmPerson>(context, attrs) {

  init {
    // The !! throws if the view is built with a null context.
    setAdapter(object : ArrayAdapter<String>(context!!, R.layout.token_person) {
      override fun getFilter(): Filter {
        return object : Filter() {
          override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            // Do nothing here
          }

          /**
           * performFiltering runs on the Filter's worker thread, which is why the observable
           * switches back to the main thread. A null constraint is sent as an empty query.
           */
          override fun performFiltering(constraint: CharSequence?): FilterResults? {
            val user = constraint?.toString() ?: ""
            searchQuerySubject.onNext(user)
            return null
          }
        }
      }
    })
  }

  /**
   * The init block runs before this initializer, but the filter reads the subject only when
   * filtering actually happens, after construction.
   */
  private val searchQuerySubject = PublishSubject<String>()

  /**
   * Each read builds a new chain. Typing "a", "an" and "ann" within the debounce period emits only
   * "ann", and a later identical "ann" is suppressed.
   */
  val searchQueryObservable: Observable<String>
    get() = searchQuerySubject.asObservable()
        .debounce(Constants.DEBOUNCE_PERIOD_REGULAR, TimeUnit.MILLISECONDS)
        .distinctUntilChanged()
        .observeOn(AndroidSchedulers.mainThread())

  override fun getViewForObject(`object`: RealmPerson?): View {
    try {
      if (`object` == null) throw IllegalArgumentException("Person can't be null")
      val inflater = context?.getSystemService(Activity.LAYOUT_INFLATER_SERVICE) as? LayoutInflater
          ?: throw IllegalArgumentException("The layout inflater can't be null")
      val personView = inflater.inflate(R.layout.token_person, parent as? ViewGroup, false)
      val personName = personView.findViewById(R.id.personTextView) as? TextView
          ?: throw IllegalArgumentException("Required value was null.")
      // When name is null, the surname is shown with a leading space.
      val name = `object`.name ?: " ${`object`.surname}"
      personName.text = name
      return personName
    } catch (e: IllegalArgumentException) {
      Timber.e(e, "[ASSERTION] Null parameter")
      throw e
    }
  }

  /**
   * Returning null means unmatched typed text never becomes a token.
   */
  override fun defaultObject(completionText: String?): RealmPerson? {
    Timber.d("[TOKEN] Trying to guess this: $completionText")
    return null
  }

  fun deleteCompletionText() {
    Timber.d("[TOKEN] Current text: $text")
    val txt = text
    if (txt == null || txt.isEmpty()) return
    val end =  selectionEnd
    // For "Ann, bo" with the cursor at 7, the start skips the comma and space to 5 and the end is
    // 7, so "bo" is removed.
    val start = MultiAutoCompleteTextView.CommaTokenizer().findTokenStart(txt, end)
    val tokenEnd = MultiAutoCompleteTextView.CommaTokenizer().findTokenEnd(txt, end)
    if (start >= 0 && tokenEnd >= start) txt.replace(start, tokenEnd, "")
  }

}
