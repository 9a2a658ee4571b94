/*
 * Shows the pickup code image and a list of nearby shops for one order. init reads the orderId
 * from the intent, attaches the adapter, then starts a location request and the pickup-code
 * request. The shop list is fetched only later, when a location fix with a non-empty city arrives,
 * using that fix's coordinates and the stored orderId. Both requests return LiveData observed
 * against this activity's lifecycle, and views are filled only when the response code is "0000".
 * Tapping an item's call view dials the tel of the shop at that position.
 */
package com.company.xiaojiuwo.ui.mygiftcard

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.MyGiftCardCodeAdapter
import com.company.xiaojiuwo.manager.LocationManager
import com.company.xiaojiuwo.manager.StatusBarManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.order.OrderDetailBean
import com.company.xiaojiuwo.ui.order.OrderViewModel
import com.company.xiaojiuwo.utils.ImageUtils
import com.company.xiaojiuwo.utils.SystemUtil
import com.tencent.map.geolocation.TencentLocationRequest
import kotlinx.android.synthetic.main.activity_my_gift_card_code.*

class MyGiftCardCodeActivity : BaseActivity() {

    val viewModel: MyGiftCardViewModel by lazy { MyGiftCardViewModel() }
    val orderViewModel: OrderViewModel by lazy { OrderViewModel() }
    val adapter: MyGiftCardCodeAdapter by lazy { MyGiftCardCodeAdapter() }

    var orderId = ""

    override fun initStatusBar() {
        StatusBarManager.setStatusBar(this, R.color.color_0085f6, false)
    }

    override fun setContentView(): Int {
        return R.layout.activity_my_gift_card_code
    }

    override fun init() {
        // Must be assigned before requestLocation, because the location listener reads this field
        // when it later calls giftCardList.
        orderId = intent.getStringExtra("orderId")
        rc_address_list.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rc_address_list.adapter = adapter
        requestLocation()
        getOrderPickupCode(orderId)
    }

    override fun setListener() {
        super.setListener()
        toolbar.setOnBackClickListener {
            finish()
        }

        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                // The item's tv_call view dials that shop's phone. Items are Shop entries, since
                // giftCardList is the only place that fills the adapter.
                R.id.tv_call -> {
                    SystemUtil.callPhonePage(
                            this,
                            this@MyGiftCardCodeActivity.adapter.data[position].tel
                    )
                }
            }
        }
    }

    private fun requestLocation() {
        // The listener below tests each fix's city, so the request asks for the admin-area level.
        LocationManager.startLocation(TencentLocationRequest.create().setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA))
        LocationManager.setOnLocationChangeListener {
            println("---onStatusUpdate----" + it.city + "---" + it.longitude + "------" + it.latitude)
            // A fix without a city is ignored and location keeps running, so a later fix can still
            // load the list.
            if (it.city == null) return@setOnLocationChangeListener


            // An empty city is also skipped; the first fix with a city sends one shop-list request
            // and then stops location updates.
            if (it.city.length > 0) {
                giftCardList(it.latitude, it.longitude, orderId)
                LocationManager.stopLocation()
            }

        }
    }

    private fun getOrderPickupCode(orderId: String) {
        // The dialog is dismissed in the observer for any result, including a null or non-"0000"
        // response.
        getDialog().show()
        orderViewModel.orderPickupCode(OrderDetailBean(orderId)).observe(this, Observer {
            if (it?.code == "0000") {
                // The response's code field holds base64 image data, which is decoded into a
                // bitmap here.
                iv_code.setImageBitmap(ImageUtils.base64ToBitmap(it.data.code))
            }

            getDialog().dismiss()
        })
    }

    private fun giftCardList(lat: Double, lng: Double, orderId: String) {
        // MyGiftCardCodeBean takes longitude before latitude, so lng is passed first, both as
        // strings.
        viewModel.giftCardList(MyGiftCardCodeBean(lng.toString(),lat.toString(),orderId))
            .observe(this, Observer {
                if (it?.code == "0000") {
                    // Replaces the adapter's data with the returned shopList.
                    adapter.setNewData(it.data.shopList)
                }
            })
    }
}
