/*
 * Two view kinds, Header and Item, with no associated values.
 */
package com.torraro.retail.qandmev2.enums;

public enum ViewType {
    Header,
    Item
}
