package privotro.gui.android.activities.workbooks;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.selection.PlaceSummary;
import app.selection.SelectionState;

import java.util.List;

import privotro.gui.android.QuizSession;
import privotro.gui.android.R;
import privotro.gui.android.activities.game.GameActivity;
import privotro.gui.android.activities.game.IndexedItem;
import privotro.gui.android.activities.main.ExitConfirmActivity;
import privotro.gui.android.draw.label.LabelArranger;
import privotro.gui.android.storage.ProgressDatabase;

// This is part of the main tab view, it shows worksheets grouped into workbooks
public class WorkbooksTabActivity extends ExitConfirmActivity {

	protected GridView workbooksGrid;
	// Container of the selected workbook's view
	protected RelativeLayout workbookContainer;
	// Title of the selected workbook
	protected TextView workbookTitle;
	// List of worksheets of the selected workbook
	protected ListView worksheetsList;

	private AnimationSet hideListAnimation, showListAnimation, showWorkbookAnimation, hideWorkbookAnimation;
	// Summary of workbook
	private PlaceSummary selectedWorkbook;
	// Info of worksheet to be launched (i.e. the last of unlocked worksheets)
	private SelectionState nextPlayableWorksheet;

	// Called when a worksheet is clicked and it has been unlocked
	protected void launchGame(SelectionState info) {
		// selectedWorkbook must be non-null here. Games are launched only from the worksheet
		// screen, which sets it.
		IndexedItem item = new IndexedItem(info, selectedWorkbook.id);
		LabelArranger.arrange(this, QuizSession.getSession(this).getModel(), item);
		startActivityWithItem(this, GameActivity.class, item);
	}

	// Load user progress for each workbook
	protected void loadWorkbooks() {
		// Update workbook data with progress, this is done on UI thread. Should not be a big deal
		final ProgressDatabase database = QuizSession.getSession(this).getProgressDatabase();
		List<PlaceSummary> workbooks = QuizSession.getSession(this)
				.getWorkbooks();
		for (PlaceSummary workbook : workbooks) {
			for (SelectionState sheet : workbook.entries) {
				// This writes each sheet's best stored score into the shared session objects. The
				// adapters and summarize() read that score.
				sheet.bestScore = database.getMaxScore(sheet);
			}
		}
		// A new adapter is created each time, so reloaded progress redraws the whole grid.
		this.workbooksGrid.setAdapter(new WorkbookListAdapter(this, workbooks));
	}

	protected void showWorksheets() {
		// Change workbook's name displayed
		workbookTitle.setText(selectedWorkbook.name);

		SelectionState previousSelection = null;
		int counter = 1;
		for (SelectionState selection : selectedWorkbook.entries) {
			// Start from 1 instead of 0
			selection.ordinal = counter++;

			// A locked sheet gets the padlock and the toast. The first sheet is always open.
			if (previousSelection == null) {
				// First worksheet unlocked by default
				selection.locked = false;
			} else {
				if (previousSelection.locked) {
					// If previous is locked, current is locked too
					selection.locked = true;
				} else {
					// Otherwise current is locked until the previous one is passed
					selection.locked = !previousSelection.isPassed();
				}
			}

			// The last unlocked worksheet is the next one to play
			if (!selection.locked) {
				// After the loop, this holds the last sheet with locked == false.
				nextPlayableWorksheet = selection;
			}

			previousSelection = selection;
		}

		// The adapter's rows read locked and ordinal, so they must be assigned before this point.
		worksheetsList.setAdapter(new WorksheetListAdapter(this, selectedWorkbook.entries));

		// Scroll towards the next playable worksheet
		if (!nextPlayableWorksheet.isPassed() && nextPlayableWorksheet.ordinal > 3) {
			final int markedIndex = Math.max(0, nextPlayableWorksheet.ordinal - 3);
			worksheetsList.setSelectionFromTop(markedIndex, 0);
		}
	}

	// Show worksheets list (hide workbooks grid)
	protected void showWorkbookView() {
		workbooksGrid.startAnimation(hideListAnimation);
		workbooksGrid.setVisibility(View.INVISIBLE);
		workbookContainer.startAnimation(showWorkbookAnimation);
		workbookContainer.setVisibility(View.VISIBLE);
	}

	// Show workbooks grid (hide worksheets list)
	protected void showWorkbookList() {
		workbooksGrid.startAnimation(showListAnimation);
		workbooksGrid.setVisibility(View.VISIBLE);
		workbookContainer.startAnimation(hideWorkbookAnimation);
		workbookContainer.setVisibility(View.INVISIBLE);
		// Clear selection
		selectedWorkbook = null;
		// Clearing the selection makes the next back press fall through to the exit dialog.
		nextPlayableWorksheet = null;
	}

	@Override
	public void onBackPressed() {
		if (selectedWorkbook != null) {
			// If a workbook is selected, deselect it
			showWorkbookList();
		} else {
			// If already on the list of workbooks, trigger exit dialog
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.activity_workbooks_tab);

		// Translate fade out
		hideListAnimation = new AnimationSet(true);
		hideListAnimation.addAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
		// RELATIVE_TO_PARENT -1.0 slides the view one full parent width to the left. The grid
		// leaves to the left and re-enters from the left, while the worksheet container enters
		// from the right and leaves to the right.
		hideListAnimation.addAnimation(new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, -1.0f, TranslateAnimation.ABSOLUTE, 0.0f,
				TranslateAnimation.ABSOLUTE, 0.0f));
		// The set shares one interpolator (true). The duration of 350 ms set on the set applies to
		// both child animations.
		hideListAnimation.setDuration(350);
		// Translate fade in
		showListAnimation = new AnimationSet(true);
		showListAnimation.addAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
		showListAnimation.addAnimation(new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, -1.0f, TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE, 0.0f,
				TranslateAnimation.ABSOLUTE, 0.0f));
		showListAnimation.setDuration(350);

		// Translate fade in
		showWorkbookAnimation = new AnimationSet(true);
		showWorkbookAnimation.addAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
		showWorkbookAnimation.addAnimation(new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 1.0f, TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE, 0.0f,
				TranslateAnimation.ABSOLUTE, 0.0f));
		showWorkbookAnimation.setDuration(350);
		// Translate fade out
		hideWorkbookAnimation = new AnimationSet(true);
		hideWorkbookAnimation.addAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
		hideWorkbookAnimation.addAnimation(new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 1.0f, TranslateAnimation.ABSOLUTE, 0.0f,
				TranslateAnimation.ABSOLUTE, 0.0f));
		hideWorkbookAnimation.setDuration(350);

		this.workbooksGrid = findViewById(R.id.workbooksGrid);
		this.workbookContainer = findViewById(R.id.workbookContainer);
		this.workbookTitle = findViewById(R.id.workbookTitleTextView);
		this.worksheetsList = findViewById(R.id.worksheetsListView);

		// Selection of a workbook
		this.workbooksGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Show list of worksheets
				selectedWorkbook = (PlaceSummary) parent.getItemAtPosition(position);
				showWorksheets();
				showWorkbookView();
			}
		});

		// Selection of a worksheet
		this.worksheetsList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Show locked/unlocked status (if locked, show toast)
				SelectionState info = (SelectionState) parent.getItemAtPosition(position);
				if (info.locked) {
					Toast.makeText(WorkbooksTabActivity.this, R.string.finish_prev_levels_first, Toast.LENGTH_SHORT).show();
				} else {
					launchGame(info);
				}
			}
		});

		// Workbook overview, start button
		findViewById(R.id.startButton).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				launchGame(nextPlayableWorksheet);
			}
		});

		// Workbook overview, back button
		findViewById(R.id.backButton).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				showWorkbookList();
			}
		});

		loadWorkbooks();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// These keys must match those written in onSaveInstanceState.
		this.selectedWorkbook = (PlaceSummary) savedInstanceState.getSerializable("selectedWorkbook");
		this.nextPlayableWorksheet = (SelectionState) savedInstanceState.getSerializable("nextPlayableWorksheet");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After recreation, show either workbook grid or worksheet list
		if (this.selectedWorkbook != null) {
			// If on 2nd screen after recreation, reload progress, as it is not saved in Bundle (otherwise best scores would be not up to date)
			loadWorkbooks();
			// The Bundle holds a copy; the session's workbook of the same id carries the fresh scores.
			for (PlaceSummary workbook : QuizSession.getSession(this).getWorkbooks()) {
				if (workbook.id == selectedWorkbook.id) selectedWorkbook = workbook;
			}

			// Lock state and next playable sheet are recomputed from fresh progress. Visibility is
			// set directly, without the slide animations.
			showWorksheets();
			workbooksGrid.setVisibility(View.INVISIBLE);
			workbookContainer.setVisibility(View.VISIBLE);
		} else {
			workbooksGrid.setVisibility(View.VISIBLE);
			workbookContainer.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("selectedWorkbook", this.selectedWorkbook);
		outState.putSerializable("nextPlayableWorksheet", this.nextPlayableWorksheet);
		super.onSaveInstanceState(outState);
	}
}
