/*
 * Runs the order checkout screen, which fetches its data in a chain: default address, then its
 * coordinates, then the distance to the shop, then settlement info, then the self-pickup discount
 * setting and the usable coupons. Each step starts inside the observer of the one before, and the
 * loading dialog opened at the start is closed by the settlement and system-value observers.
 * Pricing state is held in mutable fields: payTotalAmount, couponAmount, discountsSelfGet,
 * deliveryPrice, isOutOfDistance and deliveryType. getPayTotalAmount works out the amount due from
 * them. changeDeliveryType switches among the three delivery modes and recomputes the buttons and
 * hints; user taps call it, and so do delayed clicks posted after settlement loads. Paying commits
 * the order, then starts WeChat pay or, when nothing is due, calls the zero-price endpoint.
 */
package com.company.xiaojiuwo.ui.topay

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.PayDiscountsAdapter
import com.company.xiaojiuwo.adapter.PayProductAdapter
import com.company.xiaojiuwo.entity.AddressListEntity
import com.company.xiaojiuwo.entity.IfHasCouponEntity
import com.company.xiaojiuwo.entity.ShoppingCarListEntity
import com.company.xiaojiuwo.listener.OnConfirmClickListener
import com.company.xiaojiuwo.manager.AddressManager
import com.company.xiaojiuwo.manager.HomeFramentShopInfoManager
import com.company.xiaojiuwo.manager.JumpHomeManager
import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.ShoppingCarCountManager
import com.company.xiaojiuwo.manager.ShoppingCarDataManager
import com.company.xiaojiuwo.manager.StatusBarManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.manager.wechat.WeChatPayManager
import com.company.xiaojiuwo.ui.address.AddressInfoBean
import com.company.xiaojiuwo.ui.address.AddressListActivity
import com.company.xiaojiuwo.ui.address.AddressListBean
import com.company.xiaojiuwo.ui.address.AddressViewModel
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.cutprice.PayInfoActivity
import com.company.xiaojiuwo.ui.dialog.GiftCardExplainDialog
import com.company.xiaojiuwo.ui.dialog.SelectCouponDialog
import com.company.xiaojiuwo.ui.selectshop.entity.response.ShopEntity
import com.company.xiaojiuwo.ui.shoppingcar.ShoppingCarCountBean
import com.company.xiaojiuwo.ui.topay.entity.request.SystemValueBean
import com.company.xiaojiuwo.utils.StyleString
import com.company.xiaojiuwo.utils.StyleStringBuilder
import com.company.xiaojiuwo.utils.SystemUtil
import com.company.xiaojiuwo.utils.TimeUtils
import com.company.xiaojiuwo.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_pay.*
import java.math.BigDecimal

/**
 * 订单结算
 */
class PayActivity : BaseActivity() {
	override fun initStatusBar() {
		StatusBarManager.setStatusBar(this, false, true, true, R.color.color_0085f6)
	}

	override fun setContentView(): Int {
		return R.layout.activity_pay
	}

	//到店自提立减
	private var discountsSelfGet = 0f
	//到店自提立减值
	private var discountsSelfGetValue = 0f
	//优惠类目标对象
	private var discountsSelfGetBean: ShoppingCarListEntity.Data.PromotionInfo.PromotionDetail? = null
	//优惠券优惠
	private var couponAmount = 0f
	//优惠合计
	private var discountsTotalAmount = 0f
	//应付款合计
	private var payTotalAmount = 0f
	//选中地址
	private var selectedAddress: AddressListEntity.Data.Address? = null
	//配送费
	private var deliveryPrice = 0
	//订单ViewModel
	private val payViewModel by lazy { PayViewModel() }
	//地址ViewModel
	private val addressViewModel by lazy { AddressViewModel() }
	//商品列表适配器
	private val payProductAdapter by lazy { PayProductAdapter() }
	//优惠列表adapter
	private val discountsAdapter by lazy { PayDiscountsAdapter() }
	//标签类型
	private var tagData = mapOf(1 to "家", 2 to "父母家", 3 to "朋友家", 4 to "公司", 5 to "学校", 6 to "其他")
	//可用优惠券
	private var coupons = arrayListOf<IfHasCouponEntity.Data.Coupon>()
	//选中优惠券
	private var selectedCoupon: IfHasCouponEntity.Data.Coupon? = null
	//结算类型
	private var commitType = "1"
	//配送方式 1门店配送 2直接到店 3直接发卡
	private var deliveryType = "1"
	//超出配送范围
	private var isOutOfDistance = false
	//配送距离
	private var distance = ""
	/**
	 * Reads the "type" extra into commitType, which both settlement and order commit send. It then
	 * fills the shop block and starts the load chain with getAddressInfo.
	 */
	override fun init() {
		//获取参数
		commitType = intent.getStringExtra("type")
		//设置结算商品列表
		rv_product.layoutManager = object : LinearLayoutManager(this, RecyclerView.VERTICAL, false) {
			override fun canScrollVertically(): Boolean {
				return false
			}

			override fun canScrollHorizontally(): Boolean {
				return false
			}
		}
		rv_product.adapter = payProductAdapter
		//设置门店信息
		tv_shop_name.text = ShopInfoManager.getShopName()
		// The shop distance from ShopInfoManager is shown with a "km" suffix and no formatting.
		tv_shop_address.text = ShopInfoManager.getShopAddress() + "距离您" + ShopInfoManager.getShopDistance() + "km"
		tv_shop_phone.text = ShopInfoManager.getShopPhone()
		//观察选中地址
		selectAddressObserve()
		//设置礼品卡说明
		initGiftCardDesc()
		//获取地址信息
		getAddressInfo()
	}

	/**
	 * The three delivery tabs all go through changeDeliveryType with codes "1" (shop delivery),
	 * "2" (pickup at shop) and "3" (gift card).
	 */
	override fun setListener() {
		super.setListener()
		//返回键
		toolbar.setOnBackClickListener { finish() }
		//门店电话
		iv_shop_phone_call.setOnClickListener {
			SystemUtil.callPhonePage(this, tv_shop_phone.text.toString())
		}
		//设置地址
		rl_no_address.setOnClickListener {
			// No activity result is read back here; an address chosen in the list reaches this
			// screen only through the AddressManager LiveData watched in selectAddressObserve.
			startActivity(Intent(this, AddressListActivity::class.java).putExtra("isSelect", true))
		}
		ll_shop_send.setOnClickListener {
			startActivity(Intent(this, AddressListActivity::class.java).putExtra("isSelect", true))
		}
		//选择优惠券
		rl_coupon.setOnClickListener {
			showSelectCouponDialog()
		}
		//门店配送
		tv_shop_trans.setOnClickListener {
			changeDeliveryType("1")
		}
		//上门自提
		tv_self_get.setOnClickListener {
			changeDeliveryType("2")
		}
		//创建礼包卡
		tv_create_gift.setOnClickListener {
			changeDeliveryType("3")
		}
		//去付款
		tv_to_pay.setOnClickListener {
			//校验是否选择地址
			if (deliveryType == "1") {
				// Only shop delivery needs an address; pickup and gift-card orders go straight to
				// commitOrder.
				if (selectedAddress == null) {
					ToastUtils.showShort("请选择地址")
					return@setOnClickListener
				}
			}
			//提交订单
			commitOrder()
		}
		//关闭约束条
		iv_bottom_hint_close.setOnClickListener {
			rl_bottom_hint.visibility = View.GONE
		}
	}

	private fun initGiftCardDesc() {
		val sourString = "支付成功后可转赠给好友凭此卡到青木坊线下直营店均可提货。礼品卡详细介绍"
		val checkStr = "。"
		// All three spans start one character after the first "。", so the text after the full stop
		// is coloured, underlined and opens GiftCardExplainDialog when tapped.
		val index: Int = sourString.indexOf(checkStr)
		//创建一个 SpannableString对象
		val tvString = SpannableString(sourString)
		val ulsp = UnderlineSpan()
		val fcsp = ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_0085f6))
		val cbsp = object : ClickableSpan() {
			override fun onClick(widget: View) {
				GiftCardExplainDialog.start(this@PayActivity)
			}

		}
		tvString.setSpan(fcsp, index + 1, 35, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
		tvString.setSpan(ulsp, index + 1, 35, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
		tvString.setSpan(cbsp, index + 1, 35, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
		tv_gift_card_hint.text = tvString
		// Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
		tv_gift_card_hint.movementMethod = LinkMovementMethod.getInstance()
	}

	private fun selectAddressObserve() {
		// An address posted while the mode is not "1" is ignored, so selectedAddress keeps its old
		// value. An accepted address goes through setAddressInfo, which runs the coordinate,
		// distance and settlement chain again.
		AddressManager.getSelectAddress().observe(this) {
			if (it != null) {
				if (deliveryType == "1") {
					selectedAddress = it
					setAddressInfo(it)
					rl_no_address.visibility = View.GONE
					ll_shop_send.visibility = View.VISIBLE
				}
			}
		}
	}

	/**
	 * 改变配送方式
	 * @param deliveryType String
	 */
	private fun changeDeliveryType(deliveryType: String) {
		// The field is set before the when block, so setSelfGet at the end and any later observer
		// read the new mode.
		this.deliveryType = deliveryType
		when (deliveryType) {
			//送货上门
			"1" -> {
				//展示地址信息
				if (selectedAddress != null) {
					ll_shop_send.visibility = View.VISIBLE
					rl_no_address.visibility = View.GONE
				} else {
					ll_shop_send.visibility = View.GONE
					rl_no_address.visibility = View.VISIBLE
				}
				//隐藏门店信息和生成礼包卡提示
				ll_self_get.visibility = View.GONE
				ll_gift_card.visibility = View.GONE
				//重置点击反馈
				tv_shop_trans.setTextColor(ContextCompat.getColor(this, R.color.color_0085f6))
				tv_shop_trans.setBackgroundResource(R.drawable.to_pay_select_tag)
				tv_self_get.setTextColor(ContextCompat.getColor(this, R.color.white))
				tv_self_get.background = ColorDrawable(Color.TRANSPARENT)
				tv_create_gift.setTextColor(ContextCompat.getColor(this, R.color.white))
				tv_create_gift.background = ColorDrawable(Color.TRANSPARENT)
				//如果配送费大于应付金额 则不能立即去支付
				if (deliveryPrice > payTotalAmount) {
					// If the delivery fee is above the goods total, the pay button is disabled and
					// setDesc shows the shortfall. For example, a total of 40 with a fee of 59
					// gives "再购19.0元,可享受59.0元免费配送".
					tv_to_pay.isClickable = false
					tv_to_pay.setBackgroundColor(
						ContextCompat.getColor(
							this,
							R.color.textcolor_ff7373
						)
					)
					setDesc(payTotalAmount, deliveryPrice.toFloat())
				} else {
					tv_to_pay.isClickable = true
					tv_to_pay.setBackgroundColor(ContextCompat.getColor(this, R.color.color_FF1A1A))
					rl_bottom_hint.visibility = View.GONE
				}
				//如果超出配送范围 则不能点击去支付
				if (isOutOfDistance) {
					// The distance check runs after the fee check and can only disable the button;
					// the else-if re-enables it only when the fee check also passes, so both must
					// hold before the user can pay.
					tv_to_pay.isClickable = false
					tv_to_pay.setBackgroundColor(
						ContextCompat.getColor(
							this,
							R.color.textcolor_ff7373
						)
					)
				} else if (deliveryPrice <= payTotalAmount) {
					tv_to_pay.isClickable = true
					tv_to_pay.setBackgroundColor(ContextCompat.getColor(this, R.color.color_FF1A1A))
				}
				// The delivery-time notice is considered only in shop delivery mode; the other
				// modes hide it.
				setSendTimeHint(true)
			}
			//直接到店
			"2" -> {
				tv_to_pay.isClickable = true
				tv_to_pay.setBackgroundColor(ContextCompat.getColor(this, R.color.color_FF1A1A))
				ll_shop_send.visibility = View.GONE
				rl_no_address.visibility = View.GONE
				ll_gift_card.visibility = View.GONE
				ll_self_get.visibility = View.VISIBLE
				tv_self_get.setTextColor(ContextCompat.getColor(this, R.color.color_0085f6))
				tv_self_get.setBackgroundResource(R.drawable.to_pay_select_tag)
				tv_shop_trans.setTextColor(ContextCompat.getColor(this, R.color.white))
				tv_shop_trans.background = ColorDrawable(Color.TRANSPARENT)
				tv_create_gift.setTextColor(ContextCompat.getColor(this, R.color.white))
				tv_create_gift.background = ColorDrawable(Color.TRANSPARENT)
				tv_to_pay.isClickable = true
				tv_to_pay.setBackgroundColor(ContextCompat.getColor(this, R.color.color_FF1A1A))
				rl_bottom_hint.visibility = View.GONE
				// setDesc sets rl_bottom_hint's visibility again, so in pickup mode the add-more
				// hint comes back when payTotalAmount is below 59, even though the line above
				// hides it.
				setDesc(payTotalAmount, 59.0f)
				setSendTimeHint(false)
			}
			//直接发卡
			"3" -> {
				// Gift-card mode shows no address block and always enables payment, whatever the
				// distance or fee.
				tv_to_pay.isClickable = true
				tv_to_pay.setBackgroundColor(ContextCompat.getColor(this, R.color.color_FF1A1A))
				ll_shop_send.visibility = View.GONE
				rl_no_address.visibility = View.GONE
				ll_gift_card.visibility = View.VISIBLE
				ll_self_get.visibility = View.GONE
				tv_create_gift.setTextColor(ContextCompat.getColor(this, R.color.color_0085f6))
				tv_create_gift.setBackgroundResource(R.drawable.to_pay_select_tag)
				tv_shop_trans.setTextColor(ContextCompat.getColor(this, R.color.white))
				tv_shop_trans.background = ColorDrawable(Color.TRANSPARENT)
				tv_self_get.setTextColor(ContextCompat.getColor(this, R.color.white))
				tv_self_get.background = ColorDrawable(Color.TRANSPARENT)
				tv_to_pay.isClickable = true
				tv_to_pay.setBackgroundColor(ContextCompat.getColor(this, R.color.color_FF1A1A))
				rl_bottom_hint.visibility = View.GONE
				setSendTimeHint(false)
			}
		}
		//是否到店自提立减
		setSelfGet(deliveryType)
	}

	/**
	 * 提交订单
	 */
	private fun commitOrder() {
		// The coupon list holds at most two entries: the selected coupon at its face value, and
		// the self-pickup discount as an extra entry.
		loading(false)
		val remark = et_remark.text.toString()
		val couponInfos = arrayListOf<CouponInfo>()
		couponInfos.clear()
		selectedCoupon?.let { coupon ->
			couponInfos.add(CouponInfo(coupon.code, coupon.name, coupon.face_value.toString()))
		}
		//使用到店自提立减优惠
		if (discountsSelfGet > 0) {
			// discountsSelfGet is non-zero only after setSelfGet has applied it in mode "2". The
			// discount is therefore sent only for pickup orders that meet the 59 threshold.
			couponInfos.add(
				CouponInfo(
					"00000000",
					"到店自取立减",
					discountsSelfGet.toString()
				)
			)
		}
		val bean = CommitOrderBean(
			commitType = commitType,
			deliveryType = deliveryType,
			distance = distance,
			remake = remark,
			coupon = couponInfos
		)
		//收货人信息
		selectedAddress?.let { address ->
			//姓名
			if (address.name.isNotEmpty()) {
				bean.consigneeName = address.name
			}
			//手机号
			if (address.phoneNum.isNotEmpty()) {
				bean.consigneeMobile = address.phoneNum
			}
			//地址
			bean.province = address.province
			bean.city = address.city
			bean.district = address.district
			// The street and detail address are joined with no separator.
			bean.street = address.street + address.detailAddress
		}
		payViewModel.commitOrder(bean).observe(this) {
			finishLoading()
			// "0000" marks success. A positive amount due starts WeChat pay for the returned
			// orderId; otherwise the zero-price call gets the amount formatted to two decimals,
			// such as "0.00".
			if (it?.code == "0000") {
				//调起微信支付
				if (getPayTotalAmount() > 0) {
					WeChatPayManager.startWeChatPayRequest(this, it.data.orderId, true)
				} else {
					orderPayPriceZero(it.data.orderId, String.format("%.2f", getPayTotalAmount()))
				}
			} else {
				it?.msg?.let { msg ->
					ToastUtils.showShort(msg)
				}
			}
		}
	}

	/**
	 * 获取地址信息
	 */
	private fun getAddressInfo() {
		// This dialog is dismissed in the observers of getSettlementInfo and getSystemValue, so
		// every branch below must end up calling getSettlementInfo.
		getDialog().show()
		addressViewModel.addressList(AddressListBean()).observe(this) {
			if (it != null && it.ret == 1) {
				// Only addresses with isDefault == 1 are kept, and the first one is used. With
				// none, settlement loads with no distance or fee; with one, setAddressInfo leads
				// on to getSettlementInfo through the coordinate and distance lookups.
				val addressList = it.data.addressList.filter { address ->
					address.isDefault == 1
				}
				if (addressList.isEmpty()) {
					selectedAddress = null
					getSettlementInfo()
				} else {
					selectedAddress = addressList[0]
					setAddressInfo(addressList[0])
				}
			} else {
				selectedAddress = null
				rl_no_address.visibility = View.VISIBLE
				ll_shop_send.visibility = View.GONE
				getSettlementInfo()
			}
		}
	}

	/**
	 * 设置地址信息
	 * @param address Address
	 */
	private fun setAddressInfo(address: AddressListEntity.Data.Address) {
		tv_name.text = address.name
		tv_phone.text = address.phoneNum
		tv_address.text = address.address
		tv_detail_address.text = address.detailAddress
		if (address.isDefault == 1) {
			tv_address_default.visibility = View.VISIBLE
		} else {
			tv_address_default.visibility = View.GONE
		}
		// addressClassify is looked up in tagData; a value outside 1 to 6 yields null, and the tag
		// shows empty.
		tv_address_tag.text = tagData[address.addressClassify]
		//设置经纬度并匹配配送范围
		getAddressLonLat(address.addressId)
	}

	/**
	 * 获取地址经纬度
	 * @param addressId String
	 */
	private fun getAddressLonLat(addressId: String) {
		// Settlement is loaded on both branches, so a failed coordinate lookup does not leave the
		// loading dialog open.
		addressViewModel.getAddressInfo(AddressInfoBean(addressId)).observe(this) {
			if (it != null && it.ret == 1) {
				//设置配送距离和配送费
				getSendDistance(it.data.latitude, it.data.longitude)
			} else {
				//查不到经纬度时仍加载结算信息
				getSettlementInfo()
			}
		}
	}

	/**
	 * 设置配送距离和配送费
	 * @param addressLatitude String
	 * @param addressLongitude String
	 */
	private fun getSendDistance(addressLatitude: String, addressLongitude: String) {
		// ShopDistanceBean takes longitude first and then latitude, the reverse of this method's
		// parameter order.
		payViewModel.shopNearbyList(
			ShopDistanceBean(
				addressLongitude,
				addressLatitude
			)
		).observe(this) {
			// Whatever the response code, getSettlementInfo runs after this block, so a failed
			// distance lookup leaves deliveryPrice and isOutOfDistance as they were.
			if (it?.code == "0000") {
				//是否超出配送范围
				if (it.data.isBeyond == "1") {
					//展示超出配送范围
					isOutOfDistance = true
					if (deliveryType == "1") {
						tv_to_pay.isClickable = false
						tv_to_pay.setBackgroundColor(
							ContextCompat.getColor(
								this,
								R.color.textcolor_ff7373
							)
						)
					}
					setSendDistanceOut(it.data.shopList)
				} else {
					isOutOfDistance = false
					// An in-range result enables payment in any mode; the fee check below may
					// disable it again when the mode is "1".
					tv_to_pay.isClickable = true
					tv_to_pay.setBackgroundColor(ContextCompat.getColor(this, R.color.color_FF1A1A))
					//设置配送距离
					distance = it.data.distance
					//计算配送费
					val distanceFloat = it.data.distance.toFloat()
					// Tiers: under 2 km sets 0; 2 to under 3 km sets 59; 3 to under 5 km sets 99.
					// At 5 km or more no branch matches, so the hint text and deliveryPrice keep
					// their previous values.
					if (distanceFloat < 2) {
						// For example, a distance of "1.2" sets the fee to 0 and shows the level-1
						// delivery time.
						deliveryPrice = 0
						tv_send_hint.text = "当前配送距离为" + it.data.distance + "公里,下单我们会在" + getString(R.string.send_time_level_1) + "内为您送达"
					} else if (distanceFloat >= 2 && distanceFloat < 3) {
						// For example, a distance of "2.5" sets the fee to 59, so in shop delivery
						// mode a goods total under 59 blocks payment.
						deliveryPrice = 59
						tv_send_hint.text =
							"当前配送距离为" + it.data.distance + "公里,下单我们会" + getString(R.string.send_time_level_2) + "内为您送达"
					} else if (distanceFloat >= 3 && distanceFloat < 5) {
						// For example, a distance of "4" sets the fee to 99, so a total of 80
						// keeps the pay button disabled in the check below.
						deliveryPrice = 99
						tv_send_hint.text =
							"当前门店距离您" + distanceFloat + "公里,商品金额需要满99元可免费配送,配送时间会稍有延迟,请耐心等待,门店会及时和您沟通,或者请到门店自提"
					}
					if (deliveryType == "1") {
						if (payTotalAmount < deliveryPrice) {
							tv_to_pay.isClickable = false
							tv_to_pay.setBackgroundColor(
								ContextCompat.getColor(
									this,
									R.color.textcolor_ff7373
								)
							)
						} else {
							tv_to_pay.isClickable = true
							tv_to_pay.setBackgroundColor(
								ContextCompat.getColor(
									this,
									R.color.color_FF1A1A
								)
							)
						}
					}

					tv_send_hint.setTextColor(ContextCompat.getColor(this, R.color.color_FF1A1A))
				}
			}
			//获取结算信息
			getSettlementInfo()
		}
	}

	/**
	 * 设置超出配送范围
	 */
	private fun setSendDistanceOut(nearbyShopList: List<ShopEntity>) {
		// The message is red; when a nearby shop exists, its name is added in blue as a tappable
		// link between two red fragments.
		val sb = StyleStringBuilder().append(
			StyleString("当前地址已经超出配送范围,请选择到店自提").setTextColor(
				ContextCompat.getColor(
					this,
					R.color.color_FF1A1A
				)
			)
		)
		if (nearbyShopList.isNotEmpty()) {
			sb.append(StyleString("或前往").setTextColor(ContextCompat.getColor(this, R.color.color_FF1A1A)))
				.append(StyleString(nearbyShopList[0].shopName)
					.setTextColor(ContextCompat.getColor(this, R.color.color_0085f6))
					.setClickable(object : ClickableSpan() {
						override fun onClick(widget: View) {
							// Tapping the first nearby shop posts it as the home shop and reloads
							// that shop's cart count through ShoppingCarCountObserver. It then
							// posts 0 to JumpHomeManager's jump target and closes this screen.
							HomeFramentShopInfoManager.getShopInfo().postValue(nearbyShopList[0])
							ShoppingCarCountManager.getShoppingCarTotalCount(ShoppingCarCountBean(shopId = nearbyShopList[0].shopId, time = 3))
								.observe(this@PayActivity, ShoppingCarCountObserver)
							JumpHomeManager.getJumpTo().postValue(0)
							finish()
						}
					}))
				.append(StyleString("重新购买").setTextColor(ContextCompat.getColor(this, R.color.color_FF1A1A)))
		} else {
			sb.append(StyleString("或修改配送地址").setTextColor(ContextCompat.getColor(this, R.color.color_FF1A1A)))
		}
		tv_send_hint.text = sb.build()
		// LinkMovementMethod is needed for the shop-name ClickableSpan to get taps.
		tv_send_hint.movementMethod = LinkMovementMethod.getInstance();
	}

	/**
	 * 设置免费配送提示
	 * @param total Float
	 * @param deliverPrice Float
	 */
	private fun setDesc(total: Float, deliverPrice: Float) {
		// The shortfall is computed with BigDecimal built from each float's string form. For
		// example, 59.0 minus 40.3 prints 18.7 rather than a binary float remainder.
		rl_bottom_hint.visibility = if (total < deliverPrice) View.VISIBLE else View.GONE
		val totalAmount = BigDecimal(total.toString())
		val sendAmount = BigDecimal(deliverPrice.toString())
		val hintAmount = sendAmount.subtract(totalAmount)
		val hint = "再购" + hintAmount.toFloat() + "元,可享受" + deliverPrice + "元免费配送"
		val spannableStringBuilder = SpannableString(hint)
		val colorSpan = ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_f49525))
		// The colour covers fixed character offsets 2 to 7. For a 19.0 shortfall, that is "19.0元"
		// right after the two-character prefix.
		spannableStringBuilder.setSpan(colorSpan, 2, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
		tv_bottom_hint.text = spannableStringBuilder
	}

	/**
	 * 打开优惠券弹窗
	 */
	private fun showSelectCouponDialog() {
		// The dialog receives the coupons list last loaded by isHasCouponCanUse; cancel and
		// confirm both refresh the amount due and the self-pickup state.
		SelectCouponDialog.start(this, coupons,
			//取消回调
			object : DialogInterface.OnCancelListener {
				override fun onCancel(di: DialogInterface?) {
					// Cancelling clears the coupon and shows the available count again. The
					// self-pickup discount can then come back, because payTotalAmount minus
					// couponAmount rises.
					selectedCoupon = null
					couponAmount = 0f
					tv_coupon.text = "(" + coupons.size + ")张可用"
					tv_pay_total_amount.text = "实付款 ¥ " + String.format("%.2f", getPayTotalAmount())
					setSelfGetDiscountsHint()
					setSelfGet(deliveryType)
				}
			},
			//选择确定回调
			object : OnConfirmClickListener<IfHasCouponEntity.Data.Coupon> {
				// A null selection is ignored. Otherwise the face value becomes couponAmount, and
				// the self-pickup rules are checked again. For example, a total of 70 with a
				// coupon of 20 leaves 50, below 59, so the pickup discount is removed.
				override fun onConfirmClick(data: IfHasCouponEntity.Data.Coupon?) {
					data?.let {
						selectedCoupon = data
						couponAmount = data.face_value.toFloat()
						tv_coupon.text = "-¥" + String.format("%.2f", couponAmount)
						tv_pay_total_amount.text = "实付款 ¥ " + String.format("%.2f", getPayTotalAmount())
						setSelfGetDiscountsHint()
						setSelfGet(deliveryType)
					}
				}
			})
	}

	/**
	 * 订单金额为0支付
	 */
	private fun orderPayPriceZero(orderId: String, payMoney: String) {
		// On success, PayInfoActivity opens with isSuccess, orderId and payMoney; the loading
		// indicator is closed in either case.
		loading(false)
		payViewModel.orderPayPriceZero(OrderPayPriceZeroBean(orderId)).observe(this) {
			if (it?.code == "0000") {
				startActivity(
					Intent(
						this,
						PayInfoActivity::class.java
					).putExtra("isSuccess", true).putExtra("orderId", orderId).putExtra("payMoney", payMoney)
				)
			} else {
				it?.msg?.let { msg ->
					ToastUtils.showShort(msg)
				}
			}
			finishLoading()
		}
	}

	/**
	 * 获取结算信息
	 */
	private fun getSettlementInfo() {
		// Settlement is requested for commitType. Any exception, including a null response
		// reaching the !!, is printed, and the dialog is still dismissed.
		val bean = SettlementInfoBean(type = commitType)
		payViewModel.settlementInfo(bean).observe(this) {
			try {
				//设置数据
				setSettlementInfo(it!!.data)
				//获取到店自提立减优惠金额
				getSystemValue()
			} catch (e: Exception) {
				e.printStackTrace()
			}
			getDialog().dismiss()
		}
	}

	/**
	 * 设置结算信息
	 * @param data Data
	 */
	private fun setSettlementInfo(data: ShoppingCarListEntity.Data) {
		// Discount rows are built in a fixed order: new-user amount, then member amount, then the
		// parsed promotion details.
		payProductAdapter.setNewData(data.commodityList)
		val discountsList =
			arrayListOf<ShoppingCarListEntity.Data.PromotionInfo.PromotionDetail>()
		discountsList.clear()
		var newHandIntAmount = 0f
		try {
			// If NULPrice or PULPrice fails to parse, its amount stays 0 and its row is skipped.
			newHandIntAmount = data.NULPrice.toFloat()
		} catch (e: Exception) {
			e.printStackTrace()
		}
		var payOnlyDisctountsAmount = 0f
		try {
			payOnlyDisctountsAmount = data.PULPrice.toFloat()
		} catch (e: Exception) {
			e.printStackTrace()
		}
		if (newHandIntAmount > 0) {
			discountsList.add(ShoppingCarListEntity.Data.PromotionInfo.PromotionDetail(
				"新人有礼",
				String.format("%.2f", newHandIntAmount)
			))
		}
		if (payOnlyDisctountsAmount > 0) {
			val vipName = getString(R.string.vip_name)
			discountsList.add(ShoppingCarListEntity.Data.PromotionInfo.PromotionDetail(
				vipName + "会员",
				String.format("%.2f", payOnlyDisctountsAmount)
			))
		}
		// commodityTotal becomes payTotalAmount. If the promotion data fails to convert,
		// discountsTotalAmount keeps its earlier value and no promotion rows are added.
		try {
			payTotalAmount = data.commodityTotal.toFloat()
			val info = ShoppingCarDataManager.promotionInfoConvert(data.promotionInfo)
			discountsTotalAmount = info?.promotionTotalPrice!!.toFloat()
			discountsList.addAll(ShoppingCarDataManager.mapConvertList(info!!.promotionDetailMap))
		} catch (e: Exception) {
			e.printStackTrace()
		}
		rec_discounts.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
		rec_discounts.adapter = discountsAdapter
		discountsAdapter.setNewData(discountsList)
		// The three discount parts are added together only for display; getPayTotalAmount
		// subtracts only the coupon and the self-pickup discount.
		tv_discounts_amount.text =
			"-¥" + String.format("%.2f", (discountsTotalAmount + newHandIntAmount + payOnlyDisctountsAmount))
		tv_pay_total_amount.text = "实付款 ¥ " + String.format(
			"%.2f",
			getPayTotalAmount()
		)
		ShoppingCarDataManager.getOrderTotalAmount(data.commodityList).apply {
			tv_total_amount.text = "¥" + String.format("%.2f", this)
		}
		// Below 59 the add-more hint is shown; otherwise a click on the delivery tab is scheduled
		// 500 ms later.
		if (payTotalAmount < 59) {
			setDesc(payTotalAmount, 59.0f)
		} else {
			tv_shop_trans.postDelayed({
				tv_shop_trans.performClick()
			}, 500)
			rl_bottom_hint.visibility = View.GONE
		}
		//礼品卡优先处理
		val giftCardList = data.commodityList.filter {
			it.commodityLabels != null && it.commodityLabels!!.contains("礼品卡")
		}
		if (giftCardList.isNotEmpty()) {
			ll_shop_send.visibility = View.GONE
			rl_no_address.visibility = View.GONE
			tv_create_gift.postDelayed({
				tv_create_gift.performClick()
			}, 500)
		} else {
			//如果商品金额小于59表示不能配送 优先选中自提
			if (payTotalAmount < 59) {
				ll_shop_send.visibility = View.GONE
				rl_no_address.visibility = View.GONE
				tv_self_get.postDelayed({
					tv_self_get.performClick()
				}, 500)
				tv_shop_trans.isClickable = false
			} else {
				tv_shop_trans.postDelayed({
					tv_shop_trans.performClick()
				}, 500)
			}
		}
		//如果当前是送货上门 则判断是否大于配送费门槛
		if (deliveryType == "1") {
			if (deliveryPrice > payTotalAmount) {
				tv_to_pay.isClickable = false
				tv_to_pay.setBackgroundColor(
					ContextCompat.getColor(
						this,
						R.color.textcolor_ff7373
					)
				)
				setDesc(payTotalAmount, deliveryPrice.toFloat())
			} else {
				tv_to_pay.isClickable = true
				tv_to_pay.setBackgroundColor(ContextCompat.getColor(this, R.color.color_FF1A1A))
			}
		}
		//加载优惠券
		isHasCouponCanUse(data.commodityList)
	}

	/**
	 * 是否有可用优惠券
	 * @param payProductList List<Commodity>
	 */
	private fun isHasCouponCanUse(payProductList: List<ShoppingCarListEntity.Data.Commodity>) {
		val goodsList = arrayListOf<GoodsDetail>()
		// Each line's price is multiplied by its quantity, and the index serves as its line
		// number. For example, a price of "12.5" with a quantity of "3" gives "37.5".
		payProductList.forEachIndexed { index, data ->
			goodsList.add(
				GoodsDetail(
					(data.price.toFloat() * data.commodityNumber.toInt()).toString(),
					data.commodityId,
					index.toString(),
					data.commodityName,
					data.price,
					data.commodityNumber
				)
			)
		}
		// payTotalAmount is rounded to two decimals through String.format before it is sent as a
		// Double.
		payViewModel.ifHasCoupon(
			IfHasCouponBean(
				0, 10,
				ShopInfoManager.getShopId(),
				Tran(
					"flow_no", goodsList,
					"pos_no", String.format("%.2f", payTotalAmount).toDouble(),
					"tran_id"
				), UserInfoManager.getUserId()
			)
		).observe(this) {
			if (it != null && it.ret == 1) {
				if (it.data.coupons.isNotEmpty()) {
					rl_coupon.isClickable = true
					tv_coupon.setTextColor(ContextCompat.getColor(this, R.color.color_FF1A1A))
					// The returned list replaces coupons, which the selection dialog reads the
					// next time it opens.
					coupons = it.data.coupons as ArrayList<IfHasCouponEntity.Data.Coupon>
					tv_coupon.text = "(" + coupons.size + ")张可用"
				} else {
					tv_coupon.text = "暂无可用优惠券"
					rl_coupon.isClickable = false
					tv_coupon.setTextColor(ContextCompat.getColor(this, R.color.color_666666))
				}
			} else {
				tv_coupon.text = "暂无可用优惠券"
				rl_coupon.isClickable = false
				tv_coupon.setTextColor(ContextCompat.getColor(this, R.color.color_666666))
			}
		}
	}

	/**
	 * 获取应付款
	 * @return Float
	 */
	private fun getPayTotalAmount(): Float {
		// For example, a total of 120 with a coupon of 20 and a pickup discount of 5 gives 95. The
		// result can drop below zero when the deductions exceed the total.
		return payTotalAmount - couponAmount - discountsSelfGet
	}

	/**
	 * 获取系统数据
	 */
	private fun getSystemValue() {
		// This reads the "oneself_take_money" setting and prepares the pickup discount value, hint
		// text and discount row. setSelfGet applies them on the next mode change or coupon change.
		payViewModel.getSystemValue(SystemValueBean("oneself_take_money"))
			.observe(this) {
				try {
					if (it?.code == "0000" && !it.data.setupValue.isNullOrEmpty()) {
						tv_self_get_discounts_hint.text = "立减" + it.data.setupValue + "元"
						discountsSelfGetValue = it.data.setupValue.toFloat()
						discountsSelfGetBean =
							ShoppingCarListEntity.Data.PromotionInfo.PromotionDetail(
								"到店自提",
								discountsSelfGetValue.toString()
							)
						setSelfGetDiscountsHint()
					}
				} catch (e: Exception) {
					e.printStackTrace()
				}
				getDialog().dismiss()
			}
	}

	/**
	 * 是否到店自提立减优惠
	 * @param deliveryType String
	 */
	private fun setSelfGet(deliveryType: String) {
		// The pickup discount applies only in mode "2" and only when payTotalAmount minus
		// couponAmount is at least 59. For example, 100 minus 30 applies it, but 100 minus 50
		// removes it. The contains check keeps its row from being added twice.
		if (deliveryType != "2" || payTotalAmount - couponAmount < 59) {
			discountsSelfGet = 0f
			discountsSelfGetBean?.let {
				discountsAdapter.data.remove(it)
				discountsAdapter.notifyDataSetChanged()
			}
		} else {
			discountsSelfGet = discountsSelfGetValue
			discountsSelfGetBean?.let {
				if (!discountsAdapter.data.contains(discountsSelfGetBean)) {
					discountsAdapter.data.add(it)
					discountsAdapter.notifyDataSetChanged()
				}
			}
		}
		tv_pay_total_amount.text = "实付款 ¥ " + String.format("%.2f", getPayTotalAmount())
	}

	/**
	 * 设置到店自提立减提示
	 */
	private fun setSelfGetDiscountsHint() {
		// The hint follows the same threshold as setSelfGet, but it does not depend on the
		// delivery mode.
		tv_self_get_discounts_hint.visibility =
			if (discountsSelfGetValue > 0 && payTotalAmount - couponAmount >= 59) View.VISIBLE else View.GONE
	}

	/**
	 * 设置发货时间提示
	 * @param isShow Boolean
	 */
	private fun setSendTimeHint(isShow: Boolean) {
		// The notice shows only when isShow is true and the current hour is before 9 or at 20 or
		// later. For example, it appears at hour 21 and stays hidden at hour 12.
		rl_send_time.visibility =
			if (isShow && (TimeUtils.getNowHour() < 9 || TimeUtils.getNowHour() >= 20)) View.VISIBLE else View.GONE
	}
}
