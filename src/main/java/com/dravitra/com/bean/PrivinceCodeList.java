/*
 * Wraps a list of PrivinceCode entries in a field named content.
 */
package com.dravitra.com.bean;

import java.util.List;

public class PrivinceCodeList {

    public List<PrivinceCode> content;

}
