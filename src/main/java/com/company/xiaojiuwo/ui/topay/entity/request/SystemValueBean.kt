/*
 * Request body carrying a single setupKey string and nothing else.
 */
package com.company.xiaojiuwo.ui.topay.entity.request

class SystemValueBean(
    var setupKey: String
) {
}
