/*
 * Shows BLE devices in a RecyclerView, reading each row straight from the caller's mutable list.
 * onCreateViewHolder inflates the item layout into a holder that keeps its name view, and
 * onBindViewHolder fills that view from the device at the given position. insertDevice keeps the
 * list and the view in step when a device is added.
 */
package app.core

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torsazo.companion.aw.R
import com.torsazo.soltavo.youngwatch.data.BleDevice

class BleDeviceAdapter(
    val context: Context,
    val devices: MutableList<BleDevice>
) : RecyclerView.Adapter<BleDeviceAdapter.BleDeviceViewHolder>() {
    /**
     * pos must lie in 0..devices.size, or add throws before any notification is sent; for example,
     * pos 0 on a list of 3 shifts the old rows to positions 1..3.
     */
    fun insertDevice(pos: Int, device: BleDevice) {
        devices.add(pos, device)
        notifyItemInserted(pos)
    }

    override fun onBindViewHolder(holder: BleDeviceViewHolder, position: Int) {
        val bleDevice = devices[position]
        holder.bindName(bleDevice.name)
        // writes the current state back through the device's setter
        bleDevice.state = bleDevice.state
    }

    /**
     * Reads the same list insertDevice writes to, so any change made to devices elsewhere needs
     * its own notify call.
     */
    override fun getItemCount(): Int = devices.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BleDeviceViewHolder {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.item_ble_device, parent, false)
        return BleDeviceViewHolder(context, view)
    }

    class BleDeviceViewHolder(context: Context, val containerView: View) :
        RecyclerView.ViewHolder(containerView) {
        var nameView: TextView = containerView.findViewById(R.id.tv_name)

        init {
            val addressView: TextView = containerView.findViewById(R.id.tv_address)
        }

        fun bindName(name: String) {
            nameView.text = name
        }
    }
}
