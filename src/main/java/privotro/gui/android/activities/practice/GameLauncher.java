package privotro.gui.android.activities.practice;

import android.app.Activity;

import app.map.style.LayerFlags;
import app.selection.CandidateSelector;
import app.selection.LabelSizes;
import app.selection.SelectionState;
import geo.atlas.Country;
import privotro.gui.android.QuizSession;
import privotro.gui.android.activities.game.GameActivity;
import privotro.gui.android.activities.game.PlacementAttempt;
import privotro.gui.android.activities.main.ExitConfirmActivity;
import privotro.gui.android.draw.label.LabelArranger;

/**
 * Draws practice levels and starts them.
 */
public class GameLauncher {

	/**
	 * The kinds of level, in the order of CandidateSelector's draws.
	 */
	public static final int TOWN_POSITION = 0, TOWN_SELECTION = 1, PEAK_POSITION = 2, PEAK_SELECTION = 3, RIVERS = 4,
			ROADS = 5, REGIONS = 6, COUNTIES = 7, DISTRICTS = 8, NEIGHBORS = 9;

	/**
	 * Draws count questions of the category at the difficulty (the draw's scale index) and starts
	 * them for playerCount players.
	 */
	public static void generateLevel(Activity activity, int category, int playerCount, int count, int difficulty, LayerFlags layers) {
		Country model = QuizSession.getSession(activity).getModel();
		CandidateSelector selector = new CandidateSelector(model, layers);
		// Above the middle scale the areas are asked from all of them, unmarked.
		boolean fromAll = difficulty > LabelSizes.mediumScaleMid;
		SelectionState level;
		switch (category) {
		case TOWN_POSITION:
			level = selector.selectTowns(count, false, difficulty);
			break;
		case TOWN_SELECTION:
			level = selector.selectTowns(count, true, difficulty);
			break;
		case PEAK_POSITION:
			level = selector.selectPeaks(count, false, difficulty);
			break;
		case PEAK_SELECTION:
			level = selector.selectPeaks(count, true, difficulty);
			break;
		case RIVERS:
			level = selector.selectRivers(count, difficulty);
			break;
		case ROADS:
			level = selector.selectRoads(count, difficulty);
			break;
		case REGIONS:
			level = selector.selectRegions(count, difficulty);
			break;
		case COUNTIES:
			level = selector.selectAreas(count, fromAll ? 3 : 2);
			break;
		case DISTRICTS:
			level = selector.selectAreas(count, fromAll ? 5 : 4);
			break;
		default:
			level = selector.selectAreas(count, 1);
			break;
		}
		PlacementAttempt attempt = new PlacementAttempt(level, playerCount, category, difficulty);
		LabelArranger.arrange(activity, model, attempt);
		ExitConfirmActivity.startActivityWithItem(activity, GameActivity.class, attempt);
	}
}
