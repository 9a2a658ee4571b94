/*
 * Shows hot and history search terms fetched through SearchViewModel, and opens
 * ProductListActivity with the chosen or typed term under the "content" extra before finishing.
 * init calls getSearchInfo, which shows the loading dialog and always dismisses it when a reply
 * arrives. The tag lists are filled only when the reply code is "0000". isOpen records whether the
 * history list is expanded. It is shared by the "more" toggle, the layout listener and
 * clearHistory. Deleting history asks for confirmation first and hides the whole history section
 * on success.
 */
package com.company.xiaojiuwo.ui.search

import android.content.Intent
import android.view.View

import androidx.lifecycle.Observer

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.SearchHotAdapter
import com.company.xiaojiuwo.entity.HotAndrHistorySearchEntity
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.common.entity.request.UserIdBean
import com.company.xiaojiuwo.ui.dialog.CommonDialog
import com.company.xiaojiuwo.ui.productlist.ui.ProductListActivity
import com.company.xiaojiuwo.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : BaseActivity() {
    // Starts collapsed (false); only the "more" click and a successful clearHistory change it.
    var isOpen = false
    val viewModel:SearchViewModel by lazy { SearchViewModel() }

    override fun init() {
        getSearchInfo()
    }
    private fun getSearchInfo(){
        getDialog().show()
        viewModel.searchInfo(UserIdBean()).observe(this, Observer {
            // A null reply or any other code leaves both tag lists empty.
            if (it?.code == "0000"){
                setInfo(it.data)
            }
            getDialog().dismiss()
        })
    }
    private fun setInfo(data: HotAndrHistorySearchEntity.Data){
        val adapter = SearchHotAdapter(data.hotList)
        hot_search.adapter = adapter
        hot_search.setOnTagClickListener { view, position, parent ->
                searchInfo(adapter.getItem(position).seekContent)
        }
        // With no history, the title t2, the delete button and the list are hidden together.
        if (data.historyList.isEmpty()){
            t2.visibility = View.GONE
            delete_history.visibility = View.GONE
            history_search.visibility = View.GONE

        }else{
            t2.visibility = View.VISIBLE
            delete_history.visibility = View.VISIBLE
            history_search.visibility = View.VISIBLE
            val historyAdapter = SearchHotAdapter(data.historyList)
            history_search.adapter =  historyAdapter
            history_search.setOnTagClickListener { view, position, parent ->
                searchInfo(historyAdapter.getItem(position).seekContent)
            }

            // setLimit gets the value from before the flip. First tap: setLimit(false), so the
            // list expands and isOpen becomes true. Second tap: setLimit(true), so it collapses
            // and isOpen becomes false.
            ll_more.setOnClickListener {
                history_search.setLimit(isOpen)
                isOpen = !isOpen
                // The adapter is notified so the tag layout redraws under its new limit.
                historyAdapter.notifyDataChanged()
            }

            // Show the "more" toggle while expanded, or when the limited list overflows
            history_search.viewTreeObserver.addOnGlobalLayoutListener{
                // Runs after every layout pass, so the toggle follows the list's current overflow
                // and limit state.
                val overflow = history_search.isOverFlow
                val limit = history_search.isLimit
                when {
                    isOpen -> ll_more.visibility = View.VISIBLE
                    limit && overflow -> ll_more.visibility = View.VISIBLE
                    else -> ll_more.visibility = View.GONE
                }
            }

        }


    }
    private fun searchInfo(info: String){
        // This screen is finished, so leaving the product list does not return here.
        startActivity(Intent(this,ProductListActivity::class.java).putExtra("content",info))
       finish()
    }
    override fun setListener() {
        super.setListener()
        toolbar.setOnBackClickListener {
            finish()
        }
        search.setOnClickListener {
            // Null or empty input only shows a toast; no search is started.
            if (et.text.isNullOrEmpty())  ToastUtils.showShort("请输入收缩内容")
            else searchInfo(et.text.toString())

        }

        delete_history.setOnClickListener {
            // clearHistory runs only from the listener handed to CommonDialog, not directly from
            // the button.
            CommonDialog.start(this, "提示", "确定删除历史记录吗?", "确定", "取消", View.OnClickListener {
                clearHistory()
            })
        }

    }
    private fun clearHistory(){
        getDialog().show()
        viewModel.clearHistory(UserIdBean()).observe(this, Observer {
            if (it?.code == "0000"){
                // Resets the expand state and removes the limit, so a later setInfo starts
                // collapsed.
                isOpen = false
                history_search.setLimit(false)
                t2.visibility = View.GONE
                delete_history.visibility = View.GONE
                history_search.visibility = View.GONE
                ll_more.visibility = View.GONE
            }
            // Dismissed whether or not the clear succeeded.
            getDialog().dismiss()
        })
    }

    override fun setContentView(): Int {
        return R.layout.activity_search
    }

}
