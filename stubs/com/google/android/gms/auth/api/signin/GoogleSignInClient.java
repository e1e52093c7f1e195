// Stand-in for Google Play services' sign-in client. The sign-in intent is answered by whoever
// plays the sign-in screen, with the account name in EXTRA_ACCOUNT_NAME.
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
	public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
	public static final String EXTRA_ACCOUNT_NAME = AccountManager.KEY_ACCOUNT_NAME;

	public Intent getSignInIntent() {
		return new Intent(ACTION_SIGN_IN);
	}

	/**
	 * Completes at once from the remembered account; the real call asks Play services
	 * asynchronously.
	 */
	public Task<GoogleSignInAccount> silentSignIn() {
		GoogleSignInAccount account = GoogleSignIn.rememberedAccount;
		return account == null ? Task.<GoogleSignInAccount>failure() : Task.success(account);
	}

	public Task<Void> signOut() {
		GoogleSignIn.rememberedAccount = null;
		return Task.success(null);
	}
}
