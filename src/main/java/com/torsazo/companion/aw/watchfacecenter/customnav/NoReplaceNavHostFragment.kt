package com.torsazo.companion.aw.watchfacecenter.customnav

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import java.util.ArrayDeque

/**
 * A NavHostFragment whose navigation does not replace the shown page: the page stays (hidden)
 * under the next one with its view and state, and shows again, unchanged, when the next one is
 * popped (it hears onHiddenChanged(false) then).
 */
class NoReplaceNavHostFragment : NavHostFragment() {

    override fun createFragmentNavigator(): Navigator<out FragmentNavigator.Destination> =
        NoReplaceFragmentNavigator(requireContext(), childFragmentManager, id)

    @Navigator.Name("fragment")
    class NoReplaceFragmentNavigator(
        private val context: Context,
        private val manager: FragmentManager,
        private val containerId: Int,
    ) : FragmentNavigator(context, manager, containerId) {

        /** FragmentNavigator's own back stack of destination ids, which popBackStack unwinds. */
        @Suppress("UNCHECKED_CAST")
        private val backStack: ArrayDeque<Int> by lazy {
            FragmentNavigator::class.java.getDeclaredField("mBackStack")
                .apply { isAccessible = true }.get(this) as ArrayDeque<Int>
        }

        override fun navigate(
            destination: Destination,
            args: Bundle?,
            navOptions: NavOptions?,
            navigatorExtras: Navigator.Extras?,
        ): NavDestination? {
            val current = manager.primaryNavigationFragment
            // The first page, or a saved state, goes the usual way.
            if (manager.isStateSaved || backStack.isEmpty() || current == null) {
                return super.navigate(destination, args, navOptions, navigatorExtras)
            }
            val fragment = manager.fragmentFactory.instantiate(context.classLoader, destination.className)
            fragment.arguments = args
            // Named as FragmentNavigator names its entries, so its popBackStack reverses this one.
            manager.beginTransaction()
                .hide(current)
                .add(containerId, fragment)
                .setPrimaryNavigationFragment(fragment)
                .addToBackStack("${backStack.size + 1}-${destination.id}")
                .setReorderingAllowed(true)
                .commit()
            backStack.add(destination.id)
            return destination
        }
    }
}
