package app.core

import androidx.appcompat.app.AppCompatActivity

/**
 * Presenter of one screen: holds the screen's activity; the screen calls onResume and onPause
 * from its own.
 */
open class BasePresenter(val activity: AppCompatActivity) {
    open fun onResume() {}
    open fun onPause() {}
}
