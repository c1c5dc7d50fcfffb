/*
 * Supplies the province list to the picker. It loads the list from the province store on first
 * use, and again whenever CollectionUtils.isEmpty reports the held list empty, so an empty store
 * is queried on every call.
 */
package com.dravitra.com.region;

import android.content.Context;

import com.dravitra.com.app.App;
import com.dravitra.com.bean.PrivinceCode;
import com.quanenix.lib.utils.CollectionUtils;

import java.util.List;

public class ProvincePicker extends AbstractPicker<PrivinceCode>
{

    private List<PrivinceCode> provinces;

    public ProvincePicker(Context context)
    {
        super(context);
    }

    @Override
    public List<PrivinceCode> getItems()
    {
        if (CollectionUtils.isEmpty(provinces))
        {
            provinces = App.getInstance().getProvinceStore().getPrivinceCodes();
        }
        return provinces;
    }

}
