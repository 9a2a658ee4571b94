/*
 * Parses a push notification's JSON route into a BannerLinkAndroid and dispatches on its name, and
 * for some names its type, to do one of four things: start a screen, open an H5 page, launch a
 * WeChat mini program, or post a tab switch to JumpHomeManager. Several branches first check
 * UserInfoManager.isLogin; when the user is logged out they open the login page and return without
 * opening the target. Shop and user identity are read from ShopInfoManager and UserInfoManager
 * when a branch runs, so those must already hold current values. Any exception during parsing or
 * dispatch is printed and swallowed, so the caller never sees a failure.
 */
package com.company.xiaojiuwo.manager

import android.content.Context
import android.content.Intent

import com.company.xiaojiuwo.config.H5Config
import com.company.xiaojiuwo.entity.BannerLinkAndroid
import com.company.xiaojiuwo.manager.wechat.WeChatManager
import com.company.xiaojiuwo.ui.common.ui.WebViewActivity
import com.company.xiaojiuwo.ui.coupon.CouponListActivity
import com.company.xiaojiuwo.ui.cutprice.CutActiveActivity
import com.company.xiaojiuwo.ui.find.FindActiveListActivity
import com.company.xiaojiuwo.ui.find.FindActivity
import com.company.xiaojiuwo.ui.groupbuy.GroupBuyingActivity
import com.company.xiaojiuwo.ui.inventgift.InventGiftActivity
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.ui.newpersongift.NewPersonGiftActivity
import com.company.xiaojiuwo.ui.order.OrderDetailActivity
import com.company.xiaojiuwo.ui.productlist.ui.ProductDetailActivity
import com.google.gson.Gson

/**
 * Turns a push notification's JSON route into a screen. Every branch that starts a screen adds
 * FLAG_ACTIVITY_NEW_TASK, which Android requires when the context is not an Activity.
 */
object NotificationRouterManager {
    /**
     * A name not listed below does nothing, and neither does a type not listed under
     * WebViewActivity or NewPersonGiftActivity. For example, a route whose name is
     * ProductDetailActivity and whose id is 42 starts ProductDetailActivity with commodityId 42.
     */
    fun routerByConfig(context: Context, routerConfig: String) {
        try {
            // A new Gson is built on each call. Malformed JSON throws. An empty string parses to
            // null, so the .name access below throws. Both cases end in the catch at the bottom.
            val bannerLinkAndroid = Gson().fromJson(routerConfig, BannerLinkAndroid::class.java)
            when (bannerLinkAndroid.name) {
                "MainActivity" -> {
                    val i = Intent(context, MainActivity::class.java)
                    // Assigning flags replaces any flags already on the intent rather than adding
                    // to them; the intent branches below use the same assignment.
                    i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(i)
                }
                "CategoryFragment" -> {
                    // postValue hands both values to the main thread asynchronously, so observers
                    // see them after this method returns. jumpTo is posted before transId, and
                    // nothing here waits for any screen to be showing.
                    JumpHomeManager.jumpTo.postValue(1)
                    JumpHomeManager.transId.postValue(bannerLinkAndroid.id)
                }
                "WebViewActivity" -> {
                    // Only these four types are handled; any other type under WebViewActivity
                    // opens nothing.
                    when (bannerLinkAndroid.type) {
                        "score_mall" -> {
                            // A logged-out user is sent to login and the route is dropped, since
                            // startLoginPage receives nothing about it. The return leaves
                            // routerByConfig entirely, not just this branch.
                            if (!UserInfoManager.isLogin) {
                                UserInfoManager.startLoginPage()
                                return
                            }
                            // The integral mall URL is built from the current shop id and the
                            // user's id, avatar URL and nickname, all read at the moment this
                            // branch runs.
                            WebViewPageManager.startNotificationWebViewPage(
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
                            WebViewPageManager.startNotificationWebViewPage(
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
                            WebViewPageManager.startNotificationWebViewPage(
                                context,
                                "加盟",
                                "https://mall.shop.example/h5/mine/join-us.html?v=1.1"
                            )
                        }
                        "activity" -> {
                            // Unlike the other WebView branches, this one builds the intent itself
                            // and passes the page title and URL in the title and url extras. The
                            // URL is the activity page for the route's id, with user-id parameters
                            // appended by H5Manager.
                            val i = Intent(context, WebViewActivity::class.java)
                            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            i.putExtra("title", "活动")
                            i.putExtra("url", H5Manager.appendUserIdParams(H5Config.getActivityH5Url(bannerLinkAndroid.id)))
                            context.startActivity(i)
                        }
                    }
                }
                "FindActivity" -> {
                    val i = Intent(context, FindActivity::class.java)
                    i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(i)
                }
                "FindActiveListActivity" -> {
                    val i = Intent(context, FindActiveListActivity::class.java)
                    i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    // The route's id is forwarded as the activityId extra.
                    i.putExtra("activityId", bannerLinkAndroid.id)
                    context.startActivity(i)
                }
                "ProductDetailActivity" -> {
                    val i = Intent(context, ProductDetailActivity::class.java)
                    // The meaning of id depends on the branch: it is forwarded as an activity id,
                    // a commodity id or an order id.
                    i.putExtra("commodityId", bannerLinkAndroid.id)
                    i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(i)
                }
                "CouponListActivity" -> {
                    if (!UserInfoManager.isLogin) {
                        UserInfoManager.startLoginPage()
                        return
                    }
                    val i = Intent(context, CouponListActivity::class.java)
                    i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(i)
                }
                "GroupBuyingActivity" -> {
                    if (!UserInfoManager.isLogin) {
                        UserInfoManager.startLoginPage()
                        return
                    }
                    val i = Intent(context, GroupBuyingActivity::class.java)
                    i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(i)
                }
                "live" -> {
                    // Hands off to WeChat with a fixed mini-program path; no login check and no
                    // route field are used.
                    WeChatManager.startWeChatMiniProgram(
                        context,
                        "YOUR_WECHAT_APP_ID",
                        "YOUR_MINI_PROGRAM_ID",
                        "pages/live-list/index",
                        0
                    )
                }
                "OrderDetailActivity" -> {
                    if (!UserInfoManager.isLogin) {
                        UserInfoManager.startLoginPage()
                        return
                    }
                    // putExtra returns the same Intent, which lets the extra be chained onto the
                    // constructor before the flags are assigned.
                    val i = Intent(context, OrderDetailActivity::class.java)
                        .putExtra("orderId", bannerLinkAndroid.id)
                    i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(i)
                }
                "CutActiveActivity" -> {
                    if (!UserInfoManager.isLogin) {
                        UserInfoManager.startLoginPage()
                        return
                    }
                    val i = Intent(context, CutActiveActivity::class.java)
                    i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(i)
                }
                "NewPersonGiftActivity" -> {
                    // The login gate runs before the type is checked, so a logged-out user is sent
                    // to login even when the type is neither 1 nor 2.
                    if (!UserInfoManager.isLogin) {
                        UserInfoManager.startLoginPage()
                        return
                    }
                    // Types 1 and 2 each open the gift screen with a fixed activityId paired with
                    // the same type string; any other type opens nothing.
                    when (bannerLinkAndroid.type) {
                        "1" -> {
                            val i = Intent(context, NewPersonGiftActivity::class.java)
                                .putExtra("activityId", "d8ca6247e0f34c6e910a9516805e45c6")
                                .putExtra("type", "1")
                            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            context.startActivity(i)
                        }
                        "2" -> {
                            val i = Intent(context, NewPersonGiftActivity::class.java)
                                .putExtra("activityId", "a7ee8d2e78de46549bc42d46453afcc0")
                                .putExtra("type", "2")
                            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            context.startActivity(i)
                        }
                    }
                }
                "InventGiftActivity" -> {
                    if (!UserInfoManager.isLogin) {
                        UserInfoManager.startLoginPage()
                        return
                    }
                    val i = Intent(context, InventGiftActivity::class.java)
                    i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(i)
                }
            }
        } catch (e: Exception) {
            // Only the stack trace is printed. The caller gets no signal that routing failed, and
            // any screen already started stays open.
            e.printStackTrace()
        }
    }
}
