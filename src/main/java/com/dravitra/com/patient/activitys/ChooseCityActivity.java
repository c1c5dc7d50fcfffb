/*
 * Shows all cities from UserApi.getCityGroups in an indexable list and saves a tapped city as the
 * current user's city. onResponse tells the two replies apart by the type of their data, not by a
 * request code: a CityGroup fills the list, and a User means the update was accepted. On a User
 * reply it writes the city onto the cached user and calls navigateTo(4). It then opens the
 * verification screen, the doctor home or MainActivity depending on the user, and finishes.
 */
package com.dravitra.com.patient.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dravitra.com.R;
import com.dravitra.com.app.App;
import com.dravitra.com.bean.City;
import com.dravitra.com.bean.CityGroup;
import com.dravitra.com.bean.User;
import com.dravitra.com.doctor.activitys.DoctorActivity;
import com.dravitra.com.doctor.activitys.VerifyInfActivity;
import com.dravitra.com.patient.adapter.CityAdapter;
import com.dravitra.com.patient.address.UserApi;
import com.quanenix.lib.activity.BaseActivity;
import com.quanenix.lib.http.callback.ResponseCallback;
import com.quanenix.lib.http.model.Request;
import com.quanenix.lib.http.model.Response;
import com.quanenix.lib.utils.ToastUtils;
import com.quanenix.lib.widget.indexablelistview.IndexableItem;
import com.quanenix.lib.widget.indexablelistview.IndexableStickyListView;

public class ChooseCityActivity extends BaseActivity implements ResponseCallback
{
    private IndexableStickyListView cityListView;
    private UserApi userApi;
    /**
     * Kept from the tap so the User reply can copy its code and name onto the cached user; it must
     * be set before that reply arrives.
     */
    private City selectedCity;

    @Override
    public void onRestore(Bundle savedInstanceState, String savedViewState)
    {
        setContentView(R.layout.choose_city);
    }

    @Override
    public void initViews()
    {
        cityListView = (IndexableStickyListView) findViewById(R.id.indexListView);

        final CityAdapter adapter = new CityAdapter(this);

        cityListView.setAdapter(adapter);
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                selectedCity = (City) parent.getItemAtPosition(position);
                if (selectedCity != null)
                {
                    // Only the code goes to the server; the name is filled in locally once the
                    // reply comes back.
                    userApi.updateCity(selectedCity.codevalue);
                }
            }
        });
    }

    @Override
    public void initData()
    {
        userApi = new UserApi();
        userApi.setCallback(this);
        userApi.getCityGroups();
    }

    @Override
    public void onResponse(Request request, Response response)
    {
        if (response.isError())
        {
            ToastUtils.show(App.getInstance(), response.errorMessage);
        }
        if (response.isSuccess())
        {
            if (response.data instanceof CityGroup)
            {
                CityGroup cityGroup = response.castData(CityGroup.class);

                // Only the alls list is shown; the second argument is an empty array.
                cityListView.setItems(cityGroup.alls, new IndexableItem[0]);
            }
            else if (response.data instanceof User)
            {
                // The city is applied to the locally cached user rather than taken from the
                // reply's data, then stored back with setUser.
                User user = App.getInstance().getCurrentUser();

                user.citycode = selectedCity.codevalue;
                user.citydec = selectedCity.codename;
                App.getInstance().setUser(user);
                ToastUtils.show(App.getInstance(), "选择成功");
                navigateTo(4);
                if (user.isDoctor())
                {
                    // A doctor whose checksts is -2 is sent to VerifyInfActivity; any other doctor
                    // goes to DoctorActivity.
                    if (App.getInstance().getCurrentUser().checksts == -2)
                    {
                        VerifyInfActivity.start(this, true);
                    }
                    else
                    {
                        openActivity(DoctorActivity.class);
                    }
                }
                else
                {
                    openActivity(MainActivity.class);
                }
                finish();
            }
        }
    }
}
