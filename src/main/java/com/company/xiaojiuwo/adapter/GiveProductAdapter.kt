/*
 * Binds gift product rows: the title, with a gift prefix in type 1, the count, and an out-of-stock
 * label when the parsed isUseNum is negative. Tapping a row opens ProductDetailActivity for
 * commId. setType sets the mode, the row count and the buy-quantity condition that convert reads,
 * so it must be called before rows bind, or the list refreshed after it.
 */
package com.company.xiaojiuwo.adapter

import android.content.Intent
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.GiveProductBean
import com.company.xiaojiuwo.ui.productlist.ui.ProductDetailActivity

class GiveProductAdapter : BaseQuickAdapter<GiveProductBean, BaseViewHolder>(R.layout.item_give_product) {
    /**
     * Mode read by convert: 1 adds the gift prefix to titles, and 2 allows the condition text on
     * the last row.
     */
    private var type = 1

    /**
     * Count used only to find the last row, at position size - 1.
     */
    private var size = 0
    /**
     * Purchase quantity shown in the condition text. An empty value turns the condition off.
     */
    private var buyAGiveBNum = ""
    override fun convert(helper: BaseViewHolder?, item: GiveProductBean) {
        val s = "[赠品]"
        helper?.setText(R.id.tv_title, (if (type == 1) s else "") + item.commName)
        helper?.setText(R.id.tv_count, "x" + item.commNum)
        var useNum = 0
        // If isUseNum does not parse, useNum stays 0 and the row is shown as in stock. Only a
        // negative value shows the no-stock label.
        try {
            useNum = item.isUseNum.toInt()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A negative count shows the no-stock label and hides ll_right. Zero or above does the
        // reverse.
        if (useNum < 0) {
            helper?.setText(R.id.tv_no_product, "（无货）")
            helper?.setGone(R.id.tv_no_product, true)
            helper?.setGone(R.id.ll_right, false)
        } else {
            helper?.setGone(R.id.tv_no_product, false)
            helper?.setGone(R.id.ll_right, true)
        }


        val layoutPosition = helper?.layoutPosition
        // With type 2 and a non-empty quantity, only the row whose layout position equals size - 1
        // has its title replaced with the condition appended. For example, size 3 and quantity "2"
        // changes the row at position 2. The prefix ternary always gives "" here, because type is
        // 2.
        if (type == 2 && buyAGiveBNum != "") {
            if ((layoutPosition == size - 1)) {
                helper?.setText(
                    R.id.tv_title,
                    (if (type == 1) s else "") + item.commName + "\n(条件：购买" + buyAGiveBNum + "份及以上 赠完即止)"
                )
            }
        }


        // A new listener is set on each bind, so the captured item always matches the current row.
        helper?.itemView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mContext.startActivity(
                    Intent(
                        mContext,
                        ProductDetailActivity::class.java
                    ).putExtra("commodityId", item.commId)
                )
            }
        })
    }


     fun setType( type: Int , size: Int? , buyAGiveBNum: String) {
        this.type = type
         // A null size becomes 0, so size - 1 is -1 and no row at position 0 or above gets the
         // condition.
         this.size = size ?: 0
         this.buyAGiveBNum = buyAGiveBNum
    }
}
