/*
 * Profile question kinds keyed by number: 1 for free text and 2 for single choice.
 */
package com.torraro.retail.qandmev2.models

enum class ProfileQuestionType(val number: Int) {
    FreeText(1),
    SingleChoose(2);

}
