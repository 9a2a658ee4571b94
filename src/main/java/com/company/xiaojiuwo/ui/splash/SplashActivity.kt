/*
 * Runs the first-launch intro: a three-page ViewPager2 with a caption, a status-bar colour and an
 * indicator dot for each page. A saved isNotFirst flag in SPUtils decides whether the intro shows;
 * once it is set, launch goes straight to MainActivity. Page changes drive all visual state
 * through one callback. Either exit button writes the flag before opening MainActivity and
 * finishing, so the intro is seen only until one of them is tapped.
 */
package com.company.xiaojiuwo.ui.splash

import android.content.Intent
import android.view.View

import androidx.viewpager2.widget.ViewPager2

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.SplashAdapter
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.utils.SPUtils
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.activity_splash.*

class SplashActivity : BaseActivity(){

    private val adapter by lazy {
        SplashAdapter()
    }

    // Captions indexed by page position 0 to 2 in onPageSelected.
    private var titles = arrayListOf("百家门店，一键下单","品质保证，酒真不贵","生活优选，应有尽有")

    override fun resetTheme() {
        super.resetTheme()
        setTheme(R.style.AppTheme)
    }

    override fun initStatusBar() {
        // Baseline bar setup with light status-bar text and a fixed navigation bar colour; the
        // page callback later replaces the status-bar colour.
        ImmersionBar.with(this)
            .reset()
            .statusBarDarkFont(false)
            .fitsSystemWindows(true)
            .keyboardEnable(false)
            .navigationBarColor(R.color.color_0085f6)
            .init()
    }

    override fun init() {
        //判断是否为首次进入
        if (SPUtils.getInstance().getBoolean("isNotFirst",false)){
            startActivity(Intent(this,MainActivity::class.java))
            finish()
        }
        vp_splash.adapter = adapter
        vp_splash.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Only the last page swaps the indicator row ll for the tv_go button.
                if(position == 2) {
                    tv_go.visibility = View.VISIBLE
                    ll.visibility = View.GONE
                }else{
                    tv_go.visibility = View.GONE
                    ll.visibility = View.VISIBLE
                }

                tv_desc.text = titles[position]

                // Each page calls reset() before its colour so the builder starts from defaults,
                // then marks its own dot selected and the other two unselected.
                when(position) {
                    0->{
                        ImmersionBar.with(this@SplashActivity)
                            .reset()
                            .statusBarColor(R.color.color_43b2ff)
                            .statusBarDarkFont(false)
                            .init()
                        v1.setBackgroundResource(R.drawable.splasn_select)
                        v2.setBackgroundResource(R.drawable.splasn_unselect)
                        v3.setBackgroundResource(R.drawable.splasn_unselect)
                    }
                    1->{
                        ImmersionBar.with(this@SplashActivity)
                            .reset()
                            .statusBarColor(R.color.color_d162d1)
                            .statusBarDarkFont(false)
                            .init()
                        v2.setBackgroundResource(R.drawable.splasn_select)
                        v1.setBackgroundResource(R.drawable.splasn_unselect)
                        v3.setBackgroundResource(R.drawable.splasn_unselect)
                    }
                    2->{
                        ImmersionBar.with(this@SplashActivity)
                            .reset()
                            .statusBarColor(R.color.color_f98069)
                            .statusBarDarkFont(false)
                            .init()
                        v3.setBackgroundResource(R.drawable.splasn_select)
                        v2.setBackgroundResource(R.drawable.splasn_unselect)
                        v1.setBackgroundResource(R.drawable.splasn_unselect)
                    }
                }
            }
        })
    }

    override fun setListener() {
        super.setListener()
        tv_jump.setOnClickListener {
            // The flag is written before leaving so the next launch skips the intro; tv_jump skips
            // from any page, while tv_go appears only on the last.
            SPUtils.getInstance().put("isNotFirst",true)
            startActivity(Intent(this@SplashActivity,MainActivity::class.java))
            finish()
        }
        tv_go.setOnClickListener {
            SPUtils.getInstance().put("isNotFirst",true)
            startActivity(Intent(this@SplashActivity,MainActivity::class.java))
            finish()
        }
    }

    override fun setContentView(): Int {
        return R.layout.activity_splash
    }
}
