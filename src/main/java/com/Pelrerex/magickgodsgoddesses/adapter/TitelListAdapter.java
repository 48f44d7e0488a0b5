/*
 * Shows a list of strings as rows, one text row for each string. Inflated rows are reused, and a
 * ViewHolder stored in each row's tag caches its TextView.
 */
package com.Pelrerex.magickgodsgoddesses.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Pelrerex.magickgodsgoddesses.R;

import java.util.ArrayList;

public class TitelListAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	ArrayList<String> titel_array_list;

	public TitelListAdapter(Context context, ArrayList<String> titel_array_list) {
		this.context = context;
		this.titel_array_list = titel_array_list;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return titel_array_list.size();
	}

	@Override
	public Object getItem(int position) {
		return titel_array_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell items apart.
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// A null view means there is no recycled row to reuse. The row is inflated with
		// attachToRoot false because the list attaches it itself.
		if (view == null) {
			view = inflater.inflate(R.layout.row_titel_list, parent, false);
			holder = new ViewHolder();

			holder.tvTitelName = (TextView) view.findViewById(R.id.tvTitelName);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// The text is set on every call, because a recycled row still shows its previous item.
		holder.tvTitelName.setText(titel_array_list.get(position));

		return view;
	}

	class ViewHolder {
		TextView tvTitelName;

	}
}
