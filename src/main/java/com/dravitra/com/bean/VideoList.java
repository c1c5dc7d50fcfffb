/*
 * Wraps a list of Video entries in a public items field, which is null until set.
 */
package com.dravitra.com.bean;

import java.util.List;

public class VideoList {
    public List<Video> items;
}
