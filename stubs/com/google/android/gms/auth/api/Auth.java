// Stand-in for Google Play services' Auth entry point.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

public class Auth {
	/**
	 * Unlike Play services, where this field has the GoogleSignInApi interface type, this stub
	 * uses its own nested class.
	 */
	public static final SignInApi GoogleSignInApi = new SignInApi();

	public static class SignInApi {
		public GoogleSignInResult getSignInResultFromIntent(Intent intent) {
			return GoogleSignIn.resultFromIntent(intent);
		}
	}
}
