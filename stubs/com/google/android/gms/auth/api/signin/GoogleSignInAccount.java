// Stand-in for a Google account signed in to Play Games.
package com.google.android.gms.auth.api.signin;

/**
 * Carries no id, name or email, unlike the real account.
 */
public class GoogleSignInAccount {
	GoogleSignInAccount() {
	}
}
