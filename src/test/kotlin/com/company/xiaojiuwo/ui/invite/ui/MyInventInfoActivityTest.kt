/*
 * Tests the invite page's two QR codes and the lists of invited people. `code` reads a code image
 * back with ZXing and parses the text as `QRCodeInfoEntity`, the same JSON the home scan consumes.
 * The first test walks from the mine grid to the invite page, checks the counts, both codes,
 * saving the VIP image and the invited list. The second reads the inviter's codes, logs out, and
 * signs a newcomer up with the extras a plain-code scan would pass. It then opens VIP with the
 * extras a VIP-code scan would pass, pays, and logs the inviter back in to see both counts grow.
 */
package com.company.xiaojiuwo.ui.invite.ui

import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.QRCodeInfoEntity
import com.company.xiaojiuwo.idleUntil
import com.company.xiaojiuwo.loginAs
import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.open
import com.company.xiaojiuwo.openMain
import com.company.xiaojiuwo.startShop
import com.company.xiaojiuwo.ui.invite.adapter.MyInventAdapter
import com.company.xiaojiuwo.ui.logandregister.LoginActivity
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.ui.vip.ui.VipActivity
import com.company.xiaojiuwo.utils.Base64Utils
import com.company.xiaojiuwo.wxPayAnswer
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream

/** 我的邀请码（普通、会员）与我邀请的人；扫码的新用户带着邀请人登录、开通会员 */
@RunWith(RobolectricTestRunner::class)
class MyInventInfoActivityTest {
    /**
     * A fresh server for each test, stopped in `stop`.
     */
    private val shop = startShop()

    private lateinit var main: MainActivity

    /** 登录，首页定好门店（没有定位时为默认门店） */
    @Before fun login() {
        loginAs(shop)
        main = openMain()
        // Waits for the home page to settle a shop, so pages opened afterwards have one to show
        // and encode.
        idleUntil { ShopInfoManager.shopId.isNotEmpty() }
    }

    @After fun stop() = shop.stop()

    /** 页面上二维码的内容，按首页扫码的方式读成 QRCodeInfoEntity */
    private fun MyInventInfoActivity.code(id: Int): QRCodeInfoEntity.Data {
        // Expects the ImageView to hold a `BitmapDrawable`; any other drawable fails the cast.
        val b = (findViewById<ImageView>(id).drawable as BitmapDrawable).bitmap
        // `getPixels` fills the array row by row with ARGB ints; a stride of `b.width` packs rows
        // with no gaps.
        val px = IntArray(b.width * b.height).also { b.getPixels(it, 0, b.width, 0, 0, b.width, b.height) }
        // `HybridBinarizer` turns luminance into black and white for the reader; if no code is
        // found, `decode` throws and the test fails.
        val text = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(b.width, b.height, px)))).text
        return Gson().fromJson(text, QRCodeInfoEntity::class.java).data
    }

    private fun MyInventInfoActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun myCodesAndThePeopleIInvited() {
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_mine
        idleUntil { main.findViewById<View>(R.id.rc_mine) != null }
        // The RecyclerView binds view holders only after measure and layout; without them
        // `findViewHolderForAdapterPosition` returns null. Grid position 3 is the entry that leads
        // to the invite page.
        val grid = main.findViewById<RecyclerView>(R.id.rc_mine).also { it.measure(0, 0); it.layout(0, 0, 1000, 1000) }
        grid.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        assertEquals(MyInventInfoActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        val a = open(MyInventInfoActivity::class.java)
        idleUntil { a.text(R.id.tv_invite_count).isNotEmpty() && a.text(R.id.tv_vip_invite_count).isNotEmpty() }
        // From the seed: one plain invite and no VIP invites yet.
        assertEquals(listOf("1", "0"), listOf(a.text(R.id.tv_invite_count), a.text(R.id.tv_vip_invite_count)))
        assertEquals("当前门店:示例门店", a.text(R.id.tv_shop))
        val plain = a.code(R.id.iv_invite_qr_code_image)
        // Plain code: `code19` is the raw invite code and `code91` the shop id in Base64.
        assertEquals(listOf("1", "YQ0001", "01010102"), listOf(plain.type, plain.code19, Base64Utils.decodeToString(plain.code91)))
        val vip = a.code(R.id.iv_vip_invite_qr_code_image)
        // VIP code: both `code19` (the user id) and `code91` are Base64.
        assertEquals(listOf("2", "U0001", "01010102"), listOf(vip.type, Base64Utils.decodeToString(vip.code19), Base64Utils.decodeToString(vip.code91)))
        // The switch shows the VIP section, which holds the save button tapped below.
        a.findViewById<View>(R.id.ll_invite_type_switch).performClick()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.ll_vip_invite).visibility)
        // 相册（这里是内容提供者的替身）收下会员码图片
        val album = ByteArrayOutputStream()
        // Robolectric's content resolver then sends anything the page writes to that URI into
        // `album`; a non-empty `album` proves image bytes were written.
        shadowOf(a.contentResolver).registerOutputStream(Uri.parse("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/1"), album)
        a.findViewById<View>(R.id.tv_save_vip_invite_qr_code_image).performClick()
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast())
        assertTrue(album.size() > 0)

        a.findViewById<View>(R.id.tv_invite_check).performClick()
        assertEquals(MyInventListActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        val list = open(MyInventListActivity::class.java)
        val people = list.findViewById<RecyclerView>(R.id.rc_invent).adapter as MyInventAdapter
        // The list loads asynchronously; waiting for one row avoids reading an empty adapter.
        idleUntil { people.data.size == 1 }
        assertEquals("1", list.findViewById<TextView>(R.id.tv_count).text.toString())
        // The one seeded invitee, shown as nickname and mobile.
        assertEquals(listOf("酒友小李:13800000002"), people.data.map { it.wxNickname + ":" + it.mobile })
    }

    /** 扫普通码的新用户登录后、扫会员码开通会员后，邀请人的两个名单都有他 */
    @Test
    fun invitedListsFillAfterANewUserSignsUpWithACode() {
        val info = open(MyInventInfoActivity::class.java)
        val plain = info.code(R.id.iv_invite_qr_code_image)
        val vip = info.code(R.id.iv_vip_invite_qr_code_image)
        // The codes are read while still logged in as the inviter; clearing the user lets the
        // login page act for a newcomer.
        UserInfoManager.clearUserInfo()

        // 首页扫码（未登录、类型 1）打开登录页时带的 extras
        val login = open(LoginActivity::class.java) {
            // The same extras the home scan passes for a type 1 code: raw invite code and decoded
            // shop id.
            putExtra("type", 1); putExtra("inviteCode", plain.code19); putExtra("shopId", Base64Utils.decodeToString(plain.code91))
        }
        login.findViewById<EditText>(R.id.et_phone).setText("13900000009")
        login.findViewById<View>(R.id.tv_get_code).performClick()
        // The code is read back from server state once the request has reached it.
        idleUntil { shop.state().smsCodes.containsKey("13900000009") }
        login.findViewById<EditText>(R.id.et_password).setText(shop.state().smsCodes["13900000009"])
        login.findViewById<View>(R.id.tv_mobile_login).performClick()
        // A finishing login page means the sign-up call returned.
        idleUntil { login.isFinishing }
        val newcomer = shop.state().users.values.single { it.mobile == "13900000009" }
        // The newcomer's referee and store come from the scanned extras.
        assertEquals(listOf("YQ0001", "01010102"), listOf(newcomer.refereeId, newcomer.storeId))

        // 类型 2（已登录）打开会员中心时带的 extras
        val centre = open(VipActivity::class.java) {
            // Matches the home scan for a type 2 code: `code19` decoded and the type extra left at
            // 1.
            putExtra("type", 1); putExtra("inviteCode", Base64Utils.decodeToString(vip.code19)); putExtra("shopId", Base64Utils.decodeToString(vip.code91))
        }
        idleUntil { centre.findViewById<TextView>(R.id.tv_vip_price).text.isNotEmpty() }
        centre.findViewById<View>(R.id.tv_vip_open).performClick()
        // Waiting for exactly one order and for the loading dialog to close gives a known order
        // id, and the payment answer comes when the page is ready for it.
        idleUntil { shop.state().vipOrders.size == 1 && !centre.loadingDialog.isShowing }
        wxPayAnswer(shop, shop.state().vipOrders.values.single().orderId)
        idleUntil { centre.isFinishing }

        // Back as the inviter to read the updated counts.
        loginAs(shop)
        val again = open(MyInventInfoActivity::class.java)
        // Counts go from 1 and 0 to 2 and 1: the newcomer was added to both lists.
        idleUntil { again.text(R.id.tv_invite_count) == "2" && again.text(R.id.tv_vip_invite_count) == "1" }
        val vipList = open(MyVipInventListActivity::class.java)
        idleUntil { vipList.findViewById<TextView>(R.id.tv_count).text.toString() == "1" }
        // Forced layout again so row 0 is bound and its phone text can be read.
        val row = vipList.findViewById<RecyclerView>(R.id.rc_invent).also { it.measure(0, 0); it.layout(0, 0, 1000, 1000) }
            .findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("13900000009", row.findViewById<TextView>(R.id.atvPhone).text.toString())
    }
}
