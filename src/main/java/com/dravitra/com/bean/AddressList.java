/*
 * Wraps a list of Address records under one items field.
 */
package com.dravitra.com.bean;

import java.util.List;

public class AddressList {
    public List<Address> items;
}
