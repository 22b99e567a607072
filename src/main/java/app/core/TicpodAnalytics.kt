/*
 * Configures a RegularAnalytics tracker once, at construction, using the product type and app key
 * and the shared BufferedDispatcher. It fills three ValueMaps. The dimension map holds earbud
 * model and version, phone build details, locale, package and app version, and network state. The
 * identity map holds both earbud addresses, the serial and the wwid, and is passed with deviceId
 * to setDistinctId. The location map holds the last known address. Every value is read in init, so
 * later changes such as network or locale are not reflected in an existing instance.
 */
package app.core

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import com.torsazo.log.ValueMap
import com.torsazo.log.analytics.RegularAnalytics
import com.torsazo.log.dispatch.BufferedDispatcher
import com.torsazo.log.util.NetworkStateUtil
import java.util.Locale

/**
 * Suppresses the lint warning raised by reading Build.SERIAL for the identity map.
 */
@SuppressLint("HardwareIds")
class TicpodAnalytics(context: Context,
                      productType: String,
                      appkey: String,
                      deviceId: String,
                      buildModel: String,
                      ticpodVersion: String,
                      deviceAddressRight: String,
                      deviceAddressLeft: String) : RegularAnalytics() {

    private val identityParam = ValueMap()
    private val dimensionParam = ValueMap()
    private val locationParam = ValueMap()

    init {
        setProduct(productType, appkey)
        setDispatcher(BufferedDispatcher.getInstance())

        dimensionParam.apply {
            put("model", buildModel)
            put("version", ticpodVersion)
            put("phone_os", "Android")
            put("phone_model", Build.MODEL)
            put("product", Build.PRODUCT)
            // Fixed to "release" whatever the actual build variant is.
            put("build_type", "release")
            put("fingerprint", Build.FINGERPRINT)
            put("locale", Locale.getDefault().toString())
            put("package_name", context.packageName)
            put("app_version_code", ApplicationUtils.getVersionCode())
            put("app_version_name", ApplicationUtils.getVersionName())
            put("network", NetworkStateUtil.getNetworkStatus(context))
        }
        setDimensions(dimensionParam)

        identityParam.apply {
            put("bt_address_right", deviceAddressRight)
            put("bt_address_left", deviceAddressLeft)
            put("sn", Build.SERIAL)
            put("wwid", AppPreferences.getWwid())
        }
        // deviceId becomes the distinct id, and the identity map travels with it.
        setDistinctId(deviceId, identityParam)

        // The last known address is read once here (none before the first fix) and is never refreshed.
        LocationService.getInstance()
                .lastLocation
                ?.let {
                    val address = it.address
                    Logger.debug("TicpodSpecificAnaly", "location: $address")
                    locationParam.put("address", address)
                }
        // Called even when there is no last location, in which case the map passed is empty.
        setLocation(locationParam)
    }
}
