/*
 * Shows the activity list in a vertical RecyclerView. It fetches the list during init and again
 * whenever the shop info LiveData emits, and each fetch goes through FindViewModel and fills the
 * adapter.
 */
package com.company.xiaojiuwo.ui.find

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.FindAdapter
import com.company.xiaojiuwo.manager.HomeFramentShopInfoManager
import com.company.xiaojiuwo.ui.base.BaseFragment

class FindFragment : BaseFragment() {
    private val findAdapter:FindAdapter by lazy { FindAdapter() }
    override fun init() {
        view!!.findViewById<RecyclerView>(R.id.rc_find).apply {
            layoutManager = LinearLayoutManager(this@FindFragment.context,RecyclerView.VERTICAL,false)
            adapter = findAdapter
        }
        getActivityListTab()
        // Tied to this fragment's lifecycle, so a shop info emission triggers a fresh fetch only
        // while the fragment is active.
        HomeFramentShopInfoManager.getShopInfo().observe(this, Observer{
            getActivityListTab()
        })
    }

    override fun setContentView(): Int {
        return R.layout.fragment_find
    }

    private fun getActivityListTab(){
        viewModel.activityListTab(FindBean()).observe(this, Observer {
            if(it?.code=="0000"){
               findAdapter.setNewData(it.data.activityList)
            }
            // Runs for every response, so the dialog closes even when the code check fails and the
            // list keeps its old data.
            dialog.dismiss()
        })
    }


    private val viewModel: FindViewModel by lazy { FindViewModel() }
}
