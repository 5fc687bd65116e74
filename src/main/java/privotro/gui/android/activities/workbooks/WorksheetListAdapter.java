/*
 * Backs a workbook's worksheet list and reuses rows through a holder kept in the view tag. Binding
 * reads fields the caller set beforehand: ordinal, locked and the best score. It then gives the
 * row one of three looks: locked (grey text, locked background, padlock), unlocked with no score
 * (light grey dash), or unlocked with a score (grade number coloured by grade). Each branch sets
 * visibility and background itself, because a recycled row keeps whatever the previous item left.
 */
package privotro.gui.android.activities.workbooks;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.selection.SelectionState;

import common.view.text.BorderedTextView;

import java.util.List;

import privotro.gui.android.R;
import privotro.gui.android.utils.AppUtils;

// This is a faster ArrayAdapter using the ViewHolder pattern
class WorksheetListAdapter extends ArrayAdapter<SelectionState> {

	WorksheetListAdapter(final Context context, final List<SelectionState> worksheets) {
		super(context, R.layout.list_worksheet, worksheets);
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		WorksheetViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_worksheet, parent, false);
			holder = new WorksheetViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (WorksheetViewHolder) convertView.getTag();
		}

		// The row view is passed so that bind can swap its background.
		holder.bind(convertView, getItem(position));
		return convertView;
	}

	// View holder for worksheet data
	private static class WorksheetViewHolder {

		final TextView ordinalTextView;
		final TextView dataTextView;
		final TextView numberOfQuestionsTextView;
		final TextView resultTextView;
		final ImageView statusImageView;
		final BorderedTextView gradeTextView;

		WorksheetViewHolder(final View rowView) {
			// Setup fields with data
			this.ordinalTextView = rowView.findViewById(R.id.worksheetOrdinalTextView);
			this.dataTextView = rowView.findViewById(R.id.worksheetDataTextView);
			this.numberOfQuestionsTextView = rowView.findViewById(R.id.worksheetNumberOfQuestionsTextView);
			this.resultTextView = rowView.findViewById(R.id.worksheetResultTextView);
			this.statusImageView = rowView.findViewById(R.id.worksheetStatusImageView);
			this.gradeTextView = rowView.findViewById(R.id.worksheetGradeTextView);
		}

		/** Set color of all text fields */
		void setAllTextColors(final int color) {
			this.ordinalTextView.setTextColor(color);
			this.dataTextView.setTextColor(color);
			this.numberOfQuestionsTextView.setTextColor(color);
			this.resultTextView.setTextColor(color);
		}

		void bind(final View rowView, final SelectionState item) {
			// With a best score, a percentage of 85 shows as "85%"; without one, a dash.
			final String result = item.hasBestScore() ? (item.percentOfBestScore() + "%") : "-";
			// Ordinal 3 shows as "3.".
			this.ordinalTextView.setText(item.ordinal + ".");
			this.dataTextView.setText(item.name);
			// The question count is the size of the candidates list.
			this.numberOfQuestionsTextView.setText(String.valueOf(item.candidates.size()));
			this.resultTextView.setText(result);
			// Locked sheets (locked == true) get grey text, unlocked sheets get black text.
			setAllTextColors(item.locked ? 0xFF646464 : Color.BLACK);

			// Locked rows hide the grade and show the padlock instead.
			if (item.locked) {
				// Both branches set the background, so a recycled row never keeps the other
				// state's drawable.
				rowView.setBackgroundDrawable(rowView.getResources().getDrawable(R.drawable.worksheet_locked_background));
				this.statusImageView.setVisibility(View.VISIBLE);
				this.gradeTextView.setVisibility(View.INVISIBLE);
				this.statusImageView.setImageResource(R.drawable.locked_padlock);
			} else {
				rowView.setBackgroundDrawable(rowView.getResources().getDrawable(R.drawable.worksheet_background));
				if (!item.hasBestScore()) {
					// No result yet
					this.statusImageView.setVisibility(View.INVISIBLE);
					this.gradeTextView.setVisibility(View.VISIBLE);
					// Light grey dash for an unlocked sheet that has no score yet.
					this.gradeTextView.setTextColor(0xFFE0E0E0);
					this.gradeTextView.setText("-");
				} else {
					// Unlocked grade number
					this.statusImageView.setVisibility(View.INVISIBLE);
					this.gradeTextView.setVisibility(View.VISIBLE);
					// Computed from the best score; colorForGrade is the same helper the grid uses
					// for averages.
					final int grade = item.grade();
					this.gradeTextView.setTextColor(AppUtils.colorForGrade(grade));
					this.gradeTextView.setText(String.valueOf(grade));
				}
			}
		}
	}
}
