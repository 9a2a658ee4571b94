/*
 * Exercises the address list and the add/edit screen against the started shop, logging in before
 * each test and stopping the shop after it. Addresses are created either through the UI or through
 * AddressViewModel.addAddress in add. Results are checked both in the adapter and in the shop's
 * stored addresses for U0001 (held). The "location.*" system properties in fix supply a location,
 * and teardown clears them so later tests do not see them. The tests cover add then edit, one
 * default per user across set and delete, paging, and handing a tapped address to a checkout
 * observer through AddressManager.
 */
package com.company.xiaojiuwo.ui.address

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.await
import com.company.xiaojiuwo.entity.AddressListEntity.Data.Address
import com.company.xiaojiuwo.idleUntil
import com.company.xiaojiuwo.loginAs
import com.company.xiaojiuwo.manager.AddressManager
import com.company.xiaojiuwo.open
import com.company.xiaojiuwo.startShop
import com.company.xiaojiuwo.views.flow.TagFlowLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** 收货地址（设置页进入管理，结算页进入选择） */
@RunWith(RobolectricTestRunner::class)
class AddressListActivityTest {
    private val shop = startShop()
    private val fix = mapOf("location.province" to "示例省", "location.city" to "示例市", "location.district" to "江北区",
        "location.lat" to "45.78", "location.lng" to "126.62")

    @Before fun login() = loginAs(shop)

    @After fun stop() {
        fix.keys.forEach(System::clearProperty)
        shop.stop()
    }

    /**
     * add blocks on the request with await and asserts ret is 1, so a failed create stops the test
     * at setup rather than at a later, less clear assertion.
     */
    private fun add(name: String) = assertEquals(1, AddressViewModel().addAddress(AddAddressBean(name = name, phoneNum = "13800000001",
        province = "示例省", city = "示例市", district = "中心区", detailAddress = "1号", addressClassify = 1)).await()!!.ret)

    /**
     * Reads the shop's stored state directly, so these checks do not depend on what the list
     * screen shows.
     */
    private fun held() = shop.state().addresses.values.filter { it.userId == "U0001" }

    /**
     * Both conditions are needed. For loaded(0) the size is already 0 before any reply arrives, so
     * the closed loading dialog is what shows the request finished.
     */
    private fun AddressListActivity.loaded(size: Int) = idleUntil { adapter.data.size == size && !dialog.isShowing }

    /**
     * Measured and laid out by hand so the view holder at position exists before it is read.
     */
    private fun AddressListActivity.row(position: Int): View {
        val rv = findViewById<RecyclerView>(R.id.rc_address_list)
        rv.measure(0, 0); rv.layout(0, 0, 1000, 4000)
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Depth-first search for the first TextView whose text equals t. It lets the test find a
     * dialog button by its label instead of its id.
     */
    private fun View.withText(t: String): View? = if (this is TextView && text.toString() == t) this
        else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).withText(t) } }

    @Test
    fun addThenEditAnAddress() {
        // Set before the list opens, so the add screen's location lookup sees them. The district
        // here differs from the one add uses, so the saved district shows that the picker's preset
        // came from this location.
        fix.forEach { (k, v) -> System.setProperty(k, v) }
        val list = Robolectric.buildActivity(AddressListActivity::class.java).setup()
        list.get().loaded(0)
        list.get().findViewById<View>(R.id.tv_add_address).performClick()
        // The add screen is built from the intent the list started, so it receives the extras the
        // list put on it.
        val add = Robolectric.buildActivity(AddAddressActivity::class.java, shadowOf(list.get()).nextStartedActivity).setup().get()
        // The form is used only after defaultDistrict is filled, so the picker opened next has its
        // location preset.
        idleUntil { add.defaultDistrict.isNotEmpty() }
        assertEquals("13800000001", add.findViewById<EditText>(R.id.et_phone).text.toString())
        add.findViewById<EditText>(R.id.et_receive_name).setText("张三")
        add.findViewById<View>(R.id.et_address).performClick()
        // 省市区选择器按定位预选，点「确定」
        ShadowDialog.getLatestDialog().window!!.decorView.withText("确定")!!.performClick()
        assertEquals("示例省 示例市 江北区", add.findViewById<TextView>(R.id.et_address).text.toString())
        add.findViewById<EditText>(R.id.et_detail_address).setText("幸福路1号")
        add.findViewById<TagFlowLayout>(R.id.tag).getChildAt(3).performClick() // 公司
        add.findViewById<RadioButton>(R.id.rb2).performClick()
        add.findViewById<View>(R.id.tv_add_address).performClick()
        idleUntil { add.isFinishing }
        val saved = held().single()
        assertEquals(listOf("张三", "江北区", "幸福路1号", "45.78"), listOf(saved.name, saved.district, saved.detailAddress, saved.latitude))
        // Expected stored values: sex 2 from rb2, addressClassify 4 from tag child 3, and
        // isDefault 1.
        assertEquals(listOf(2, 4, 1), listOf(saved.sex, saved.addressClassify, saved.isDefault))

        // Pausing and resuming makes the list load again, which is how the new row appears without
        // reopening the screen.
        list.pause().resume()
        list.get().loaded(1)
        val row = list.get().row(0)
        assertEquals("示例省 示例市 江北区幸福路1号", row.findViewById<TextView>(R.id.tv_address).text.toString())
        assertEquals("公司", row.findViewById<TextView>(R.id.tv_tag).text.toString())
        // Editing must update the same record: held().single() afterwards shows no second address
        // was made. The unchanged district, sex and classify show the form was refilled from the
        // record.
        row.findViewById<View>(R.id.ll_edit).performClick()
        val edit = Robolectric.buildActivity(AddAddressActivity::class.java, shadowOf(list.get()).nextStartedActivity).setup().get()
        val name = edit.findViewById<EditText>(R.id.et_receive_name)
        // The edit form fills asynchronously, and a non-empty name marks it as loaded.
        idleUntil { name.text.isNotEmpty() }
        assertTrue(edit.findViewById<RadioButton>(R.id.rb2).isChecked)
        name.setText("李四")
        edit.findViewById<View>(R.id.tv_add_address).performClick()
        idleUntil { edit.isFinishing }
        val edited = held().single()
        assertEquals(listOf<Any>("李四", "江北区", 2, 4), listOf<Any>(edited.name, edited.district, edited.sex, edited.addressClassify))
    }

    /** 每人只有一个默认地址：设为默认时其余取消；删掉默认地址后另一个成为默认 */
    @Test
    fun oneDefaultAddressThroughSetAndDelete() {
        add("甲"); add("乙"); add("丙")
        val a = open(AddressListActivity::class.java)
        a.loaded(3)
        // Makes the third address the default. Non-default rows read 2 and the default reads 1, so
        // the list becomes [2, 2, 1].
        a.row(2).findViewById<View>(R.id.ll_default).performClick()
        idleUntil { a.adapter.data[2].isDefault == 1 }
        assertEquals(listOf(2, 2, 1), a.adapter.data.map { it.isDefault })
        assertEquals(listOf("丙"), held().filter { it.isDefault == 1 }.map { it.name })
        a.row(2).findViewById<View>(R.id.ll_delete).performClick()
        // Deleting goes through a confirm dialog; clicking ll_delete alone removes nothing.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        idleUntil { a.adapter.data.size == 2 }
        assertEquals(listOf("甲", "乙"), held().map { it.name })
        // Exactly one default still exists after the former default was deleted.
        assertEquals(1, held().count { it.isDefault == 1 })
    }

    /** 分页（pageNo 从 0 起，pageCount 为总页数）：12 个地址两页载完，之后没有更多；从编辑页回来从第一页重载 */
    @Test
    fun pagingLoadsEveryAddress() {
        // Twelve addresses: the first load shows 10, one load-more adds the remaining 2, and a
        // further load-more finds no page left.
        repeat(12) { add("收货人$it") }
        val list = Robolectric.buildActivity(AddressListActivity::class.java).setup()
        val a = list.get()
        a.loaded(10)
        val refresh = a.findViewById<SmartRefreshLayout>(R.id.refresh)
        refresh.autoLoadMore()
        a.loaded(12)
        refresh.autoLoadMore()
        // Read by reflection from the layout's private noMoreData field.
        val noMore = SmartRefreshLayout::class.java.getDeclaredField("noMoreData").apply { isAccessible = true }
        assertTrue(noMore.getBoolean(refresh))
        assertEquals((0 until 12).map { "收货人$it" }, a.adapter.data.map { it.name })
        // Resuming reloads from the first page, so the data shrinks back to the first 10 names
        // instead of keeping 12.
        list.pause().resume()
        idleUntil { !a.dialog.isShowing }
        assertEquals((0 until 10).map { "收货人$it" }, a.adapter.data.map { it.name })
    }

    /** 结算页打开选择：点中的地址交给结算页；结算页关闭后，下一次结算不再收到它 */
    @Test
    fun tappedAddressIsTheOneCheckoutUses() {
        add("甲"); add("乙")
        // A bare AppCompatActivity owns the observer, so the observation ends when that activity
        // is destroyed. The observer keeps the first non-null address.
        val pay = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        var used: Address? = null
        AddressManager.getSelectAddress().observe(pay.get()) { if (it != null) used = it }
        // isSelect true puts the list in picking mode: tapping a row finishes the list at once
        // instead of opening the editor.
        val a = open(AddressListActivity::class.java) { putExtra("isSelect", true) }
        a.loaded(2)
        a.row(1).performClick()
        assertTrue(a.isFinishing)
        idleUntil { used != null }
        assertEquals("乙", used!!.name)
        pay.destroy()
        var next: Address? = null
        AddressManager.getSelectAddress().observe(Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()) { if (it != null) next = it }
        // idleUntil { true } only lets pending main-thread work run. A new observer that still
        // sees null shows the earlier pick is not delivered again.
        idleUntil { true }
        assertNull(next)
    }
}
