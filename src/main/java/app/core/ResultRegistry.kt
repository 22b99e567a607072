package app.core

/**
 * Records which market fragment the user is on now.
 */
object ResultRegistry {
    var shownTag: String? = null
        private set

    fun onFragmentShown(tag: String, fragment: BaseFragment) {
        shownTag = tag
        FragmentRegistry.instance.register(tag, fragment)
    }
}
