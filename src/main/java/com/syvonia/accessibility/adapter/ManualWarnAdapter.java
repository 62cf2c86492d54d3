/*
 * List adapter for manual repair items. setItems replaces the content, and each row shows an
 * item's name and description. A tap on the row's repair button is forwarded to the registered
 * listener with that item's code.
 */
package com.syvonia.accessibility.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvonia.accessibility.R;
import com.syvonia.accessibility.repair.ManualRepairInfo;

import java.util.ArrayList;
import java.util.List;

public class ManualWarnAdapter extends BaseAdapter {
	private List<ManualRepairInfo> items = new ArrayList<>();
	private OnManualItemClickListener clickListener;

	public void setOnManualItemClickListener(OnManualItemClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setItems(List<ManualRepairInfo> items) {
		// A null list is ignored and the current rows stay; any non-null list, even an empty one,
		// replaces them. Items are copied into the adapter's own list, so later changes to the
		// caller's list are not seen until setItems runs again.
		if (items != null) {
			this.items.clear();
			this.items.addAll(items);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		WarnViewHolder viewHolder;
		// Rows are inflated once and then reused through the holder stored in the view tag.
		if (view == null) {
			viewHolder = new WarnViewHolder();
			LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
			view = inflater.inflate(R.layout.item_repair_warn, null);

			viewHolder.titleView = view.findViewById(R.id.warn_title);
			viewHolder.describeView = view.findViewById(R.id.warn_describe);
			viewHolder.repairView = view.findViewById(R.id.warn_repair);
			viewHolder.successView = view.findViewById(R.id.warn_success);

			view.setTag(viewHolder);
		} else {
			viewHolder = (WarnViewHolder) view.getTag();
		}

		ManualRepairInfo manualInfo = items.get(i);
		viewHolder.titleView.setText(manualInfo.name);
		viewHolder.describeView.setText(manualInfo.description);
		// A new listener is set on every bind and captures this position's item, so a recycled row
		// reports the code of the item it now shows.
		viewHolder.repairView.setOnClickListener(v -> {
			if (clickListener != null) {
				clickListener.onManualItemClick(manualInfo.code);
			}
		});
		return view;
	}

	class WarnViewHolder {
		TextView titleView;
		TextView describeView;
		TextView repairView;
		View successView;
	}

	public interface OnManualItemClickListener {
		void onManualItemClick(int code);
	}
}
