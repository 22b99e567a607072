package com.torsazo.companion.aw.watchfacecenter.feature

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

/**
 * A page of the watch-face centre whose view comes from a view binding. The binding lives from
 * onCreateView to onDestroyView. When the view is made, the page's status bar colour is applied
 * and the host's action bar (if it has one) is shown or hidden as showsToolbar() says.
 */
abstract class BaseBindingFragment<VB : ViewBinding>(
    private val inflate: (LayoutInflater, ViewGroup?, Boolean) -> VB,
) : Fragment() {

    private var _binding: VB? = null

    val binding: VB
        get() = _binding ?: throw IllegalStateException("The view of $this is not created")

    val viewBinding: VB
        get() = binding

    fun requireBinding(): VB = binding

    open fun showsToolbar(): Boolean = true

    /** The status bar colour while the page shows; by default the host's own. */
    open fun getStatusBarColor(): Int = requireActivity().window.statusBarColor

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().window.statusBarColor = getStatusBarColor()
        (activity as? AppCompatActivity)?.supportActionBar?.let {
            if (showsToolbar()) it.show() else it.hide()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
