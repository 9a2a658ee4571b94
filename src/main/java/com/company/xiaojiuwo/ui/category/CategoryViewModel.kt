/*
 * Fetches the second-level category list by serializing a FirstIdBean to JSON and passing that
 * string to the API.
 */
package com.company.xiaojiuwo.ui.category

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.company.xiaojiuwo.entity.SecondClassifyListEntity
import com.company.xiaojiuwo.net.Api
import com.google.gson.Gson

/**
 * Keeps no state of its own, so each call builds its JSON with a new Gson and returns the API's
 * LiveData.
 */
class CategoryViewModel : ViewModel() {

    //    二级列表
    fun secondClassifyList(dataBean: FirstIdBean): LiveData<SecondClassifyListEntity> = Api.api.secondClassifyList(Gson().toJson(dataBean))

}
