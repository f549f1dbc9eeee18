/*
 * Maps each survey kind to its integer code: SURVEY 1, INFOGRAPHICS 2.
 */
package com.torraro.retail.qandmev2.models

enum class SurveyType(val type: Int) {
    SURVEY(1), INFOGRAPHICS(2)
}
