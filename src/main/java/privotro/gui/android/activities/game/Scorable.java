/*
 * Serializable base for score entries, each reporting an integer value.
 */
package privotro.gui.android.activities.game;

import java.io.Serializable;

public abstract class Scorable implements Serializable {
	
	public abstract int getValue();
	
}
