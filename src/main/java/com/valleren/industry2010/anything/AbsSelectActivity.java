/*
 * Shows every entry of Constants.AGE_DATA as a list row and lets the user pick one. The value
 * passed in the "age" extra marks the current row with a visible check image and a highlight
 * colour. Tapping a row returns its index with RESULT_OK and closes the screen. The top bar's left
 * button closes it without setting a result.
 */
package com.valleren.industry2010.anything;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valleren.industry2010.R;
import com.valleren.industry2010.anything.view.TopBar;
import com.valleren.industry2010.config.Constants;

public class AbsSelectActivity extends Activity implements
		AdapterView.OnItemClickListener {

	private TopBar topBar;
	protected ListView listView;

	protected SelectItemArrayAdapter dataAdapter;

	protected String currentSelectValue; // 当前选中的值

	protected boolean isFinishWhenClick = false;

	private Activity context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ind_activity_select);
		context = this;
		Intent intent = this.getIntent();

		// Null when the extra is absent; then no row matches in getView and none is highlighted.
		currentSelectValue = intent.getStringExtra("age");

		topBar = (TopBar) this.findViewById(R.id.topbar);
		listView = (ListView) this.findViewById(R.id.list);
		listView.setDivider(null);
		listView.setOnItemClickListener(this);
		dataAdapter = new SelectItemArrayAdapter();
		listView.setAdapter(dataAdapter);

		dataAdapter.notifyDataSetChanged();

		topBar.setListener(new TopBar.OnTopbarClickListener() {

			@Override
			public void onRightClick2(View view) {
			}

			@Override
			public void onRightClick(View view) {
			}

			@Override
			public void onLeftClick(View view) {
				finish();
			}
		});
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The same index picks the string, so tapping position 2 selects AGE_DATA[2].
		currentSelectValue = Constants.AGE_DATA[position];

		dataAdapter.notifyDataSetChanged();
		
		Intent data = new Intent();
		// The result holds the row index under "data", not the text; a receiver has to map it back
		// through Constants.AGE_DATA.
		data.putExtra("data", position);
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	public class SelectItemArrayAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public SelectItemArrayAdapter() {
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return Constants.AGE_DATA.length;
		}

		public Object getItem(int position) {
			return Constants.AGE_DATA[position];
		}

		/**
		 * Every row reports id 0, so selection relies on position instead.
		 */
		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row keeps its holder in the view tag, so inflation and child lookups run
			// only for new rows.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.layout_select_list_item, null);
				holder = new ViewHolder();
				holder.itemLayout = convertView.findViewById(R.id.itemLayout);
				holder.itemText = (TextView) convertView
						.findViewById(R.id.title);
				holder.checkView = (ImageView) convertView
						.findViewById(R.id.fun_arrow);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 数据项
			holder.itemText.setText(Constants.AGE_DATA[position]);
			// 对选中状态高亮显示
			if (holder.itemText.getText().equals(currentSelectValue)) {
				// Both branches set visibility and colour because a recycled row may still show
				// the previous row's highlight.
				holder.checkView.setVisibility(View.VISIBLE);
				holder.itemText.setTextColor(context.getResources().getColor(
						R.color.text_selector_color));
			} else {
				holder.checkView.setVisibility(View.INVISIBLE);
				holder.itemText.setTextColor(context.getResources().getColor(
						R.color.black));
			}
			holder.itemLayout
					.setBackgroundResource(R.drawable.ic_preference_middle);
			return convertView;
		}

	}

	/**
	 * Caches a row's child views so getView avoids repeated findViewById calls.
	 */
	private class ViewHolder {
		View itemLayout;
		TextView itemText;
		ImageView checkView;
	}

}
