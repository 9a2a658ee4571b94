/*
 * Shows a web page in a BridgeWebView and connects its JavaScript bridge to native screens,
 * sharing, the file picker and phone calls. `init` builds the view and reads the `title` and `url`
 * extras. `onResume` loads the page the first time the activity is shown. `setWebview` sets up the
 * clients and the named bridge handlers. `onActivityResult` hands a picked file back to the page,
 * or reloads the page after login. `mfilePathCallback` is shared by the file chooser and
 * `onActivityResult`. `shareInfo` is filled by the `returnApp` handler before the share button
 * appears.
 */
package com.company.xiaojiuwo.ui.common.ui

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView

import androidx.core.app.ActivityCompat

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.ShareInfoEntity
import com.company.xiaojiuwo.manager.H5Manager
import com.company.xiaojiuwo.manager.JumpHomeManager
import com.company.xiaojiuwo.manager.RouterManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.manager.wechat.WeChatManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.common.entity.web.ReturnAppEntity
import com.company.xiaojiuwo.ui.common.entity.web.SaveImageDataEntity
import com.company.xiaojiuwo.ui.common.entity.web.ShareToWeChatMiniEntity
import com.company.xiaojiuwo.ui.coupon.MyCouponListActivity
import com.company.xiaojiuwo.ui.dialog.ImageSaveDialog
import com.company.xiaojiuwo.ui.dialog.ShareDialog
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.ui.productlist.ui.ProductDetailActivity
import com.company.xiaojiuwo.ui.vip.ui.VipActivity
import com.company.xiaojiuwo.utils.LogUtil
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.BridgeWebViewClient
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.github.lzyzsd.jsbridge.DefaultHandler
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_web_view.*

class WebViewActivity : BaseActivity() {
    private val TAG = "WebViewActivity"

    // Created in `init` instead of inflated from the layout, so every other method assumes `init`
    // has already run.
    lateinit var webview : BridgeWebView
    // Stays empty when the intent has no `title` extra or an empty one, and `tv_title` then shows
    // nothing.
    var title = ""
    var url = ""
    // The page's pending file request, stored by `onShowFileChooser` and answered and cleared in
    // `onActivityResult`.
    var mfilePathCallback: ValueCallback<Array<Uri>>? = null
    // These two request codes tell the results apart in `onActivityResult`.
    val REQUEST_SELECT_FILE = 6;
    val REQUEST_CODE_LOGIN = 8

    // Assigned only in the `else` branch of the `returnApp` handler, which is also what makes
    // `iv_right` visible.
    private lateinit var shareInfo:ShareInfoEntity

    override fun setContentView(): Int {
        return R.layout.activity_web_view
    }

    override fun init() {
        dialog!!.show()
        // A fresh view is configured before it is attached, and the container is emptied first so
        // it holds only this view.
        webview = BridgeWebView(this)
        fl.removeAllViews()
        setWebview()
        fl.addView(webview)

        // A non-empty extra replaces the empty default. For example, `url` = "" keeps `url` as "".
        val t = intent.getStringExtra("title")
        if(!t.isNullOrEmpty()){
            title = intent.getStringExtra("title")!!
        }
        tv_title.text = title
        val u = intent.getStringExtra("url")
        if(!u.isNullOrEmpty()){
            url = intent.getStringExtra("url")!!
        }
        LogUtil.d(TAG,"title->$title")
        LogUtil.d(TAG,"url->$url")

        // The dialog is shown and dismissed within this same call, around the setup.
        dialog!!.dismiss()
    }

    override fun setListener() {
        super.setListener()
        iv_left.setOnClickListener {
            finish()
        }
        iv_right.setOnClickListener {
            // This click is only possible after `returnApp` has shown `iv_right`, and by then
            // `shareInfo` is set.
            ShareDialog.start(this,shareInfo)
        }
    }

    override fun onResume() {
        super.onResume()
        // 只在第一次显示时加载；从选文件、商品页、登录页回来时保留网页与其历史（登录后的重新加载在 onActivityResult）
        if (webview.url == null) {
            webview.clearHistory()
            webview.loadUrl(url)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view is detached from the container before it is destroyed.
        fl.removeAllViews()
        webview.destroy()
    }

    override fun onBackPressed() {
        // Back moves through the page history first, and the activity closes only when no earlier
        // page is left.
        if (webview.canGoBack()) {
            webview.goBack()
        } else {
            super.onBackPressed()
        }
    }

    private fun setWebview() {
        webview.setOverScrollMode(View.OVER_SCROLL_NEVER)
        // The file-chooser client assigned further down replaces this one, so that later client is
        // the one in effect.
        webview.webChromeClient = WebChromeClient()
        webview.settings.javaScriptEnabled = true

        webview.settings.domStorageEnabled = true
        // On API 22 and above, a secure page may not load insecure http resources.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            webview.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        webview.settings.blockNetworkImage = false

        // All URLs other than tel links go to `super`, so the bridge library's own handling of
        // them stays in place.
        webview.webViewClient = object : BridgeWebViewClient(webview){
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // Phone links are dialed directly instead of being loaded in the page
                if(url!!.contains("tel:")){
                    val intent = Intent(Intent.ACTION_CALL);
                    val data =  Uri.parse(url);
                    intent.data = data;
                    // Without the permission, this only requests it with code 1 and does not place
                    // the call. It returns true either way, so the WebView never navigates to the
                    // tel link.
                    if (ActivityCompat.checkSelfPermission(this@WebViewActivity, Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this@WebViewActivity, arrayOf(Manifest.permission.CALL_PHONE),1);
                    }else{
                        startActivity(intent);
                    }
                    return true
                }else{
                    return super.shouldOverrideUrlLoading(view, url)
                }
            }
        }

        // Handles bridge calls whose name matches none of the handlers registered below.
        webview.setDefaultHandler(DefaultHandler())


        webview.webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                mfilePathCallback = filePathCallback
                // `createIntent` builds the picker intent from the accept types the page asked
                // for.
                val intent = fileChooserParams!!.createIntent()
                try {
                    startActivityForResult(intent, REQUEST_SELECT_FILE)
                } catch (e: ActivityNotFoundException) {
                    // Returning false tells the WebView that no picker was opened.
                    return false
                }
                return true
            }
        }

        webview.registerHandler("returnApp", object : BridgeHandler {
            override fun handler(data: String?, function: CallBackFunction?) {
                LogUtil.d(TAG, "returnApp - >$data")
                val returnAppEntity = Gson().fromJson(data, ReturnAppEntity::class.java)
                // Only "home", "goods" and "login" trigger navigation. Any other page value, such
                // as "activity", is treated as share data and makes the share button visible.
                when(returnAppEntity.page){
                    "home"->{
                        startActivity(Intent(this@WebViewActivity, MainActivity::class.java))
                        JumpHomeManager.jumpTo.postValue(0)
                        finish()
                    }
                    "goods"->{
                        val i = Intent(this@WebViewActivity, ProductDetailActivity::class.java).putExtra("commodityId",returnAppEntity.id)
                        startActivity(i)
                    }
                    "login"->{
                        // The result comes back to `onActivityResult` with `REQUEST_CODE_LOGIN`,
                        // where the page is reloaded.
                        UserInfoManager.startLoginPage(REQUEST_CODE_LOGIN)
                    }
                    else ->{
                        shareInfo = ShareInfoEntity(returnAppEntity.title,returnAppEntity.desc,returnAppEntity.pic,returnAppEntity.page)
                        iv_right.visibility = View.VISIBLE
                    }
                }
            }
        })

        webview.registerHandler("goApp", object : BridgeHandler {
            override fun handler(data: String?, function: CallBackFunction?) {
                LogUtil.d(TAG, "goApp - >$data")
                // The raw JSON string is passed as-is, and `RouterManager` decides where to go.
                RouterManager.routerByConfig(this@WebViewActivity,data!!)
            }
        })

        webview.registerHandler("shareLuckDraw",object : BridgeHandler {
            override fun handler(data: String?, function: CallBackFunction?) {
                LogUtil.d(TAG, "shareLuckDraw - >$data")
                // The page's JSON supplies the mini-program page and title, and `webview` is
                // passed along with them.
                val toWeChatMiniEntity = Gson().fromJson(data, ShareToWeChatMiniEntity::class.java)
                WeChatManager.shareToWeChatMiniProgram(webview,
                    toWeChatMiniEntity.page, toWeChatMiniEntity.title,"")
            }
        })

        webview.registerHandler("goPlus",object : BridgeHandler {
            override fun handler(data: String?, function: CallBackFunction?) {
                LogUtil.d(TAG, "goPlus - >$data")
                startActivity(Intent(this@WebViewActivity, VipActivity::class.java))
            }
        })

        webview.registerHandler("poster",object : BridgeHandler {
            override fun handler(data: String?, function: CallBackFunction?) {
                LogUtil.d(TAG, "poster - >$data")
                // Only `codeUrl` from the payload is passed to the save dialog.
                val entity = Gson().fromJson(data, SaveImageDataEntity::class.java)
                ImageSaveDialog.start(this@WebViewActivity,entity.codeUrl)
            }
        })

        webview.registerHandler("goCoupon",object : BridgeHandler {
            override fun handler(data: String?, function: CallBackFunction?) {
                LogUtil.d(TAG, "goCoupon - >$data")
                // Opens the coupon list with `selectPosition` set to 1.
                startActivity(Intent(this@WebViewActivity, MyCouponListActivity::class.java).putExtra("selectPosition",1))
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        var results: Uri? = null
        // A picked file is read only when the picker returned `RESULT_OK`; otherwise `results`
        // stays null.
        if (resultCode == RESULT_OK && intent != null) {
            results = data?.data
        }
        if (requestCode == REQUEST_SELECT_FILE) {
            // If no file request is pending, the result is ignored.
            if (null == mfilePathCallback) return
            if (results != null) {
                val result = arrayOf(results)
                mfilePathCallback!!.onReceiveValue(result)
            } else {
                val result =  arrayOf(Uri.parse(""))
                mfilePathCallback!!.onReceiveValue(result)
            }
            // Cleared once answered, so the next file request starts fresh.
            mfilePathCallback = null
        }else if(requestCode == REQUEST_CODE_LOGIN){
            // This runs for any result code, so the page is reloaded from the updated `url` even
            // when login was cancelled.
            url = H5Manager.appendUserIdParams(url)
            webview.loadUrl(url)
        }
    }

}
