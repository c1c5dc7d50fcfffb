/*
 * Lists the cities under areaCode for the picker and caches each area's list behind a
 * SoftReference, which the collector may clear under memory pressure. A missing or cleared entry
 * is loaded again from the province store and put back in the cache.
 */
package com.dravitra.com.region;

import android.content.Context;

import com.dravitra.com.app.App;
import com.dravitra.com.bean.PrivinceCode;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CachedProvincePicker extends AbstractPicker<PrivinceCode>
{
    public String areaCode;

    private Map<String, SoftReference<List<PrivinceCode>>> cache = new LinkedHashMap<>();

    public CachedProvincePicker(Context context)
    {
        super(context);
    }

    /**
     * Changing the area does not reset index; getCurrent clamps an index past the end of the new
     * list to its last item.
     */
    public void setAreaCode(String areaCode)
    {
        this.areaCode = areaCode;
    }

    @Override
    public List<PrivinceCode> getItems()
    {
        if (cache.containsKey(areaCode))
        {
            SoftReference<List<PrivinceCode>> softReference = cache.get(areaCode);
            if (softReference != null && softReference.get() != null)
            {
                return softReference.get();
            }
        }
        List<PrivinceCode> cities = App.getInstance().getProvinceStore().getCitiesByCode(areaCode);
        // put replaces any cleared entry for the same key, so the map holds at most one entry per
        // area code.
        cache.put(areaCode, new SoftReference<>(cities));
        return cities;
    }

}
