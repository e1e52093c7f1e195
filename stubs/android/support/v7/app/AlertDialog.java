// Stand-in for appcompat-v7's AlertDialog, which is served only as an AAR that needs its own
// resources and theme: its Builder hands on to android.app.AlertDialog.Builder.
package android.support.v7.app;

import android.content.Context;

public class AlertDialog {
	/**
	 * Extends the platform builder, unlike appcompat's standalone Builder.
	 */
	public static class Builder extends android.app.AlertDialog.Builder {
		public Builder(Context context) {
			super(context);
		}
	}
}
