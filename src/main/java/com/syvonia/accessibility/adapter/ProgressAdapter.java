/*
 * Adapter showing repair tasks as rows of icon, name and status image. The list is held by
 * reference, not copied, so the caller changes tasks in place and must call notifyDataSetChanged
 * for rows to redraw. getView maps each task's status to the status image and to whether the row
 * is enabled.
 */
package com.syvonia.accessibility.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvonia.accessibility.R;
import com.syvonia.accessibility.repair.RepairStatus;
import com.syvonia.accessibility.repair.RepairTask;

import java.util.List;

public class ProgressAdapter extends BaseAdapter {

	private Context context;
	private List<RepairTask> items;

	public ProgressAdapter(Context context, List<RepairTask> items) {
		this.context = context;
		this.items = items;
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
		ProgressViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ProgressViewHolder();
			// Passing the parent with attach set to false applies the row's layout params without
			// adding it to the ListView.
			view = LayoutInflater.from(context).inflate(R.layout.item_progress, viewGroup, false);

			viewHolder.iconView = view.findViewById(R.id.progress_option_icon);
			viewHolder.nameView = view.findViewById(R.id.progress_option_name);
			viewHolder.stateView = view.findViewById(R.id.progress_option_state);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ProgressViewHolder) view.getTag();
		}

		RepairTask repairTask = items.get(i);
		viewHolder.nameView.setText(repairTask.text);
		viewHolder.iconView.setImageResource(repairTask.iconRes);
		// Any animation left on a reused state view is cleared before the new status is applied.
		viewHolder.stateView.clearAnimation();
		// WARN shows the warning image, SUCCEED the success image, and any other status shows no
		// image.
		if (repairTask.status == RepairStatus.WARN) {
			viewHolder.stateView.setImageResource(R.drawable.repair_option_warn);
		} else if (repairTask.status == RepairStatus.SUCCEED) {
			viewHolder.stateView.setImageResource(R.drawable.repair_option_succed);
		} else {
			viewHolder.stateView.setImageDrawable(null);
		}
		// EXECUTE and SUCCEED rows are shown disabled; every other status, including WARN, stays
		// enabled.
		if (repairTask.status == RepairStatus.EXECUTE || repairTask.status == RepairStatus.SUCCEED) {
			viewHolder.nameView.setEnabled(false);
			viewHolder.iconView.setEnabled(false);
		} else {
			viewHolder.nameView.setEnabled(true);
			viewHolder.iconView.setEnabled(true);
		}

		return view;
	}

	class ProgressViewHolder {
		ImageView iconView;
		TextView nameView;
		ImageView stateView;
	}
}
