package com.company.xiaojiuwo.net

/**
 * 每次取 api 都新建一个 ServiceApi（见 ServiceApiProvider）
 */
object Api {
    val api: ServiceApi get() = ServiceApiProvider()
}
