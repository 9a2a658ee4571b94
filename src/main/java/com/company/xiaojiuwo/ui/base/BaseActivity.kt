/*
 * Base activity that fixes the startup order for subclasses: onCreate calls resetTheme, sets the
 * layout id returned by setContentView(), styles the status bar, then calls init and setListener.
 * It reports resume and pause to MobclickAgent. It hides the soft keyboard when a touch-down lands
 * outside the focused EditText. It wraps a lazily built LoadingDialog in show and dismiss helpers,
 * which can also hide a content view while the dialog shows.
 */
package com.company.xiaojiuwo.ui.base

import android.content.Context
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.manager.StatusBarManager
import com.company.xiaojiuwo.views.HkDialogLoading
import com.company.xiaojiuwo.views.LoadingDialog
import com.google.gson.Gson
import com.umeng.analytics.MobclickAgent

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Built on first use by createGson() and then reused.
     */
    val gson: Gson by lazy { createGson() }
    /**
     * The JVM getter is renamed to dialogValue so it does not clash with the explicit getDialog()
     * below.
     */
    @get:JvmName("dialogValue")
    val dialog by lazy { HkDialogLoading(this) }//自定义的 loadDialog
    fun getDialog() = dialog
    val loadingDialog by lazy { LoadingDialog(this) }//自定义的加载对话框

    /**
     * Returns the layout resource id used in onCreate; this overloads the platform's
     * setContentView(int).
     */
    abstract fun setContentView(): Int

    //页面的 ViewModel，随页面保存
    inline fun <reified VM : ViewModel> createViewModel(): VM = ViewModelProvider(this).get(VM::class.java)

    //列表适配器；E 为该列表接口返回的实体
    inline fun <T, reified A : BaseQuickAdapter<T, BaseViewHolder>, E> createAdapter(): A = A::class.java.newInstance()
    abstract fun init()
    open fun setListener() {}
    open fun resetTheme() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the layout is set, so a theme applied here reaches the inflated views.
        resetTheme()
        setContentView(setContentView())
        initStatusBar()
        init()
        setListener()
    }

    open fun initStatusBar() {  //状态栏的文字图标颜色
        StatusBarManager.setStatusBar(this)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    /**
     * 点击EditText以外的区域时隐藏软键盘(处理界面上的事件分发)
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only ACTION_DOWN checks the keyboard and goes through the normal super dispatch. Other
        // actions go straight to the window, falling back to onTouchEvent when nothing consumes
        // them.
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                val v = currentFocus
                if (isShouldHideInput(v, ev)) {
                    val imm =
                        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // isShouldHideInput returns true only for a non-null EditText, so v is set
                    // here.
                    imm.hideSoftInputFromWindow(v?.windowToken, 0)
                }
                return super.dispatchTouchEvent(ev)
            }
        }
        return if (window.superDispatchTouchEvent(ev)) {
            true
        } else onTouchEvent(ev)
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘因为当用户点击EditText时则不能隐藏
     */
    open fun isShouldHideInput(v: View?, event: MotionEvent): Boolean {
        if (v != null && v is EditText) {
            val leftTop = intArrayOf(0, 0)
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop)
            val left = leftTop[0]
            val top = leftTop[1]
            // The bounds come from window coordinates. For example, an EditText at (0,100) sized
            // 300x50 spans y from 100 to 150, so a tap at y=160 hides the keyboard.
            val bottom = top + v.getHeight()
            val right = left + v.getWidth()
            // The comparisons are strict, so a touch exactly on an edge counts as outside.
            if (event.x > left && event.x < right && event.y > top && event.y < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false
            } else {
                return true
            }
        }
        // With no focused view, or a focused view that is not an EditText, the keyboard is left
        // alone.
        return false
    }

    /**
     * 设置 可以点击外面取消的 加载框
     */
    @JvmOverloads
    fun loading(cancelable: Boolean = true) {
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
        // Does not change the cancelable flag, so the dialog keeps the value from the last
        // loading(cancelable) call.
        loadingDialog.show()
        // INVISIBLE keeps the view's layout space, so the screen does not reflow while loading.
        contentView.visibility = View.INVISIBLE
    }

    /**
     * 取消加载框
     */
    fun finishLoading(contentView: View) {
        loadingDialog.dismiss()
        contentView.visibility = View.VISIBLE
    }
}
