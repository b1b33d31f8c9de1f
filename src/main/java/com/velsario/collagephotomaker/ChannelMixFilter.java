/*
 * Recolours one ARGB pixel at a time: the five amounts are set through the setters, then filterRGB
 * computes each new channel from the old ones with mix and packs them back.
 */
package com.velsario.collagephotomaker;

/**
 * Mixes colour channels into each other, all amounts in 0..255. Red takes intoR/255 of a blend of
 * blue and green (blueGreen/255 of it green), green takes intoG/255 of a blend of red and blue
 * (redBlue/255 of it blue), and blue takes intoB/255 of green. Alpha is kept.
 */
public class ChannelMixFilter {
	private int blueGreen, redBlue, intoR, intoG, intoB;

	public void setBlueGreen(int blueGreen) {
		this.blueGreen = blueGreen;
	}

	public void setRedBlue(int redBlue) {
		this.redBlue = redBlue;
	}

	public void setIntoR(int intoR) {
		this.intoR = intoR;
	}

	public void setIntoG(int intoG) {
		this.intoG = intoG;
	}

	public void setIntoB(int intoB) {
		this.intoB = intoB;
	}

	public int filterRGB(int x, int y, int rgb) {
		int a = rgb & 0xFF000000;
		int r = (rgb >> 16) & 0xFF;
		int g = (rgb >> 8) & 0xFF;
		int b = rgb & 0xFF;
		int nr = mix(r, (blueGreen * g + (255 - blueGreen) * b) / 255, intoR);
		int ng = mix(g, (redBlue * b + (255 - redBlue) * r) / 255, intoG);
		int nb = mix(b, g, intoB);
		return a | (nr << 16) | (ng << 8) | nb;
	}

	private static int mix(int own, int other, int into) {
		// Truncated weighted average: own 200, other 100, into 51 gives (5100 + 40800) / 255 =
		// 180, while into 0 keeps own.
		return (into * other + (255 - into) * own) / 255;
	}
}
