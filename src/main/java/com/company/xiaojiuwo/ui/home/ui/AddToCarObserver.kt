/*
 * Handles cart-count responses: a non-null response whose code is "0000" publishes its number to
 * ShoppingCarCountManager.count, and anything else changes nothing.
 */
package com.company.xiaojiuwo.ui.home.ui

import androidx.lifecycle.Observer

import com.company.xiaojiuwo.entity.ShoppingCarCountEntity
import com.company.xiaojiuwo.manager.ShoppingCarCountManager

/** 与 [HomeFragment] 中 ``addToCar`` 的购物车数量观察者对应。 */
internal object AddToCarObserver : Observer<ShoppingCarCountEntity> {
    override fun onChanged(entity: ShoppingCarCountEntity?) {
        val countEntity = entity ?: return
        if (countEntity.code == "0000") {
            // postValue lets this run from any thread.
            ShoppingCarCountManager.count.postValue(countEntity.data.number)
        }
    }
}
