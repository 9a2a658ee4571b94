/*
 * Copies each observed cart count into ShoppingCarCountManager.count with postValue; a null entity
 * or data posts null.
 */
package com.company.xiaojiuwo.ui.topay

import androidx.lifecycle.Observer

import com.company.xiaojiuwo.entity.ShoppingCarCountEntity
import com.company.xiaojiuwo.manager.ShoppingCarCountManager

object ShoppingCarCountObserver : Observer<ShoppingCarCountEntity> {
    override fun onChanged(entity: ShoppingCarCountEntity?) {
        ShoppingCarCountManager.count.postValue(entity?.data?.number)
    }
}
