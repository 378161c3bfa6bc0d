/*
 * Supplies one data-bound grid cell per ShareInfo for the share popup, recycling cells through a
 * ViewHolder that keeps each cell's binding.
 */
package com.galbeto.tauna.widget

import android.app.Activity
import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.galbeto.tauna.R
import com.galbeto.tauna.api.entity.ShareInfo
import com.galbeto.tauna.databinding.SharePopWindowItemLayoutBinding

class SharePopWindowAdapter(private val activity: Activity, private val items: List<ShareInfo>) : BaseAdapter() {

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): ShareInfo {
        return items[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        val holder: ViewHolder
        // A new cell is inflated and bound only once; a recycled cell reuses the binding stored in
        // its tag, and only the bound ShareInfo changes.
        if (convertView == null) {
            view = View.inflate(activity, R.layout.share_pop_window_item_layout, null)
            holder = ViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as ViewHolder
        }
        // binding is nullable; this cast throws if DataBindingUtil.bind returned null, for example
        // when the item layout is not a data binding layout.
        val binding = holder.binding as SharePopWindowItemLayoutBinding
        binding.shareInfo = getItem(position)
        return view
    }

    inner class ViewHolder(view: View) {
        val binding: ViewDataBinding?

        init {
            binding = DataBindingUtil.bind(view)
        }
    }
}
