/*
 * Wraps another RecyclerView adapter and inserts header rows at chosen positions, shifting the
 * wrapped adapter's rows to make room. Headers are stored by their position in the combined list.
 * Every position lookup, view type check and bind passes through toOriginalPosition to reach the
 * wrapped adapter's indices. Change events from the wrapped adapter are forwarded as they are
 * while there are no headers, and as a full refresh once headers exist.
 */
package com.alvalix.fawkes.utils.headers

import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.ViewGroup

import timber.log.Timber

class SectionedRecyclerViewAdapter<in T : RecyclerView.ViewHolder>(
        private val dataAdapter: RecyclerView.Adapter<T>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type reported for header rows; onCreateViewHolder and onBindViewHolder branch on it.
     */
    private val VIEW_TYPE_HEADER = 128

    /**
     * SparseArray keeps its keys in ascending order, and the early break in toOriginalPosition
     * depends on that.
     */
    private val sections: SparseArray<Section> = SparseArray()
    /**
     * Set to false when the wrapped adapter is empty, so the whole list, headers included, reports
     * zero rows.
     */
    private var isValid = true
    private var maxSectionPosition = 0

    init {
        dataAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                isValid = dataAdapter.itemCount > 0
                notifyDataSetChanged()
            }

            override fun onItemRangeChanged(start: Int, count: Int) {
                isValid = dataAdapter.itemCount > 0
                // Once headers exist, wrapped positions no longer match combined positions, so
                // only a full refresh is safe.
                if (sections.size() == 0) notifyItemRangeChanged(start, count) else notifyDataSetChanged()
            }

            override fun onItemRangeInserted(start: Int, count: Int) {
                isValid = dataAdapter.itemCount > 0
                if (sections.size() == 0) notifyItemRangeInserted(start, count) else notifyDataSetChanged()
            }

            override fun onItemRangeRemoved(start: Int, count: Int) {
                isValid = dataAdapter.itemCount > 0
                if (sections.size() == 0) notifyItemRangeRemoved(start, count) else notifyDataSetChanged()
            }
        })
    }

    /**
     * Example: 10 data rows with 2 headers give 12 rows, but 0 rows while the data is empty.
     */
    override fun getItemCount(): Int = if (isValid) dataAdapter.itemCount + sections.size() else 0

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            VIEW_TYPE_HEADER -> {
                (viewHolder as SimpleHeaderViewHolder).bind(sections[position]?.view)
            }
            else -> {
                // A failure while binding one data row is logged and dropped, so it does not stop
                // the rest of the list from showing.
                try {
                    (dataAdapter as RecyclerView.Adapter<RecyclerView.ViewHolder>)
                        .onBindViewHolder(viewHolder, toOriginalPosition(position))
                } catch (t: Throwable) {
                    Timber.e(t, "[SECTIONS] Error displaying a row")
                }
            }
        }
    }

    // Subtracts the headers placed at or before the given position
    private fun toOriginalPosition(transformedPosition: Int): Int {
        // Counts headers at or before the position, then subtracts them. Example: with headers at
        // 0 and 4, position 5 counts 2 headers and maps to data row 3.
        var sectionsCount = 0
        for (i in 0..sections.size() - 1) {
            val section = sections.valueAt(i)
            if (section.transformedPosition > transformedPosition) {
                break
            }
            sectionsCount++
        }
        return transformedPosition - sectionsCount
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_HEADER) {
            createHeaderViewHolder(parent)
        } else dataAdapter.onCreateViewHolder(parent, viewType)

    }

    override fun getItemViewType(position: Int): Int {
        return if (sections[position] != null) VIEW_TYPE_HEADER else
            dataAdapter.getItemViewType(toOriginalPosition(position))
    }

    private fun createHeaderViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return SimpleHeaderViewHolder.create(parent)
    }

    fun addSections(sections: List<Section>) {
        // Earlier headers are dropped first, so each call replaces the previous set instead of
        // merging with it.
        clearSections()
        val mutableSections = sections.toMutableList()
        if (mutableSections.size > 1) {
            // Sorting by original position is needed so the index i below equals the number of
            // headers placed before this one.
            mutableSections.sortBy { it.originalPosition }
        }

        // Each earlier header pushes this one down by a row. Example: original positions 0 and 3
        // become 0 and 4.
        mutableSections.forEachIndexed { i, section ->
            section.transformedPosition = section.originalPosition + i
            // append is cheap here because the sort feeds in keys in ascending order.
            this@SectionedRecyclerViewAdapter.sections.append(section.transformedPosition, section)
            maxSectionPosition = maxOf(maxSectionPosition, section.transformedPosition)
        }
        notifyDataSetChanged()
    }

    fun clearSections() {
        sections.clear()
    }
}
