/*
 * Maps each contact field kind to the string code in type.
 */
package com.torraro.retail.qandmev2.enums

enum class FieldType(val type: String) {
    EMAIL("1"),
    PHONE("2")
}
