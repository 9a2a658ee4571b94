/*
 * Lets the user edit their profile (gender, birthday, area, email, interest tags, signature) and
 * submit it in one request. init starts a location request that seeds the city picker's starting
 * position, then loads the hobby list. Only when that list loads does it fetch the current user
 * info, which fills the form and preselects the matching tags. The form values live in private
 * fields that the listeners update. Confirm checks gender and birthday, reads email and signature
 * from their inputs, and sends everything through userInfoEdit, closing the screen on success.
 */
package com.company.xiaojiuwo.ui.userinfo.ui

import android.app.DatePickerDialog
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import androidx.lifecycle.Observer
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.LocationManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.common.entity.request.UserIdBean
import com.company.xiaojiuwo.ui.userinfo.adapter.InterestTagAdapter
import com.company.xiaojiuwo.ui.userinfo.entity.request.UserInfoEditBean
import com.company.xiaojiuwo.ui.userinfo.entity.response.UserInfoEntity
import com.company.xiaojiuwo.ui.userinfo.viewmodel.UserInfoViewModel
import com.company.xiaojiuwo.utils.LogUtil
import com.company.xiaojiuwo.utils.TimeUtils
import com.company.xiaojiuwo.utils.ToastUtils
import com.lljjcoder.citypickerview.widget.CityPicker
import com.tencent.map.geolocation.TencentLocationRequest
import kotlinx.android.synthetic.main.activity_user_info_edit.*
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashSet

class UserInfoEditActivity : BaseActivity(){

    private val TAG: String = "UserInfoEditActivity"
    /**
     * Created lazily on first use and shared by the hobby-list, user-info and edit requests.
     */
    private val viewModel by lazy {
        UserInfoViewModel()
    }
    /**
     * Starts with no tags; getHobbyList fills it once the list arrives.
     */
    private val tagAdapter by lazy {
        InterestTagAdapter(arrayOf())
    }
    override fun setContentView(): Int {
        return R.layout.activity_user_info_edit
    }

    /**
     * The default* fields hold the located region and set the picker's initial position; the
     * commit* fields hold the picker's last selection.
     */
    var defaultProvince = ""
    var defaultCity = ""
    var defaultDistrict = ""
    var commitProvince = ""
    var commitCity = ""
    var commitDistrict = ""
    /**
     * The adapter is attached before getHobbyList so that the setData call in that request's
     * observer updates the adapter already on screen.
     */
    override fun init() {
        initPositionForPicker()
        tag.adapter = tagAdapter
        getHobbyList()
    }

    override fun setListener() {
        super.setListener()
        toolbar.setOnBackClickListener{
            finish()
        }
        // Maps the radio buttons onto the server codes: man is "1" and woman is "0".
        rg_gender.setOnCheckedChangeListener { radioGroup, checkedId ->
            when(checkedId){
                R.id.rb_man -> {
                    gender = "1"
                }
                R.id.rb_woman ->{
                    gender = "0"
                }
            }
        }
        tv_birthday.setOnClickListener {
            // The birthday can be picked only while the server has none stored; setUserInfo clears
            // the flag once one is returned.
            if (isCanEditBirthday){
                showDatePickerDialog()
            }
        }
        tv_address.setOnClickListener {
            showCityPicker()
        }
        // The selected positions index into hobbyList, and hobby is rebuilt from scratch each
        // time. For example, positions {0, 2} over the list [a, b, c] give hobby [a, c].
        tag.setOnSelectListener {
            hobby.clear()
            it.forEach {
                hobby.add(hobbyList[it])
            }
            LogUtil.d(TAG,hobby.toString())
        }
        tv_confirm.setOnClickListener {
            // gender starts as "1", so this check fails only when setUserInfo copied an empty
            // gender from the server.
            if (TextUtils.isEmpty(gender)){
                ToastUtils.showShort("请选择性别")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(birthday)){
                ToastUtils.showShort("请选择出生日期")
                return@setOnClickListener
            }
            // Email and signature are not tracked while typing; they are read from their inputs
            // only at submit time.
            email = et_email.text.toString().trim()
            signature = et_signature.text.toString().trim()
            LogUtil.d(TAG, "birthday - >$birthday")
            LogUtil.d(TAG, "area - >$area")
            LogUtil.d(TAG, "gender - >$gender")
            LogUtil.d(TAG, "email - >$email")
            LogUtil.d(TAG, "hobby - >$hobby")
            LogUtil.d(TAG, "signature - >$signature")
            userInfoEdit(birthday,area,gender,email,hobby,signature)
        }
        et_signature.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                if (charSequence != null) {
                    // Shows how many characters are left out of 30; for example, 12 typed
                    // characters display "18".
                    tv_signature_input_count.text = (30 - charSequence.length).toString()
                }
            }

            override fun afterTextChanged(editable: Editable?) {}
        })
    }

    private fun initPositionForPicker() {
        // The admin-area request level asks for province, city and district, which the listener
        // copies into the picker defaults.
        val request = TencentLocationRequest.create().setRequestLevel(com.tencent.map.geolocation.TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA);
//请求位置
        LocationManager.startLocation(request)
        LocationManager.setOnLocationChangeListener {
            println("---onStatusUpdate----" + it.city + "---" + it.longitude + "------" + it.latitude);
            // Updates without a city are ignored and location keeps running; it stops after the
            // first update that names a city.
            if (!it.city.isNullOrEmpty()){
                defaultProvince = it.province
                defaultCity = it.city
                defaultDistrict = it.district
                LocationManager.stopLocation();
            }
        }
    }
    /**
     * Called only after the hobby list has loaded, so setUserInfo can map saved hobby names to tag
     * positions. The loading dialog is dismissed whatever the result.
     */
    private fun getUserInfo() {
        viewModel.getUserInfo(UserIdBean()).observe(this, Observer {
            try {
                if (it != null && it.ret == 1) {
                    setUserInfo(it.data)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            dialog.dismiss()
        })
    }

    private fun setUserInfo(data: UserInfoEntity.Data?) {
        // If data is null, the !! throws here, the try in getUserInfo catches it and the form
        // keeps its defaults.
        gender = data!!.gender
        birthday = data.birthday
        area = data.area
        email = data.mail
        signature = data.info
        // Any gender value other than "0" checks the man button.
        if (data.gender == "0") {
            rb_woman.isChecked = true
        } else {
            rb_man.isChecked = true
        }
        isCanEditBirthday = TextUtils.isEmpty(birthday)
        if (!TextUtils.isEmpty(birthday)) {
            tv_birthday.text = birthday
        }
        if (!TextUtils.isEmpty(area)) {
            tv_address.text = area
        }
        et_email.setText(email)
        et_signature.setText(signature)
        if (data.hobby.toString() != "") {
            val selectList = data.hobby as ArrayList<String>
            hobby.clear()
            hobby.addAll(selectList)
            // Finds the positions of saved hobbies by name in hobbyList; for example, the list [a,
            // b, c] with saved hobbies [c, a] selects {0, 2}.
            val set = HashSet<Int>()
            for ((i, hobbyName) in hobbyList.withIndex()) {
                if (selectList.contains(hobbyName)) {
                    set.add(i)
                }
            }
            tagAdapter.setSelectedList(set)

        }
    }

    private fun showCityPicker() {
        val cityPicker = initCityPicker()
        cityPicker.show()
        cityPicker.setOnCityItemClickListener(object : CityPicker.OnCityItemClickListener {
            override fun onSelected(vararg citySelected: String?) {
                // The picker returns province, city and district in slots 0 to 2, and area joins
                // them with single spaces, such as "P C D".
                commitProvince = citySelected[0].toString()
                commitCity = citySelected[1].toString()
                commitDistrict = citySelected[2].toString()
                area = commitProvince + " " + commitCity + " " + commitDistrict
                tv_address.text = area
            }

            override fun onCancel() {}
        })
    }

    private fun initCityPicker(): CityPicker {
        // The initial position comes from the located region; the defaults stay empty if no
        // location with a city has arrived yet.
        return CityPicker.Builder(this)
                .textSize(20)
                .title("选择地址")
                .backgroundPop(80000000)
                .titleTextColor("#000000")
                .textColor(Color.parseColor("#0085f6"))
                .province(defaultProvince)
                .city(defaultCity)
                .district(defaultDistrict)
                .provinceCyclic(true)
                .districtCyclic(true)
                .districtCyclic(true)
                .onlyShowProvinceAndCity(false)
                .build()
    }
    /**
     * Its order defines the tag positions used by the select listener and by setUserInfo.
     */
    private var hobbyList = ArrayList<String>()

    private fun getHobbyList() {
        // Dismissed in getUserInfo's observer, after the second request returns, or here when
        // the hobby list fails.
        dialog.show()
        viewModel.getHobbyList().observe(this, Observer {
            try {
                if (it != null && it.ret == 1){
                    hobbyList.clear()
                    hobbyList.addAll(it.data)
                    tagAdapter.setData(hobbyList)
                    tagAdapter.notifyDataChanged()
                    // User info is requested here, after the hobby list loads, so preselection can
                    // match names against a filled hobbyList.
                    getUserInfo()
                } else {
                    dialog.dismiss()
                }
            }catch (e:Exception){
                e.printStackTrace()
                dialog.dismiss()
            }

        })
    }

    private var isCanEditBirthday:Boolean = true
    //电子邮箱
    private var email:String = ""
    //性别 1男 0女
    private var gender:String = "1"
    //生日年月日
    private var birthday:String = ""
    private var area:String = ""
    private var hobby = java.util.ArrayList<String>()
    private var signature:String = ""

    /**
     * Called from the confirm button with the current field values; the hobby argument is the same
     * list that the select listener edits.
     */
    private fun userInfoEdit(birthday: String, area: String, gender: String, mail: String, hobby: List<String>, info: String) {
        loading()
        viewModel.userInfoEdit(UserInfoEditBean(
                UserInfoManager.getUserId(), birthday, area, gender, mail, hobby, info
        )).observe(this, Observer {
            // Loading is closed before the result is examined, so it closes on success, on an
            // error result and on an exception.
            finishLoading()
            try {
                if (it != null && it.ret == 1) {
                    ToastUtils.showShort("资料提交成功")
                    finish()
                } else {
                    ToastUtils.showShort(it?.errmsg.toString())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })

    }
    /**
     * Opens on today's date. DatePicker months are zero-based, hence the +1: picking 5 March 2000
     * passes monthOfYear 2, which becomes 3 before formatting.
     */
    private fun showDatePickerDialog() {
        val calendar: Calendar = Calendar.getInstance()
        val datePickerDialog = DatePickerDialog(this, DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            birthday = TimeUtils.getDateFormat(year,monthOfYear+1,dayOfMonth, "yyyy-MM-dd HH:mm:ss")
            tv_birthday.text = birthday
        },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        )
        // Setting the maximum date to now stops a future date from being picked.
        datePickerDialog.datePicker.maxDate = Date().time
        datePickerDialog.show()
    }

}
