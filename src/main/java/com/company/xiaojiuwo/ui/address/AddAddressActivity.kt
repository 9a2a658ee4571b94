/*
 * Form screen for adding or editing a delivery address. init fills the phone from UserInfoManager
 * and starts a location request whose first result with a city seeds the picker's starting values.
 * If the addressId extra is non-empty, it loads that address through the view model to prefill the
 * form. Tapping the address field opens a CityPicker whose selection sets the commit values, while
 * the tag layout and radio group track classification and gender. Submit checks the required
 * fields, then sends an AddAddressBean and finishes on ret == 1.
 */
package com.company.xiaojiuwo.ui.address

import android.graphics.Color
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.AddressTagAdapter
import com.company.xiaojiuwo.entity.EditAddressEntity
import com.company.xiaojiuwo.manager.LocationManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.utils.ToastUtils
import com.company.xiaojiuwo.views.ToolBar
import com.company.xiaojiuwo.views.flow.TagFlowLayout
import com.lljjcoder.citypickerview.widget.CityPicker
import com.tencent.map.geolocation.TencentLocationRequest

/**
 * 添加/编辑地址
 */
class AddAddressActivity : BaseActivity() {
    /**
     * Created on first use; both getAddressInfo and addAddress observe the LiveData it returns.
     */
    private val viewModel by lazy { AddressViewModel() }
    /**
     * Lazy, so it is built in init after tagData already holds its value; the adapter's
     * currentPosition indexes tagData when submitting.
     */
    private val addressTagAdapter by lazy { AddressTagAdapter(tagData) }
    /**
     * Each pair is a display label and the addressClassify code that is sent; for example,
     * position 3 sends code 4, and loaded code 4 selects position 3.
     */
    private var tagData = arrayOf(Pair("家", 1), Pair("父母家", 2), Pair("朋友家", 3), Pair("公司", 4), Pair("学校", 5), Pair("其他", 6))

    /**
     * 1 matches rb1 and 2 matches rb2; a new address keeps 1, which init also shows checked.
     */
    private var gender = 1
    /**
     * Empty means add mode; otherwise it holds the id of the address being edited.
     */
    private var editAddressId: String = ""

    /**
     * Filled only from the first location fix that has a city; used only as the picker's starting
     * position and left empty until then.
     */
    var defaultProvince = ""
    var defaultCity = ""
    var defaultDistrict = ""

    /**
     * Values actually submitted; they are set by the picker or by loaded address data, never by
     * location.
     */
    var commitProvince = ""
    var commitCity = ""
    var commitDistrict = ""

    override fun setContentView(): Int {
        return R.layout.activity_add_address
    }

    override fun init() {
        findViewById<EditText>(R.id.et_phone).setText(UserInfoManager.phone)
        initPositionForPicker()
        // An empty addressId selects add mode below; any other value loads that address for
        // editing.
        editAddressId = intent.getStringExtra("addressId")
        findViewById<TagFlowLayout>(R.id.tag).setAdapter(addressTagAdapter)

        if (editAddressId == "") {
            findViewById<RadioButton>(R.id.rb1).isChecked = true
        } else {
            getAddressInfo()
        }
    }

    override fun setListener() {
        super.setListener()

        findViewById<ToolBar>(R.id.toolbar).setOnBackClickListener {
            finish()
        }

        findViewById<TextView>(R.id.et_address).setOnClickListener {
            showCityPicker()
        }

        // Storing the position and refreshing lets the adapter mark the tapped tag; addAddress
        // later reads this position.
        findViewById<TagFlowLayout>(R.id.tag).setOnTagClickListener { view, position, parent ->
            addressTagAdapter.currentPosition = position
            addressTagAdapter.notifyDataChanged()
        }

        // Only rb1 and rb2 change gender; any other id leaves it unchanged.
        findViewById<RadioGroup>(R.id.rg).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb1 -> {
                    gender = 1
                }

                R.id.rb2 -> {
                    gender = 2
                }
            }
        }

        // Checks the four required fields in order and stops with a toast at the first empty one;
        // the address check looks only at the label text, not the commit values.
        findViewById<TextView>(R.id.tv_add_address).setOnClickListener {
            if (findViewById<EditText>(R.id.et_receive_name).text.isNullOrEmpty()) {
                ToastUtils.showShort("请输入收货人姓名")
                return@setOnClickListener
            }

            if (findViewById<EditText>(R.id.et_phone).text.isNullOrEmpty()) {
                ToastUtils.showShort("请输入电话")
                return@setOnClickListener
            }

            if (findViewById<TextView>(R.id.et_address).text.isNullOrEmpty()) {
                ToastUtils.showShort("请输入地址")
                return@setOnClickListener
            }

            if (findViewById<EditText>(R.id.et_detail_address).text.isNullOrEmpty()) {
                ToastUtils.showShort("请输入详细地址")
                return@setOnClickListener
            }

            addAddress()
        }
    }

    /**
     * 定位初始化
     */
    private fun initPositionForPicker() {
        // Admin-area level is requested so that province, city and district are available in the
        // result.
        val request = TencentLocationRequest.create().setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA)
        LocationManager.startLocation(request)
        // Fixes without a city are ignored and location keeps running; the first fix with a city
        // saves the defaults and stops location.
        LocationManager.setOnLocationChangeListener {
            println("---onStatusUpdate----" + it.city + "---" + it.longitude + "------" + it.latitude)
            if (!it.city.isNullOrEmpty()) {
                defaultProvince = it.province
                defaultCity = it.city
                defaultDistrict = it.district
                LocationManager.stopLocation()
            }
        }
    }

    private fun getAddressInfo() {
        // Only a non-null response with ret == 1 fills the form; any other result leaves the
        // fields as they are.
        viewModel.getAddressInfo(AddressInfoBean(editAddressId)).observe(this, Observer {
            if (it != null && it.ret == 1) {
                setAddressInfo(it.data)
            }
        })
    }

    private fun setAddressInfo(data: EditAddressEntity.Data) {
        findViewById<EditText>(R.id.et_receive_name).setText(data.name)
        findViewById<EditText>(R.id.et_phone).setText(data.phoneNum)
        // Shows the stored label, while the commit values below hold the parts that are sent, so
        // an edit can be saved without reopening the picker.
        findViewById<TextView>(R.id.et_address).setText(data.address)
        findViewById<EditText>(R.id.et_detail_address).setText(data.detailAddress)
        commitProvince = data.province
        commitCity = data.city
        commitDistrict = data.district

        gender = data.sex
        if (gender == 1) {
            findViewById<RadioButton>(R.id.rb1).isChecked = true
        } else {
            findViewById<RadioButton>(R.id.rb2).isChecked = true
        }

        // Selects the tag whose code equals addressClassify; if none matches, the adapter keeps
        // its current position.
        tagData.forEachIndexed { index, pair ->
            if (pair.second == data.addressClassify) {
                addressTagAdapter.currentPosition = index
                addressTagAdapter.notifyDataChanged()
            }
        }
    }


    /**
     * 显示地址选择器
     */
    private fun showCityPicker() {
        val cityPicker = initCityPicker()
        cityPicker.show()
        cityPicker.setOnCityItemClickListener(object : CityPicker.OnCityItemClickListener {
            override fun onSelected(vararg citySelected: String?) {
                // Index 0 is the province, 1 the city and 2 the district; the label joins them
                // with spaces, so A, B and C show as "A B C".
                commitProvince = citySelected[0].toString()
                commitCity = citySelected[1].toString()
                commitDistrict = citySelected[2].toString()
                findViewById<TextView>(R.id.et_address).text = "$commitProvince $commitCity $commitDistrict"
            }

            override fun onCancel() {
            }
        })
    }

    /**
     * 初始化城市选择器
     */
    private fun initCityPicker(): CityPicker {
        // Starts at the located values, which are still empty strings if no fix with a city has
        // arrived; all three wheels are cyclic and districts are shown.
        return CityPicker.Builder(this).textSize(20).title("选择地址").backgroundPop(0x80000000.toInt()).titleTextColor("#000000").textColor(Color.parseColor("#0085f6"))
            .province(defaultProvince)
            .city(defaultCity)
            .district(defaultDistrict)
            .provinceCyclic(true)
            .cityCyclic(true)
            .districtCyclic(true)
            .onlyShowProvinceAndCity(false).build()
    }

    /**
     * 添加或修改地址
     */
    private fun addAddress() {
        val accept = findViewById<EditText>(R.id.et_receive_name).text.toString()
        val acceptPhoneNumber = findViewById<EditText>(R.id.et_phone).text.toString()
        val acceptAddressDetail = findViewById<EditText>(R.id.et_detail_address).text.toString()
        // Code of the selected tag; for example, position 1 gives 2.
        val addressClassify = tagData[addressTagAdapter.currentPosition].second

        val addAddressBean = AddAddressBean(
            name = accept,
            gender = gender,
            phoneNum = acceptPhoneNumber,
            province = commitProvince,
            city = commitCity,
            district = commitDistrict,
            detailAddress = acceptAddressDetail,
            addressClassify = addressClassify
        )

        // Only edits carry addressId; adds send the bean without it.
        if (editAddressId != "") {
            addAddressBean.addressId = editAddressId
        }

        // The observer dismisses the dialog after either outcome.
        getDialog().show()
        viewModel.addAddress(addAddressBean).observe(this, androidx.lifecycle.Observer {
            if (it != null && it.ret == 1) {
                finish()
            } else {
                ToastUtils.showShort(it?.errmsg.toString())
            }
            getDialog().dismiss()
        })
    }
}
