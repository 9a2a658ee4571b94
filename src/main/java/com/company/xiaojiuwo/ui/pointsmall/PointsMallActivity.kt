/*
 * Shows the user's nickname and avatar, sets up two three-column product grids, then loads
 * points-mall commodities once when the screen starts. In the response, the first item fills a
 * featured header with its image, name and points, and the remaining items go into the grid
 * adapter. A loading dialog covers the request and is closed after every response.
 */
package com.company.xiaojiuwo.ui.pointsmall

import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.PointGiftAdapter
import com.company.xiaojiuwo.adapter.PointMallAdapter
import com.company.xiaojiuwo.entity.PointMallEntity
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.ui.base.BaseActivity

@Deprecated("原生积分商城模块废弃，已使用H5实现代替")
class PointsMallActivity : BaseActivity() {

    /**
     * Created on first use, so the request and its observer exist only once init has run.
     */
    private val viewModel by lazy { PointMallViewModel() }

    override fun setContentView(): Int = R.layout.activity_points_mall

    override fun init() {


        // Reads the cached profile, so this shows whatever UserInfoManager holds when the screen
        // opens.
        findViewById<TextView>(R.id.tv_name).text = UserInfoManager.nickname

        Glide.with(this)
            .load(UserInfoManager.userAvatarUrl)
            .error(R.mipmap.app_icon)
            .into(findViewById<ImageView>(R.id.iv_user_head))

        findViewById<RecyclerView>(R.id.rc_score_product)
            .run {
                // Three columns, so the three items left after the featured one fill exactly one
                // row.
                layoutManager = GridLayoutManager(this@PointsMallActivity, 3)
                adapter = pointMallAdapter
            }

        findViewById<RecyclerView>(R.id.rc_gift_coupon)
            .run {
                layoutManager = GridLayoutManager(this@PointsMallActivity, 3)
                adapter = giftAdapter
            }


        // Runs after both grids have adapters, so the response can populate them straight away.
        creditCommodity()
    }


    private fun creditCommodity() {
        // Asks for page 0 of type "1" with four items: one for the header and three for the grid.
        val bean = PointMallBean("1", pageSize = 4)
        dialog.show()
        viewModel.creditCommodity(bean).observe(this@PointsMallActivity, Observer {
            it?.let {
                // A response whose ret is not 1 leaves the header and grid empty, and the dialog
                // is still closed.
                if (it.ret == 1) {
                    it.data.list.run {
                        // For an empty list, both the header and the grid stay as they are.
                        if (isNotEmpty()) {
                            //适配首个积分商品
                            this[0].run {
                                Glide.with(this@PointsMallActivity)
                                    .load("http://mall.pointshop.example/${this.creditCommodityImage}")
                                    .into(findViewById<ImageView>(R.id.iv_product_info))

                                findViewById<TextView>(R.id.tv_name_info).text = this.commodityName

                                findViewById<TextView>(R.id.tv_first_score).text =
                                    "${this.credit.toInt()}积分"
                            }
                            //适配其余数据
                            val list = ArrayList<PointMallEntity.Data.PointData>()
                            // Copies every item except index 0, so a four-item response gives a
                            // three-item grid list.
                            forEachIndexed { index, item ->
                                if (index != 0) {
                                    list.add(item)
                                }
                            }

                            // Replaces the adapter's contents rather than appending to them.
                            pointMallAdapter.setNewData(list)
                        }
                    }
                }
            }
            // 无论答复成败都关闭加载框
            dialog.dismiss()
        })
    }


    /**
     * Lazy initialisation lets init use these adapters even though they are declared below it.
     */
    private val pointMallAdapter by lazy {
        PointMallAdapter()
    }
    private val giftAdapter by lazy {
        PointGiftAdapter()
    }
}
