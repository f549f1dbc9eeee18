/*
 * Maps each timeline filter choice to the string value held in type.
 */
package com.torraro.retail.models

enum class TimelineFilterType(val type: String) {
    CHECKIN_ONLY("checkin"), TASK_ONLY("task"), CHECKIN_WITH_TASK("checkin-task")
}
