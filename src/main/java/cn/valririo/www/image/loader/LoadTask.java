/*
 * Downloads one image on a worker thread, writes it to disk through the owner's loader, and then
 * posts the result back through the owner's handler.
 */
package cn.valririo.www.image.loader;

import android.graphics.Bitmap;

/**
 * 图片加载任务。负责把图片从网络读取出来，并存放到文件夹中
 * 
 */
class LoadTask implements Runnable {
	final ImageLoader owner;
	final String url;
	final BitmapCallback callback;

	LoadTask(ImageLoader owner, String url, BitmapCallback callback) {
		this.owner = owner;
		this.url = url;
		this.callback = callback;
	}

	@Override
	public void run() {
		Bitmap bitmap = owner.loader.downloadBitmap(url);
		if (bitmap != null){
			try {
				// A failed save is only printed, and the downloaded bitmap is still delivered.
				owner.loader.saveToFile(bitmap, url);
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}
		// Delivery happens even when the download failed, so the callback can receive null.
		owner.handler.post(new DeliverTask(this, bitmap));
	}
}
