package com.company.xiaojiuwo.ui.waitcomment

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.company.xiaojiuwo.entity.HasCommentEntity
import com.company.xiaojiuwo.entity.WaitCommentEntity
import com.company.xiaojiuwo.net.Api

/**
 * 评价中心：待评价传 JSON，已评价按表单字段传
 */
class WaitCommentModel : ViewModel() {

    fun waitComment(params: String): LiveData<WaitCommentEntity> = Api.api.waitComment(params)

    fun overEvaluateList(dataBean: WaitCommentBean): LiveData<HasCommentEntity> =
        Api.api.overEvaluateList(dataBean.pageNo, dataBean.pageSize, dataBean.userId)
}
