/*
 * Describes TicpodDeviceFragment as a FragmentSpec whose arguments are one Bundle, the same
 * instance on every call.
 */
package app.core

import android.os.Bundle

class BundleHolder : FragmentSpec<TicpodDeviceFragment> {

    private val bundle = Bundle()

    override fun getArguments(): Bundle = bundle

    override fun getTargetClass(): Class<TicpodDeviceFragment> = TicpodDeviceFragment::class.java
}
