/*
 * Checks EffectWrapper's two pixel paths against hand-worked results. Every effect runs on one
 * two-pixel row through applyEffect, both as a copy and in place, and through applyEffectOld on
 * mutable and immutable bitmaps, with the stored effect read back through getEffect each time.
 * Further tests cover alpha, null input and the early return for an immutable in-place request;
 * px, table, bitmap and pixels build and read the one-row bitmaps.
 */
package com.velsario.collagephotomaker;

import static com.velsario.collagephotomaker.EffectWrapper.Effect.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.velsario.collagephotomaker.EffectWrapper.Effect;

import java.util.EnumMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric supplies Bitmap and Color, which a plain JVM test can't run.
 */
@RunWith(RobolectricTestRunner.class)
public class EffectWrapperTest {

	/** Opaque source pixels; no channel is a multiple of 5, so the float factors never land on a whole number. */
	private static final int[] SRC = px(251, 102, 203, 22, 201, 13);

	/**
	 * Expected result of the per-pixel form (applyEffect) for SRC, worked out by hand:
	 * ADORABLE caps at 215/180/75; PRECIOUS takes 102/51/102 off, floor 0; HEAT red +51 (cap 255),
	 * blue -51 (floor 0); MOMENTUS keeps red and green, blue b * 5 / 255 rounded; DELIGHTFUL that
	 * with floors 34/34/130; GEM multiply255 by 51/153/51 plus 102/51/102; ROMANTIC (r + g + b) / 3;
	 * ANTIQUE softlight(102, r), softlight(0, g or b) twice (0 gives c * c / 255 rounded); BELOVED
	 * the average, softlight once, then factors 1.1/0.9/0.7 truncated; COLOR1..6 their
	 * RGBAdjustFilter factors truncated and clamped; SEPIA mixes the channels with ChannelMixFilter
	 * into (r, (130r + 125g) / 255, g), then keeps that mix's saturation and value with hue 48 (that
	 * of (255, 204, 0)): max, max - 0.2 * (max - min) rounded, min. (22, 201, 13) mixes to (22,
	 * 109, 201), so its minimum is 22.
	 */
	private static final Map<Effect, int[]> PER_PIXEL = table(
			NORMAL, px(251, 102, 203, 22, 201, 13),
			ADORABLE, px(215, 102, 75, 22, 180, 13),
			ANTIQUE, px(251, 7, 103, 14, 98, 0),
			BELOVED, px(192, 120, 93, 73, 21, 16),
			COLOR1, px(175, 81, 60, 15, 160, 3),
			COLOR2, px(255, 112, 162, 24, 221, 10),
			COLOR3, px(255, 81, 40, 24, 160, 2),
			COLOR4, px(255, 91, 81, 26, 180, 5),
			COLOR5, px(225, 61, 101, 19, 120, 6),
			COLOR6, px(75, 112, 40, 6, 221, 2),
			DELIGHTFUL, px(251, 102, 130, 34, 201, 130),
			GEM, px(152, 112, 143, 106, 172, 105),
			HEAT, px(255, 102, 152, 73, 201, 0),
			MOMENTUS, px(251, 102, 4, 22, 201, 0),
			PRECIOUS, px(149, 51, 101, 0, 150, 0),
			ROMANTIC, px(185, 185, 185, 78, 78, 78),
			SEPIA, px(251, 221, 102, 201, 165, 22));

	/**
	 * The array form (applyEffectOld) agrees except for ROMANTIC, (77r + 151g + 28b) >> 8.
	 */
	private static final Map<Effect, int[]> ARRAY = new EnumMap<>(PER_PIXEL);

	static {
		// 77 * 251 + 151 * 102 + 28 * 203 = 40413, and 40413 >> 8 = 157; the second pixel gives
		// 32409 >> 8 = 126.
		ARRAY.put(ROMANTIC, px(157, 157, 157, 126, 126, 126));
	}

	@Test
	public void applyEffectCopiesOrEditsInPlaceWithEachRule() {
		// Every constant needs a row, so a new effect fails here until its result is added.
		assertEquals(Effect.values().length, PER_PIXEL.size());
		EffectWrapper wrapper = new EffectWrapper();
		for (Map.Entry<Effect, int[]> row : PER_PIXEL.entrySet()) {
			String name = row.getKey().name();
			// A fresh source per row, so no earlier in-place run leaks into the next.
			Bitmap source = bitmap(true, SRC);
			Bitmap copy = wrapper.applyEffect(source, row.getKey());
			assertNotSame(name, source, copy);
			assertArrayEquals(name + " source", SRC, pixels(source));
			// For SEPIA the first pixel mixes to (251, 177, 102), as 45380 / 255 = 177; then 251 -
			// 0.2 * 149 = 221.2 gives 221.
			assertArrayEquals(name + " copy", row.getValue(), pixels(copy));
			assertEquals(row.getKey(), wrapper.getEffect());

			// The source still holds SRC here, since the copy left it alone, so the in-place
			// result must match the same row.
			Bitmap same = wrapper.applyEffect(source, row.getKey(), true);
			assertSame(name, source, same);
			// The in-place rule is the per-pixel one: ROMANTIC gives (251 + 102 + 203) / 3 = 185
			// and (22 + 201 + 13) / 3 = 78.
			assertArrayEquals(name + " in place", row.getValue(), pixels(source));
		}
	}

	@Test
	public void applyEffectOldEditsMutableAndCopiesImmutable() {
		EffectWrapper wrapper = new EffectWrapper();
		for (Map.Entry<Effect, int[]> row : ARRAY.entrySet()) {
			String name = row.getKey().name();
			Bitmap mutable = bitmap(true, SRC);
			// A mutable bitmap comes back as the same object with its pixels changed.
			assertSame(name, mutable, wrapper.applyEffectOld(mutable, row.getKey()));
			assertArrayEquals(name + " mutable", row.getValue(), pixels(mutable));
			assertEquals(row.getKey(), wrapper.getEffect());

			Bitmap immutable = bitmap(false, SRC);
			Bitmap copy = wrapper.applyEffectOld(immutable, row.getKey());
			assertNotSame(name, immutable, copy);
			// An immutable input gets a mutable copy, and the input keeps SRC.
			assertTrue(name, copy.isMutable());
			assertArrayEquals(name + " source", SRC, pixels(immutable));
			assertArrayEquals(name + " copy", row.getValue(), pixels(copy));
		}
	}

	@Test
	public void perPixelEffectsKeepEachPixelsAlpha() {
		// One pixel per alpha, from transparent to opaque, all with the same colour.
		int[] alphas = { 0, 0x40, 0xC0, 0xFF }, source = new int[alphas.length];
		for (int i = 0; i < alphas.length; i++) {
			source[i] = Color.argb(alphas[i], 251, 102, 203);
		}
		EffectWrapper wrapper = new EffectWrapper();
		for (Effect effect : Effect.values()) {
			// SEPIA's HSVToColor is opaque in both forms.
			if (effect == SEPIA) {
				continue;
			}
			int[] out = pixels(wrapper.applyEffect(bitmap(true, source), effect));
			for (int i = 0; i < alphas.length; i++) {
				// Only the alpha byte is compared here.
				assertEquals(effect + " alpha " + alphas[i], alphas[i], Color.alpha(out[i]));
			}
		}
	}

	@Test
	public void earlyReturnsKeepBitmapAndStoredEffect() {
		EffectWrapper wrapper = new EffectWrapper();
		// GEM is stored first so the later calls can show that it stays.
		wrapper.applyEffect(bitmap(true, SRC), GEM);

		assertNull(wrapper.applyEffect(null, HEAT));
		assertNull(wrapper.applyEffect(null, HEAT, true));
		assertNull(wrapper.applyEffectOld(null, HEAT));
		// None of the null calls changed the stored effect.
		assertEquals(GEM, wrapper.getEffect());

		Bitmap immutable = bitmap(false, SRC);
		// An in-place request on an immutable bitmap returns it untouched instead of copying.
		assertSame(immutable, wrapper.applyEffect(immutable, HEAT, true));
		assertArrayEquals(SRC, pixels(immutable));
		assertEquals(GEM, wrapper.getEffect());
	}

	/** Opaque colours from (r, g, b) triples. */
	private static int[] px(int... c) {
		// Values left over beyond a whole triple are dropped by the integer division.
		int[] out = new int[c.length / 3];
		for (int i = 0; i < out.length; i++) {
			out[i] = Color.rgb(c[3 * i], c[3 * i + 1], c[3 * i + 2]);
		}
		return out;
	}

	private static Map<Effect, int[]> table(Object... rows) {
		Map<Effect, int[]> map = new EnumMap<>(Effect.class);
		for (int i = 0; i < rows.length; i += 2) {
			// Rows alternate Effect and int[]; a wrong type throws ClassCastException.
			map.put((Effect) rows[i], (int[]) rows[i + 1]);
		}
		return map;
	}

	/** A one-row ARGB_8888 bitmap of the given colours. */
	private static Bitmap bitmap(boolean mutable, int[] colors) {
		if (!mutable) {
			// createBitmap from a colour array yields an immutable bitmap, which the immutable
			// cases need.
			return Bitmap.createBitmap(colors, colors.length, 1, Bitmap.Config.ARGB_8888);
		}
		Bitmap b = Bitmap.createBitmap(colors.length, 1, Bitmap.Config.ARGB_8888);
		b.setPixels(colors, 0, colors.length, 0, 0, colors.length, 1);
		return b;
	}

	private static int[] pixels(Bitmap b) {
		// Row-major, so index i is pixel (i, 0) for these one-row bitmaps.
		int[] out = new int[b.getWidth() * b.getHeight()];
		b.getPixels(out, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return out;
	}
}
