package com.company.xiaojiuwo.ui.address

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.company.xiaojiuwo.entity.AddAddressEntity
import com.company.xiaojiuwo.entity.AddressListEntity
import com.company.xiaojiuwo.entity.EditAddressEntity
import com.company.xiaojiuwo.net.Api

/**
 * 描述：地址管理
 *
 */
class AddressViewModel : ViewModel() {

    /**
     * 地址列表
     */
    fun addressList(dataBean: AddressListBean): LiveData<AddressListEntity> =
        Api.api.addressList(dataBean)

    /**
     * 新增地址
     */
    fun addAddress(dataBean: AddAddressBean): LiveData<AddAddressEntity> =
        Api.api.addAddress(dataBean)

    /**
     * 设置默认地址 和 删除地址
     */
    fun setDefaultOrDeleteAddress(dataBean: DefaultOrDeleteAddressBean): LiveData<AddAddressEntity> =
        Api.api.setDefaultOrDeleteAddress(dataBean)

    /**
     * 地址信息
     */
    fun getAddressInfo(dataBean: AddressInfoBean): LiveData<EditAddressEntity> =
        Api.api.getAddressInfo(dataBean)


}
