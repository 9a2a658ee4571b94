/*
 * Shows the app version and cache size, and offers the address list, cache clearing and logout.
 * The logout row is visible only when the user is logged in. Confirming the logout dialog calls
 * userLogout. On ret == 1 it clears the local login state and closes the screen after 500 ms, and
 * on any other response it toasts the server's errmsg if there is one.
 */
package com.company.xiaojiuwo.ui.setting.ui

import android.content.Intent
import android.os.Handler
import android.view.View
import androidx.lifecycle.Observer
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.ui.address.AddressListActivity
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.common.entity.request.UserIdBean
import com.company.xiaojiuwo.ui.dialog.CommonDialog
import com.company.xiaojiuwo.ui.setting.viewmodel.SettingViewModel
import com.company.xiaojiuwo.utils.DataCleanManager
import com.company.xiaojiuwo.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_setting.*

class SettingActivity : BaseActivity() {

    private val viewModel: SettingViewModel by lazy { SettingViewModel() }

    override fun setContentView(): Int {
        return R.layout.activity_setting
    }

    override fun init() {
        tv_logout.visibility = if (UserInfoManager.isLogin()) View.VISIBLE else View.GONE
        // Reads versionName from this app's own package info.
        version_code.text = packageManager.getPackageInfo(packageName, 0).versionName
        // Computed only once here, and clearCache sets the label to "0M" instead of measuring
        // again.
        tv_size.text = DataCleanManager.getTotalCacheSize(this)
    }

    override fun setListener() {
        toolbar.setOnBackClickListener {
            finish()
        }

        tv_location.setOnClickListener {
            // Logged-out users go to the login page instead, so the address list opens only for a
            // logged-in user.
            if (!UserInfoManager.isLogin()) {
                UserInfoManager.startLoginPage()
                return@setOnClickListener
            }

            startActivity(Intent(this, AddressListActivity::class.java))
        }

        tv_clear.setOnClickListener {
            clearCache()
        }

        tv_logout.setOnClickListener {
            showLogoutDialog()
        }

    }

    private fun clearCache() {
        dialog.show()
        val isClear = DataCleanManager.clearAllCache(this)
        // When clearAllCache returns true, the toast and the "0M" label appear at once. Otherwise
        // the same toast and label appear 500 ms later, through a runnable posted on tv_clear.
        if (isClear) {
            ToastUtils.showShort("清理完成")
            tv_size.text = "0M"
            dialog.dismiss()
        } else {
            tv_clear.postDelayed(Runnable {
                ToastUtils.showShort("清理完成")
                tv_size.text = "0M"
                dialog.dismiss()
            }, 500)

        }

    }

    private fun showLogoutDialog() {
        CommonDialog.start(this,
            "退出登录？",
            "确定",
            "取消",
            View.OnClickListener {
                // The listener handed to the dialog starts the server-side logout.
                unBindPush()
            }
        )
    }

    private fun unBindPush() {
        viewModel.userLogout(UserIdBean()).observe(this, Observer {
            // Success here means ret == 1, which is a different check from the "0000" code used on
            // the city screen.
            if (it != null && it.ret == 1) {

                // Clear the local login state shortly after the server confirms the logout
                Handler().postDelayed({
                    // Local state is cleared before finish, and both happen together on the main
                    // thread once the delay ends.
                    UserInfoManager.logout()
                    finish()
                }, 500)

            } else {
                // A null response or a null errmsg shows nothing, and the local login state stays
                // as it was.
                it?.let { response ->
                    response.errmsg?.let { msg -> ToastUtils.showShort(msg) }
                }
            }

        })
    }

}
