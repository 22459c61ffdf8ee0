/*
 * Produces QR code bitmaps through QRCodeEncoder and can stamp a logo over the centre of one;
 * overlayLogo draws onto a fresh ARGB_8888 bitmap and returns null for a missing or empty code
 * image or a drawing error.
 */
package com.google.zxing.client.android.encode;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

public class QuickQRcodeEncoder {
	
	public static Bitmap overlayLogo(Bitmap bmp, Bitmap logo) {
		
		if (bmp == null) {
			return null;
		} else if (logo == null) {
			// With no logo, or a zero-sized one, the caller gets back the same bmp instance, not a
			// copy.
			return bmp;
		}

		final int width = bmp.getWidth(), height = bmp.getHeight();
		final int logo_width = logo.getWidth(), logo_height = logo.getHeight();
		
		if (width == 0 || height == 0) {
			return null;
		}
		if (logo_width == 0 || logo_height == 0) {
			return bmp;
		}

		// logo takes a fifth of the code's width
		final float width_bmp_logo = width * 1.0f / 5.0f;
		final float scale = width_bmp_logo / logo_width;
		Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		
		try {
			Canvas canvas = new Canvas(newBitmap);
			canvas.drawBitmap(bmp, 0, 0, null);
			// Scaling about the centre keeps the logo centred: a 200 px code with a 100 px logo
			// gives scale 0.4, so it lands 40 px wide in the middle.
			canvas.scale(scale, scale, width / 2, height / 2);
			
			canvas.drawBitmap(logo, (width - logo_width) / 2,
					(height - logo_height) / 2, null);
			
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();		
		} catch (Exception e) {
			newBitmap = null;
			e.getStackTrace();
		}
		
		return newBitmap;
		
	}
	
	public static Bitmap encodeDefaultQrCode(String content) {
		return encodeQrCode(content, 200);
	}
	
	public static Bitmap encodeQrCode(String content, int size) {
		Bitmap qr_bitmap = null;
		try {
			QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(content, size, BarcodeFormat.QR_CODE);
			qr_bitmap = qrCodeEncoder.encodeAsBitmap();			
		} catch (WriterException e) {
			qr_bitmap = null;
			e.printStackTrace();
		}
		
		return qr_bitmap;
	}
	
}
