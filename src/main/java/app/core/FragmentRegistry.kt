package app.core

/**
 * The watch-face market's fragments by tag, so the market's messages reach the one shown.
 */
class FragmentRegistry private constructor() {
    private val fragments = HashMap<String, BaseFragment>()

    fun register(tag: String, fragment: BaseFragment) {
        fragments[tag] = fragment
    }

    fun get(tag: String): BaseFragment? = fragments[tag]

    fun unregister(fragment: BaseFragment) {
        fragments.values.remove(fragment)
    }

    companion object {
        @JvmStatic
        val instance = FragmentRegistry()
    }
}
