/*
 * View holder that keeps a row's ViewBinding in vb next to its root view.
 */
package com.torsazo.companion.aw.watchfacecenter.feature.adapter

import android.view.View
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter.base.BaseViewHolder

class VBViewHolder<VB : ViewBinding>(val vb: VB, view: View) :
    BaseViewHolder(view)
