package com.company.xiaojiuwo.ui.category

//  一级商品类目传参对象
data class FirstIdBean(
    var firstClassifyId: String
)
