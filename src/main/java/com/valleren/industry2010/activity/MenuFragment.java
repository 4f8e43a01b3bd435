/*
 * Shows the side menu's list of navigation modules and turns a tap into a tab switch. The list is
 * built in onActivityCreated from the application's main data. Only modules whose type has an
 * entry in the modular map are kept, so each row index equals its tab index. A tap either opens
 * LoginActivity with the row as "position", or broadcasts the switch action and closes the sliding
 * menu.
 */
package com.valleren.industry2010.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valleren.industry2010.IndustryApplication;
import com.valleren.industry2010.model.IndexData;
import com.valleren.industry2010.model.Modular;

import java.util.ArrayList;
import java.util.List;

/**
 * 左侧滑动菜单,列出底部导航的模块,点击切换到该标签
 */
public class MenuFragment extends ListFragment {
	private List<Modular> navList = new ArrayList<Modular>();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		List<String> names = new ArrayList<String>();
		IndustryApplication application = IndustryApplication.getInstance();
		IndexData indexData = application.getMainData();
		// With no main data, the adapter gets an empty list and navList keeps its empty initial
		// list.
		if (indexData != null) {
			// 与底部标签相同:没有设置的模块不列出, 行号即标签序号
			navList = new ArrayList<Modular>();
			for (Modular modular : indexData.getNavList()) {
				if (application.getModularMap().get(modular.getType()) != null) {
					navList.add(modular);
					names.add(modular.getModularName());
				}
			}
		}
		setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		IndustryApplication application = IndustryApplication.getInstance();
		// 与底部标签相同:需要登录的模块先登录
		if (application.getModularMap().get(navList.get(position).getType()).getLogin() == 1
				&& application.getMemberID() <= 0) {
			// Login is required when the module's login flag is 1 and the member ID is not above
			// zero. The same position goes to LoginActivity, which puts it into its success
			// broadcast.
			Intent iLogin = new Intent(getActivity(), LoginActivity.class);
			iLogin.putExtra("position", position);
			startActivity(iLogin);
			return;
		}
		Intent intent = new Intent("com.valleren.action.slidingchecktabAction");
		intent.putExtra("position", position);
		getActivity().sendBroadcast(intent);
		// The static sliding menu may be null, and then this step is skipped after the broadcast.
		if (MainActivity.sm != null) {
			MainActivity.sm.showContent();
		}
	}
}
