/*
 * Lists the user's saved addresses with pull-to-refresh and serves two uses chosen by the caller.
 * In choose mode a tapped address is returned to the caller as the result; otherwise the tap opens
 * AddrEditActivity. The list is fetched through AddressApi on start, on pull and on broadcast code
 * 5. Tapping an item's default marker asks the server to make it the default while the flags are
 * updated locally. All replies come to onResponse, keyed by the request code set before each call:
 * 1 for a list load, 2 for set default.
 */
package com.dravitra.com.patient.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dravitra.com.R;
import com.dravitra.com.app.App;
import com.dravitra.com.bean.Address;
import com.dravitra.com.bean.AddressList;
import com.dravitra.com.patient.adapter.AddressAdapter;
import com.dravitra.com.patient.address.AddressApi;
import com.quanenix.lib.activity.BaseActivity;
import com.quanenix.lib.http.callback.ResponseCallback;
import com.quanenix.lib.http.model.Request;
import com.quanenix.lib.http.model.Response;
import com.quanenix.lib.utils.ToastUtils;
import com.quanenix.lib.widget.pulltorefresh.PullToRefreshBase;
import com.quanenix.lib.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址列表
 */

public class AddressListActivity extends BaseActivity implements View.OnClickListener, ResponseCallback, PullToRefreshBase.OnRefreshListener<ListView>
{
    private PullToRefreshListView listView;
    private AddressAdapter addressAdapter;
    /**
     * Backing list handed to the adapter; it is cleared and refilled on every successful load and
     * changed in place by the set-default action.
     */
    private List<Address> addresses = new ArrayList<>();
    private AddressApi addressManager;
    /**
     * Read from the "extra:isChoose" extra; it stays false when the extra or the intent bundle is
     * missing.
     */
    private boolean chooseMode = false; // 是否选择模式

    /**
     * Fragment variant: the result is delivered through the fragment's startActivityForResult with
     * the given request code.
     */
    public static void start(Fragment fragment, boolean chooseMode, int requestCode)
    {
        Intent intent = new Intent(fragment.getActivity(), AddressListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("extra:isChoose", chooseMode);
        intent.putExtras(bundle);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void start(Activity activity, boolean chooseMode, int requestCode)
    {
        Intent intent = new Intent(activity, AddressListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("extra:isChoose", chooseMode);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onRestore(Bundle savedInstanceState, String savedViewState)
    {
        setContentView(R.layout.address_list);
    }

    @Override
    public void initViews()
    {
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        listView.setOnRefreshListener(this);
        listView.setAdapter(addressAdapter);

        addressAdapter = new AddressAdapter(this);
        // The adapter also routes clicks on each item's default marker back to onClick.
        addressAdapter.setDefaultClickListener(this);

        listView.setAdapter(addressAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Address address = (Address) parent.getItemAtPosition(position);
                if (address != null)
                {
                    if (!chooseMode)
                    {
                        AddrEditActivity.start(AddressListActivity.this, address);
                    }
                    else
                    {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // The caller reads the chosen address under the "data" key.
                        bundle.putParcelable("data", address);
                        intent.putExtras(bundle);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });
        findViewById(R.id.add_tv).setOnClickListener(this);
    }

    @Override
    public void initData()
    {
        addressManager = new AddressApi();
        addressManager.setCallback(this);
        Bundle extrasBundle = getIntent().getExtras();
        if (extrasBundle != null)
        {
            chooseMode = extrasBundle.getBoolean("extra:isChoose", false);
        }
        loadAddresses();
    }

    private void loadAddresses()
    {
        // Also created here when missing, so a refresh or broadcast never finds the manager null.
        if (addressManager == null)
        {
            addressManager = new AddressApi();
            addressManager.setCallback(this);
        }
        // Tag 1 marks a list load; onResponse reads it back from request.requestCode.
        addressManager.setRequestCode(1);
        addressManager.getAddressList();
    }

    @Override
    public void onBroadcast(int code, Bundle data)
    {
        super.onBroadcast(code, data);
        switch (code)
        {
            // 5 is the code AddrEditActivity passes to navigateTo after a successful update or
            // delete, so the list picks up the change.
            case 5:
                loadAddresses();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.add_tv:
                openActivity(AddrAddActivity.class);
                break;
            case R.id.isDefault_image: // 设定默认地址
                // The adapter tags the marker with its Address; a click without one is ignored.
                if (v.getTag() instanceof Address)
                {
                    Address address = (Address) v.getTag();
                    addressManager.setRequestCode(2);
                    addressManager.setDefaultAddress(address.useraddressid);
                    // Flags change before the server answers: all are cleared, then the tapped one
                    // is set. address.index must be its position in addresses, or set throws or
                    // replaces the wrong entry. The adapter only sees the change when the success
                    // reply arrives.
                    for (Address a : addresses)
                    {
                        a.isdefault = 0;
                    }
                    address.isdefault = 1;
                    addresses.set(address.index,address);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView)
    {
        loadAddresses();
    }

    @Override
    public void onResponse(Request request, Response response)
    {
        // Called for every reply, including set-default ones, so the refresh indicator never stays
        // on.
        listView.onRefreshComplete();
        if (response.isError())
        {
            ToastUtils.show(App.getInstance(), response.errorMessage);
            // A refused set-default takes back the local flags: the list is loaded again.
            if (request.requestCode == 2)
            {
                loadAddresses();
            }
        }
        if (response.isSuccess())
        {
            switch (request.requestCode)
            {
                case 1: // 加载地址信息
                    // The type check guards the cast; a successful load carrying other data leaves
                    // the list untouched.
                    if (response.data instanceof AddressList)
                    {
                        AddressList addressList = response.castData(AddressList.class);
                        addresses.clear();
                        addresses.addAll(addressList.items);
                        addressAdapter.setItems(addresses);
                    }
                    break;
                case 2:
                    // Pushes the locally updated flags to the list now that the server has
                    // accepted them.
                    addressAdapter.setItems(addresses);
                    break;
                default:
                    break;
            }
        }
    }
}
