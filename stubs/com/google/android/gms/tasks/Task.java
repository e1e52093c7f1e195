// Stand-in for Google Play services' Task: a task here has already completed when it is handed
// out, and each listener is called at once.
package com.google.android.gms.tasks;

import android.app.Activity;

public class Task<T> {
	private final boolean successful;
	private final T result;

	private Task(boolean successful, T result) {
		this.successful = successful;
		this.result = result;
	}

	public static <T> Task<T> success(T result) {
		return new Task<T>(true, result);
	}

	public static <T> Task<T> failure() {
		return new Task<T>(false, null);
	}

	public boolean isSuccessful() {
		return successful;
	}

	/**
	 * Returns null on failure, where Play services throws.
	 */
	public T getResult() {
		return result;
	}

	/**
	 * Ignores the activity and calls at once.
	 */
	public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
		listener.onComplete(this);
		return this;
	}

	public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
		if (successful) {
			listener.onSuccess(result);
		}
		return this;
	}
}
