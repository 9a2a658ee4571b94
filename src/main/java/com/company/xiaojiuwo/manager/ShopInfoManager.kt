/*
 * Stores the selected shop's fields in SPUtils under fixed keys and reads them back on every
 * property access, so each read reflects whatever was last stored. The JvmName annotations rename
 * the property getters so they do not clash on the JVM with the explicit getShopId-style functions
 * at the bottom. If getString yields null, toString() turns it into the text null instead of
 * throwing.
 */
package com.company.xiaojiuwo.manager

import com.company.xiaojiuwo.ui.selectshop.entity.response.ShopEntity
import com.company.xiaojiuwo.utils.SPUtils

/**
 * 店铺管理类
 */
object ShopInfoManager {

    /**
     * 保存店铺信息
     */
    fun saveShopInfo(shopInfo: ShopEntity) {
        // Each key written here must match the key read by the corresponding getter below. The
        // kilometer value is stored under shopdistance and read back as shopDistance.
        SPUtils.getInstance().put("shopID", shopInfo.shopId)
        SPUtils.getInstance().put("shoplatitude", shopInfo.latitude)
        SPUtils.getInstance().put("shoplongitude", shopInfo.longitude)
        SPUtils.getInstance().put("shopname", shopInfo.shopName)
        SPUtils.getInstance().put("shopphone", shopInfo.tel)
        SPUtils.getInstance().put("shopaddress", shopInfo.shopAddress)
        SPUtils.getInstance().put("shopdistance", shopInfo.kilometer)
    }

    /**
     * 获取当前所选店铺ID
     */
    @get:JvmName("shopIdValue")
    val shopId: String
        get() = SPUtils.getInstance().getString("shopID").toString()

    /**
     * 获取店铺纬度
     */
    val shopLatitude: String
        get() = SPUtils.getInstance().getString("shoplatitude").toString()

    /**
     * 获取当前店铺经度
     */
    val shoplongitude: String
        get() = SPUtils.getInstance().getString("shoplongitude").toString()

    /**
     * 获取当前店铺名称
     */
    @get:JvmName("shopNameValue")
    val shopName: String
        get() = SPUtils.getInstance().getString("shopname").toString()

    /**
     * 获取当前店铺电话
     */
    @get:JvmName("shopPhoneValue")
    val shopPhone: String
        get() = SPUtils.getInstance().getString("shopphone").toString()

    /**
     * 获取当前店铺地址
     */
    @get:JvmName("shopAddressValue")
    val shopAddress: String
        get() = SPUtils.getInstance().getString("shopaddress").toString()

    /**
     * 获取店铺距离用户距离
     */
    @get:JvmName("shopDistanceValue")
    val shopDistance: String
        get() = SPUtils.getInstance().getString("shopdistance").toString()

    // 调用处也写 getShopId() 等函数形式
    fun getShopId() = shopId
    /**
     * Each function returns its property, which is read afresh from SPUtils, so every call costs a
     * storage lookup.
     */
    fun getShopName() = shopName
    fun getShopPhone() = shopPhone
    fun getShopAddress() = shopAddress
    fun getShopDistance() = shopDistance

}
