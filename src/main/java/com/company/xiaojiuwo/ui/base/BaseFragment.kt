/*
 * Base fragment that inflates the layout id from setContentView() in onCreateView. Once the view
 * exists, it applies ImmersionBar status-bar settings and then calls init and setListener. It
 * reports resume and pause to MobclickAgent. It offers the same lazily built loading-dialog
 * helpers as the activity base, built against the host activity.
 */
package com.company.xiaojiuwo.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.views.HkDialogLoading
import com.company.xiaojiuwo.views.LoadingDialog
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.umeng.analytics.MobclickAgent

abstract class BaseFragment : Fragment() {

    /**
     * The JVM getter is renamed so it does not clash with the explicit getGson() below; the same
     * applies to dialog and getDialog().
     */
    @get:JvmName("gsonValue")
    val gson: Gson by lazy { createGson() }
    fun getGson() = gson
    @get:JvmName("dialogValue")
    val dialog by lazy { HkDialogLoading(activity) }//自定义的 loadDialog
    fun getDialog() = dialog
    val loadingDialog by lazy { LoadingDialog(activity) }//自定义的加载对话框

    private var mRootView: View? = null

    abstract fun setContentView(): Int
    protected open fun init() {}
    protected open fun setListener() {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(setContentView(), container, false)
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after inflation, so init and setListener can find views inside the root view.
        initStatusBar()
        init()
        setListener()
    }

    open fun initStatusBar() {  //状态栏的文字图标颜色
        ImmersionBar.with(this)
            .statusBarColorTransformEnable(false)//不要改变 statusBarColor
            .fitsSystemWindows(true) //使用该属性必须指定状态栏的颜色，不然状态栏透明
            .keyboardEnable(true)  //解决软键盘与底部输入框冲突问题
            .navigationBarColor(R.color.color_0085f6) //navigationBar虚拟按钮
            .statusBarDarkFont(true)
            .init()
    }

    override fun onResume() {
        super.onResume()
        // requireContext throws if the fragment is not attached; onResume and onPause run only
        // while it is attached.
        MobclickAgent.onResume(requireContext())
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(requireContext())
    }

    /**
     * 显示加载框
     */
    fun loading() {
        // Leaves the cancelable flag as it was last set by loading(cancelable).
        loadingDialog
            .show()
    }

    /**
     * 设置 可以点击外面取消的 加载框
     */
    fun loading(cancelable: Boolean) {
        loadingDialog.setCancelable(cancelable)
        loadingDialog.show()
    }


    /**
     * 取消加载框
     */
    fun finishLoading() {
        loadingDialog.dismiss()
    }

    /**
     * 加载框在当前界面上转
     */
    fun loading(contentView: View) {
        loadingDialog.show()
        contentView.visibility = View.INVISIBLE
    }

    /**
     * 取消加载框
     */
    fun finishLoading(contentView: View) {
        loadingDialog.dismiss()
        contentView.visibility = View.VISIBLE
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // 不保存Fragment的状态
    }
}
