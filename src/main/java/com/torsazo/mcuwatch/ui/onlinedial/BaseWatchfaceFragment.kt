/*
 * Base class for the watchface tab fragments: a subclass supplies its view-binding inflater, and
 * the base creates the binding when the view is created. Every fragment built on it shares one
 * WatchfaceViewModel through the host activity. The host calls release on teardown and
 * onConnectionChanged on link changes.
 */
package com.torsazo.mcuwatch.ui.onlinedial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.viewbinding.ViewBinding
import qm.WatchfaceViewModel

abstract class BaseWatchfaceFragment<VB : ViewBinding>(
        private val inflate: (LayoutInflater) -> VB //函数类型，需要创建VB类型实例对象时需要的实现
) : Fragment() {

    /**
     * Set only in onCreateView, so reading it before the view exists throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var binding: VB
    /**
     * Scoped to the activity, so fragments in the same activity get the same ViewModel instance.
     */
    protected val viewModel: WatchfaceViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = inflate(layoutInflater)
        return binding.root
    }

    // 资源释放
    abstract fun release()

    // 连接状态改变
    abstract fun onConnectionChanged(isConnected: Boolean)
}
