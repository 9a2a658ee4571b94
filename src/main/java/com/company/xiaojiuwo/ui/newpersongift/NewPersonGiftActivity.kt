/*
 * Shows a gift activity's products in a two-column grid with pull-to-refresh and paged loading.
 * init reads the activity id and type from the intent. When the type is "1", it also checks the
 * user's paid-order count to set the adapter flag and open a dialog, then loads page 1 through
 * getInfo. getInfo requests one page from the view model, then replaces or appends the adapter
 * data depending on the page number and records the total that the load-more listener checks. The
 * page and totalPage fields are shared by the refresh listener, the load-more listener and
 * getInfo.
 */
package com.company.xiaojiuwo.ui.newpersongift

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.company.xiaojiuwo.App
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.NewPersonGiftAdapter
import com.company.xiaojiuwo.manager.JumpHomeManager
import com.company.xiaojiuwo.manager.ShoppingCarCountManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.common.entity.request.UserIdBean
import com.company.xiaojiuwo.ui.inventgift.InventGiftActivity
import com.company.xiaojiuwo.ui.productlist.ui.ProductDetailActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import kotlinx.android.synthetic.main.activity_new_person_gift.*

class NewPersonGiftActivity : BaseActivity() {
    val viewModel: NewPersonGifViewModel by lazy { NewPersonGifViewModel() }
    val adapter by lazy { NewPersonGiftAdapter() }
    var isAddCar = false
    var activityId = ""
    var page = 1
    // Set from the response's count and compared with page: with count 3 and page 3, load-more
    // stops with "no more data".
    var totalPage = 0
    private fun showNewPersonDialog() {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_new_person, null, false)
        var dialog: AlertDialog? = MaterialAlertDialogBuilder(this)
            .setView(view).show()
        // The dialog variable is cleared after dismissing, so a second tap does not dismiss it
        // again.
        view.findViewById<TextView>(R.id.tv_left).setOnClickListener {
            if (dialog != null) {
                dialog!!.dismiss()
                dialog = null
            }
            startActivity(Intent(this, InventGiftActivity::class.java))
        }
        view.findViewById<TextView>(R.id.tv_goods).setOnClickListener {
            if (dialog != null) {
                dialog!!.dismiss()
                dialog = null
            }
        }
    }

    override fun init() {
        // Falls back to an empty id when the intent has no extra.
        activityId = intent.getStringExtra("activityId") ?: ""
        val type = intent.getStringExtra("type")
        // Both scroll directions are disabled, so the grid lays out as two columns and never
        // scrolls by itself.
        findViewById<RecyclerView>(R.id.rc_new_person).layoutManager = object : GridLayoutManager(this, 2) {
            override fun canScrollVertically(): Boolean {
                return false
            }
            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }
        findViewById<RecyclerView>(R.id.rc_new_person).adapter = adapter
        adapter.type = type
        if (type=="1"){
            viewModel.queryUserPayOrderCount(
                gson.toJson(UserIdBean())
            )
                .observe(this, Observer {
                    // Inside this branch data is always true, so isNew is set to false before the
                    // list redraws and the dialog opens.
                    if(it?.code=="0000"&&it.data?.data==true){
                        adapter.isNew=!it.data?.data!!
                        adapter.notifyDataSetChanged()
                        showNewPersonDialog()
                    }
                })

        }
        // Dismissed in getInfo's observer once a response arrives.
        dialog.show()
        getInfo(activityId, page)
        ShoppingCarCountManager.count.observe(this, Observer {
            // The badge is hidden for a null, empty or "0" count, but its text is still set.
            if (it.isNullOrEmpty() || it == "0") {
                tv_shop_num.visibility = View.GONE
            } else {
                tv_shop_num.visibility = View.VISIBLE
            }
            tv_shop_num.text = it
        })

    }



    override fun setListener() {
        super.setListener()

        iv_go_to_shopping_car.setOnClickListener {
            JumpHomeManager.jumpTo.postValue(2)
            finish()
        }

        toolbar.setOnBackClickListener {
            finish()
        }
        refresh.setOnRefreshListener {
            // Resetting to 1 makes getInfo replace the list instead of appending.
            page = 1
            getInfo(activityId, page)

        }
        refresh.setOnLoadMoreListener {
            if (totalPage <= page) {
                refresh.finishLoadMoreWithNoMoreData()
                return@setOnLoadMoreListener
            }
            // Only incremented when more pages remain, so page never passes totalPage through this
            // listener.
            page++

            getInfo(activityId, page)
        }
        adapter.setOnItemClickListener { _, _, position ->
            App.findList.add(this)
            startActivity(
                Intent(
                    this,
                    ProductDetailActivity::class.java
                ).putExtra(
                    "commodityId",
                    adapter.data[position].commodityId
                )
            )
        }
        adapter.setOnItemChildClickListener { _, _, _ ->
        }
    }

    override fun setContentView(): Int {
        return R.layout.activity_new_person_gift
    }

    // Each call observes a new LiveData. The refresh and load-more indicators and the dialog are
    // closed whatever the response code is, but the list changes only on "0000".
    private fun getInfo(activityId: String, page: Int) {
        viewModel
            .giftInfo(NewPerSonInfoBean(activityId = activityId, pageNo = page))
            .observe(this, Observer {
                if (it?.code == "0000") {
                    totalPage = it.data.count
                    Glide.with(this).load("http://mall.store.example/" + it.data.activityPhoto)
                        .into(iv_icon)
                    // Page 1 replaces the adapter data, and any later page is appended to it.
                    if (page == 1) {
                        adapter.setNewData(it.data.commodityList)
                    } else {
                        adapter.addData(it.data.commodityList)
                    }
                }
                refresh.finishLoadMore()
                refresh.finishRefresh()
                dialog.dismiss()
            })
    }
}
