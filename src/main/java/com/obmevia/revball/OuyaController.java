/*
 * Five named integer button constants with distinct values 0 through 4, holding no state.
 */
package com.obmevia.revball;

public class OuyaController {
	public static final int BUTTON_L1 = 1;
	public static final int BUTTON_R1 = 3;

	public static final int BUTTON_L3 = 2;
	public static final int BUTTON_R3 = 4;
	public static final int BUTTON_Y = 0;
}
