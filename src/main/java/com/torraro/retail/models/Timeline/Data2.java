package com.torraro.retail.models.Timeline;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One answer of a timeline response (TimelineResponseModel.data2): its text, the sub-answers of a
 * matrix row (hanswer), the quantity, amount and price of a sales answer, and the product of an
 * order line. Numbers stay the strings the server sends.
 */
public class Data2 implements Serializable {
    public String content;
    public ArrayList<Data2> hanswer;
    public String qty;
    public String amount;
    public String price;
    public String unit;
    public String product_name;
    public ArrayList<String> thumbnail;
}
