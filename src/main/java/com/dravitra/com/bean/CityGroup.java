/*
 * Holds two City lists, recoms and alls, in one object.
 */
package com.dravitra.com.bean;

import java.util.List;

public class CityGroup {

    public List<City> recoms;

    public List<City> alls;
}
