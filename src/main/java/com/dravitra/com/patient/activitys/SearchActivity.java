/*
 * Search screen that lists the saved search tags from the province store under a header row.
 * Pressing the keyboard's search action takes the trimmed text, saves it as a tag, reloads the tag
 * list and opens DoctorListActivity with the term.
 */
package com.dravitra.com.patient.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.dravitra.com.R;
import com.dravitra.com.app.App;
import com.dravitra.com.patient.adapter.SearchTagAdapter;
import com.quanenix.lib.activity.BaseActivity;
import com.quanenix.lib.utils.CommonUtils;
import com.quanenix.lib.utils.ToastUtils;
import com.quanenix.lib.widget.ClearEditText;

public class SearchActivity extends BaseActivity {

    private SearchTagAdapter adapter;
    private ListView listView;
    private ClearEditText searchEdit;


    @Override
    public void onRestore(Bundle savedInstanceState, String data) {
        setContentView(R.layout.search);
    }

    @Override
    public void initViews() {
        listView = (ListView) findViewById(R.id.listView);
        adapter = new SearchTagAdapter(this);
        listView.setAdapter(adapter);

        searchEdit = (ClearEditText) findViewById(R.id.search_et);
        searchEdit.setOnEditorActionListener(editorActionListener);
    }

    @Override
    public void initData() {
        // The header is added in initData, after initViews has already set the adapter, so it sits
        // above the tag rows.
        View header = LayoutInflater.from(this).inflate(R.layout.search_header, null);
        listView.addHeaderView(header);
        adapter.setItems(App.getInstance().getProvinceStore().getSearchTags());
    }

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            boolean handled = false;
            // Only the search action is consumed; for other actions this returns false and the
            // default handling runs.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                CommonUtils.hideSoftInput(searchEdit);
                String key = searchEdit.getText().toString().trim();
                // The keyboard is hidden first, so it also closes when the field is empty and only
                // a toast is shown.
                if (TextUtils.isEmpty(key)) {
                    ToastUtils.show(App.getInstance(), R.string.please_enter_search_key);
                } else {
                    // 搜索
                    SearchActivity.this.search(key);
                }
                handled = true;
            }
            return handled;
        }
    };

    private void search(String key) {
        // The tag is saved before the list reloads, so the new term shows at once when the user
        // comes back.
        App.getInstance().getProvinceStore().saveSearchTag(key);
        adapter.setItems(App.getInstance().getProvinceStore().getSearchTags());
        Bundle bundle = new Bundle();
        // The term reaches DoctorListActivity under the extra:searchkey key.
        bundle.putString("extra:searchkey", key);
        openActivity(DoctorListActivity.class, bundle);
    }
}
