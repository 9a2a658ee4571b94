/*
 * Shows the current user's addresses in a paged list with pull-to-refresh and load-more, and lets
 * each row be edited, deleted or made the default. When started with the isSelect extra set to
 * true, tapping a row posts it to AddressManager's selected-address LiveData and closes the
 * screen. The page and pageCount fields are shared by the refresh, load-more and onResume paths,
 * and all of them go through getAddressList. Page 0 replaces the adapter data and later pages are
 * appended. Default and delete actions go through defaultAndDelete, which changes the loaded rows
 * in place after the server succeeds instead of reloading the list.
 */
package com.company.xiaojiuwo.ui.address

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.AddressListAdapter
import com.company.xiaojiuwo.manager.AddressManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.dialog.CommonDialog
import com.company.xiaojiuwo.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_address_list.*

class AddressListActivity : BaseActivity() {
    //是否选择地址
    private var isSelect = false
    private val viewModel by lazy { AddressViewModel() }
    internal val adapter by lazy { AddressListAdapter() }
    // Zero-based index of the page last requested, sent to the server as pageNo.
    private var page = 0
    // Total page count from the last successful response. It stays 0 until a response arrives, so
    // a load-more before then ends with no more data.
    private var pageCount = 0

    override fun init() {
        // Defaults to false, so tapping a row does nothing unless the caller passes isSelect as
        // true.
        isSelect = intent.getBooleanExtra("isSelect", false)
        rc_address_list.layoutManager = LinearLayoutManager(this)
        rc_address_list.adapter = adapter
    }

    override fun setContentView(): Int {
        return R.layout.activity_address_list
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return, including from the add or edit screen, and reloads from the first
        // page, which replaces the list (the current page would be appended twice).
        getDialog().show()
        page = 0
        getAddressList(page)
    }


    override fun setListener() {
        super.setListener()
        address_toolbar.setOnBackClickListener { finish() }
        // Passes an empty addressId, while the edit path passes the row's real id.
        tv_add_address.setOnClickListener {
            //添加地址
            startActivity(
                Intent(
                    this,
                    AddAddressActivity::class.java
                ).putExtra("addressId", "")
            )
        }
        refresh.setOnRefreshListener {
            page = 0
            getAddressList(page)
        }
        refresh.setOnLoadMoreListener {
            // pageCount 为总页数，page 从 0 开始：最后一页已载入即停止
            if (page + 1 >= pageCount) {
                refresh.finishLoadMoreWithNoMoreData()
                return@setOnLoadMoreListener
            }
            // With a pageCount of 3, page moves from 0 to 1 and then to 2, and at page 2 the check
            // above stops further loads.
            page++
            getAddressList(page)
        }
        adapter.setOnItemClickListener { _, _, position ->
            if (!isSelect)
                return@setOnItemClickListener
            // Observers of AddressManager.getSelectAddress() receive the tapped row before this
            // screen finishes.
            AddressManager.getSelectAddress().postValue(adapter.data[position])
            finish()
        }
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.ll_default -> {
                    val addressId = adapter.data[position].addressId
                    defaultAndDelete(addressId, 1, position) //设置默认地址
                }
                R.id.ll_delete -> {
                    // Deletion only runs after the user confirms in the dialog, and the row's id
                    // is read at that moment.
                    CommonDialog.start(this, "确定删除该地址吗?", "确定", "取消", View.OnClickListener {
                        val addressId = adapter.data[position].addressId
                        defaultAndDelete(addressId, 2, position) //删除地址
                    })
                }
                R.id.ll_edit ->
                    startActivity(
                        Intent(
                            this,
                            AddAddressActivity::class.java
                        ).putExtra("addressId", adapter.data[position].addressId)
                    )
            }
        }


    }

    /**
     * 获取地址列表
     */
    private fun getAddressList(page: Int) {
        // Each call observes a new LiveData from the view model, and that observer is bound to
        // this activity's lifecycle.
        viewModel.addressList(AddressListBean(pageNo = page)).observe(this, Observer {
            // ret == 1 marks success. On a null or failed response the list is left unchanged, but
            // the indicators and the dialog are still closed below.
            if (it != null && it.ret == 1) {
                pageCount = it.data.pageCount
                // Checks the parameter, not the field, so it reflects the page this response
                // belongs to.
                if (page == 0)
                    adapter.setNewData(it.data.addressList)
                else
                    adapter.addData(it.data.addressList)
            }
            // Both indicators are finished whichever gesture started the request, so neither keeps
            // spinning after an error.
            refresh.finishLoadMore()
            refresh.finishRefresh()
            getDialog().dismiss()
        })
    }

    /**
     * 设置默认/删除地址
     *
     * type  1 设置默认地址 2:删除地址
     */
    internal fun defaultAndDelete(addressId: String, type: Int, position: Int) {
        getDialog().show()
        viewModel.setDefaultOrDeleteAddress(
            DefaultOrDeleteAddressBean(
                addressId = addressId,
                defaultType = type
            )
        ).observe(this, Observer {
            if (it != null && it.ret == 1) {
                when (type) {
                    // Gives the chosen row isDefault 1 and every other loaded row isDefault 2,
                    // matching the new default without a reload.
                    1 ->   //设置默认
                        adapter.data.forEachIndexed { index, data ->
                            if (index != position)
                                data.isDefault = 2
                            else
                                data.isDefault = 1
                            adapter.notifyDataSetChanged()
                        }
                    2 -> {  //删除地址
                        // Removes the row locally without refetching; pageCount keeps its last
                        // loaded value.
                        adapter.data.removeAt(position)
                        adapter.notifyDataSetChanged()
                    }
                }
            }
            // Shows the server's message, if any, on both success and failure.
            it?.errmsg?.let { msg -> ToastUtils.showShort(msg) }
            getDialog().dismiss()
        })
    }


}
