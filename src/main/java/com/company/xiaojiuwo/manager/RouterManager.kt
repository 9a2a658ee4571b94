/*
 * Parses an in-app route JSON into a BannerLinkAndroid and dispatches on its name, and for some
 * names its type. A route either starts a screen, opens an H5 page through WebViewPageManager,
 * launches a WeChat mini program, or posts a tab switch to JumpHomeManager. Branches guarded by
 * UserInfoManager.isLogin open the login page and return when the user is logged out. Intents are
 * started without extra flags, so each new screen joins the task of the context passed in.
 * Compared with NotificationRouterManager, it also routes to MyCouponListActivity,
 * FlashSaleActivity and VipActivity, and handles a third gift type.
 */
package com.company.xiaojiuwo.manager

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log

import com.company.xiaojiuwo.config.H5Config
import com.company.xiaojiuwo.entity.BannerLinkAndroid
import com.company.xiaojiuwo.manager.wechat.WeChatManager
import com.company.xiaojiuwo.ui.coupon.CouponListActivity
import com.company.xiaojiuwo.ui.coupon.MyCouponListActivity
import com.company.xiaojiuwo.ui.cutprice.CutActiveActivity
import com.company.xiaojiuwo.ui.find.FindActiveListActivity
import com.company.xiaojiuwo.ui.find.FindActivity
import com.company.xiaojiuwo.ui.flashsale.ui.FlashSaleActivity
import com.company.xiaojiuwo.ui.groupbuy.GroupBuyingActivity
import com.company.xiaojiuwo.ui.inventgift.InventGiftActivity
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.ui.newpersongift.NewPersonGiftActivity
import com.company.xiaojiuwo.ui.order.OrderDetailActivity
import com.company.xiaojiuwo.ui.productlist.ui.ProductDetailActivity
import com.company.xiaojiuwo.ui.vip.ui.VipActivity
import com.google.gson.Gson

/**
 * Holds no state of its own, so each call parses and dispatches independently of earlier calls.
 */
object RouterManager {
    /**
     * A route whose name is ProductDetailActivity and whose id is 42 starts ProductDetailActivity
     * with commodityId 42. A name not matched below does nothing.
     */
    fun routerByConfig(context: Context, routerConfig: String) {
        // Logs the raw config under the RouterManager tag before any check, so empty input is
        // logged too.
        Log.d("RouterManager", routerConfig)
        // Empty input returns here, before Gson is reached.
        if (TextUtils.isEmpty(routerConfig)) return
        try {
            // Malformed JSON or a null result from Gson makes this line or the name access throw,
            // which lands in the catch at the bottom.
            val bannerLinkAndroid = Gson().fromJson(routerConfig, BannerLinkAndroid::class.java)
            when (bannerLinkAndroid.name) {
                "WebViewActivity" -> {
                    // Every WebView type here, including activity, goes through startWebViewPage
                    // rather than the notification variant or a hand-built intent.
                    when (bannerLinkAndroid.type) {
                        "score_mall" -> {
                            // A logged-out user is sent to login and the route is dropped. The
                            // return leaves routerByConfig entirely, and startLoginPage receives
                            // nothing that would resume this route.
                            if (!UserInfoManager.isLogin) {
                                UserInfoManager.startLoginPage()
                                return
                            }
                            // The integral mall URL is built from the current shop id and the
                            // user's id, avatar URL and nickname, read when this branch runs.
                            WebViewPageManager.startWebViewPage(
                                context,
                                "积分商城",
                                H5Config.getIntegralMallH5Url(
                                    ShopInfoManager.shopId,
                                    UserInfoManager.userId,
                                    UserInfoManager.userAvatarUrl,
                                    UserInfoManager.nickname
                                )
                            )
                        }
                        "recommend_person" -> {
                            if (!UserInfoManager.isLogin) {
                                UserInfoManager.startLoginPage()
                                return
                            }
                            WebViewPageManager.startWebViewPage(
                                context,
                                "推荐专家",
                                H5Config.getRecommendH5Url(
                                    ShopInfoManager.shopId,
                                    UserInfoManager.userId
                                )
                            )
                        }
                        "add_to_us" -> {
                            // Opens a fixed page with no user or shop parameters, which is why
                            // this branch has no login check.
                            WebViewPageManager.startWebViewPage(
                                context,
                                "加盟",
                                "https://mall.shop.example/h5/mine/join-us.html?v=1.1"
                            )
                        }
                        "activity" -> {
                            // Opens the activity page for the route's id, with user-id parameters
                            // appended by H5Manager.
                            WebViewPageManager.startWebViewPage(
                                context,
                                "活动",
                                H5Manager.appendUserIdParams(H5Config.getActivityH5Url(bannerLinkAndroid.id))
                            )
                        }
                    }
                }
                "FindActivity" -> {
                    val i = Intent(context, FindActivity::class.java)
                    // No extras are passed, so the route's id and type are ignored for this
                    // screen.
                    context.startActivity(i)
                }
                "FindActiveListActivity" -> {
                    // The route's id is forwarded as the activityId extra.
                    val i = Intent(context, FindActiveListActivity::class.java)
                        .putExtra("activityId", bannerLinkAndroid.id)
                    context.startActivity(i)
                }
                "ProductDetailActivity" -> {
                    val i = Intent(context, ProductDetailActivity::class.java)
                        .putExtra("commodityId", bannerLinkAndroid.id)
                    context.startActivity(i)
                }
                "CouponListActivity" -> {
                    if (!UserInfoManager.isLogin) {
                        UserInfoManager.startLoginPage()
                        return
                    }
                    val i = Intent(context, CouponListActivity::class.java)
                    context.startActivity(i)
                }
                "MyCouponListActivity" -> {
                    if (!UserInfoManager.isLogin) {
                        UserInfoManager.startLoginPage()
                        return
                    }
                    val i =
                        Intent(context, MyCouponListActivity::class.java).putExtra("selectPosition", 1)
                    context.startActivity(i)
                }
                "GroupBuyingActivity" -> {
                    if (!UserInfoManager.isLogin) {
                        UserInfoManager.startLoginPage()
                        return
                    }
                    val i = Intent(context, GroupBuyingActivity::class.java)
                    context.startActivity(i)
                }
                "live" -> {
                    // The mini-program path is fixed, so no route field reaches WeChat.
                    val path = "pages/live-list/index"
                    WeChatManager.startWeChatMiniProgram(
                        context,
                        "YOUR_WECHAT_APP_ID",
                        "YOUR_MINI_PROGRAM_ID",
                        path,
                        0
                    )
                }
                "OrderDetailActivity" -> {
                    if (!UserInfoManager.isLogin) {
                        UserInfoManager.startLoginPage()
                        return
                    }
                    val i = Intent(context, OrderDetailActivity::class.java)
                        .putExtra("orderId", bannerLinkAndroid.id)
                    context.startActivity(i)
                }
                "CutActiveActivity" -> {
                    if (!UserInfoManager.isLogin) {
                        UserInfoManager.startLoginPage()
                        return
                    }
                    val i = Intent(context, CutActiveActivity::class.java)
                    context.startActivity(i)
                }
                "FlashSaleActivity" -> {
                    if (!UserInfoManager.isLogin) {
                        UserInfoManager.startLoginPage()
                        return
                    }
                    val i = Intent(context, FlashSaleActivity::class.java)
                        .putExtra("phaseId", bannerLinkAndroid.id)
                    context.startActivity(i)
                }
                "NewPersonGiftActivity" -> {
                    // The login gate runs before the type is checked, so a logged-out user is sent
                    // to login even for an unhandled type.
                    if (!UserInfoManager.isLogin) {
                        UserInfoManager.startLoginPage()
                        return
                    }
                    // Types 1, 2 and 3 each pair a fixed activityId with the same type string; any
                    // other type opens nothing.
                    when (bannerLinkAndroid.type) {
                        "1" -> {
                            val i = Intent(context, NewPersonGiftActivity::class.java)
                                .putExtra("activityId", "d8ca6247e0f34c6e910a9516805e45c6")
                                .putExtra("type", "1")
                            context.startActivity(i)
                        }
                        "2" -> {
                            val i = Intent(context, NewPersonGiftActivity::class.java)
                                .putExtra("activityId", "a7ee8d2e78de46549bc42d46453afcc0")
                                .putExtra("type", "2")
                            context.startActivity(i)
                        }
                        "3" -> {
                            val i = Intent(context, NewPersonGiftActivity::class.java)
                                .putExtra("activityId", "d704718a740141a991fc3cca5d1935d7")
                                .putExtra("type", "3")
                            context.startActivity(i)
                        }
                    }
                }
                "VipActivity" -> {
                    if (!UserInfoManager.isLogin) {
                        UserInfoManager.startLoginPage()
                        return
                    }
                    val i = Intent(context, VipActivity::class.java)
                    context.startActivity(i)
                }
                "InventGiftActivity" -> {
                    if (!UserInfoManager.isLogin) {
                        UserInfoManager.startLoginPage()
                        return
                    }
                    val i = Intent(context, InventGiftActivity::class.java)
                    context.startActivity(i)
                }
                "CategoryFragment" -> {
                    // postValue delivers both values on the main thread after this method returns,
                    // with jumpTo posted before transId.
                    JumpHomeManager.jumpTo.postValue(1)
                    JumpHomeManager.transId.postValue(bannerLinkAndroid.id)
                }
                "MainActivity" -> {
                    // Started without flags, so MainActivity is added to the task of the given
                    // context.
                    val i = Intent(context, MainActivity::class.java)
                    context.startActivity(i)
                }
            }
        } catch (e: Exception) {
            // Only the stack trace is printed. The caller gets no signal that routing failed.
            e.printStackTrace()
        }
    }
}
