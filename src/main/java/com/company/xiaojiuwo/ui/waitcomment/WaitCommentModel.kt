/*
 * Wraps the review endpoints, and each call goes to a new service instance from Api.api.
 * waitComment takes a JSON string and isEvaluate takes a bare orderId. overEvaluateList and
 * addCommentInfo unpack their beans into positional arguments, and addCommentInfo sends null in
 * four positions.
 */
package com.company.xiaojiuwo.ui.waitcomment

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.company.xiaojiuwo.entity.BaseResponseEntity
import com.company.xiaojiuwo.entity.EvaluationDetailEntity
import com.company.xiaojiuwo.entity.HasCommentEntity
import com.company.xiaojiuwo.entity.IsEvaluateEntity
import com.company.xiaojiuwo.entity.WaitCommentEntity
import com.company.xiaojiuwo.net.Api

/**
 * 评价中心：待评价传 JSON，已评价按表单字段传
 */
class WaitCommentModel : ViewModel() {

    fun waitComment(params: String): LiveData<WaitCommentEntity> = Api.api.waitComment(params)

    /**
     * Arguments are positional, so pageNo, pageSize and userId must stay in the order the service
     * method declares them.
     */
    fun overEvaluateList(dataBean: WaitCommentBean): LiveData<HasCommentEntity> =
        Api.api.overEvaluateList(dataBean.pageNo, dataBean.pageSize, dataBean.userId)

    //该订单商品是否已经评论
    fun isEvaluate(orderId: String): LiveData<IsEvaluateEntity> = Api.api.isEvaluate(orderId)

    //评论
    fun addCommentInfo(dataBean: AddCommentBean): LiveData<BaseResponseEntity> =
        Api.api.addCommentInfo(dataBean.commodityId, dataBean.commodityName, dataBean.commodityPhoto, null, null, dataBean.orderId, dataBean.evaluationContent, null,
            null, dataBean.communityGrade, dataBean.merchantGrade, dataBean.logisticsGrade, dataBean.isEvaluate, dataBean.userId, dataBean.userPhone, dataBean.userPhoto, dataBean.userName)

    //评论详情
    fun evaluationDetail(evaluateId: String?): LiveData<EvaluationDetailEntity> = Api.api.evaluationDetail(evaluateId)
}
