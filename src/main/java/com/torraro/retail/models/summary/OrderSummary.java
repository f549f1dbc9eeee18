/*
 * One order line with a name, a sale amount and quantity, and previous and today's stock, kept as
 * strings.
 */
package com.torraro.retail.models.summary;

import java.io.Serializable;

public class OrderSummary implements Serializable {
    public String sale_amt;
    public String name;
    public String sale_qty;
    public String prev_stock;
    public String today_stock;
}
