/*
 * Base adapter that creates each row's view holder from a ViewBinding inflate function, so
 * subclasses reach row views through holder.vb.
 */
package com.torsazo.companion.aw.watchfacecenter.feature.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 支持ViewBinding的适配器
 */
abstract class BaseBindingAdapter<VB : ViewBinding, T>(
    private val inflater: (LayoutInflater) -> VB,
    list: MutableList<T>? = null
) :
    BaseQuickAdapter<T, VBViewHolder<VB>>(0, list) {

    /**
     * Overrides holder creation, so the layout id 0 given to the superclass is never inflated.
     */
    override fun onCreateDefViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): VBViewHolder<VB> {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = inflater(layoutInflater)
        return VBViewHolder(binding, binding.root)
    }
}
