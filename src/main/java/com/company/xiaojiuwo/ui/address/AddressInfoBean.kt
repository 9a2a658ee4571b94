/*
 * Data class holding a single address id, with no other fields.
 */
package com.company.xiaojiuwo.ui.address

data class AddressInfoBean(
    var addressId :String
)
