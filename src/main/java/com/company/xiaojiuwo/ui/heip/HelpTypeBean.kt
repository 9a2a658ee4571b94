package com.company.xiaojiuwo.ui.heip

/**
 * 帮助中心栏目请求（暂无调用方）
 */
class HelpTypeBean
