/*
 * Declares the app's Application subclass, which adds no behaviour.
 */
package com.obmevia.revball;

import android.app.Application;

public class RevballApp extends Application {
}
