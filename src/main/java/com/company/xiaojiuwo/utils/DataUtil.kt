/*
 * Formats a Double without trailing zeros or an exponent; for example, 1.0E-5 becomes "0.00001".
 */
package com.company.xiaojiuwo.utils

import java.math.BigDecimal

object DataUtil {
    /**
     * 去掉多余的0：10.0 -> "10"，9.50 -> "9.5"
     */
    fun formatDouble(value: Double): String = BigDecimal.valueOf(value).stripTrailingZeros().toPlainString()
}
