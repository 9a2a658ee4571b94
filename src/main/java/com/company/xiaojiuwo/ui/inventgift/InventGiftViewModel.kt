/*
 * Forwards the invite-gift requests to a new service instance from Api.api and returns its
 * LiveData unchanged; only inviteActivity takes a prebuilt JSON string.
 */
package com.company.xiaojiuwo.ui.inventgift

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.company.xiaojiuwo.entity.InventGiftEntity
import com.company.xiaojiuwo.entity.InvitedUsersRankingListEntity
import com.company.xiaojiuwo.net.Api

/**
 * 邀请有礼
 */
class InventGiftViewModel : ViewModel() {

    fun inviteActivity(params: String): LiveData<InventGiftEntity> = Api.api.inviteActivity(params)

    fun invitedUsersRankingList(): LiveData<InvitedUsersRankingListEntity> = Api.api.invitedUsersRankingList()
}
