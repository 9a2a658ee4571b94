/*
 * Passes the address picked in the address list to the order page through one shared LiveData.
 */
package com.company.xiaojiuwo.manager

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.company.xiaojiuwo.entity.AddressListEntity

/**
 * 收货地址管理：地址列表里选中的地址交给下单页
 */
object AddressManager {

    // 下单页关闭（没有观察者了）即清掉所选地址，下一次结算仍从默认地址开始
    private val selectAddress: MutableLiveData<AddressListEntity.Data.Address> = object : MutableLiveData<AddressListEntity.Data.Address>() {
        override fun removeObserver(observer: Observer<in AddressListEntity.Data.Address>) {
            super.removeObserver(observer)
            // The value is cleared only when the last observer leaves; an observer that attaches
            // afterwards receives null and must handle it.
            if (!hasObservers()) value = null
        }
    }

    fun getSelectAddress() = selectAddress
}
