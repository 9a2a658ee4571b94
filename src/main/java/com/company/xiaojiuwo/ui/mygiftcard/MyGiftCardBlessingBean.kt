/*
 * Holds an id paired with a blessing text, both mutable.
 */
package com.company.xiaojiuwo.ui.mygiftcard

class MyGiftCardBlessingBean(
    var id: String,
    var blessing: String
)
