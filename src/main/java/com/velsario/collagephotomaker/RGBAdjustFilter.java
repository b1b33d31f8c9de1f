/*
 * Built with three signed factors, after which filterRGB maps one ARGB pixel at a time.
 */
package com.velsario.collagephotomaker;

/**
 * Scales each colour channel by one plus its factor, so -0.3 takes 30% off and 0.1 adds 10%; the
 * results are clamped to 0..255 and alpha is kept.
 */
public class RGBAdjustFilter {
	private final float rFactor, gFactor, bFactor;

	public RGBAdjustFilter(float r, float g, float b) {
		rFactor = 1 + r;
		gFactor = 1 + g;
		bFactor = 1 + b;
	}

	public int filterRGB(int x, int y, int rgb) {
		int a = rgb & 0xFF000000;
		// Truncated before clamping: 251 times 0.7 is 175.7, giving 175; times 1.1 is 276.1,
		// clamped to 255.
		int r = clamp((int) (((rgb >> 16) & 0xFF) * rFactor));
		int g = clamp((int) (((rgb >> 8) & 0xFF) * gFactor));
		int b = clamp((int) ((rgb & 0xFF) * bFactor));
		return a | (r << 16) | (g << 8) | b;
	}

	private static int clamp(int c) {
		return c < 0 ? 0 : c > 255 ? 255 : c;
	}
}
