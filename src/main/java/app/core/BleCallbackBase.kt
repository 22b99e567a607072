package app.core

import java.lang.ref.WeakReference

/**
 * A BLE callback that holds its page weakly, so a page that is gone is not kept alive nor
 * touched: owner is null then.
 */
open class BleCallbackBase<T>(owner: T) {
    private val ref = WeakReference(owner)

    val owner: T?
        get() = ref.get()
}
