package com.torraro.retail.masan.adapter

/**
 * Row layout of a PO product list: the order screen or the confirm screen, each with or without
 * product images.
 */
enum class MultipleInputDataShowType {
    TYPE_CONFIRM_WITH_IMAGE,
    TYPE_CONFIRM_WITHOUT_IMAGE,
    TYPE_ORDER_WITH_IMAGE,
    TYPE_ORDER_WITHOUT_IMAGE
}
