/*
 * Pairs each signature decision with the string code it stands for.
 */
package com.torraro.retail.enum_

enum class SignatureStatus(val status: String) {
    APPROVE("0"),
    REJECT("1")
}
