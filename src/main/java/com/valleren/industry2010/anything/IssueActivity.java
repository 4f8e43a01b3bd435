/*
 * Shows a ContentFragment as this page's content, handing it the argument "ismy" set to true. The
 * layout must provide the R.id.fragment container.
 */
package com.valleren.industry2010.anything;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.valleren.industry2010.R;
import com.valleren.industry2010.base.BaseActivity;

public class IssueActivity extends BaseActivity {

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_issue;
	}

	@Override
	protected void initPageView() {

	}

	@Override
	protected void initPageViewListener() {
		
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		
		ContentFragment content = new ContentFragment();
		Bundle arg = new Bundle();
		arg.putBoolean("ismy", true);
		content.setArguments(arg);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// replace removes any fragment already in the container rather than stacking a second one
		// on top of it.
		transaction.replace(R.id.fragment, content);
		transaction.commit();
	}
}
