/*
 * Names three summary modes, each paired with a fixed string code held in type.
 */
package com.torraro.retail.models;

public enum SummaryType {
    INPUT_CONFIRMATION("1"),
    SUMMARY_BY_EACH_INPUT("2"),
    SUMMARY_BY_TOTAL_INPUT("3");

    public String type;

    SummaryType(String type) {
        this.type = type;
    }
}
