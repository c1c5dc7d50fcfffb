/*
 * Wallet screen: a header shows the balance and a pull-to-refresh list shows wallet entries,
 * fetched from DoctorWalletApi in pages of 10. A refresh resets pageIndex to 1, reaching the last
 * item asks for pageIndex, and each good reply advances it by one. The page number doubles as the
 * request code, so a reply to page 1 clears the list and resets the balance. For example, a
 * refresh loads page 1 and sets pageIndex to 2, and scrolling to the end then loads page 2. A page
 * with no items removes the load-more listener until a non-empty page arrives, and the withdraw
 * button opens WithdrawActivity and is hidden when the balance is 0.
 */
package com.dravitra.com.doctor.activitys;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravitra.com.R;
import com.dravitra.com.app.App;
import com.dravitra.com.bean.Wallet;
import com.dravitra.com.bean.WalletList;
import com.dravitra.com.doctor.adapter.WalletAdapter;
import com.dravitra.com.doctor.api.DoctorWalletApi;
import com.dravitra.com.image.MoneyFormatter;
import com.quanenix.lib.activity.BaseActivity;
import com.quanenix.lib.http.callback.ResponseCallback;
import com.quanenix.lib.http.model.Request;
import com.quanenix.lib.http.model.Response;
import com.quanenix.lib.utils.CollectionUtils;
import com.quanenix.lib.utils.ToastUtils;
import com.quanenix.lib.widget.pulltorefresh.PullToRefreshBase;
import com.quanenix.lib.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MeWalletActivity extends BaseActivity implements View.OnClickListener, ResponseCallback, PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView> {
    private PullToRefreshListView listView;
    private WalletAdapter walletAdapter;
    private DoctorWalletApi walletPresenter;
    /**
     * Number of the next page to request.
     */
    private int pageIndex;
    private TextView balanceView;
    /**
     * Entries collected across pages; it is cleared only by a page-1 reply.
     */
    private List<Wallet> wallets = new ArrayList<Wallet>();


    @Override
    public void onRestore(Bundle savedInstanceState, String title) {
        setContentView(R.layout.me_wallet);
    }

    @Override
    public void initViews() {
        findViewById(R.id.submit_tv).setOnClickListener(this);
        // Content stays hidden until the first good wallet reply.
        findViewById(R.id.content_rl).setVisibility(View.GONE);
        walletAdapter = new WalletAdapter(this);
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        listView.setAdapter(walletAdapter);
        listView.setOnLastItemVisibleListener(this);
        listView.setOnRefreshListener(this);
        View header = LayoutInflater.from(this).inflate(R.layout.me_wallet_header, null);
        balanceView = (TextView) header.findViewById(R.id.money_tv);
        // The header goes on the inner ListView, so it scrolls with the entries.
        listView.getRefreshableView().addHeaderView(header);
    }

    @Override
    public void initData() {
        walletPresenter = new DoctorWalletApi();
        walletPresenter.setCallback(this);
        // The first load starts through the list's refresh state, not by calling the API here.
        listView.setRefreshing(false);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_tv:
                openActivity(WithdrawActivity.class);
                break;
        }
    }

    @Override
    public void onResponse(Request request, Response response) {
        // The refresh indicator is stopped for every reply, error or not.
        listView.onRefreshComplete();
        if (response.isError()) {
            // On error pageIndex is not advanced, so the next request asks for the same page.
            ToastUtils.show(App.getInstance(), response.errorMessage);
        } else {
            if (response.data instanceof WalletList) {
                WalletList walletList = response.castData(WalletList.class);
                // Only a page-1 reply resets the list, balance and withdraw button.
                if (request.requestCode == 1) {
                    wallets.clear();
                    // A zero balance hides the withdraw button.
                    findViewById(R.id.submit_tv).setVisibility(walletList.balance == 0 ? View.GONE : View.VISIBLE);
                    balanceView.setText(MoneyFormatter.format(this, walletList.balance));
                }
                // Advanced even when the page is empty.
                pageIndex++;
                // An empty page means no more data, so loading more is switched off; a later
                // non-empty page turns it back on.
                if (CollectionUtils.isEmpty(walletList.items)) {
                    listView.setOnLastItemVisibleListener(null);
                } else {
                    wallets.addAll(walletList.items);
                    listView.setOnLastItemVisibleListener(this);
                }
                findViewById(R.id.content_rl).setVisibility(View.VISIBLE);
                // The full collected list is handed over again after each page.
                walletAdapter.setItems(wallets);
            }
        }
    }

    @Override
    public void onLastItemVisible() {
        // The page number is passed as the request code so replies can be told apart by request.requestCode.
        walletPresenter.setRequestCode(pageIndex);
        walletPresenter.getWalletList(pageIndex, 10);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A refresh always restarts from page 1, and that reply clears the old entries.
        pageIndex = 1;
        walletPresenter.setRequestCode(pageIndex);
        walletPresenter.getWalletList(pageIndex, 10);
    }

}
