/*
 * Response holder whose payload is a list of pubs ids, each paired with an activity name.
 */
package com.company.xiaojiuwo.ui.winehouse.entity.response

import java.util.ArrayList

data class FindPubsNameListEntity(
    var code: String,
    var msg: String,
    val data: Data
) {

    /**
     * Data and PubsName are plain classes, so unlike the outer data class they get no generated
     * equals, hashCode or copy.
     */
    class Data(val pubsNameList: ArrayList<PubsName>) {

        class PubsName(val pubsId: String, val activityName: String)
    }
}
