/*
 * Wraps a list of Evaluate records under one items field.
 */
package com.dravitra.com.bean;

import java.util.List;

public class EvaluateList {

    public List<Evaluate> items;
}
