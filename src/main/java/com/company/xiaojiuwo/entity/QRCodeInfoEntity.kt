/*
 * Models a scanned QR-code result: a type and two code strings.
 */
package com.company.xiaojiuwo.entity

data class QRCodeInfoEntity(val data: Data) {
    class Data(val type: String, val code19: String, val code91: String)
}
