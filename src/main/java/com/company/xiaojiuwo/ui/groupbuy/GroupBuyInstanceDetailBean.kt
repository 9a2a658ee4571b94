/*
 * Identifies one instance for a detail query; storeId may be null.
 */
package com.company.xiaojiuwo.ui.groupbuy

data class GroupBuyInstanceDetailBean(val storeId:String?, val instanceId: String)
