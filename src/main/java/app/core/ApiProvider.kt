package app.core

import okhttp3.OkHttpClient

/**
 * Provides the [WatchFaceApi] service on top of [BaseApiProvider].
 */
object ApiProvider : BaseApiProvider() {

    /**
     * Adds a [LoggingHeaderInterceptor] to the client builder.
     */
    override fun configureClient(clientBuilder: OkHttpClient.Builder) {
        // Adds a new interceptor instance on each call; no other client setting is changed here.
        clientBuilder.addInterceptor(LoggingHeaderInterceptor())
    }

    // Created once when the object is initialized.
    val api: WatchFaceApi = retrofit().create(WatchFaceApi::class.java)
}
