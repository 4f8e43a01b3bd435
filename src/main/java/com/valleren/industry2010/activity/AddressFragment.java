/*
 * One level of the region picker. onCreateView reads the "zone" and "title" arguments and requests
 * the child regions: the top-level list when the zone has no code, otherwise the children of that
 * code. Results reach the handler on the main thread. A non-empty list fills the shared data list;
 * an empty one means the zone is a leaf, so it is returned to the host activity as its result and
 * the activity finishes. Tapping a row pushes a new fragment for that child onto the back stack,
 * and each level keeps its own list.
 */
package com.valleren.industry2010.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.TixaException;
import com.valleren.industry2010.IndustryApplication;
import com.valleren.industry2010.R;
import com.valleren.industry2010.adapter.AddressAdapter;
import com.valleren.industry2010.api.HttpApi;
import com.valleren.industry2010.config.MessageCode;
import com.valleren.industry2010.model.ZoneInfo;
import com.valleren.industry2010.widget.LoadView;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地区选择的一级:列出zone的下级地区,点击进入下一级;没有下级时把zone返回给AddressActivity的调用者
 */
public class AddressFragment extends Fragment {

	private ZoneInfo zone;
	private String title;
	/**
	 * The same list object is handed to AddressAdapter, so it is changed in place and the adapter
	 * is notified rather than replaced.
	 */
	private ArrayList<ZoneInfo> data = new ArrayList<ZoneInfo>();
	private AddressAdapter adapter;
	private LoadView loadView;

	/**
	 * A no-argument Handler binds to the looper of the thread that builds the fragment, which lets
	 * network callbacks hand results to the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Drops results that arrive after the fragment lost its activity or its view was
			// destroyed, where loadView is set to null.
			if (getActivity() == null || loadView == null) {
				return;
			}
			if (msg.what == MessageCode.DATA_SUCCESS) {
				ArrayList<ZoneInfo> list = (ArrayList<ZoneInfo>) msg.obj;
				if (list.isEmpty()) {
					// No children means this fragment's own zone is the final pick. For example,
					// tapping a district with no sub-areas opens a level whose load comes back
					// empty, and that district is returned.
					choose(zone);
					return;
				}
				data.clear();
				data.addAll(list);
				adapter.notifyDataSetChanged();
				loadView.close();
			} else {
				// Any code other than DATA_SUCCESS, such as the 1003 sent on errors, shows the
				// retry view, and the retry calls load again.
				loadView.noNetWork(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						load();
					}
				});
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Expects arguments containing "zone" and "title"; open supplies them for nested levels.
		zone = (ZoneInfo) getArguments().getSerializable("zone");
		title = getArguments().getString("title");
		View view = inflater.inflate(R.layout.ind_address_fragment, container, false);
		loadView = (LoadView) view.findViewById(R.id.loadView);
		ListView listView = (ListView) view.findViewById(R.id.list);
		adapter = new AddressAdapter(data, getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				open(data.get(position));
			}
		});
		// Runs on each onCreateView, so coming back to this level through the back stack fetches
		// the list again.
		load();
		return view;
	}

	@Override
	public void onResume() {
		// Setting the title on resume restores this level's title when the user comes back from a
		// deeper level.
		super.onResume();
		((AddressActivity) getActivity()).setTopBarTitle(title);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Nulling loadView is what the handler checks to ignore late responses.
		loadView = null;
	}

	private void load() {
		loadView.loading();
		RequestListener listener = new RequestListener() {
			@Override
			public void onIOException(IOException e) {
			}

			@Override
			public void onError(TixaException e) {
				handler.sendEmptyMessage(1003);
			}

			@Override
			public void onComplete(String response) {
				ArrayList<ZoneInfo> list = new ArrayList<ZoneInfo>();
				try {
					// A response without a "zone" array gives an empty list, which the handler
					// treats as a leaf.
					JSONArray array = new JSONObject(response).optJSONArray("zone");
					for (int i = 0; array != null && i < array.length(); i++) {
						list.add(new ZoneInfo(array.optJSONObject(i)));
					}
					handler.obtainMessage(MessageCode.DATA_SUCCESS, list).sendToTarget();
				} catch (JSONException e) {
					handler.sendEmptyMessage(1003);
				}
			}
		};
		HttpApi api = new HttpApi(IndustryApplication.getInstance().getAppID());
		// A zone with no code stands for the root, so the system's top-level regions are loaded.
		if (zone.getZoneCode() == null) {
			api.getSysZone(listener);
		} else {
			api.getZonesByParentCode(zone.getZoneCode(), listener);
		}
	}

	// 下一级
	private void open(ZoneInfo child) {
		AddressFragment fragment = new AddressFragment();
		Bundle args = new Bundle();
		args.putSerializable("zone", child);
		args.putString("title", child.getZoneName());
		fragment.setArguments(args);
		// Replaces the R.id.container view in the activity and adds the step to the back stack, so
		// Back returns to this level.
		getFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
	}

	private void choose(ZoneInfo chosen) {
		// The chosen zone travels under the "zone" extra with RESULT_OK; the activity then
		// finishes.
		getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("zone", chosen));
		getActivity().finish();
	}
}
