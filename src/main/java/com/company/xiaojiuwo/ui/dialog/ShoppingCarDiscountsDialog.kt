/*
 * Builds a bottom sheet summarising cart discounts: the order total, the combined cut and a list
 * of discount rows. When the new-user cut is positive it becomes the first row. The rows that
 * ShoppingCarDataManager.mapConvertList builds from the promotion detail map follow it. The
 * headline cut adds the promotion total to the new-user cut.
 */
package com.company.xiaojiuwo.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.ShoppingCarDiscountsAdapter
import com.company.xiaojiuwo.entity.ShoppingCarListEntity
import com.company.xiaojiuwo.manager.ShoppingCarDataManager
import com.google.android.material.bottomsheet.BottomSheetDialog

object ShoppingCarDiscountsDialog {

    fun start(
        context: Context,
        orderTotalAmount: Float,
        promotionInfo: ShoppingCarListEntity.Data.PromotionInfo?,
        cutPriceNewUser: Float,
    ) {
        val dialogView = LayoutInflater.from(context)
            .inflate(R.layout.dialog_shopping_car_discounts, null)

        val ivClose: ImageView = dialogView.findViewById(R.id.iv_close)
        val totalTv: TextView = dialogView.findViewById(R.id.tv_total)
        val allCutMoneyTv: TextView = dialogView.findViewById(R.id.tv_all_cut_money)

        // A null promotionInfo or total is turned into an exception. Like a string that fails to
        // parse, it then lands in the catch and yields 0f.
        var promotionTotalCutPrice = try {
            promotionInfo?.promotionTotalPrice?.toFloat() ?: throw NullPointerException()
        } catch (e: Exception) {
            e.printStackTrace()
            0f
        }

        totalTv.text = "\u00a5" + String.format("%.2f", orderTotalAmount)
        // With a promotion total of 12.5 and a new-user cut of 5, this reads -￥17.50.
        allCutMoneyTv.text = "-\uffe5" + String.format(
            "%.2f",
            promotionTotalCutPrice + cutPriceNewUser
        )

        val promotionFullList =
            ArrayList<ShoppingCarListEntity.Data.PromotionInfo.PromotionDetail>()
        if (cutPriceNewUser > 0) {
            val newUser = String.format(
                "%.2f",
                cutPriceNewUser
            )
            promotionFullList.add(ShoppingCarListEntity.Data.PromotionInfo.PromotionDetail("新人优惠", newUser))
        }
        // A null promotionInfo or detail map adds no rows.
        promotionFullList.addAll(
            ShoppingCarDataManager.mapConvertList(
                promotionInfo?.promotionDetailMap ?: emptyMap()
            )
        )
        val rcDiscounts: RecyclerView = dialogView.findViewById(R.id.rc_comment_image)
        rcDiscounts.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val shoppingCarDiscountsAdapter = ShoppingCarDiscountsAdapter()
        rcDiscounts.adapter = shoppingCarDiscountsAdapter
        shoppingCarDiscountsAdapter.setNewData(promotionFullList)

        val dialog = BottomSheetDialog(context)
        dialog.setContentView(dialogView)
        dialog.show()

        ivClose.setOnClickListener { dialog.dismiss() }
    }

}
