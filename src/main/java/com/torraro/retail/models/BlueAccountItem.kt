/*
 * Models one order's loyalty-point redemption. Three modes (redeem the cap, redeem a typed amount,
 * or redeem nothing) set blueExchangeInNumber. The price discount, the amount left to pay and the
 * remaining points are all worked out from that number each time they are read.
 * setBlueExchangeNumber stores the typed amount, limited to blueExchangeAll, and applies it at
 * once only while mode 1 is active. Equality and hashing use only the five constructor values, not
 * the chosen mode.
 */
package com.torraro.retail.models

import com.torraro.retail.base.recycle.ItemChangeAble

class BlueAccountItem (
        private val pointConversion: Double = 1.0,
        val pointMember: Double = 0.0,
        val earnPoint: Double = 0.0,
        private val maxRedeemPoint: Double = 0.0,
        private val orderCost: Double = 0.0
) : ItemChangeAble {
    /**
     * Always false, so a list diff never treats two instances as the same item.
     */
    override fun areItemsTheSame(newData: Any): Boolean  = false

    private var blueExchangeInNumber = 0.0 // so diem trong mot lan quy doi

    // Số điểm người dùng nhập để quy đổi
    var blueInputExchange = 0.0
        private set

    val blueExchangeInPrice: Double
        get() {
            return if (pointConversion > 0) {
                // Points are divided by the conversion rate to give money, e.g. 500 points at rate
                // 10 give 50.0.
                blueExchangeInNumber / pointConversion
            } else {
                return 0.0
            }
        }

    // Số điểm còn lại
    val blueRemaining: Double
        get() {
            // Example: 100 points held, 30 redeemed and 5 earned leave 75.
            return pointMember - blueExchangeInNumber + earnPoint
        }

    // Tiền phải trả cho đơn hàng
    val moneyHasToPay: Double
        get() = orderCost - blueExchangeInPrice

    // Số điểm được quy đổi để áp vào đơn hàng
    val blueExchangeAll: Double
        get() {
            // When the order cost exceeds the member's points, the cap is returned unchanged.
            if (orderCost > pointMember) {
                return maxRedeemPoint // Tổng số điểm được quy đổi
            }
            // Example: orderCost 80 and cap 100 give 80.
            return minOf(orderCost, maxRedeemPoint)
        }

    // 0: Quy đổi điểm, 1: Quy đổi theo số nhập, 2: Không quy đổi
    var currentSelection = 2
        private set

    fun setBlueExchangeNumber(defBlueExchange: Double) {
        var newValue = defBlueExchange
        // Example: an input of 150 with blueExchangeAll at 100 is stored as 100.
        if (newValue > blueExchangeAll) {
            newValue = blueExchangeAll;
        }

        blueInputExchange = newValue

        // In other modes the value is only kept until setExchangeNumber applies it.
        if (currentSelection == 1) {
            blueExchangeInNumber = newValue
        }
    }

    fun setExchangeAllBlue() {
        currentSelection = 0
        blueExchangeInNumber = blueExchangeAll
    }

    fun setExchangeNumber() {
        currentSelection = 1
        blueExchangeInNumber = blueInputExchange
    }

    fun setNoExchange() {
        currentSelection = 2
        blueExchangeInNumber = 0.0
    }

    override fun equals(obj: Any?): Boolean {
        if (this === obj)  return true;

        if (obj  !is BlueAccountItem) return false


        return pointConversion.compareTo(obj.pointConversion) == 0 && pointMember.compareTo(obj.pointMember) == 0
                && earnPoint.compareTo(obj.earnPoint) == 0
                && maxRedeemPoint.compareTo(obj.maxRedeemPoint) == 0 && orderCost.compareTo(obj.orderCost) == 0
    }

    override fun hashCode(): Int {
        var result = pointConversion.hashCode() * 31 + pointMember.hashCode()
        result = 31 * result + earnPoint.hashCode()
        result = 31 * result + maxRedeemPoint.hashCode()
        result = 31 * result + orderCost.hashCode()
        return result
    }

    override fun toString(): String {
        return "BlueAccountItem(pointConversion=$pointConversion, pointMember=$pointMember, earnPoint=$earnPoint, " +
                "maxRedeemPoint=$maxRedeemPoint, orderCost=$orderCost)"
    }
}
