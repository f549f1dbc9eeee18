/*
 * Task filter whose string code is "0" for the user's own tasks and "1" for the team's.
 */
package com.torraro.retail.models

enum class FilterByTaskType (val type: String) {
    ME("0"),
    TEAM("1")
}
