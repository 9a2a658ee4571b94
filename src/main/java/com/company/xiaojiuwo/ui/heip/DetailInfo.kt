package com.company.xiaojiuwo.ui.heip

/**
 * 帮助中心文章请求（暂无调用方）
 */
class DetailInfo
