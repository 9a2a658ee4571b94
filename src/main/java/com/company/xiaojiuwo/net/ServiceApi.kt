/*
 * Declares the app's whole HTTP contract as one Retrofit interface, and Retrofit builds its
 * implementation at runtime from the annotations. Each abstract method maps one server endpoint to
 * a typed entity that callers receive through LiveData. Requests take three shapes. The
 * api/rest/1.0 routes mostly carry one serialized "params" string as a URL query. The a/api routes
 * send a request bean as the body, serialized by the Retrofit converter. A few routes post
 * form-encoded fields. The interface holds no state, so nothing here forces any order between
 * calls.
 */
package com.company.xiaojiuwo.net

import androidx.lifecycle.LiveData

import com.company.xiaojiuwo.entity.AddAddressEntity
import com.company.xiaojiuwo.entity.AddressListEntity
import com.company.xiaojiuwo.entity.BaseResponseEntity
import com.company.xiaojiuwo.entity.BaseResponseTwoEntity
import com.company.xiaojiuwo.entity.BindPhoneEntity
import com.company.xiaojiuwo.entity.CodeEntity
import com.company.xiaojiuwo.entity.CouponListEntity
import com.company.xiaojiuwo.entity.CutDetailEntity
import com.company.xiaojiuwo.entity.CutOrderDetailEntity
import com.company.xiaojiuwo.entity.CutPriceEntity
import com.company.xiaojiuwo.entity.EditAddressEntity
import com.company.xiaojiuwo.entity.EvaluationDetailEntity
import com.company.xiaojiuwo.entity.FindListEntity
import com.company.xiaojiuwo.entity.HasCommentEntity
import com.company.xiaojiuwo.entity.HelpDetailEntity
import com.company.xiaojiuwo.entity.HelpEntity
import com.company.xiaojiuwo.entity.HomeFirstClassifyList
import com.company.xiaojiuwo.entity.HomeJpEntity
import com.company.xiaojiuwo.entity.HotAndrHistorySearchEntity
import com.company.xiaojiuwo.entity.IfHasCouponEntity
import com.company.xiaojiuwo.entity.InventGiftEntity
import com.company.xiaojiuwo.entity.InvitedUsersRankingListEntity
import com.company.xiaojiuwo.entity.IsEvaluateEntity
import com.company.xiaojiuwo.entity.LoginEntity
import com.company.xiaojiuwo.entity.MineOrderTotalCountEntity
import com.company.xiaojiuwo.entity.MyCollectListEntity
import com.company.xiaojiuwo.entity.MyCouponEntity
import com.company.xiaojiuwo.entity.MyGiftCodeDetailEntity
import com.company.xiaojiuwo.entity.MyGiftDetailNewEntity
import com.company.xiaojiuwo.entity.MyGiftEntity
import com.company.xiaojiuwo.entity.NewPersonEntity
import com.company.xiaojiuwo.entity.OrderDetailEntity
import com.company.xiaojiuwo.entity.OrderEntity
import com.company.xiaojiuwo.entity.OrderPickUpEntity
import com.company.xiaojiuwo.entity.PointMallEntity
import com.company.xiaojiuwo.entity.ProductCouponListEntity
import com.company.xiaojiuwo.entity.ProductDetailEntity
import com.company.xiaojiuwo.entity.ProductEvaluationEntity
import com.company.xiaojiuwo.entity.ProductFilterEntity
import com.company.xiaojiuwo.entity.ProductListEntity
import com.company.xiaojiuwo.entity.QueryUserPayOrderCountEntity
import com.company.xiaojiuwo.entity.SecondClassifyListEntity
import com.company.xiaojiuwo.entity.ShopDistanceEntity
import com.company.xiaojiuwo.entity.ShoppingCarCountEntity
import com.company.xiaojiuwo.entity.ShoppingCarListEntity
import com.company.xiaojiuwo.entity.WaitCommentEntity
import com.company.xiaojiuwo.entity.WeChatPayEntity
import com.company.xiaojiuwo.entity.WxLoginEntity
import com.company.xiaojiuwo.manager.wechat.PayBan
import com.company.xiaojiuwo.ui.address.AddAddressBean
import com.company.xiaojiuwo.ui.address.AddressInfoBean
import com.company.xiaojiuwo.ui.address.AddressListBean
import com.company.xiaojiuwo.ui.address.DefaultOrDeleteAddressBean
import com.company.xiaojiuwo.ui.common.entity.request.UserIdBean
import com.company.xiaojiuwo.ui.common.entity.request.UserIdStoreIdBean
import com.company.xiaojiuwo.ui.coupon.CouponACquireBean
import com.company.xiaojiuwo.ui.coupon.CouponActivityDetailBean
import com.company.xiaojiuwo.ui.coupon.CouponConfigBean
import com.company.xiaojiuwo.ui.coupon.CouponConfigEntity
import com.company.xiaojiuwo.ui.coupon.CouponDetailBean
import com.company.xiaojiuwo.ui.coupon.CouponDetailEntity
import com.company.xiaojiuwo.ui.coupon.CouponListBean
import com.company.xiaojiuwo.ui.coupon.MyCouponBean
import com.company.xiaojiuwo.ui.cutprice.CutActiveBean
import com.company.xiaojiuwo.ui.cutprice.CutJustAttentionEntity
import com.company.xiaojiuwo.ui.flashsale.entity.request.FlashSaleActivityDetailBean
import com.company.xiaojiuwo.ui.flashsale.entity.request.FlashSaleActivityHotListBean
import com.company.xiaojiuwo.ui.flashsale.entity.request.FlashSaleActivityListBean
import com.company.xiaojiuwo.ui.flashsale.entity.response.FlashSaleActivityDetailEntity
import com.company.xiaojiuwo.ui.flashsale.entity.response.FlashSaleActivityHotListEntity
import com.company.xiaojiuwo.ui.flashsale.entity.response.FlashSaleActivityListEntity
import com.company.xiaojiuwo.ui.groupbuy.GroupBuyActivityDetailBean
import com.company.xiaojiuwo.ui.groupbuy.GroupBuyActivityInstanceEntity
import com.company.xiaojiuwo.ui.groupbuy.GroupBuyBean
import com.company.xiaojiuwo.ui.groupbuy.GroupBuyCreateInstanceBean
import com.company.xiaojiuwo.ui.groupbuy.GroupBuyDetailEntity
import com.company.xiaojiuwo.ui.groupbuy.GroupBuyEntity
import com.company.xiaojiuwo.ui.groupbuy.GroupBuyInstanceBean
import com.company.xiaojiuwo.ui.groupbuy.GroupBuyInstanceDetailBean
import com.company.xiaojiuwo.ui.groupbuy.GroupBuyInstanceEntity
import com.company.xiaojiuwo.ui.groupbuy.GroupBuyJoinInstanceBean
import com.company.xiaojiuwo.ui.groupbuy.GroupBuyingActivityInstanceBean
import com.company.xiaojiuwo.ui.groupbuy.GroupBuyingInstanceDetailEntity
import com.company.xiaojiuwo.ui.groupbuy.GroupBuyingJoinInstanceEntity
import com.company.xiaojiuwo.ui.groupbuyorder.GroupBuyOrderPayBean
import com.company.xiaojiuwo.ui.groupbuyorder.GroupOrderDetailBean
import com.company.xiaojiuwo.ui.groupbuyorder.GroupOrderDetailEntity
import com.company.xiaojiuwo.ui.groupbuyorder.GroupOrderListBean
import com.company.xiaojiuwo.ui.groupbuyorder.GroupOrderListEntity
import com.company.xiaojiuwo.ui.heip.DetailInfo
import com.company.xiaojiuwo.ui.heip.HelpTypeBean
import com.company.xiaojiuwo.ui.home.entity.request.CutPriceListBean
import com.company.xiaojiuwo.ui.home.entity.response.HomeBannerEntity
import com.company.xiaojiuwo.ui.home.entity.response.HomeBannerInfoEntity
import com.company.xiaojiuwo.ui.home.entity.response.HomeCutBannerEntity
import com.company.xiaojiuwo.ui.invite.entity.response.MyInventEntity
import com.company.xiaojiuwo.ui.invite.entity.response.MyVipInventEntity
import com.company.xiaojiuwo.ui.logandregister.BindPhoneBean
import com.company.xiaojiuwo.ui.logandregister.GetCodeBean
import com.company.xiaojiuwo.ui.logandregister.LoginBean
import com.company.xiaojiuwo.ui.logandregister.LoginWxBean
import com.company.xiaojiuwo.ui.logandregister.RegisterCodeBean
import com.company.xiaojiuwo.ui.mine.entity.response.FindUserShopEntity
import com.company.xiaojiuwo.ui.mine.entity.response.UserAssetInfoEntity
import com.company.xiaojiuwo.ui.mine.entity.response.VipTipInfoEntity
import com.company.xiaojiuwo.ui.mine.entity.response.WalletInfoEntity
import com.company.xiaojiuwo.ui.news.entity.NotificationListEntity
import com.company.xiaojiuwo.ui.news.entity.NotificationRequest
import com.company.xiaojiuwo.ui.pointsmall.PointMallBean
import com.company.xiaojiuwo.ui.productlist.entity.request.CouponCommodityAcquireBean
import com.company.xiaojiuwo.ui.productlist.entity.request.ProductCouponListBean
import com.company.xiaojiuwo.ui.selectshop.entity.response.IsYourCityOpenEntity
import com.company.xiaojiuwo.ui.selectshop.entity.response.ShopCityEntity
import com.company.xiaojiuwo.ui.selectshop.entity.response.ShopListEntity
import com.company.xiaojiuwo.ui.setting.entity.request.PushDeviceBindBean
import com.company.xiaojiuwo.ui.topay.IfHasCouponBean
import com.company.xiaojiuwo.ui.topay.PayEntity
import com.company.xiaojiuwo.ui.topay.entity.response.SystemValueEntity
import com.company.xiaojiuwo.ui.userinfo.entity.request.UserInfoEditBean
import com.company.xiaojiuwo.ui.userinfo.entity.response.HobbyListEntity
import com.company.xiaojiuwo.ui.userinfo.entity.response.UserInfoEntity
import com.company.xiaojiuwo.ui.vip.entity.request.VipActivityBean
import com.company.xiaojiuwo.ui.vip.entity.request.VipBirthdayCouponAcquireBean
import com.company.xiaojiuwo.ui.vip.entity.request.VipBirthdayCouponCheckBean
import com.company.xiaojiuwo.ui.vip.entity.request.VipInfoBean
import com.company.xiaojiuwo.ui.vip.entity.request.VipPayBean
import com.company.xiaojiuwo.ui.vip.entity.request.VipRightBean
import com.company.xiaojiuwo.ui.vip.entity.response.VipActivityEntity
import com.company.xiaojiuwo.ui.vip.entity.response.VipBirthdayCouponCheckEntity
import com.company.xiaojiuwo.ui.vip.entity.response.VipInfoEntity
import com.company.xiaojiuwo.ui.vip.entity.response.VipPayEntity
import com.company.xiaojiuwo.ui.vip.entity.response.VipRightEntity
import com.company.xiaojiuwo.ui.winehouse.entity.response.FindPubsActivityCommListEntity
import com.company.xiaojiuwo.ui.winehouse.entity.response.FindPubsActivityListEntity
import com.company.xiaojiuwo.ui.winehouse.entity.response.FindPubsNameListEntity
import com.company.xiaojiuwo.ui.winehouse.entity.response.FindPubsRecommendCommListEntity

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ServiceApi {

    /**
     *  首页
     */
    //首页banner
    @GET("api/rest/1.0/banner/list")
    fun banner(): LiveData<HomeBannerEntity>

    //首页热品推荐
    @POST("api/rest/1.0/commodityActivity/commodityListSY")
    fun homeJp(@Query("params") params: String): LiveData<HomeJpEntity>

    //活动商品列表
    @GET("api/rest/1.0/commodityActivity/commodityList")
    fun commodityList(@Query("params") params: String): LiveData<HomeJpEntity>

    //banner信息
    @GET("api/rest/1.0/banner/list")
    fun bannerInfo(@Query("params") params: String): LiveData<HomeBannerInfoEntity>

    /**
     * 搜索
     */
    //搜索热搜、历史搜索
    @GET("api/rest/1.0/seektable/hot")
    fun searchInfo(@Query("params") params: String): LiveData<HotAndrHistorySearchEntity>

    //清空历史搜索
    @GET("api/rest/1.0/seektable/clearHistory")
    fun clearHistory(@Query("params") params: String): LiveData<HotAndrHistorySearchEntity>

    //意见反馈
    @GET("api/rest/1.0/seektable/addFeedback")
    fun feedBack(@Query("params") params: String): LiveData<BaseResponseEntity>

    /**
     * 区域
     */
    //同城内的门店列表
    @GET("api/rest/1.0/shop/list")
    fun shopList(@Query("params") params: String): LiveData<ShopListEntity>

    //省市区列表
    @GET("api/rest/1.0/shop/city")
    fun shopCity(): LiveData<ShopCityEntity>

    //附近门店列表
    @GET("api/rest/1.0/shop/nearbyList")
    fun shopNearbyList(@Query("params") params: String): LiveData<ShopDistanceEntity>

    /**
     * 商品详情
     */
    //商品详情
    @GET("api/rest/1.0/commodity/details")
    fun pruductDeatil(@Query("params") params: String): LiveData<ProductDetailEntity>

    //该订单商品是否已经评论
    @FormUrlEncoded
    @POST("api/rest/1.0/evaluate/isEvaluate")
    fun isEvaluate(@Field("orderId") params: String): LiveData<IsEvaluateEntity>

    //商品的评论
    @GET("api/rest/1.0/evaluate/evaluateList")
    fun evaluateList(@Query("commodityId") params: String?, @Query("pageNo") pageNo: Int, @Query("pageSize") pageSize: Int): LiveData<ProductEvaluationEntity>

    //评论详情
    @FormUrlEncoded
    @POST("api/rest/1.0/evaluate/evaluateDetails")
    fun evaluationDetail(@Field("evaluateId") params: String?): LiveData<EvaluationDetailEntity>

    //评论
    @FormUrlEncoded
    @POST("api/rest/1.0/evaluate/addall")
    fun addCommentInfo(@Field("commodityId") commodityId: String?, @Field("commodityName") commodityName: String?,
                       @Field("commodityPhoto") commodityPhoto: String?, @Field("merchantId") merchantId: String?,
                       @Field("merchantName") merchantName: String?, @Field("orderId") orderId: String?,
                       @Field("evaluationContent") evaluationContent: String?, @Field("Photos") Photos: String?,
                       @Field("deliveryType") deliveryType: String?, @Field("communityGrade") communityGrade: String?,
                       @Field("merchantGrade") merchantGrade: String?, @Field("logisticsGrade") logisticsGrade: String?,
                       @Field("isEvaluate") isEvaluate: String?, @Field("userId") userId: String?,
                       @Field("userPhone") userPhone: String?, @Field("userPhoto") userPhoto: String?,
                       @Field("userName") userName: String?): LiveData<BaseResponseEntity>

    /**
     * 商品列表
     */
    //分类列表
    @GET("api/rest/1.0/commodity/commodityLabel")
    fun productFilter(): LiveData<ProductFilterEntity>

    //商品列表
    @GET("api/rest/1.0/commodity/commodityList")
    fun productList(@Query("params") params: String): LiveData<ProductListEntity>

    /**
     * 底部菜单栏
     */
    //一级分类
    @GET("api/rest/1.0/home/firstClassifyList")
    fun firstClassifyList(): LiveData<HomeFirstClassifyList>

    //二级分类
    @GET("api/rest/1.0/home/secondClassifyList")
    fun secondClassifyList(@Query("params") params: String): LiveData<SecondClassifyListEntity>

    /**
     * 发现
     */
    //发现列表
    @GET("api/rest/1.0/commodityActivity/activityListTab")
    fun activityListTab(@Query("params") params: String): LiveData<FindListEntity>

    //酒坊获取title
    @POST("api/rest/1.0/pubs/findPubsNameList")
    fun findPubsNameList(): LiveData<FindPubsNameListEntity>

    //酒坊获取列表
    @POST("api/rest/1.0/pubs/findPubsActivityList")
    fun findPubsActivityList(@Query("params") params: String): LiveData<FindPubsActivityListEntity>

    //酒坊获取列表--活动下的商品
    @POST("api/rest/1.0/pubs/findPubsActivityCommList")
    fun findPubsActivityCommList(@Query("params") params: String): LiveData<FindPubsActivityCommListEntity>

    //酒坊获取列表--活动下的推荐商品
    @POST("api/rest/1.0/pubs/findPubsRecommendCommList")
    fun findPubsRecommendCommList(@Query("params") params: String): LiveData<FindPubsRecommendCommListEntity>

    /**
     * 加入购物车、购物车
     */
    //加入购物车
    @GET("api/rest/1.0/shoppingCartNew/add")
    fun addToShoppingCar(@Query("params") params: String): LiveData<BaseResponseEntity>

    //马上购买
    @POST("api/rest/1.0/shoppingCartNew/addAtonce")
    fun addAtonce(@Query("params") params: String): LiveData<BaseResponseEntity>

    //购物车中全部数据
    @GET("api/rest/1.0/shoppingCartNew/newFind2")
    fun shoppingCarQuery(@Query("params") params: String): LiveData<ShoppingCarListEntity>

    //移除商品
    @GET("api/rest/1.0/shoppingCartNew/edit")
    fun removeProduct(@Query("params") params: String): LiveData<BaseResponseEntity>

    //选择商品
    @GET("api/rest/1.0/shoppingCartNew/isSelect")
    fun isSelect(@Query("shoppingCartId") shoppingIds: String?, @Query("type") type: String): LiveData<BaseResponseEntity>

    //获取购物车结算信息
    @GET("api/rest/1.0/shoppingCartNew/apiCartSettlement1")
    fun settlementInfo(@Query("params") params: String): LiveData<ShoppingCarListEntity>

    //获取新人礼信息
    @GET("api/rest/1.0/commodity/newUser")
    fun giftInfo(@Query("params") params: String): LiveData<NewPersonEntity>


    //获取购物车数量
    @GET("api/rest/1.0/shoppingCartNew/number")
    fun getShoppingCarTotalCount(@Query("params") params: String): LiveData<ShoppingCarCountEntity>

    /**
     * 订单
     */
    //点击马上支付判断
    @POST("api/rest/1.0/order/queryUserPayOrderCount")
    fun queryUserPayOrderCount(@Query("params") params: String): LiveData<QueryUserPayOrderCountEntity>

    //下单
    @POST("api/rest/1.0/order/commitOrder")
    fun commitOrder(@Query("params") params: String): LiveData<PayEntity>

    //获取个人中心订单数量
    @POST("api/rest/1.0/order/overview")
    fun orderoverview(@Query("params") params: String): LiveData<MineOrderTotalCountEntity>

    //取消订单
    @POST("api/rest/1.0/order/cancel")
    fun cancelOrder(@Query("params") params: String): LiveData<OrderDetailEntity>

    //删除订单
    @POST("api/rest/1.0/order/delete")
    fun deleteOrder(@Query("params") params: String): LiveData<OrderDetailEntity>

    //获取订单列表
    @POST("api/rest/1.0/order/list")
    fun orderList(@Query("params") params: String): LiveData<OrderEntity>

    //异常申请退货
    @POST("api/rest/1.0/order/commitReturn")
    fun commitReturn(@Query("params") params: String): LiveData<BaseResponseEntity>

    //获取订单详情
    @POST("api/rest/1.0/order/detail")
    fun orderDetail(@Query("params") params: String): LiveData<OrderDetailEntity>

    //获取价格为0订单支付完成
    @POST("api/rest/1.0/order/orderPriceZero")
    fun orderPayPriceZero(@Query("params") params: String): LiveData<BaseResponseEntity>

    //获取自提订单信息
    @POST("api/rest/1.0/order/pickupCode")
    fun orderPickupCode(@Query("params") params: String): LiveData<OrderPickUpEntity>

    //新自提订单信息
    @POST("api/rest/1.0/order/findGiftCard")
    fun giftCardDetail(@Query("params") params: String): LiveData<MyGiftDetailNewEntity>

    //新自提订单列表
    @POST("api/rest/1.0/order/findGiftCardList")
    fun myGiftCardList(@Query("params") params: String): LiveData<MyGiftEntity>

    //判断订单是否提货完成
    @POST("api/rest/1.0/order/isCreateCode")
    fun isCreateCode(@Query("params") params: String): LiveData<BaseResponseEntity>

    //获取邀请有礼信息
    @POST("api/rest/1.0/commodityActivity/inviteActivity")
    fun inviteActivity(@Query("params") params: String): LiveData<InventGiftEntity>

    //获取邀请人的信息
    @POST("a/api/user/findInvitedUsersList")
    fun myInventList(@Query("params") params: String): LiveData<MyInventEntity>

    //获取是否是首次购买
    @POST("api/rest/1.0/commodityActivity/limitCommNum")
    fun limitCommNum(@Query("params") params: String): LiveData<BaseResponseEntity>

    //获取分享邀请奖励排行榜
    @POST("api/rest/1.0/commodityActivity/invitedUsersRankingList")
    fun invitedUsersRankingList(): LiveData<InvitedUsersRankingListEntity>

    //创建加点福自提券活动
    @POST("api/rest/1.0/order/createBlessing")
    fun createBlessing(@Query("params") params: String): LiveData<BaseResponseEntity>

    //我的界面门店自提码提货
    @POST("api/rest/1.0/shop/giftCardList")
    fun giftCardList(@Query("params") params: String): LiveData<MyGiftCodeDetailEntity>

    //获取待评价商品信息
    @POST("api/rest/1.0/order/findEvaluateComm")
    fun waitComment(@Query("params") params: String): LiveData<WaitCommentEntity>

    //获取已评价商品信息
    @FormUrlEncoded
    @POST("api/rest/1.0/evaluate/overEvaluateList")
    fun overEvaluateList(@Field("pageNo") params: Int?, @Field("pageSize") pageSize: Int?, @Field("userId") userId: String?): LiveData<HasCommentEntity>

    //砍价订单--帮我砍价
    @POST("api/rest/1.0/activityHelp/cutPrice")
    fun cutPriceForFriend(@Query("params") params: String): LiveData<BaseResponseEntity>

    //我的--关注--加载---判断是否有砍价活动
    @POST("api/rest/1.0/activityHelp/activityList")
    fun activityHelpActivityList(@Query("params") params: String): LiveData<CutPriceEntity>

    /**
     * 收藏
     */
    //收藏
    @GET("api/rest/1.0/collectCommodity/collect")
    fun collect(@Query("params") params: String): LiveData<MineOrderTotalCountEntity>

    //收藏列表
    @GET("api/rest/1.0/collectCommodity/collectList")
    fun collectCommodityCollectList(@Query("params") params: String): LiveData<MyCollectListEntity>

    //添加用户门店商品
    @POST("api/rest/1.0/userShop/addUserShopComm")
    fun addUserShopComm(@Query("params") params: String): LiveData<BaseResponseEntity>

    //查询用户门店
    @POST("api/rest/1.0/userShop/findUserShop")
    fun findUserShop(@Query("params") params: String): LiveData<FindUserShopEntity>

    /**
     * 砍价/砍价列表
     */
    //活动商品列表页
    @POST("a/api/app/activityHelpComm/list")
    fun activityHelpCommList(@Body cutActiveData: CutActiveBean): LiveData<HomeCutBannerEntity>

    //砍价活动详情
    @POST("a/api/activityHelpComm/detail")
    fun cutDetailInfo(@Query("params") params: String): LiveData<CutDetailEntity>

    //砍价订单详情
    @POST("api/rest/1.0/activityHelp/helpActivityDetails")
    fun cutOrderDetail(@Query("params") params: String): LiveData<CutOrderDetailEntity>

    //先砍价购买--提前购买判断
    @POST("api/rest/1.0/activityHelp/preOrder")
    fun justAttention(@Query("params") params: String): LiveData<CutJustAttentionEntity>

    //砍价支付
    @POST("api/rest/1.0/activityHelp/purchaseNow")
    fun cutPayNow(@Query("params") params: String): LiveData<BaseResponseEntity>

    /**
     * 积分商城
     */
    //积分超市
    @POST("a/api/credit/commodity/list")
    fun creditCommodity(@Body pointMallData: PointMallBean): LiveData<PointMallEntity>

    /**
     * 消息通知
     */
    //消息列表
    @POST("a/api/push/list")
    fun notificationList(@Body notificationRequest: NotificationRequest): LiveData<NotificationListEntity>

    /**
     * 帮助中心
     */
    //三级消息列表
    @POST("a/api/cms/column/list")
    fun help(@Body quertHelpBean: HelpTypeBean): LiveData<HelpEntity>

    //四级消息列表
    @POST("a/api/cms/article/detail")
    fun helpDetail(@Body quertHelpBean: DetailInfo): LiveData<HelpDetailEntity>

    /**
     * 登录及注册
     */
    //手机验证码
    @POST("a/api/app/sms/code")
    fun smsCode(@Body getCodeBean: GetCodeBean): LiveData<CodeEntity>

    //注册手机验证码
    @POST("a/api/app/sms/register/code")
    fun registerSmsCode(@Body getCodeBean: RegisterCodeBean): LiveData<CodeEntity>

    //登陆
    @POST("a/api/app/user/login")
    fun logIn(@Body loginbean: LoginBean): LiveData<LoginEntity>

    //微信登录
    @POST("a/api/app/user/code")
    fun logInWx(@Body logInWxBean: LoginWxBean): LiveData<WxLoginEntity>

    //微信绑定手机号
    @POST("a/api/app/user/register")
    fun bind(@Body bindPhoneBean: BindPhoneBean): LiveData<BindPhoneEntity>


    /**
     * 地址管理
     */
    //地址列表
    @POST("a/api/address/list")
    fun addressList(@Body addressListBean: AddressListBean): LiveData<AddressListEntity>

    //新增修改地址
    @POST("a/api/h5/address/edit")
    fun addAddress(@Body addAddressBean: AddAddressBean): LiveData<AddAddressEntity>

    //设为默认或删除地址
    @POST("a/api/address/define")
    fun setDefaultOrDeleteAddress(@Body defaultOrDeleteAddress: DefaultOrDeleteAddressBean): LiveData<AddAddressEntity>

    //获取地址详情
    @POST("a/api/address/detail")
    fun getAddressInfo(@Body addressInfoBean: AddressInfoBean): LiveData<EditAddressEntity>

    /**
     * 我的优惠券
     */
    //优惠券列表
    @POST("a/api/app/coupon/activity")
    fun coupon(@Body couponListBean: CouponListBean): LiveData<CouponListEntity>

    //优惠券领取
    @POST("a/api/coupon/acquire")
    fun couponAcquire(@Body couponAcquireBean: CouponACquireBean): LiveData<CouponListEntity>

    //优惠券查询
    @POST("a/api/coupon/list")
    fun myCouponList(@Body myCouponBean: MyCouponBean): LiveData<MyCouponEntity>

    //优惠卷详情
    @POST("a/api/coupon/detail")
    fun couponDetail(@Body couponDetailBean: CouponDetailBean): LiveData<CouponDetailEntity>

    //优惠券活动详情
    @POST("a/api/coupon/activity/detail")
    fun couponActivityDetail(@Body couponActivityDetailBean: CouponActivityDetailBean): LiveData<CouponDetailEntity>

    //查询优惠劵配置
    @POST("a/api/coupon/config")
    fun couponConfig(@Body couponListBean: CouponConfigBean): LiveData<CouponConfigEntity>

    //获取订单可用优惠券
    @POST("a/api/coupon/suggest")
    fun ifHasCoupon(@Body ifHasCouponBean: IfHasCouponBean): LiveData<IfHasCouponEntity>

/**
 * 系统配置
 */
    //获取配置
    @FormUrlEncoded
    @POST("api/rest/1.0/system/getSetValue")
    fun getSystemValue(@Field("setupKey") params: String): LiveData<SystemValueEntity>

/**
 * 首页
 */
    //获取特价砍价商品列表
    @POST("a/api/app/activityHelpComm/listPhoto")
    fun getCutPriceList(@Body cutPriceListData: CutPriceListBean): LiveData<HomeCutBannerEntity>

    /**
     * 网红探店
     */
    @FormUrlEncoded
    @POST("api/rest/1.0/shop/getMerchantListByCommId")
    fun getMerchantList(@Field("shopCityId") shopCityId: String?, @Field("longitude") longitude: String?,
                        @Field("latitude") latitude: String?, @Field("commodityId") commodityId: String?): LiveData<ShopListEntity>

/**
 * 商品分享
 */
    //判断该城市是否开通了商店
    @GET("api/rest/1.0/shop/isopnecity")
    fun isYourCityOpen(@Query("params") yourCityOpenBean: String): LiveData<IsYourCityOpenEntity>

/**
 * 个人信息
 */
    @POST("a/api/user/profile/get")
    fun getUserInfo(@Body dataBean: UserIdBean): LiveData<UserInfoEntity>

    @POST("a/api/user/profile/update")
    fun userInfoEdit(@Body dataBean: UserInfoEditBean): LiveData<BaseResponseTwoEntity>

    /**
     * Takes no argument, so Retrofit sends this POST with an empty request body, and the result
     * depends only on the server and on whatever the HTTP client adds to every request. The route
     * sits under a/api/vip although the declaration is grouped with personal information. Only the
     * annotation string decides the endpoint, so moving the declaration between sections changes
     * nothing at runtime. Renaming the Kotlin method changes nothing either, since method names
     * never reach the server.
     */
    @POST("a/api/vip/hobby")
    fun getHobbyList(): LiveData<HobbyListEntity>

    /**
     * Unlike the neighbouring profile and wallet calls, which send UserIdBean, this one sends
     * UserIdStoreIdBean. Callers therefore have to fill in that bean's extra field, not reuse the
     * plain user-id bean. The reply arrives as UserAssetInfoEntity, a type separate from both the
     * profile and the wallet entities. Changing the bean class here changes the serialized JSON
     * body the server receives, so the class has to match what a/api/user/asset expects.
     */
    @POST("a/api/user/asset")
    fun getUserAssetInfo(@Body dataBean: UserIdStoreIdBean): LiveData<UserAssetInfoEntity>

    /**
     * Posts the same UserIdBean body that getUserInfo and walletInfo take, so one bean instance
     * can be built once and passed to all three. The reply is only the shared
     * BaseResponseTwoEntity envelope, and any wallet data has to come from walletInfo. Nothing in
     * this interface makes walletInfo wait for walletOpen. If the server needs the wallet opened
     * first, that order must be kept by the code that calls these methods.
     */
    @POST("a/api/wallet/open")
    fun walletOpen(@Body dataBean: UserIdBean): LiveData<BaseResponseTwoEntity>

    /**
     * Reads wallet details for the user named in the UserIdBean body and parses them into
     * WalletInfoEntity. Because the bean type matches walletOpen's, a caller can chain the two
     * calls with the same argument. The interface itself does not tie them together, so each
     * LiveData is observed separately, and a failure in one has no effect on the other.
     */
    @POST("a/api/wallet/info")
    fun walletInfo(@Body dataBean: UserIdBean): LiveData<WalletInfoEntity>

/**
 * Vip
 */
    @POST("a/api/vip/record")
    fun getVipInventList(@Body dataBean: UserIdBean): LiveData<MyVipInventEntity>

    /**
     * Another parameterless POST. Retrofit sends an empty body, so the server cannot tell which
     * user is asking from anything this method supplies. Any per-user answer would have to come
     * from data attached outside this interface, such as headers added by the HTTP client. The VIP
     * tip is parsed into VipTipInfoEntity, which is imported from the mine package, not the vip
     * package, where the other VIP entities live.
     */
    @POST("a/api/vip/tip")
    fun getVipTipInfo(): LiveData<VipTipInfoEntity>

    /**
     * Posts a VipRightBean and receives VipRightEntity. getVipActivityList further down also sits
     * under a/api/vip/right but takes VipActivityBean and returns VipActivityEntity, so the two
     * routes are not interchangeable even though their paths share a prefix. Each request bean
     * type is bound to exactly one method here, which keeps the request shapes from mixing at
     * compile time.
     */
    @POST("a/api/vip/right")
    fun getVipRightList(@Body dataBean: VipRightBean): LiveData<VipRightEntity>

    /**
     * Posts the VIP purchase request as VipPayBean and gets back VipPayEntity. This is a separate
     * route and result type from weChatPay, which takes PayBan, and from groupBuyingUnifiedOrder.
     * Any link between a VIP payment and a platform payment SDK has to be made by callers using
     * the fields of VipPayEntity. This interface only delivers the server's reply through
     * LiveData.
     */
    @POST("a/api/vip/pay")
    fun vipPay(@Body dataBean: VipPayBean): LiveData<VipPayEntity>

    /**
     * Fetches the user's VIP status through the a/api/vip/user route with a VipInfoBean body,
     * parsing the reply into VipInfoEntity. The bean is distinct from the UserIdBean used by
     * getVipInventList just above. Passing the wrong bean is therefore a compile error, not a
     * malformed request discovered at runtime.
     */
    @POST("a/api/vip/user")
    fun getVipInfo(@Body dataBean: VipInfoBean): LiveData<VipInfoEntity>

    /**
     * Requests the VIP birthday coupon with a VipBirthdayCouponAcquireBean body. The reply is only
     * the BaseResponseTwoEntity envelope, so success or failure must be read from that envelope,
     * not from a coupon payload. vipBirthdayCouponCheck below uses a different bean and result
     * type, and this interface does not require the check to run before the acquire call.
     */
    @POST("a/api/vip/birthday/coupon/acquire")
    fun vipBirthdayCouponAcquire(@Body dataBean: VipBirthdayCouponAcquireBean): LiveData<BaseResponseTwoEntity>

    /**
     * Asks the server whether the birthday coupon applies, posting a VipBirthdayCouponCheckBean
     * and parsing VipBirthdayCouponCheckEntity. Because it returns its own entity, not the shared
     * envelope, the eligibility details arrive typed. Any decision to call
     * vipBirthdayCouponAcquire afterwards belongs to the caller, since the two LiveData results
     * are independent.
     */
    @POST("a/api/vip/birthday/coupon/check")
    fun vipBirthdayCouponCheck(@Body dataBean: VipBirthdayCouponCheckBean): LiveData<VipBirthdayCouponCheckEntity>

    /**
     * The path is a/api/vip/right/url while the Kotlin name speaks of an activity list. The
     * request goes only to the annotated path, and the reply is parsed as VipActivityEntity
     * whatever the method is called. Changing the path string here redirects every caller of this
     * method at once, because Retrofit derives the request solely from the annotation and the
     * VipActivityBean body.
     */
    @POST("a/api/vip/right/url")
    fun getVipActivityList(@Body dataBean: VipActivityBean): LiveData<VipActivityEntity>

/**
 * 闪购
 */
    @POST("a/api/flash/sale/activity/list")
    fun flashSaleActivityList(@Body dataBean: FlashSaleActivityListBean): LiveData<FlashSaleActivityListEntity>

    /**
     * Each of the three flash-sale routes has its own request bean and entity. This hot-list call
     * takes FlashSaleActivityHotListBean, while flashSaleActivityList and flashSaleActivityDetail
     * take their own beans, so a list bean cannot be passed here by mistake. All three post JSON
     * bodies to a/api/flash/sale/activity paths and differ only in the final path segments.
     */
    @POST("a/api/flash/sale/activity/hot/list")
    fun flashSaleActivityHotList(@Body dataBean: FlashSaleActivityHotListBean): LiveData<FlashSaleActivityHotListEntity>

    @POST("a/api/flash/sale/activity/detail")
    fun flashSaleActivityDetail(@Body dataBean: FlashSaleActivityDetailBean): LiveData<FlashSaleActivityDetailEntity>

/**
 * 优惠劵(附近门面列表活动优惠券列表)
 */
    @POST("a/api/coupon/commodity/list")
    fun couponCommodityList(@Body dataBean: ProductCouponListBean): LiveData<ProductCouponListEntity>

    /**
     * Claims a coupon from the commodity coupon list. The reply is parsed as CouponListEntity, the
     * same type coupon and couponAcquire return, so the handling written for those replies can
     * also read this one. The request still goes to its own a/api/coupon/commodity/acquire route
     * with a CouponCommodityAcquireBean body, which is distinct from the CouponACquireBean that
     * couponAcquire posts.
     */
    @POST("a/api/coupon/commodity/acquire")
    fun couponCommodityAcquire(@Body dataBean: CouponCommodityAcquireBean): LiveData<CouponListEntity>

/**
 * 微信
 */
    //微信支付
    @POST("a/api/sdk/pay/unified/order")
    fun weChatPay(@Body payBean: PayBan): LiveData<WeChatPayEntity>

/**
 * 消息推送
 */
    //绑定
    @POST("a/api/sdk/android/push/device/bind")
    fun pushDeviceBind(@Body dataBean: PushDeviceBindBean): LiveData<BaseResponseTwoEntity>

    //退出
    @POST("a/api/sdk/android/user/logout")
    fun userLogout(@Body dataBean: UserIdBean): LiveData<BaseResponseTwoEntity>

    /**
     * 拼团
     */

    //首页拼团列表
    @POST("a/api/group/buying/activity/list")
    fun groupBuy(@Body dataBean: GroupBuyBean): LiveData<GroupBuyEntity>

    //获取拼团活动实例列表
    @POST("a/api/group/buying/activity/instance/list")
    fun groupBuyingActivityInstanceList(@Body dataBean: GroupBuyingActivityInstanceBean): LiveData<GroupBuyActivityInstanceEntity>

    //首页拼团详情
    @POST("a/api/group/buying/activity/detail")
    fun groupBuyActivityDetail(@Body dataBean: GroupBuyActivityDetailBean): LiveData<GroupBuyDetailEntity>

    //创建拼团实例
    @POST("a/api/sdk/android/group/buying/create/instance")
    fun groupBuyingCreateInstance(@Body dataBean: GroupBuyCreateInstanceBean): LiveData<GroupBuyingJoinInstanceEntity>

    //加入拼团实例
    @POST("a/api/sdk/android/group/buying/join/instance")
    fun groupBuyingJoinInstance(@Body dataBean: GroupBuyJoinInstanceBean): LiveData<GroupBuyingJoinInstanceEntity>

    //首页拼团实例列表
    @POST("a/api/group/buying/instance/list")
    fun groupBuyInstance(@Body dataBean: GroupBuyInstanceBean): LiveData<GroupBuyInstanceEntity>

    //首页拼团实例详情
    @POST("a/api/group/buying/instance/detail")
    fun groupBuyInstanceDetail(@Body dataBean: GroupBuyInstanceDetailBean): LiveData<GroupBuyingInstanceDetailEntity>

    //拼团下单
    @POST("a/api/pay/sdk/android/group/buying/unified/order")
    fun groupBuyingUnifiedOrder(@Body dataBean: GroupBuyOrderPayBean): LiveData<GroupBuyingJoinInstanceEntity>

    //拼团订单列表
    @POST("a/api/group/buying/order/list")
    fun groupBuyingOrderList(@Body dataBean: GroupOrderListBean): LiveData<GroupOrderListEntity>

    //拼团订单详情
    @POST("a/api/group/buying/order/detail")
    fun groupBuyingOrderDetail(@Body dataBean: GroupOrderDetailBean): LiveData<GroupOrderDetailEntity>

}
