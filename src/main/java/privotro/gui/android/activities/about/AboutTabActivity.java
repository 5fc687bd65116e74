/*
 * Shows the about screen: the aboutText string resource gets the app version put in place of its
 * $version$ placeholder, is rendered as HTML into a shadowed text view, and its links are made
 * tappable.
 */
package privotro.gui.android.activities.about;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import common.util.TextShadowUtils;

import privotro.gui.android.R;
import privotro.gui.android.activities.main.ExitConfirmActivity;
import privotro.gui.android.utils.AppUtils;

public class AboutTabActivity extends ExitConfirmActivity {

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_about_tab );
		String text = getString(R.string.aboutText).replace("$version$", AppUtils.getAppVersion());

		TextView view = findViewById( R.id.aboutTextView );
		TextShadowUtils.applyShadow(view, true);
		view.setText( Html.fromHtml( text ) );
		// Without a link movement method, the anchors produced by Html.fromHtml are drawn but do
		// not respond to taps.
		view.setMovementMethod( LinkMovementMethod.getInstance() );
	}
}
