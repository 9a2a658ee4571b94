/*
 * Models a nested response in which a code and message wrap a Data holding one Activity, which in
 * turn carries an activity list and a commodity list.
 */
package com.company.xiaojiuwo.entity

data class HomeJpEntity(
    val code: String,
    val `data`: Data,
    val msg: String
) {
    /**
     * The nested types are plain classes rather than data classes, so equals compares identity,
     * not fields.
     */
    class Data(
        val activity: Activity
    ) {
        /**
         * Only commodityList is var, so the commodity list can be replaced after construction.
         */
        class Activity(
            val activityList: List<ActivityX>,
            val activityName: String,
            val activityPhoto: String,
            var commodityList: List<Commodity>,
            val isNewRecord: Boolean
        ) {
            class ActivityX(
                val id: String,
                val isNewRecord: Boolean,
                val name: String
            )

            /**
             * Prices are kept as strings and inventory as an Int; only originalPrice can be
             * reassigned.
             */
            class Commodity(
                val commodityId: String,
                val commodityLabel: String,
                val commodityLabels: List<String>,
                val commodityName: String,
                val commoditySize: String,
                val commodityUrl: String,
                val inventory: Int,
                val isNewRecord: Boolean,
                var originalPrice: String,
                val retailPrice: String,
                val synopsis: String,
                val proPrice:String
            )
        }
    }
}
