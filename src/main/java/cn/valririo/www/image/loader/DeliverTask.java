/*
 * Runnable posted to a handler that passes a loaded bitmap, which may be null, to the callback of
 * the task that requested it.
 */
package cn.valririo.www.image.loader;

import android.graphics.Bitmap;

/**
 * 图片回调任务。 把图片回调给请求图片的UI线程
 * 
 */
class DeliverTask implements Runnable {
	final LoadTask task;
	final Bitmap bitmap;

	DeliverTask(LoadTask task, Bitmap bitmap) {
		this.task = task;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		task.callback.onBitmapLoaded(bitmap);
	}

}
