/*
 * Wraps the Tencent location SDK as a single listener object. startLocation requests updates with
 * this object as the callback. Each non-null location received is forwarded to the one stored
 * locationChangeListener, whatever errorNum reports. startRequestLocation asks for
 * administrative-area detail and installs a listener that drops results without a city. It then
 * stops updates and hands the first location with a city to the caller. Only one listener is
 * stored, so a later call replaces the earlier one.
 */
package com.company.xiaojiuwo.manager

import android.util.Log
import com.company.xiaojiuwo.App
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest

object LocationManager :
    TencentLocationListener {

    /**
     * The manager is created lazily on the first start or stop, using App.context.
     */
    private val locationManager: TencentLocationManager by lazy { locationManagerInit() }

    private fun locationManagerInit(): TencentLocationManager = TencentLocationManager.getInstance(App.context)

    fun startLocation(request: TencentLocationRequest = TencentLocationRequest.create()) {
        locationManager.apply {
            requestLocationUpdates(request, this@LocationManager)
        }
    }

    fun stopLocation() {
        locationManager.removeUpdates(this@LocationManager)
    }

    override fun onLocationChanged(tencentLocation: TencentLocation?, errorNum: Int, errorInfo: String?) {
        if (errorNum == TencentLocation.ERROR_OK) {
            tencentLocation?.let { locationChangeListener?.invoke(it) }
        } else {
            tencentLocation?.let { locationChangeListener?.invoke(it) }
        }
    }

    override fun onStatusUpdate(name: String?, status: Int, desc: String?) {

    }

    var locationChangeListener: ((TencentLocation) -> Unit)? = null
    fun setOnLocationChangeListener(locationChangeListener: (TencentLocation) -> Unit) {
        this.locationChangeListener = locationChangeListener
    }

    fun startRequestLocation(locationChangeListener: ((TencentLocation) -> Unit)) {
        this.startLocation(
            request = TencentLocationRequest.create().setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA)
        )

        LocationManager.setOnLocationChangeListener {
            Log.d("LocationManager", "---onStatusUpdate----${it.city}---${it.longitude}------${it.latitude}")
            // A location without a city is dropped and updates keep running, so the caller waits
            // for a later fix.
            if (it.city.isNullOrEmpty()) {
                return@setOnLocationChangeListener
            }
            // Updates are stopped before the caller is notified, so no further fixes are
            // requested.
            LocationManager.stopLocation()
            locationChangeListener.invoke(it)
        }
    }
}
