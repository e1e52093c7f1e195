// Stand-in for Google Play services' sign-in: no sign-in service can be had here. The account
// that the sign-in screen names is remembered while the process lives.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Status;

public class GoogleSignIn {
	static GoogleSignInAccount rememberedAccount;

	public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
		return new GoogleSignInClient();
	}

	public static GoogleSignInAccount getLastSignedInAccount(Context context) {
		// Only the in-memory account, so it is null after a restart; Play services keeps the last
		// account across restarts.
		return rememberedAccount;
	}

	/**
	 * A result that carries an account name signs that account in; any other fails with no status
	 * message.
	 */
	public static GoogleSignInResult resultFromIntent(Intent intent) {
		String name = intent == null ? null : intent.getStringExtra(GoogleSignInClient.EXTRA_ACCOUNT_NAME);
		if (name == null) {
			return new GoogleSignInResult(null, new Status(null));
		}
		rememberedAccount = new GoogleSignInAccount();
		return new GoogleSignInResult(rememberedAccount, new Status(null));
	}
}
