/*
 * Contract for types that handle a possibly null Android Intent.
 */
package app.core

import android.content.Intent

interface IntentHandler {
    fun handleIntent(intent: Intent?)
}
