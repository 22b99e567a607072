package app.core

import android.os.Bundle

/**
 * A fragment to show: its class and the arguments to give it.
 */
interface FragmentSpec<T> {

    fun getArguments(): Bundle

    fun getTargetClass(): Class<T>
}
