/*
 * Contract pairing a suspending acquire with a plain, non-suspending release.
 */
package app.core

interface SuspendableResource {
    suspend fun acquire()
    fun release()
}
