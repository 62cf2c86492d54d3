/*
 * Adapter for repair warnings keyed by each item's state value. addItem skips a state already
 * present, removeItem deletes the row with that state, and refreshItem replaces the item at an
 * index, redrawing its row in place when it is visible. Rows show title and message, and
 * retryCount picks the marker: 1 shows the success view, 2 the repair button, anything else
 * neither. A repair tap reports the row position and item to the listener.
 */
package com.syvonia.accessibility.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syvonia.accessibility.R;
import com.syvonia.accessibility.repair.RepairConstants;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RepairWarnAdapter extends BaseAdapter {

	/**
	 * Mirrors the state values held in items, so membership checks need no scan; addItem and
	 * removeItem keep both in step.
	 */
	private Set<Integer> addedIds = new HashSet<>();
	private OnRepairClickListener clickListener;
	private List<RepairConstants> items = new ArrayList<>();

	public void setOnRepairClickListener(OnRepairClickListener listener) {
		this.clickListener = listener;
	}

	public void addItem(RepairConstants repairInfo) {
		// Example: adding two items whose state is 5 keeps only the first, even if the second has
		// a different title or message.
		if (!addedIds.contains(repairInfo.state)) {
			addedIds.add(repairInfo.state);
			items.add(repairInfo);
			notifyDataSetChanged();
		}
	}

	public void removeItem(int code) {
		if (addedIds.contains(code)) {
			for (int i = 0; i < items.size(); i++) {
				if (code == items.get(i).state) {
					// addedIds.remove boxes code and removes that value, while items.remove(i)
					// removes by position; the loop stops after the first match.
					addedIds.remove(code);
					items.remove(i);
					notifyDataSetChanged();
					break;
				}
			}
		}
	}

	// Updates the visible row directly, otherwise only the backing item
	public void refreshItem(int index, ListView warnListView, RepairConstants repairInfo) {
		int firstVisible = warnListView.getFirstVisiblePosition();
		int lastVisible = warnListView.getLastVisiblePosition();
		// A visible row is edited through its holder without notifyDataSetChanged, so only that
		// row redraws. Example: with rows 3 to 8 visible, index 5 maps to child 2. The index must
		// be within items, or set throws.
		if (index >= firstVisible && index <= lastVisible) {
			View view = warnListView.getChildAt(index - firstVisible);
			RepairViewHolder viewHolder = (RepairViewHolder) view.getTag();
			viewHolder.titleView.setText(repairInfo.title);
			viewHolder.describeView.setText(repairInfo.message);
			viewHolder.successView.setVisibility(repairInfo.retryCount == 1 ? View.VISIBLE : View.GONE);
			viewHolder.repairView.setVisibility(repairInfo.retryCount == 2 ? View.VISIBLE : View.GONE);
			// The backing item is replaced in both branches, so a later rebind or scroll shows the
			// same data.
			items.set(index, repairInfo);
		} else {
			items.set(index, repairInfo);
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
		RepairViewHolder viewHolder;
		if (view == null) {
			viewHolder = new RepairViewHolder();
			LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
			view = inflater.inflate(R.layout.item_repair_warn, null);

			viewHolder.titleView = view.findViewById(R.id.warn_title);
			viewHolder.describeView = view.findViewById(R.id.warn_describe);
			viewHolder.repairView = view.findViewById(R.id.warn_repair);
			viewHolder.successView = view.findViewById(R.id.warn_success);

			view.setTag(viewHolder);
		} else {
			viewHolder = (RepairViewHolder) view.getTag();
		}

		RepairConstants repairInfo = items.get(i);
		viewHolder.successView.setVisibility(repairInfo.retryCount == 1 ? View.VISIBLE : View.GONE);
		viewHolder.repairView.setVisibility(repairInfo.retryCount == 2 ? View.VISIBLE : View.GONE);
		viewHolder.titleView.setText(repairInfo.title);
		viewHolder.describeView.setText(repairInfo.message);
		viewHolder.repairView.setOnClickListener(v -> {
			if (clickListener != null) {
				// Reports the position captured at bind time together with the item shown in that
				// row.
				clickListener.onRepairClick(i, repairInfo);
			}
		});
		return view;
	}

	class RepairViewHolder {
		TextView titleView;
		TextView describeView;
		TextView repairView;
		View successView;
	}

	public interface OnRepairClickListener {
		void onRepairClick(int index, RepairConstants repairInfo);
	}
}
