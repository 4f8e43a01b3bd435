/*
 * Hosts one module screen inside a bottom tab, creating it by reflection from the class name in
 * the "root" argument. The child fragment gets a copy of this fragment's arguments. It is added
 * only when root_content is empty, so after recreation the restored child is kept and no second
 * one is added.
 */
package com.valleren.industry2010.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valleren.framework.util.L;
import com.valleren.industry2010.R;

/**
 * 底部标签的根Fragment,在子FragmentManager中放置参数"root"指定的模块界面
 */
public class RootFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.root_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getChildFragmentManager().findFragmentById(R.id.root_content) == null) {
			try {
				// The named class needs a public no-argument constructor. A bad name, or a class
				// that is not a Fragment, lands in the catch, which leaves root_content empty with
				// only a log line.
				Fragment fragment = (Fragment) Class.forName(getArguments().getString("root")).newInstance();
				fragment.setArguments(new Bundle(getArguments()));
				getChildFragmentManager().beginTransaction().add(R.id.root_content, fragment).commit();
			} catch (Exception e) {
				L.e("模块界面错误 e=" + e.toString());
			}
		}
	}
}
