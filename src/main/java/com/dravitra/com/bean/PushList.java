/*
 * Wraps a list of PushContent messages under one items field.
 */
package com.dravitra.com.bean;

import java.util.List;

public class PushList {

   public List<PushContent> items;
}
