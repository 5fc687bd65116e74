/*
 * Pairs each button icon kind with a drawable resource id; NONE carries null, so callers must
 * check for it.
 */
package privotro.gui.android.activities.game;

import privotro.gui.android.R;

public enum ButtonIcon {
	NONE(null),
	SELECT(R.drawable.btn_checked),
	POSITION(R.drawable.btn_placeholder),
	PROCEED(R.drawable.btn_next),
	CLOSE(R.drawable.close),
	LOOKUP(R.drawable.btn_information);
	
	public final Integer iconResId;
	
	private ButtonIcon(Integer iconResId) {
		this.iconResId = iconResId;
	}
}
