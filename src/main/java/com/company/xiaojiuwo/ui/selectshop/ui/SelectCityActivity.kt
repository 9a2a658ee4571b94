/*
 * Lets the user pick a city from the server's shop-city list, while a location lookup shows the
 * device's current city. init attaches the adapter to the list, starts a location request at
 * admin-area level and fetches the city list behind a loading dialog. Tapping a row stores that
 * city's id and name in CityInfoManager and puts them in the result Intent as "city" and "cityId"
 * before finishing. Location stops once a non-empty city name arrives or when the activity is
 * destroyed.
 */
package com.company.xiaojiuwo.ui.selectshop.ui

import android.content.Intent
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.SelectCityAdapter
import com.company.xiaojiuwo.manager.CityInfoManager
import com.company.xiaojiuwo.manager.LocationManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.selectshop.viewmodel.SelectShopViewModel
import com.tencent.map.geolocation.TencentLocationRequest
import kotlinx.android.synthetic.main.activity_select_city.*

class SelectCityActivity : BaseActivity() {

    // Built with its constructor rather than through a ViewModelProvider, so a recreated activity
    // gets a new instance and repeats the request.
    private val viewModel: SelectShopViewModel by lazy { SelectShopViewModel() }
    private val cityAdapter: SelectCityAdapter by lazy { SelectCityAdapter() }

    override fun setContentView(): Int {
        return R.layout.activity_select_city
    }

    override fun init() {
        rc_city.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rc_city.adapter = cityAdapter

        // The location lookup and the city-list request start one after the other but do not wait
        // for each other.
        requestLocation()
        getShopCityList()
    }

    override fun setListener() {
        toolbar.setOnBackClickListener {
            finish()
        }

        // The row is read from the adapter's current data, which stays empty until shopCity
        // returns code "0000".
        cityAdapter.setOnItemClickListener { adapter, view, position ->
            CityInfoManager.saveCityId(cityAdapter.data[position].cityId)
            CityInfoManager.saveCityName(cityAdapter.data[position].cityName)

            val intent = Intent()
            intent.putExtra("city", cityAdapter.data[position].cityName)
            intent.putExtra("cityId", cityAdapter.data[position].cityId)
            setResult(RESULT_CANCELED, intent)
            finish()
        }
    }

    private fun requestLocation() {
        // 开始定位
        val locationRequest = TencentLocationRequest.create().setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA)
        LocationManager.startLocation(locationRequest)
        // 获取腾讯地图位置信息
        LocationManager.setOnLocationChangeListener { tencentLocation ->
            println("---onStatusUpdate----" + tencentLocation.city + "---" + tencentLocation.longitude + "------" + tencentLocation.latitude)
            // The null check must come before isNotEmpty because city can be null. Null and empty
            // updates both leave location running, so a later update can still fill in the label.
            if (tencentLocation.city == null) {
                return@setOnLocationChangeListener
            }
            if (tencentLocation.city.isNotEmpty()) {
                tv_current_city.text = tencentLocation.city
                // Stopping after the first non-empty city means later updates never change the
                // label.
                LocationManager.stopLocation()
            }

        }
    }

    private fun getShopCityList() {
        dialog.show()
        viewModel.shopCity().observe(this, Observer {
            // Only code "0000" counts as success. A null response or any other code leaves the
            // list as it was, but the dialog is still dismissed.
            if (it != null && it.code == "0000") {
                cityAdapter.setNewData(it.data.cityList)
            }
            dialog.dismiss()
        })

    }

    override fun onDestroy() {
        super.onDestroy()
        // 未等到城市名就离开时也停止定位
        LocationManager.stopLocation()
    }
}
