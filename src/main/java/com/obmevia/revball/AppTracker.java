/*
 * Accepts the activity and does nothing with it.
 */
package com.obmevia.revball;

/**
 * Stand-in for an analytics tracker: nothing is tracked, and nothing calls it past its creation.
 */
public class AppTracker {
	public AppTracker(MainActivity mainActivity) {
	}
}
