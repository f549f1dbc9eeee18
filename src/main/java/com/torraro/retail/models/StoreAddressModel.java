package com.torraro.retail.models;

import java.io.Serializable;

/**
 * A delivery address of a store, as listed in a question's "store_addresses".
 */
public class StoreAddressModel implements Serializable {
    public String storelocationid;
    public String name;
    public String address;
}
