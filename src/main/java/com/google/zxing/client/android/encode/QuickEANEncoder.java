/*
 * Renders a one-dimensional barcode into an RGB_565 Bitmap by asking MultiFormatWriter for a
 * CODE_128 bit matrix and copying each module as a black or white pixel; any failure yields null.
 */
package com.google.zxing.client.android.encode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

public class QuickEANEncoder {
	public static Bitmap encodeBarcode(String contents, int width, int height) {
		Bitmap bm = null;
		try {
			int w = Math.max(95, width);

			BitMatrix result = new MultiFormatWriter().encode(
					contents, BarcodeFormat.CODE_128, w, height, null);
			
			// Row-major buffer: pixel (x, y) sits at y * width + x, the layout setPixels expects
			// with a stride of width.
			int[] pixels = new int[width * height];
			
			for (int y = 0; y < height; y++) {
				int offset = y * width;
				for (int x = 0; x < width; x++) {
					// black : white, RGB without alpha
					pixels[offset + x] = result.get(x, y) ? 0x000000 : 0xFFFFFF;
				}
			}
			
			bm = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			bm.setPixels(pixels, 0, width, 0, 0, width, height);
			
		} catch (Exception e) {
			e.printStackTrace();
			bm = null;
		}
		return bm;
	}
	
	public static Bitmap EAN13(String content) {
		// 300 * 80
		return encodeBarcode(content, 300, 80);
	}
	
}
