package privotro.gui.android.activities.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import common.activity.BaseActivity;

import java.io.Serializable;

/**
 * A tab that asks before the back key leaves the app.
 */
public class ExitConfirmActivity extends Activity {

	@Override
	public void onBackPressed() {
		createExitDialog(this);
	}

	/**
	 * Shows the dialog: Igen finishes the activity, and with it the app, Nem stays.
	 */
	public static AlertDialog createExitDialog(final Activity activity) {
		return new AlertDialog.Builder(activity).setTitle("Kilépés").setMessage("Biztosan kilépsz?")
				.setIcon(android.R.drawable.ic_dialog_alert).setCancelable(true)
				.setPositiveButton("Igen", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				}).setNegativeButton("Nem", null).show();
	}

	/**
	 * Starts target with item where BaseActivity.getBase() reads it.
	 */
	public static void startActivityWithItem(Activity activity, Class<? extends Activity> target, Serializable item) {
		activity.startActivity(new Intent(activity, target).putExtra(BaseActivity.ITEM_KEY, item));
	}
}
