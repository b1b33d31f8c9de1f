/*
 * Static channel arithmetic with no state.
 */
package com.velsario.collagephotomaker;

/**
 * Channel arithmetic for the effects.
 */
public class PixelUtils {

	/**
	 * a * b / 255, rounded, for channel values in 0..255.
	 */
	public static int multiply255(int a, int b) {
		int t = a * b + 128;
		// Shifts replace the division: 128 * 128 gives t 16512, then (64 + 16512) >> 8 = 64.
		return ((t >> 8) + t) >> 8;
	}
}
