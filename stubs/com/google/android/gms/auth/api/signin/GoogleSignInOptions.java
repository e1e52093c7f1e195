// Stand-in for Google Play services' sign-in options: one set of options, for games.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
	/**
	 * Carries no scopes, unlike the real games options.
	 */
	public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();

	private GoogleSignInOptions() {
	}
}
