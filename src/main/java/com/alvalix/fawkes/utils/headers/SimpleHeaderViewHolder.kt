/*
 * Holds a header row whose content view is supplied from outside and placed inside a container
 * from the inflated header layout. The sectioned adapter creates these holders through create and
 * fills them with bind.
 */
package com.alvalix.fawkes.utils.headers

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.alvalix.fawkes.R
import com.alvalix.fawkes.databinding.ContainerHeaderBinding

class SimpleHeaderViewHolder private constructor(v: View) : RecyclerView.ViewHolder(v) {

    val binding: ContainerHeaderBinding = ContainerHeaderBinding.bind(v)

    /**
     * A null view leaves whatever the container already shows.
     */
    fun bind(view: View?) {
        if (view != null) {
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            view.layoutParams = layoutParams
            (view.parent as? ViewGroup)?.removeView(view)
            // Clearing the container first keeps exactly one header view in it.
            binding.headerContainer.removeAllViews()
            binding.headerContainer.addView(view)
        }
    }

    companion object {
        fun create(parent: ViewGroup): SimpleHeaderViewHolder {
            // attachToRoot is false because RecyclerView attaches the row itself.
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.container_header, parent, false)
            return SimpleHeaderViewHolder(view)
        }
    }
}
