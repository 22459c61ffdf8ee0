/*
 * Stand-in for com.google.zxing.client.android.ViewfinderView of the zxing Android app (not
 * published as a jar). A view laid over the camera preview: it dims the area outside a centred
 * frame, outlines the frame, and marks the possible result points the decoder reports, placed
 * from preview-frame coordinates onto the view.
 */
package com.google.zxing.client.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.camera.CameraManager;

import java.util.ArrayList;
import java.util.List;

public final class ViewfinderView extends View {

	private static final int MAX_RESULT_POINTS = 20;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<ResultPoint> possibleResultPoints = new ArrayList<ResultPoint>();
	private CameraManager cameraManager;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCameraManager(CameraManager cameraManager) {
		this.cameraManager = cameraManager;
	}

	/** Clears the marked points and draws the viewfinder again. */
	public void drawViewfinder() {
		synchronized (possibleResultPoints) {
			possibleResultPoints.clear();
		}
		invalidate();
	}

	void addPossibleResultPoint(ResultPoint point) {
		synchronized (possibleResultPoints) {
			possibleResultPoints.add(point);
			if (possibleResultPoints.size() > MAX_RESULT_POINTS) {
				possibleResultPoints.remove(0);
			}
		}
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (cameraManager == null) {
			return;
		}
		int width = getWidth();
		int height = getHeight();
		Rect frame = new Rect(width / 8, height / 8, width - width / 8, height - height / 8);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x60000000);
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2.0f);
		paint.setColor(0xFFFFFFFF);
		canvas.drawRect(frame, paint);

		Point previewSize = cameraManager.getPreviewSize();
		if (previewSize != null) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xC0FFBD21);
			float scaleX = width / (float) previewSize.x;
			float scaleY = height / (float) previewSize.y;
			synchronized (possibleResultPoints) {
				for (ResultPoint point : possibleResultPoints) {
					canvas.drawCircle(point.getX() * scaleX, point.getY() * scaleY, 6.0f, paint);
				}
			}
		}
	}
}
