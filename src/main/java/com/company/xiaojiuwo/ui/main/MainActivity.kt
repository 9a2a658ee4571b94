/*
 * Hosts five tab fragments under a bottom navigation bar and works out which shop the home tab
 * shows. init fills mFragments, wires tab selection, the cart badge and jump requests, then checks
 * permissions. Once permissions are settled, initLocation takes one location fix, isYourCityOpen
 * asks whether that city is served, and shopListInfo posts that city's first shop to
 * HomeFramentShopInfoManager.shopInfo; every failing step posts defaultAddress instead.
 * locationData carries coordinates and city id between these calls, and sticky EventBus events
 * bind or unbind the push device between onStart and onDestroy.
 */
package com.company.xiaojiuwo.ui.main

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.company.xiaojiuwo.App
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.event.LocalEvent
import com.company.xiaojiuwo.manager.CityInfoManager
import com.company.xiaojiuwo.manager.HomeFramentShopInfoManager
import com.company.xiaojiuwo.manager.JumpHomeManager
import com.company.xiaojiuwo.manager.LocationManager
import com.company.xiaojiuwo.manager.ShoppingCarCountManager
import com.company.xiaojiuwo.manager.SpannableStringManager
import com.company.xiaojiuwo.manager.StatusBarManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.base.BaseFragment
import com.company.xiaojiuwo.ui.category.CategoryFragment
import com.company.xiaojiuwo.ui.common.entity.request.UserIdBean
import com.company.xiaojiuwo.ui.common.manager.CommonRequestManager
import com.company.xiaojiuwo.ui.home.ui.HomeFragment
import com.company.xiaojiuwo.ui.mine.ui.MineFragment
import com.company.xiaojiuwo.ui.ordercenter.OrderCenterFragment
import com.company.xiaojiuwo.ui.selectshop.entity.request.IsYourCityOpenBean
import com.company.xiaojiuwo.ui.selectshop.entity.request.ShopListBean
import com.company.xiaojiuwo.ui.selectshop.entity.response.ShopEntity
import com.company.xiaojiuwo.ui.selectshop.viewmodel.SelectShopViewModel
import com.company.xiaojiuwo.ui.setting.entity.request.PushDeviceBindBean
import com.company.xiaojiuwo.ui.setting.viewmodel.SettingViewModel
import com.company.xiaojiuwo.ui.shoppingcar.ShoppingCarCountBean
import com.company.xiaojiuwo.ui.shoppingcar.ShoppingCarFragment
import com.company.xiaojiuwo.ui.topay.ShoppingCarCountObserver
import com.company.xiaojiuwo.utils.SPUtils
import com.company.xiaojiuwo.utils.ToastUtils
import com.company.xiaojiuwo.views.Utils
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.tencent.map.geolocation.TencentLocationRequest

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import pub.devrel.easypermissions.EasyPermissions

class MainActivity : BaseActivity() {
    /**
     * Passed to startLoginPage when the order tab is tapped while logged out; onActivityResult
     * matches it, together with RESULT_OK, to jump to tab 3.
     */
    val REQUEST_CODE_LOGIN = 0
    /**
     * Index in mFragments of the fragment now shown; setFragmentPosition hides it, then overwrites
     * it. Starting at 0 means the first call hides and then shows the same home fragment.
     */
    var lastIndex: Int = 0
    /**
     * Time of the last back press that only showed the toast; starting at 0 means the first press
     * can never exit.
     */
    private var mExitTime: Long = 0
    /**
     * Created lazily on first use in isYourCityOpen, and reused by shopListInfo.
     */
    private val viewmodel by lazy {
        SelectShopViewModel()
    }
    private val settingViewModel by lazy {
        SettingViewModel()
    }

    /**
     * Fallback shop posted whenever the location, the city check or the shop list gives no shop to
     * show.
     */
    val defaultAddress = ShopEntity(
        "5.0",
        true,
        "",
        "45.744484",
        "5.0",
        "126.673721",
        "示例省示例市示例路1号",
        "2d7e2407a14642ba9a94d83d599384f1",
        "01010102",
        "示例门店",
        "5.0",
        "5.0",
        "000-00000000"
    )
    /**
     * Used from API 29 (Q) on, where ACCESS_BACKGROUND_LOCATION exists as a separate permission.
     */
    var permissionsForQ = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_BACKGROUND_LOCATION,
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA
    )
    /**
     * Used below Q; the same list minus background location.
     */
    var permissions = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA
    )
    /**
     * Layout resource for this screen, handed to BaseActivity through this override.
     */
    override fun setContentView(): Int {
        return R.layout.activity_main
    }

    /**
     * Does not call super, so nothing is added to outState here.
     */
    override fun onSaveInstanceState(outState: Bundle) {}


    /**
     * 初始化定位
     */
    fun initLocation() {
        // Admin-area level is requested because only the city, latitude and longitude are read
        // from the result.
        LocationManager.startLocation(TencentLocationRequest.create().setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA))
        // Both branches stop location, so only the first result is handled and the chain starts
        // once per call.
        LocationManager.setOnLocationChangeListener {
            //成功
            if (it.city == null) {
                HomeFramentShopInfoManager.shopInfo.postValue(
                    defaultAddress
                )
                LocationManager.stopLocation()
                return@setOnLocationChangeListener
            }
            CityInfoManager.saveCityName(it.city)
            // Coordinates go into locationData, which shopListInfo later sends as its request.
            locationData.latitude = it.latitude
            locationData.longitude = it.longitude
            LocationManager.stopLocation()
            isYourCityOpen(it.city)              //请求当前城市是否开通
        }
    }


    override fun onResume() {
        super.onResume()
        if (UserInfoManager.isLogin) CommonRequestManager.getVipInfo(this)
    }

    /**
     * 判断当前城市是否开通
     */
    private fun isYourCityOpen(cityName: String) {
        // Observed with this activity as owner, so the result is dropped once it is destroyed;
        // "0000" is the only code treated as success.
        viewmodel.isYourCityOpen(IsYourCityOpenBean(cityName)).observe(this, {
            if (it?.code == "0000") {
                // An empty cityId with a success code means the city is not served, which falls
                // back like an error.
                if (it.data.cityId.isNotEmpty()) {                      //开通城市
                    CityInfoManager.saveCityId(it.data.cityId)
                    // shopCityId must be set before shopListInfo, because that request reads it
                    // from locationData.
                    locationData.shopCityId = it.data.cityId
                    shopListInfo()
                } else {
                    HomeFramentShopInfoManager.shopInfo.postValue(
                        defaultAddress
                    )
                }
            } else {
                HomeFramentShopInfoManager.shopInfo.postValue(
                    defaultAddress
                )
            }
        })
    }

    /**
     * 通过城市ID查询商店列表
     */
    private fun shopListInfo() {
        viewmodel.shopList(locationData).observe(this, {
            // On any code other than "0000" the fallback shop is posted, as for an empty list. On
            // success the first shop in the list is used.
            if (it?.code == "0000") {
                if (it.data.shopList.isNotEmpty()) {
                    HomeFramentShopInfoManager.shopInfo.postValue(
                        it.data.shopList[0]
                    )
                } else {
                    HomeFramentShopInfoManager.shopInfo.postValue(
                        defaultAddress
                    )
                }
            } else {
                HomeFramentShopInfoManager.shopInfo.postValue(
                    defaultAddress
                )
            }
        })
    }

    /**
     * Adds or clears a count badge on the third bottom-navigation item (index 2, the cart tab). A
     * non-empty count is parsed with toInt, so it has to be a decimal integer string; "3" adds a
     * badge reading 3, while "" or "0" removes every child after the icon and text.
     */
    private fun initUnReadMessageViews(count: String) {
        var menuView: BottomNavigationMenuView? = null
        // The menu view is looked up among nav_view's children; if none is found, menuView stays
        // null and the method does nothing.
        for (i in 0 until nav_view.childCount) {
            val child = nav_view.getChildAt(i)
            if (child is BottomNavigationMenuView) {
                menuView = child
                break
            }
        }
        menuView?.let {
            // 图标右边的小红点的直径大小
            val diameter = Utils.dp2px(this, 10f).toFloat().toInt()
            // The badge size is a fixed 40 by 40 pixels and does not follow the diameter.
            val params = FrameLayout.LayoutParams(40, 40)
            params.gravity = Gravity.RIGHT
            // 图标右边的间距
            params.rightMargin = (diameter * 2)
            // 小红点顶部的间距
            params.topMargin = (diameter / 2)
            // 购物车对应的菜单项
            val itemView = it.getChildAt(2) as BottomNavigationItemView
            val childCount = itemView.childCount
            // 目前里面有2个子view，一个是图标，一个是文字，如果childCount>2，说明必定超过2个，直接移除，做一个保护处理
            if (childCount > 2) {
                for (j in 2 until childCount) {
                    itemView.removeViewAt(j)
                }
            }

            // A new TextView is built on every call, but it is only attached when the count is
            // positive.
            val oImage = TextView(this)
            if (!TextUtils.isEmpty(count) && count.toInt() > 0) {
                oImage.text = count
                oImage.setBackgroundResource(R.drawable.shopping_car_count)
                oImage.setTextColor(Color.WHITE)
                oImage.gravity = Gravity.CENTER
                oImage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10F)
                itemView.addView(oImage, params)
            } else {
                val childCount = itemView.childCount
                // 目前里面有2个子view，一个是图标，一个是文字，如果childCount>2，说明必定超过2个，直接移除，做一个保护处理
                if (childCount > 2) {
                    // Removing from the last index down keeps the indices still to be removed
                    // valid as children shift.
                    for (j in childCount - 1 downTo 2) {
                        itemView.removeViewAt(j)
                    }
                }
            }

        }
    }

    /**
     * Order is fixed: positions 0 to 4 here are the indices used by setFragmentPosition and by the
     * jumpTo values.
     */
    var mFragments = ArrayList<BaseFragment>()

    override fun init() {
        mFragments.add(HomeFragment())
        mFragments.add(CategoryFragment())
        mFragments.add(ShoppingCarFragment())
        mFragments.add(OrderCenterFragment())
        mFragments.add(MineFragment())
        // Home is shown first, matching currentId's initial navigation_home.
        setFragmentPosition(0)
        nav_view.setOnNavigationItemSelectedListener {
            // The order tab needs a login; returning false keeps the old tab selected, and a
            // successful login comes back through onActivityResult.
            if (it.itemId == R.id.navigation_find && !UserInfoManager.isLogin) {
                UserInfoManager.startLoginPage(REQUEST_CODE_LOGIN)
                return@setOnNavigationItemSelectedListener false
            }
            // Reselecting the current tab returns false and starts no fragment transaction.
            if (it.itemId != currentId) {
                currentId = it.itemId
                when (it.itemId) {
                    R.id.navigation_home -> {//首页
                        setFragmentPosition(0)
                    }
                    R.id.navigation_category -> {//分类
                        setFragmentPosition(1)
                    }
                    R.id.navigation_shoppingCar -> {//购物车
                        setFragmentPosition(2)
                    }
                    R.id.navigation_find -> {
                        setFragmentPosition(3)
                    }
                    R.id.navigation_mine -> {//我的
                        setFragmentPosition(4)
                    }
                }
                return@setOnNavigationItemSelectedListener true
            } else {
                return@setOnNavigationItemSelectedListener false
            }
        }
        // Every new cart count rebuilds the badge on the cart tab.
        ShoppingCarCountManager.getCount().observe(this, {
            initUnReadMessageViews(it)
        })

        // 更新购物车商品数量
        ShoppingCarCountManager.getShoppingCarTotalCount(ShoppingCarCountBean())
            .observe(this, ShoppingCarCountObserver)

        // Setting selectedItemId runs the selection listener above, so the login check and
        // currentId update apply to jumps too; values outside 0 to 4 are ignored.
        JumpHomeManager.jumpTo.observe(this, {
            when (it) {
                0 -> {
                    nav_view.selectedItemId = R.id.navigation_home
                }
                1 -> {
                    nav_view.selectedItemId = R.id.navigation_category
                }
                2 -> {
                    nav_view.selectedItemId = R.id.navigation_shoppingCar
                }
                3 -> {
                    nav_view.selectedItemId = R.id.navigation_find
                }
                4 -> {
                    nav_view.selectedItemId = R.id.navigation_mine
                }
            }
        })
        // 检查所需权限
        val hasPermissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            EasyPermissions.hasPermissions(this, *permissionsForQ)
        } else {
            EasyPermissions.hasPermissions(this, *permissions)
        }
        // Location starts here only if every listed permission is held; otherwise it starts from
        // onRequestPermissionsResult.
        if (hasPermissions) {
            initLocation()
        } else {
            // Request code 1 is the only code onRequestPermissionsResult acts on.
            EasyPermissions.requestPermissions(
                this,
                "请授予以下权限",
                1,
                *(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) permissionsForQ else permissions)
            )
        }
    }

    /**
     * The transparent background leaves only the inflated layout's own drawing visible.
     */
    private fun showGiftDialog() {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_receive_gift_card, null)
        MaterialAlertDialogBuilder(this)
            .setView(view)
            .setBackground(ColorDrawable(Color.TRANSPARENT))
            .show()
    }

    /**
     * Shared request body, filled by the location callback and isYourCityOpen and sent by
     * shopListInfo.
     */
    var locationData = ShopListBean()
    /**
     * Menu id of the selected tab, compared in the listener to ignore reselection.
     */
    var currentId = R.id.navigation_home
    //权限请求开始
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permission: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permission, grantResults)
        // 只处理本页的定位等权限（请求码 1）；首页扫一扫的相机权限由 super 交给首页
        if (requestCode != 1) return
        // Only the number of denials is used below; for example, on Q with camera and phone state
        // denied, the size is 2, so the request is repeated unless one of them is permanently
        // denied.
        val data = grantResults.filter {
            it == PackageManager.PERMISSION_DENIED
        }
        // Only two or more denials ask again, and only while the system would still show the
        // request. A single denial, or a permanent or system refusal, still starts location.
        if (data.size > 1 && !EasyPermissions.somePermissionPermanentlyDenied(this, permission.filterIndexed { i, _ -> grantResults[i] == PackageManager.PERMISSION_DENIED })) {
            //多个权限被拒绝时重新申请
            EasyPermissions.requestPermissions(
                this,
                "请授予以下权限",
                1,
                *(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) permissionsForQ else permissions)
            )
        } else {
            initLocation()
        }
    }

    /**
     * Sets the status bar color for the tab, then swaps fragments in one transaction. Home's color
     * depends on App.tabMainPosition (0, 1 or any other value); positions 1 to 3 are white and 4
     * is mine_top_theme. The last argument is false only for home with tabMainPosition 0; position
     * 4, for instance, passes true.
     */
    private fun setFragmentPosition(position: Int) {
        val color = when (position) {
            0 -> {
                when (App.tabMainPosition) {
                    0 -> {
                        R.color.home_page_theme_top
                    }
                    1 -> {
                        R.color.color_b28039
                    }
                    else -> {
                        R.color.color_7FA27D
                    }
                }
            }
            1 -> {
                R.color.white
            }
            2 -> {
                R.color.white
            }
            3 -> {
                R.color.white
            }
            4 -> {
                R.color.mine_top_theme
            }
            else -> {
                R.color.color_0085f6
            }
        }
        StatusBarManager.setStatusBar(
            this,
            color,
            if (position == 0 && App.tabMainPosition == 0) {
                false
            } else {
                true
            }
        )
        val ft = supportFragmentManager.beginTransaction()
        val currentFragment = mFragments[position]
        // The previous fragment is read before lastIndex is overwritten with the new position.
        val lastFragment = mFragments[lastIndex]
        lastIndex = position
        ft.hide(lastFragment)
        // A fragment not yet added is first removed in its own committed transaction, then added
        // to ff_container in the main one.
        if (!currentFragment.isAdded) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.remove(currentFragment).commit()
            ft.add(R.id.ff_container, currentFragment)
        }
        ft.show(currentFragment)
        // commitAllowingStateLoss does not throw when the state has already been saved, so a
        // switch after onSaveInstanceState still applies.
        ft.commitAllowingStateLoss()
    }

    override fun onBackPressed() {
        // Two presses within 2000 ms exit; presses at 10000 and 11500 ms give 1500, so the second
        // one calls super.
        if (System.currentTimeMillis() - mExitTime < 2000) {
            super.onBackPressed()
        } else {
            mExitTime = System.currentTimeMillis()
            ToastUtils.showShort("再按一次返回键退出应用")
        }
    }

    /**
     * Both buttons store user_agreement as true and close the dialog; it cannot be cancelled, so
     * one of them has to be tapped.
     */
    private fun showUserAgreementDialog() {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_user_agreement, null, false)
        view.findViewById<TextView>(R.id.tv_title).text = "服务协议和隐私政策"
        val tvMessage = view.findViewById<TextView>(R.id.tv_message)
        SpannableStringManager.showAgreement(this, tvMessage)


        var dialog: AlertDialog? = MaterialAlertDialogBuilder(this).setView(view).show()
        dialog?.setCancelable(false)
        view.findViewById<TextView>(R.id.bt_ok).setOnClickListener {
            dialog?.let {
                SPUtils.getInstance().put("user_agreement", true)
                it.dismiss()
                // Clearing the reference makes any later click on either button do nothing.
                dialog = null
            }
        }
        view.findViewById<TextView>(R.id.bt_cancel).setOnClickListener {
            dialog?.let {
                SPUtils.getInstance().put("user_agreement", true)
                it.dismiss()
                dialog = null
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results are handled, so a cancelled login leaves the current tab in
        // place.
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == REQUEST_CODE_LOGIN) {
            // postValue delivers asynchronously to the jumpTo observer in init, which selects
            // navigation_find.
            JumpHomeManager.jumpTo.postValue(3)   //登录返回后跳转到订单中心
        }

    }

    override fun onStart() {
        super.onStart()
        // onStart runs on every return to the foreground, so the check keeps the register call
        // from being repeated; unregistering only in onDestroy keeps events arriving while the
        // activity is stopped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Being sticky, the last posted LocalEvent is delivered as soon as the activity registers, on
     * the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun bindPush(localEvent: LocalEvent<Any>) {
        if (localEvent.status_type == LocalEvent.push_event) {
            val pushService = PushServiceFactory.getCloudPushService()
            val deviceId = pushService.deviceId
            // With no device id from the push service, nothing is bound.
            if (deviceId.isNullOrEmpty()) return
            pushDeviceBind(deviceId)
        } else if (localEvent.status_type == LocalEvent.unpush_event) {
            unBindPush()
        }
    }

    /**
     * 绑定push deviceId
     * @param deviceId String
     */
    private fun pushDeviceBind(deviceId: String) {
        // The bind result is observed but not read.
        settingViewModel.pushDeviceBind(PushDeviceBindBean(deviceId = deviceId)).observe(this, {
        })
    }

    private fun unBindPush() {
        settingViewModel.userLogout(UserIdBean()).observe(this, {
            // Any ret other than 1 shows the server's errmsg as a toast, if one is present.
            if (it?.ret != 1) {
                it?.errmsg?.let { msg -> ToastUtils.showShort(msg) }
            }
        })
    }
}
