package com.company.xiaojiuwo.manager

import androidx.lifecycle.MutableLiveData

import com.company.xiaojiuwo.entity.AddressListEntity

/**
 * 收货地址管理：地址列表里选中的地址交给下单页
 */
object AddressManager {

    private val selectAddress = MutableLiveData<AddressListEntity.Data.Address>()

    fun getSelectAddress() = selectAddress
}
