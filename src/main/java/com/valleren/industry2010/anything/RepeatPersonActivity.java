/*
 * Displays a list of Anything items that the caller passes in the "show_list" Serializable extra,
 * using AnySquareAdapter. No listeners are attached, so the page is view-only.
 */
package com.valleren.industry2010.anything;

import android.os.Bundle;
import android.widget.ListView;

import com.valleren.industry2010.R;
import com.valleren.industry2010.anything.adapter.AnySquareAdapter;
import com.valleren.industry2010.anything.model.Anything;
import com.valleren.industry2010.anything.view.TopBar;
import com.valleren.industry2010.base.BaseActivity;

import java.util.ArrayList;

public class RepeatPersonActivity extends BaseActivity {

    private TopBar topBar;
    private ListView mListView;
    private ArrayList<Anything> mList;
    private AnySquareAdapter mAdapter;

    @Override
    protected void init() {
        super.init();
        // The extra is cast unchecked, so the caller must put an ArrayList of Anything under
        // "show_list".
        mList = (ArrayList<Anything>) getIntent().getSerializableExtra(
                "show_list");
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.activity_repeat;
    }

    @Override
    protected void initPageView() {
        topBar = (TopBar) findViewById(R.id.topbar);
        mListView = (ListView) findViewById(R.id.list_anything);
    }

    @Override
    protected void initPageViewListener() {

    }

    @Override
    protected void process(Bundle savedInstanceState) {
        // The adapter receives the list passed in, as is, with no copy made here.
        mAdapter = new AnySquareAdapter(this, mList);
        mListView.setAdapter(mAdapter);
    }

}
