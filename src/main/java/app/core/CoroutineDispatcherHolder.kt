package app.core

object CoroutineDispatcherHolder {

    @JvmStatic
    var dispatcher: ThreadUnparker? = null
}
