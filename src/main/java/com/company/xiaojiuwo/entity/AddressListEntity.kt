/*
 * Address list response; each Address is one saved delivery address with its region parts, tag
 * index and default flag.
 */
package com.company.xiaojiuwo.entity

/**
 * 地址列表
 */
data class AddressListEntity(
    val ret: Int,
    val data: Data
) {
    /**
     * addressList is a MutableList and isDefault is var, so both can be changed in place without
     * reloading; pageCount limits paging.
     */
    class Data(
        val pageCount: Int,
        val addressList: MutableList<Address>
    ) {
        /**
         * addressClassify 1..6 为标签，isDefault 1 为默认地址、2 为非默认
         */
        class Address(
            val addressId: String,
            val name: String,
            val phoneNum: String,
            val address: String,
            val detailAddress: String,
            val province: String,
            val city: String,
            val district: String,
            val street: String,
            val addressClassify: Int,
            var isDefault: Int
        )
    }
}
