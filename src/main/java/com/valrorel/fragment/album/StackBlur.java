package com.valrorel.fragment.album;

import android.graphics.Bitmap;

/**
 * Blurs an album cover for the page background: each pixel becomes the average of its
 * neighbours within the radius, weighted like a stack (the nearer, the heavier), first along
 * the rows and then along the columns.
 */
public class StackBlur {

	public static Bitmap blur(Bitmap source) {
		return blur(source, 10, false);
	}

	/** With reuse the (mutable) source is blurred in place, otherwise a copy is. */
	public static Bitmap blur(Bitmap source, int radius, boolean reuse) {
		if (source == null) {
			return null;
		}
		Bitmap bitmap = reuse ? source : source.copy(Bitmap.Config.ARGB_8888, true);
		if (radius < 1) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		int[] line = new int[Math.max(w, h)];
		for (int y = 0; y < h; y++) {
			blurLine(pixels, y * w, 1, w, radius, line);
		}
		for (int x = 0; x < w; x++) {
			blurLine(pixels, x, w, h, radius, line);
		}
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/** Blurs count pixels starting at start, step apart; edge pixels repeat beyond the ends. */
	private static void blurLine(int[] pixels, int start, int step, int count, int radius, int[] line) {
		for (int i = 0; i < count; i++) {
			line[i] = pixels[start + i * step];
		}
		for (int i = 0; i < count; i++) {
			long a = 0, r = 0, g = 0, b = 0, sum = 0;
			for (int k = -radius; k <= radius; k++) {
				int p = line[Math.min(count - 1, Math.max(0, i + k))];
				int weight = radius + 1 - Math.abs(k);
				a += (p >>> 24) * weight;
				r += ((p >> 16) & 0xff) * weight;
				g += ((p >> 8) & 0xff) * weight;
				b += (p & 0xff) * weight;
				sum += weight;
			}
			pixels[start + i * step] = (int) ((a / sum) << 24 | (r / sum) << 16 | (g / sum) << 8 | (b / sum));
		}
	}
}
