/*
 * Immutable value holding an instance id, an avatar URL and two Int fields.
 */
package com.company.xiaojiuwo.ui.groupbuyorder

data class GroupUserEntity(
    val instanceId: String,
    val avatarUrl: String,
    val creater: Int,
    val default: Int


)
