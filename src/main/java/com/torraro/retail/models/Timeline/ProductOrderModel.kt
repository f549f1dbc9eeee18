/*
 * Java-serializable order amount; typeOrder is set after construction and starts null.
 */
package com.torraro.retail.models.Timeline

import java.io.Serializable

class ProductOrderModel(
    val amount: String ?= null
) : Serializable {
    var typeOrder: String?  = null
}
