/*
 * Binds to PairService and keeps a reference to the running instance so callers can reach the
 * earbuds' GAIA link through disconnect(). bind() starts an auto-creating binding, and the
 * connection callback then fills pairService from the returned binder and runs the optional
 * runnable given to the secondary constructor. unbind() and a service disconnect both set the
 * reference back to null. Binding is asynchronous, so pairService stays null right after bind();
 * callers must wait for the runnable or check for null.
 */
package app.core

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.torsazo.ticpod.service.PairService

class FastPairBinder(val context: Context) {

    var pairService: PairService? = null

    private var onBoundRunnable: Runnable? = null

    /**
     * The runnable runs on every onServiceConnected, so it runs again each time the service
     * reconnects.
     */
    constructor(context: Context, runnable: Runnable) : this(context) {
        this.onBoundRunnable = runnable
    }

    fun bind() {
        try {
            val intent = Intent(context, PairService::class.java)
            context.bindService(intent,
                                mConnection,
                                Context.BIND_AUTO_CREATE)
        }
        catch (e: Exception) {
            Logger.error("FastPairBinder", "Error bind service.", e)
        }
    }

    fun unbind() {
        try {
            context.unbindService(mConnection)
        }
        catch (e: Exception) {
            Logger.error("FastPairBinder", "Error unbind service.", e)
        }
        // Cleared even when unbindService threw, so a failed unbind still leaves no reference
        // behind.
        pairService = null
    }

    /**
     * Drops the earbuds' BLE (GAIA) link that the bound service holds; nothing when not bound.
     */
    fun disconnect() {
        pairService?.let { PairService.getGaiaManager(it).disconnect() }
    }

    private val mConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            Logger.debug("FastPairBinder", "onServiceConnected")
            // The binder must be a PairService.PairServiceBinder; any other IBinder makes this
            // cast throw ClassCastException.
            val binder = service as PairService.PairServiceBinder
            pairService = binder.getService()
            // Runs only after pairService is assigned, so the runnable can already use it.
            onBoundRunnable?.run()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            Logger.debug("FastPairBinder", "onServiceDisconnected")
            pairService = null
        }
    }
}
