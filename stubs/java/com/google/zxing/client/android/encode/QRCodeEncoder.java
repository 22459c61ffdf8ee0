/*
 * Stand-in for com.google.zxing.client.android.encode.QRCodeEncoder of the zxing Android app (not
 * published as a jar): encodes text as a square code image of the given size with zxing core's
 * MultiFormatWriter (UTF-8 when the text goes beyond ISO-8859-1), black on white.
 */
package com.google.zxing.client.android.encode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

final class QRCodeEncoder {

	private final String contents;
	private final int dimension;
	private final BarcodeFormat format;

	QRCodeEncoder(String contents, int dimension, BarcodeFormat format) {
		this.contents = contents;
		this.dimension = dimension;
		this.format = format;
	}

	Bitmap encodeAsBitmap() throws WriterException {
		Map<EncodeHintType, Object> hints = null;
		for (int i = 0; i < contents.length(); i++) {
			if (contents.charAt(i) > 0xFF) {
				hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
				hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
				break;
			}
		}
		BitMatrix result = new MultiFormatWriter().encode(contents, format, dimension, dimension, hints);
		int width = result.getWidth();
		int height = result.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			int offset = y * width;
			for (int x = 0; x < width; x++) {
				pixels[offset + x] = result.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
