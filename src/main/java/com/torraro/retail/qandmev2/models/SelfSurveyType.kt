/*
 * Survey question kinds with their integer codes, which are not contiguous.
 */
package com.torraro.retail.qandmev2.models

enum class SelfSurveyType(val type: Int) {
    COMMENT_QUESTION(1),
    SINGLE_CHOICE(2),
    MULTIPLE_CHOICE(3),
    STAR_QUESTION(7),
    IMAGE_QUESTION(8);

}
