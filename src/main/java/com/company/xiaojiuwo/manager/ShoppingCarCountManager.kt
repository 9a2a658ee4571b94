/*
 * Keeps a process-wide cart count as LiveData. It forwards cart-add and cart-count requests to one
 * lazily created ShoppingCarViewModel and returns that view model's LiveData for callers to
 * observe.
 */
package com.company.xiaojiuwo.manager

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.company.xiaojiuwo.entity.BaseResponseEntity
import com.company.xiaojiuwo.entity.ShoppingCarCountEntity
import com.company.xiaojiuwo.ui.shoppingcar.AddShoppingCarBean
import com.company.xiaojiuwo.ui.shoppingcar.ShoppingCarCountBean
import com.company.xiaojiuwo.ui.shoppingcar.ShoppingCarViewModel

object ShoppingCarCountManager : ViewModel() {

    /**
     * 购物车数目
     */
    @get:JvmName("countValue")
    var count: MutableLiveData<String> = MutableLiveData("")
    /**
     * JvmName on the property getter avoids a JVM clash with this explicit getCount. Because count
     * is a var, assigning a new MutableLiveData leaves existing observers attached to the old
     * instance.
     */
    fun getCount() = count

    /**
     * 延迟初始化
     */
    val viewModel: ShoppingCarViewModel by lazy {
        // Created on first use by either method and shared afterwards; the default lazy mode
        // synchronizes that first creation.
        ShoppingCarViewModel()
    }

    /**
     * 添加商品到购物车
     */
    fun addToShoppingCar(dataBean: AddShoppingCarBean): LiveData<BaseResponseEntity> {
        return viewModel.addToShoppingCar(dataBean)
    }

    /**
     * 获取购物车数量
     */
    fun getShoppingCarTotalCount(dataBean: ShoppingCarCountBean): LiveData<ShoppingCarCountEntity> {
        // The count is returned as a new LiveData from the view model, and this method does not
        // write it into count.
        return viewModel.getShoppingCarTotalCount(dataBean)
    }

}
