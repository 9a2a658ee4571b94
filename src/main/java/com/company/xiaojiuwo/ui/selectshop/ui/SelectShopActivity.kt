/*
 * Lets the user pick a shop from a map and a list. Location, map flings, marker taps, the search
 * box and the city picker each update one shared query object, `data`, and then call
 * `shopListInfo`, which reloads the list and adds map markers. On startup, `requestLocation` finds
 * the city and moves the camera. `isYourCityOpen` then turns the city name into a city id before
 * the first shop query runs. Tapping a shop publishes it, shows a confirm dialog, and on
 * confirmation finishes the activities in `App.findList` and this one.
 */
package com.company.xiaojiuwo.ui.selectshop.ui

import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.App
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.ShopListAdapter
import com.company.xiaojiuwo.manager.HomeFramentShopInfoManager
import com.company.xiaojiuwo.manager.JumpHomeManager
import com.company.xiaojiuwo.manager.LocationManager
import com.company.xiaojiuwo.manager.ShoppingCarCountManager
import com.company.xiaojiuwo.manager.map.MapGestureListener
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.selectshop.entity.request.IsYourCityOpenBean
import com.company.xiaojiuwo.ui.selectshop.entity.request.ShopListBean
import com.company.xiaojiuwo.ui.selectshop.entity.response.IsYourCityOpenEntity
import com.company.xiaojiuwo.ui.selectshop.entity.response.ShopListEntity
import com.company.xiaojiuwo.ui.selectshop.viewmodel.SelectShopViewModel
import com.company.xiaojiuwo.ui.shoppingcar.ShoppingCarCountBean
import com.company.xiaojiuwo.utils.SPUtils
import com.company.xiaojiuwo.views.Utils
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.tencent.map.geolocation.TencentLocationRequest
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.Marker
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions
import kotlinx.android.synthetic.main.activity_select_shop.*

/**
 * 选择门店
 * [SelectShopActivity]
 */
class SelectShopActivity : BaseActivity() {
    private val viewmodel: SelectShopViewModel by lazy { SelectShopViewModel() }
    private val adapter: ShopListAdapter by lazy { ShopListAdapter() }
    private lateinit var mTencentMap: TencentMap
    // Screen point of the centre pin, relative to its parent. It stays (0,0) until
    // `onWindowFocusChanged` first runs with focus, so an earlier fling would resolve the map's
    // top-left corner.
    private var centerImagePosition = Point()
    // Shared query state for `shopListInfo`. Coordinates, city id and search text are overwritten
    // piecemeal by different handlers, so each query carries whatever the last handlers left
    // behind.
    private var data = ShopListBean(merchantName = "", shopCityId = "")
    // Set only after a city comes back from `SelectCityActivity`. Once true, every later non-empty
    // result recentres the camera on its first shop; nothing shown resets it.
    var isSelectCity = false

    override fun init() {
        val layoutParams = mapview.layoutParams
        // Map takes a third of the screen height with integer division, e.g. 1920 px gives 640 px.
        layoutParams.height = Utils.screenHeight(this@SelectShopActivity) / 3
        mapview.layoutParams = layoutParams
        rc_shop.layoutManager = LinearLayoutManager(this@SelectShopActivity, RecyclerView.VERTICAL, false)
        rc_shop.adapter = adapter

        mTencentMap = mapview.map

        // 位置信息
        val projection = mTencentMap.projection
        mTencentMap.uiSettings.isRotateGesturesEnabled = false
        mTencentMap.uiSettings.isTiltGesturesEnabled = false
        mTencentMap.uiSettings.isScaleViewEnabled = false
        // After a fling, the map coordinate under the centre pin becomes the new query point and
        // the list reloads.
        mTencentMap.addTencentMapGestureListener(object : MapGestureListener() {
            override fun onFling(velocityX: Float, velocityY: Float): Boolean {
                val latLng = projection.fromScreenLocation(centerImagePosition)
                data.latitude = latLng.latitude
                data.longitude = latLng.longitude
                shopListInfo()
                return true
            }
        })
        // Called after the map and gesture listener are set up, because the location callback
        // moves the camera.
        requestLocation()
    }

    override fun setContentView(): Int = R.layout.activity_select_shop

    override fun setListener() {
        super.setListener()
        toolbar.setOnBackClickListener { finish() }

        // 搜索框监听
        et_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search action is handled. Returning false for other actions leaves them
                // to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(et_search?.windowToken, 0)
                    // The search text joins the current coordinates and city id; it is cleared
                    // again in `shopListInfo` once a result is accepted.
                    data.merchantName = et_search.text.toString()
                    shopListInfo()
                    return true
                }
                return false
            }
        })

        // 地图中marker的点监听
        mTencentMap.setOnMarkerClickListener(object : TencentMap.OnMarkerClickListener {
            override fun onMarkerClick(marker: Marker?): Boolean {
                // The tapped marker's position becomes the query point, but the camera is not
                // moved.
                data.longitude = marker?.position?.longitude!!
                data.latitude = marker?.position?.latitude!!
                shopListInfo()
                return true
            }
        })

        // 重新定位
        iv_reLocation.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                requestLocation()
            }

        })

        // 选中门店后弹窗确认，确认后回到首页
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // The shop is published and the cart count refreshed before the dialog is shown,
                // so both take effect even if the dialog is closed without confirming. The count is
                // asked for the chosen shop: home saves it only once it is shown again.
                HomeFramentShopInfoManager.shopInfo.postValue(this@SelectShopActivity.adapter.data.get(position))
                ShoppingCarCountManager.getShoppingCarTotalCount(ShoppingCarCountBean(shopId = this@SelectShopActivity.adapter.data.get(position).shopId)).observe(this@SelectShopActivity, Observer {
                    ShoppingCarCountManager.count.postValue(it?.data?.number)
                })
                // Kept as a var so the confirm handler can null it after dismissing.
                var dialog: AlertDialog?
                val diaView = LayoutInflater.from(this@SelectShopActivity).inflate(R.layout.dialog_view, null, false)
                dialog = MaterialAlertDialogBuilder(this@SelectShopActivity).setView(diaView!!).show()
                diaView.findViewById<TextView>(R.id.tv_sure).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // The null check lets only the first confirm tap run the teardown below.
                        if (dialog != null) {
                            dialog?.dismiss()
                            dialog = null

                            // Finishes every activity registered in `App.findList` and empties the
                            // list. It then posts 0 to `JumpHomeManager.jumpTo` before closing
                            // this screen.
                            for (activity in App.findList) {
                                activity.finish()
                            }
                            App.findList.clear()
                            JumpHomeManager.jumpTo.postValue(0)
                            finish()
                        }
                    }
                })
            }
        })

        tv_current_city.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Request code 1 is the one matched in `onActivityResult`.
                startActivityForResult(Intent(this@SelectShopActivity, SelectCityActivity::class.java), 1)
            }

        })
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Recomputed on each focus gain from the pin's bounds, e.g. left 500 and right 560 give x
        // = 530.
        if (hasFocus) {
            val location = IntArray(2)
            iv_center.getLocationInWindow(location)
            //拿到了控件的位置，好计算出中间的转换后的经纬度
            centerImagePosition.x = iv_center.left + (iv_center.right - iv_center.left) / 2
            centerImagePosition.y = iv_center.top + (iv_center.bottom - iv_center.top) / 2
        }
    }

    /**
     * 开始定位，定位到城市后移动地图并查询该城市是否开通
     * [requestLocation]
     */
    private fun requestLocation() {
        // Asks for administrative-area level so the result carries a city name.
        val request = TencentLocationRequest.create().setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA)
        LocationManager.startLocation(request)
        LocationManager.setOnLocationChangeListener {
            println("---onStatusUpdate----" + it.city + "---" + it.longitude + "------" + it.latitude)
            // Updates with a null or empty city are ignored and location keeps running. The first
            // update with a city moves the camera, stops location and checks the city.
            if (it.city == null) {
                return@setOnLocationChangeListener
            }
            if (it.city.length > 0) {
                tv_current_city.text = it.city
                data.latitude = it.latitude
                data.longitude = it.longitude
                // 定位到中心位置
                val update = CameraUpdateFactory.newCameraPosition(CameraPosition(LatLng(it.latitude, it.longitude), 19f, 0f, 0f))
                mTencentMap.moveCamera(update)
                LocationManager.stopLocation()
                isYourCityOpen(it.city)
            }
        }
    }

    /**
     * 定位到的城市是否开通服务
     * [isYourCityOpen]
     */
    private fun isYourCityOpen(cityName: String) {
        viewmodel.isYourCityOpen(IsYourCityOpenBean(cityName)).observe(this, object : Observer<IsYourCityOpenEntity> {
            override fun onChanged(entity: IsYourCityOpenEntity?) {
                // Only code "0000" with a non-empty city id counts as open. Any other answer
                // leaves the list empty and no query is sent.
                if (entity?.code == "0000" && entity.data.cityId.length > 0) {
                    data.shopCityId = entity.data.cityId
                    shopListInfo()
                }
            }
        })
    }

    /**
     * 获取门店列表信息
     * [shopListInfo]
     */
    private fun shopListInfo() {
        // The list is emptied before the request, so stale shops vanish even if the response fails
        // or is rejected.
        adapter.data.clear()
        adapter.notifyDataSetChanged()
        viewmodel.shopList(data).observe(this, object : Observer<ShopListEntity> {
            override fun onChanged(entity: ShopListEntity?) {
                if (entity?.code == "0000") {
                    // A search that finds nothing returns early. The list stays empty, no markers
                    // are added, and `merchantName` is kept, so the next fling or marker query is
                    // still filtered by that text.
                    if (data.merchantName.length > 0 && entity.data.shopList.isEmpty()) {
                        return
                    }
                    // Any accepted result clears the search text, so later map-driven queries are
                    // not filtered by it.
                    data.merchantName = ""
                    adapter.setNewData(entity.data.shopList)
                    // After a city pick, the camera jumps to the first shop at zoom 19.
                    if (isSelectCity && adapter.data.size > 0) {
                        // 定位到中心位置
                        val latLng = LatLng(adapter.data[0].latitude.toDouble(),
                                adapter.data[0].longitude.toDouble())
                        val update = CameraUpdateFactory.newCameraPosition(CameraPosition(latLng, 19f, 0f, 0f))
                        mTencentMap.moveCamera(update)
                    }

                    // 显示地图中的marker
                    for (shop in entity.data.shopList) {
                        // The shop whose id matches the saved "shopID" gets the centre icon; all
                        // others get the ordinary marker.
                        if (shop.shopId == SPUtils.getInstance().getString("shopID")) {
                            mTencentMap.addMarker(MarkerOptions(LatLng(shop.latitude.toDouble(), shop.longitude.toDouble()))
                                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_center))
                                    .alpha(0.7f)
                                    .flat(true)
                                    .clockwise(false)
                                    .rotation(0f))
                        } else {
                            mTencentMap.addMarker(MarkerOptions(LatLng(shop.latitude.toDouble(), shop.longitude.toDouble()))
                                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_marker))
                                    .alpha(0.7f)
                                    .flat(true)
                                    .clockwise(false)
                                    .rotation(0f))
                        }

                    }

                }
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Only a result delivered with `RESULT_CANCELED` under request code 1 is read. The city
        // name and id come from the intent extras.
        if (requestCode == 1 && resultCode == RESULT_CANCELED) {
            val cityId = intent?.getStringExtra("cityId")
            val city = intent?.getStringExtra("city")
            // A missing or empty city name leaves the screen unchanged.
            if (city.isNullOrEmpty()) {
                return
            }
            tv_current_city.text = city
            // The chosen city replaces the located one. The old coordinates stay in the query.
            data.shopCityId = cityId.toString()
            // From now on, results recentre the map on their first shop.
            isSelectCity = true
            shopListInfo()
        }
    }

    override fun onStart() {
        super.onStart()
        // The map view's lifecycle calls are forwarded from the matching activity callbacks here
        // and below.
        mapview.onStart()
    }

    override fun onResume() {
        super.onResume()
        mapview.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapview.onPause()
    }

    override fun onStop() {
        super.onStop()
        mapview.onStop()
    }

    override fun onRestart() {
        super.onRestart()
        mapview.onRestart()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapview.onDestroy()
        // Stops location in case no update with a city ever arrived to stop it earlier.
        LocationManager.stopLocation()
    }


}
