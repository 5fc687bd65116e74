/*
 * Backs the workbook grid. Each cell is inflated from grid_workbook once, and its child views are
 * cached in a holder stored as the view's tag. Reused cells rebind that holder to the item at the
 * requested position. Binding calls summarize() on the item, then shows its type icon, name,
 * average grade and pass percentage.
 */
package privotro.gui.android.activities.workbooks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.selection.PlaceSummary;

import java.util.List;

import privotro.gui.android.R;
import privotro.gui.android.utils.AppUtils;

// This is a faster ArrayAdapter using the ViewHolder pattern
class WorkbookListAdapter extends ArrayAdapter<PlaceSummary> {

	public WorkbookListAdapter(final Context context, final List<PlaceSummary> objects) {
		super(context, R.layout.grid_workbook, objects);
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		WorkbookViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.grid_workbook, parent, false);
			holder = new WorkbookViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (WorkbookViewHolder) convertView.getTag();
		}
		// Rebinds on every call, because a recycled cell still shows its previous item.
		holder.bind(getItem(position));
		return convertView;
	}

	// View holder for workbook data
	private static class WorkbookViewHolder {

		final ImageView iconImageView;
		final TextView titleTextView;
		final TextView averageTextView;
		final ProgressBar progressView;

		WorkbookViewHolder(final View rowView) {
			// Setup fields with data
			this.iconImageView = rowView.findViewById(R.id.imageView);
			this.titleTextView = rowView.findViewById(R.id.titleTextView);
			this.averageTextView = rowView.findViewById(R.id.averageTextView);
			this.progressView = rowView.findViewById(R.id.progressView);
		}

		void bind(final PlaceSummary item) {
			// Called before averageGrade and percentPassed are read below.
			item.summarize();
			this.iconImageView.setImageResource(WorkbookIcons.iconFor(item.type));
			this.titleTextView.setText(item.name);
			// A missing average shows a grey dash instead of a number.
			if (item.averageGrade == null) {
				this.averageTextView.setText("-");
				this.averageTextView.setTextColor(0xFFA0A0A0);
			} else {
				// Two decimals, so 4.5 shows as "4.50"; the default locale picks the decimal
				// separator.
				this.averageTextView.setText(String.format("%.2f", item.averageGrade));
				this.averageTextView.setTextColor(AppUtils.colorForGrade(item.averageGrade.floatValue()));
			}
			// percentPassed goes straight into the progress bar, whose maximum comes from the
			// layout.
			this.progressView.setProgress(item.percentPassed);
		}
	}
}
