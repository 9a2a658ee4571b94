/*
 * Shows the logged-in user's shopping cart in a list and lets them select items, change
 * quantities, delete items and check out. Each user action sends a request through
 * ShoppingCarViewModel. On a "0000" reply the fragment re-queries the cart, and setShoppingCarInfo
 * or setEmpty redraws the screen from that reply. setShoppingCarInfo reads the lateinit
 * shoppingCarInfo, which is set only on a successful query, and derives totals, the checkout
 * count, discount sums and the minimum-order hint from it. Checkout takes the selected items, asks
 * the user to confirm if any are gift-card items, runs a server purchase-limit check and only then
 * opens PayActivity.
 */
package com.company.xiaojiuwo.ui.shoppingcar

import android.content.Intent
import android.view.View
import android.view.View.OnClickListener
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.ShoppingCarAdapter
import com.company.xiaojiuwo.adapter.ShoppingCarDiscountsAdapter
import com.company.xiaojiuwo.entity.ShoppingCarAddRemoveDeleteBean
import com.company.xiaojiuwo.entity.ShoppingCarListEntity
import com.company.xiaojiuwo.listener.OnConfirmClickListener
import com.company.xiaojiuwo.manager.JumpHomeManager
import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.ShoppingCarCountManager
import com.company.xiaojiuwo.manager.ShoppingCarDataManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.ui.base.BaseFragment
import com.company.xiaojiuwo.ui.dialog.CommonDialog
import com.company.xiaojiuwo.ui.dialog.ShoppingCarProductCountEditDialog
import com.company.xiaojiuwo.ui.productlist.entity.request.Item
import com.company.xiaojiuwo.ui.productlist.entity.request.LimitCommNumBean
import com.company.xiaojiuwo.ui.productlist.ui.ProductDetailActivity
import com.company.xiaojiuwo.ui.productlist.viewmodel.ProductViewModel
import com.company.xiaojiuwo.ui.topay.PayActivity
import com.company.xiaojiuwo.ui.vip.ui.VipActivity
import com.company.xiaojiuwo.utils.ToastUtils
import com.company.xiaojiuwo.views.EmptyView
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.fragment_shopping_car.*

class ShoppingCarFragment : BaseFragment() {

    // Both view models are created on first use and then reused for every request this fragment
    // makes.
    private val viewModel by lazy { ShoppingCarViewModel() }
    private val productViewModel by lazy { ProductViewModel() }

    //购物车信息
    private lateinit var shoppingCarInfo: ShoppingCarListEntity.Data

    /**
     * 是否全选
     */
    private var isAllClick = false

    // The single cart list adapter; its data list is read by the click handlers and edited in
    // place by shoppingCarEdit before each re-query.
    private val adapter by lazy {
        ShoppingCarAdapter()
    }

    override fun setContentView(): Int {
        return R.layout.fragment_shopping_car
    }

    // Wires the vertical list to the adapter; the rows arrive later through refresh.
    override fun init() {
        rc_shopping_car.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        rc_shopping_car.adapter = adapter
    }

    /**
     * 状态栏
     */
    override fun initStatusBar() {
        ImmersionBar.with(this).reset()
            .statusBarColorTransformEnable(false)
            .fitsSystemWindows(true)
            .keyboardEnable(false)
            .navigationBarColor(R.color.color_0085f6)
            .statusBarDarkFont(true).init()
    }

    // Reloads the cart each time the fragment resumes, including after the detail, pay and VIP
    // screens it starts return.
    override fun onResume() {
        super.onResume()
        refresh()
    }

    // When shown or hidden inside a container, becoming visible reloads the cart and becoming
    // hidden closes the discount panel.
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden){
            refresh()
        }else{
            setDiscountsVisibility(false)
        }
    }

    override fun onPause() {
        super.onPause()
        setDiscountsVisibility(false)
    }


    // Logged-out users get the empty view without any request; logged-in users trigger a query
    // with the blocking dialog (type 1).
    fun refresh(){
        //是否登录
        if (UserInfoManager.isLogin()){
            getShoppingCarList(1)
        }else{
            setEmpty()
        }
    }

    override fun setListener() {
        super.setListener()
        // Hides the minimum-order hint only until setShoppingCarInfo next decides its visibility.
        iv_hint_close.setOnClickListener {
            rl_send_hint.visibility = View.GONE
        }
        //全选
        rl_select_all.setOnClickListener {
            setDiscountsVisibility(false)
            // Flips the flag that setShoppingCarInfo last derived, so the value sent depends on
            // the selection state of the last query.
            isAllClick = !isAllClick
            // Sends all cart ids at once as a comma-joined string, e.g. ids "12" and "15" become
            // "12,15"; an empty cart sends an empty string.
            val ids = adapter.data.map { it.shoppingCartId }.joinToString(",")
            if (isAllClick) {
                isSelect(ids, "2")
            } else {
                isSelect(ids, "1")
            }
        }
        //结算
        tv_pay.setOnClickListener {
            setDiscountsVisibility(false)
            // Rows with isSelect "1" are the checked ones, and only they go to checkout.
            val selectData = adapter.data.filter { it?.isSelect == "1" }
            if (selectData.isEmpty()) {
                ToastUtils.showShort("您还没有选择产品")
                return@setOnClickListener
            }
            //先判断购物车中是否有礼品卡的商品
            if (ifHaveGift(selectData)){
                CommonDialog.start(requireActivity(),"提示","购物车中含有礼品卡专区商品,我们\n将优先推荐您购买礼品卡哟","确定",
                    "取消",OnClickListener {
                        checkLimit(selectData)
                    })
            }else{
                checkLimit(selectData)
            }

        }

        // Opens the product detail for the tapped row, keyed by its commodityId.
        adapter.setOnItemClickListener { _, _, position ->
            //商品详情
            startActivity(Intent(activity, ProductDetailActivity::class.java)
                .putExtra("commodityId", adapter.data[position].commodityId))
        }
        adapter.setOnItemChildClickListener { _, view, position ->

            when (view.id) {
                //删除
                R.id.iv_delete -> {
                    //确认弹窗
                    CommonDialog.start(requireActivity(),"提示","确定放弃购买该产品吗?","确定","取消",OnClickListener {
                        //删除
                        shoppingCarEdit(adapter.data[position].shoppingCartId,"0","",adapter.data[position].returnMoneyUserId,position,true)
                    })
                }
                //加
                R.id.tv_plus -> {
                    // Plus is refused once the cart quantity reaches qty, e.g. commodityNumber "5"
                    // with qty "5" shows the limit toast and sends nothing.
                    if (adapter.data[position].commodityNumber.toInt() >= adapter.data[position].qty.toInt()){
                        ToastUtils.showShort("您最多只能购买${adapter.data[position].qty}产品")
                        return@setOnItemChildClickListener
                    }
                    // An empty number with type "1" tells shoppingCarEdit to add one.
                    shoppingCarEdit(adapter.data[position].shoppingCartId,"","1",adapter.data[position].returnMoneyUserId,position,true)

                }
                //减
                R.id.tv_minus -> {
                    val count = adapter.data[position].commodityNumber.toInt()
                    // Minus is refused when qty is zero or less, and when the count is already 1
                    // or less, so this button never takes the quantity below 1.
                    if (adapter.data[position].qty.toInt() <=0){
                        ToastUtils.showShort("库存不足")
                        return@setOnItemChildClickListener
                    }
                    if (count <=1){
                        ToastUtils.showShort("购买数量最小为1")
                        return@setOnItemChildClickListener
                    }
                    // An empty number with type "2" tells shoppingCarEdit to remove one.
                    shoppingCarEdit(adapter.data[position].shoppingCartId,"","2",adapter.data[position].returnMoneyUserId,position,true)
                }
                //是否选中
                R.id.iv_is_select -> {
                    //是否有库存
                    if (adapter.data[position].qty.toInt() <=0){
                        ToastUtils.showShort("库存不足")
                        return@setOnItemChildClickListener
                    }
                    // A selected row ("1") is deselected with "2"; selecting needs qty to be at
                    // least the cart quantity, e.g. qty 3 with 4 in the cart shows the stock
                    // toast.
                    if (adapter.data[position].isSelect == "1") {
                        isSelect(adapter.data[position].shoppingCartId, "2")
                    } else {
                        if (adapter.data[position].qty.toInt() < adapter.data[position].commodityNumber.toInt()){
                            ToastUtils.showShort("库存不足")
                            return@setOnItemChildClickListener
                        }
                        isSelect(adapter.data[position].shoppingCartId, "1")
                    }
                }
                //编辑数量
                R.id.tv_num -> {
                    // The dialog returns the new quantity, which is sent as an absolute number
                    // rather than a plus or minus step.
                    ShoppingCarProductCountEditDialog.start(requireActivity(),adapter.data[position],object :OnConfirmClickListener<Int>{
                        override fun onConfirmClick(count: Int) {
                            shoppingCarEdit(adapter.data[position].shoppingCartId,count.toString(),"",adapter.data[position].returnMoneyUserId,position,true)
                        }
                    })
                }

            }
        }
        //优惠明细
        tv_discounts_detail.setOnClickListener {
            // Opens the discount panel when it is hidden and closes it otherwise.
            setDiscountsVisibility(layout_shopping_car_discounts.visibility == View.GONE)
        }
        //去开通
        tv_vip_open.setOnClickListener {
            startActivity(Intent(activity, VipActivity::class.java))
        }
    }

    /**
     * 购物车查询
     */
    private fun getShoppingCarList(type: Int) {
        // Type 1 shows the blocking dialog and type 2 the lighter loading indicator; both are
        // dismissed in the callback, and any other type shows neither.
        when (type) {
            1 -> dialog.show()
            2 -> loading()
        }
        viewModel.shoppingCarQuery(ShoppingCarCountBean())
            .observe(this, Observer {
                // Any reply other than "0000", including a null one, empties the view; the badge
                // count is refreshed either way.
                if (it?.code == "0000") {
                    // This is the only place shoppingCarInfo is assigned, so setShoppingCarInfo
                    // must run after a successful query.
                    shoppingCarInfo = it.data
                    setShoppingCarInfo()
                } else {
                    setEmpty()
                }
                getShoppingCarTotalCount()
                dialog.dismiss()
                finishLoading()
            })
    }


    /**
     * 购物车为空
     */
    private fun setEmpty() {
        // Hides the shop name, bottom bar and minimum-order hint, clears the list, and shows an
        // empty view whose button posts 0 to JumpHomeManager.jumpTo.
        rl_send_hint.visibility = View.GONE
        tv_shop_name.visibility = View.GONE
        bottom.visibility = View.GONE
        adapter.data.clear()
        adapter.notifyDataSetChanged()
        //代表为空
        adapter.setEmptyView(EmptyView(requireActivity()).setEmptyText("购物车空空如也~").setImage(R.mipmap.shop_empty).setButtonEnable(true,"去逛逛", OnClickListener {
            //跳转首页
            JumpHomeManager.jumpTo.postValue(0)
        }))
    }

    /**
     * 设置购物车信息
     */
    private fun setShoppingCarInfo() {
        // setNewData replaces the adapter list with commodityList, so the checks below read the
        // fresh server data.
        bottom.visibility = View.VISIBLE
        adapter.setNewData(shoppingCarInfo.commodityList)
        if (adapter.data.size > 0) {
            tv_shop_name.text = ShopInfoManager.shopName
            tv_shop_name.visibility = View.VISIBLE
            //总价格
            tv_total_price.text = "¥${shoppingCarInfo.commodityTotal}"
            //选中商品
            val selectData = shoppingCarInfo.commodityList.filter { it.isSelect == "1" }
            // 未全选（全选图标为未选）时下一次点全选发 "1" 选中全部；已全选时发 "2" 全部取消
            isAllClick = selectData.size != shoppingCarInfo.commodityList.size
            // The select-all icon shows as selected only when every row has isSelect "1".
            if (selectData.size != shoppingCarInfo.commodityList.size) {
                iv_select_all.setImageResource(R.mipmap.shopping_unselect)
            } else {
                iv_select_all.setImageResource(R.mipmap.shopping_select)
            }
            //选择真实的产品数量
            val realProductCount = ShoppingCarDataManager.getSelectProductCount(selectData)
            //赠送商品数量
            val realGiveCount = ShoppingCarDataManager.getSelectGiveCount(selectData)

            // Each amount arrives from the server as a string; one that fails to parse falls back
            // to 0f, so a bad value lowers the discount sum or the minimum-order comparison
            // instead of stopping the screen.
            val total = try {
                shoppingCarInfo.commodityTotal.toFloat()
            }catch (e:Exception){
                e.printStackTrace()
                0f
            }
            //新人礼
            val newUserGift = try{
                shoppingCarInfo.NULPrice.toFloat()
            }catch (e:Exception){
                e.printStackTrace()
                0f
            }
            //计算实付款
            orderTotalAmount = ShoppingCarDataManager.getOrderTotalAmount(selectData)
            // The checkout count adds the selected paid items and the free gift items counted by
            // ShoppingCarDataManager, e.g. 3 plus 1 shows "结算(4)".
            tv_pay.text = "结算(${realProductCount + realGiveCount})"
            //活动减免
            val activityDiscounts = if (ShoppingCarDataManager.promotionInfoConvert(shoppingCarInfo.promotionInfo) != null){
               try{
                    ShoppingCarDataManager.promotionInfoConvert(shoppingCarInfo.promotionInfo)?.promotionTotalPrice!!.toFloat()
               } catch (e:Exception){
                   e.printStackTrace()
                   0f
               }
            } else{
                0f
            }
            //Vip优惠总额
            val ifProLosePrice = try{
                shoppingCarInfo.ifProLosePrice.toFloat()
            } catch (e:Exception){
                e.printStackTrace()
                0f
            }
            //是否开通Vip
            if (UserInfoManager.getUserVipStatus() != "1" && ifProLosePrice >0){
                tv_vip_hint.text = "${"开通"+ getResources().getString(R.string.vip_name) +"会员后享受更多福利"}"
                rl_vip_open_hint.visibility = View.VISIBLE
            }else{
                rl_vip_open_hint.visibility = View.GONE
            }
            val returnGiftMoney = try {
                shoppingCarInfo.PULPrice.toFloat()
            } catch (e: Exception) {
                e.printStackTrace()
                0f
            }

            // ifProLosePrice is not part of this sum. E.g. activity 10, new-user 5 and PULPrice 3
            // give "优惠：18.00" and show the discount row.
            val allDiscounts = activityDiscounts + newUserGift + returnGiftMoney
            if (allDiscounts > 0) {
                tv_discounts_total.text = "优惠："+String.format("%.2f",allDiscounts)
                ll_discounts.visibility = View.VISIBLE
                // The PULPrice amount is passed as the parameter named vipDiscountsTotal, so it is
                // listed under the vip_name label.
                setDiscountsInfo(orderTotalAmount,ShoppingCarDataManager.promotionInfoConvert(shoppingCarInfo.promotionInfo),newUserGift,returnGiftMoney)
            } else {
                ll_discounts.visibility = View.GONE
            }
            //是否满足起送条件59
            val sendAmount = 59
            // The hint shows the shortfall to the threshold: a total of 45.5 shows "13.50", while
            // a total of 59 or more hides it.
            if (total < sendAmount) {
                rl_send_hint.visibility = View.VISIBLE
                tv_top_desc_price.text = String.format("%.2f",sendAmount - total)
            } else {
                rl_send_hint.visibility = View.GONE
            }
        } else {
            //代表为空
            setEmpty()
            // An empty list also clears the cart badge by posting an empty string.
            ShoppingCarCountManager.count.postValue("")
        }

    }

    /**
     * 是否含有礼品卡商品
     */
    private fun ifHaveGift(selectData:List<ShoppingCarListEntity.Data.Commodity>):Boolean{
        // True when any selected item's commodityLabels contains the gift-card label; a null
        // commodityLabels counts as no match.
        return selectData.filter { it.commodityLabels?.contains("礼品卡") ==true }.isNotEmpty()
    }


    /**
     * 是否选择
     */
    private fun isSelect(ids: String, type: String) {
        // Sends the selection change for the given ids; on "0000" the cart is re-queried with the
        // loading indicator, otherwise the server message, if any, is toasted.
        loading(false)
        val info = ShoppingCarSelectBean(ids, type)
        viewModel.isSelect(info).observe(this, Observer {
            if (it?.code == "0000") {
                getShoppingCarList(2)
            } else {
                it?.msg?.let { ToastUtils.showShort(it) }
            }
        })
    }

    /**
     * 购物车编辑
     */
    private fun shoppingCarEdit(shoppingCarId:String,number:String,type:String,returnMoneyUserId:String,position:Int,isLoading:Boolean) {
        // number and type choose the edit: number "0" deletes the row, an empty number with type
        // "1" or "2" adds or removes one, and any other number sets the quantity directly.
        if (isLoading){
            loading(false)
        }
        // The argument order differs from the parameter list: returnMoneyUserId comes before type.
        val info = ShoppingCarAddRemoveDeleteBean(shoppingCarId, number, returnMoneyUserId, type)
        viewModel.removeProduct(info).observe(this, Observer {
            if (it?.code == "0000") {
                // On success the row is updated locally first, e.g. commodityNumber "2" with type
                // "1" becomes "3", so the list shows the change before the re-query below returns.
                if (number == ""){
                    var num = adapter.data[position].commodityNumber.toInt()
                    when(type){
                        "1" -> {
                            num +=1
                        }
                        "2" -> {
                            num -=1
                        }
                    }
                    adapter.data[position].commodityNumber = num.toString()
                } else if (number == "0"){
                    //删除一条数据
                    adapter.data.removeAt(position)
                    if (adapter.data.size ==0){
                        setEmpty()
                    }
                }else{
                    adapter.data[position].commodityNumber = number
                }
                adapter.notifyDataSetChanged()
                // The full re-query recomputes prices, discounts and selection from the server and
                // replaces the locally edited rows.
                getShoppingCarList(2)
                getShoppingCarTotalCount()
            } else {
                it?.msg?.let { ToastUtils.showShort(it) }
            }
        })
    }

    /**
     * 动态改变购物车数量
     */
    private fun getShoppingCarTotalCount(){
        // Posts the server's item count to ShoppingCarCountManager.count on "0000"; other replies
        // leave the last count in place.
        ShoppingCarCountManager.getShoppingCarTotalCount(ShoppingCarCountBean()).observe(this, Observer {
            if (it?.code == "0000"){
                ShoppingCarCountManager.count.postValue(it.data.number)
            }
        })
    }

    /**
     * 校验购买限制
     */
    private fun checkLimit(selectData: List<ShoppingCarListEntity.Data.Commodity>){
        // Each selected item becomes an Item carrying its id, name, spec and quantity for the
        // limit request.
        val shoppingList = selectData.map{
            Item(skuId = it.commodityId,itemTitle = it.commodityName,spec = it.commoditySize,quantity = it.commodityNumber)
        }
        productViewModel.limitCommNum(LimitCommNumBean(UserInfoManager.getUserId(),shoppingList)).observe(this, androidx.lifecycle.Observer {
            // Only a passing limit check opens PayActivity, with the selected items as JSON and
            // type "1"; a failure toasts the server message.
            if (it?.code == "0000"){
                startActivity(Intent(activity,PayActivity::class.java)
                    .putExtra("shoppingCarInfo",getGson().toJson(selectData))
                    .putExtra("type","1"))
            }else{
                it?.msg?.let { msg -> ToastUtils.showShort(msg) }
            }
        })
    }


    /**
     * 设置优惠明细数据
     */
    private fun setDiscountsInfo(orderTotalAmount:Float,promotionInfo: ShoppingCarListEntity.Data.PromotionInfo?,newUserDiscountsTotal:Float,vipDiscountsTotal:Float){
        // Recomputes the activity discount from promotionInfo; a null promotionInfo makes the !!
        // throw, which is caught and gives 0f.
        val activityDiscountsTotal = try {
            promotionInfo?.promotionTotalPrice!!.toFloat()
        } catch (e: Exception) {
            e.printStackTrace()
            0f
        }

        // Shows the amount from getOrderTotalAmount for the selected items, not commodityTotal.
        tv_layout_total.text = "¥"+String.format("%.2f",orderTotalAmount)

        // The header total is the sum of the three parts, e.g. 10 + 5 + 3 shows "-￥18.00".
        tv_layout_discounts_total.text = "-￥"+String.format("%.2f",activityDiscountsTotal + newUserDiscountsTotal + vipDiscountsTotal)
        //数据
        val list = mutableListOf<ShoppingCarListEntity.Data.PromotionInfo.PromotionDetail>()
        // Rows are listed with the new-user gift first, then the vip_name row, then the promotion
        // details; zero amounts get no row.
        if (newUserDiscountsTotal>0){
            list.add(ShoppingCarListEntity.Data.PromotionInfo.PromotionDetail("新人有礼",String.format("%.2f",newUserDiscountsTotal)))
        }
        if (vipDiscountsTotal > 0){
            list.add(ShoppingCarListEntity.Data.PromotionInfo.PromotionDetail(getString(R.string.vip_name) +"会员",String.format("%.2f",vipDiscountsTotal)))
        }
        promotionInfo?.let {
            list.addAll(ShoppingCarDataManager.mapConvertList(it.promotionDetailMap))
        }
        // A new layout manager and a new adapter are set each time the cart is shown with
        // discounts, replacing the previous ones.
        rv_layout_discounts.layoutManager = LinearLayoutManager(context,RecyclerView.VERTICAL,false)
        val discountsAdapter = ShoppingCarDiscountsAdapter()
        rv_layout_discounts.adapter = discountsAdapter
        discountsAdapter.setNewData(list)

        // The close button and the top area both close the panel.
        iv_layout_close.setOnClickListener {
            setDiscountsVisibility(false)
        }
        view_layout_top.setOnClickListener {
            setDiscountsVisibility(false)
        }
    }

    //订单金额
    private var orderTotalAmount = 0f

    /**
     * 改变优惠详情显示与隐藏
     */
    private fun setDiscountsVisibility(visibility: Boolean) {
        // Returns early when the panel already has the requested state, e.g. asking to hide a GONE
        // panel does nothing.
        if (layout_shopping_car_discounts.visibility == if (visibility) View.VISIBLE else View.GONE){
            return
        }
        layout_shopping_car_discounts.visibility = if (!visibility) View.GONE else View.VISIBLE
    }
}
