package com.company.xiaojiuwo.views

import android.content.Context

/**
 * 只有转圈的加载对话框
 */
class LoadingDialog(context: Context?) : HkDialogLoading(context, "")
