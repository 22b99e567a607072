/*
 * Keeps a record of bonded Bluetooth devices in a disk cache. One entry holds the list of bonded
 * addresses, and each address is also its own key, whose value is the device name.
 * saveBondedDevices writes a name and saveBondedAddress rewrites the address list from the
 * adapter. getProxyDevices joins the two, so a device is returned only after both kinds of entry
 * exist for it. getDevice builds a platform BluetoothDevice from an address alone.
 */
package com.torsazo.ticpod.device

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import app.core.AppContext
import app.core.DiskCache
import java.io.File
import java.io.Serializable

data class BluetoothProxyDevice(val address: String, val name: String) : Serializable {
    companion object {
        private const val KEY_BONDED_DEVICES = "_key_bonded_devices"

        @JvmStatic
        @Synchronized
        fun getProxyDevices() = loadDevices()

        @JvmStatic
        @Synchronized
        fun saveBondedDevices(device: BluetoothDevice) {
            saveBondedDevice(device)
        }

        @JvmStatic
        @Synchronized
        fun saveBondedAddress() {
            persistBondedAddresses()
        }

        @JvmStatic
        fun getDevice(address: String) = createDevice(address)

        private fun getCache(): DiskCache {
            return DiskCache.get(File(AppContext.getApplication().filesDir, "ACache/ticpod_pairing"))
        }

        @Synchronized
        private fun persistBondedAddresses() {
            // Returns without writing when there is no adapter or it is off, leaving the list
            // stored earlier in place.
            val adapter = BluetoothAdapter.getDefaultAdapter() ?: return
            if (!adapter.isEnabled) {
                return
            }
            adapter.bondedDevices.map { it.address }
                    .toCollection(ArrayList<String>())
                    .let {
                        getCache().putObject(KEY_BONDED_DEVICES, it)
                    }
        }

        @Synchronized
        private fun loadDevices(): ArrayList<BluetoothProxyDevice> {
            val devices = ArrayList<BluetoothProxyDevice>()
            try {
                val cache = getCache()
                // A missing or differently typed value becomes null, which gives an empty result.
                val addresses = cache.getObject(KEY_BONDED_DEVICES) as? ArrayList<String>
                addresses?.forEach {
                    // Addresses with no stored name are skipped.
                    cache.getString(it)?.apply {
                        devices.add(BluetoothProxyDevice(it, this))
                    }
                }

            } catch (e: Exception) {
            }
            return devices
        }

        @Synchronized
        private fun saveBondedDevice(device: BluetoothDevice) {
            // A device with no name is stored under the literal text "null".
            getCache().putString(device.address, device.name ?: "null")
        }

        // BluetoothDevice has no public constructor taking an address, so it is created by reflection
        private fun createDevice(address: String): BluetoothDevice {
            // Uses the declared constructor that takes a String and turns off access checks on it.
            val constructor = BluetoothDevice::class.java.getDeclaredConstructor(String::class.java).also {
                it.isAccessible = true
            }
            return constructor.newInstance(address)
        }
    }
}
