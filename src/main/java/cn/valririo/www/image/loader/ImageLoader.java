/*
 * Returns a bitmap the decoder can give at once; the decoder shares the soft-reference memory
 * cache. Otherwise it queues a LoadTask, carrying the callback, on a three-thread pool and returns
 * null.
 */
package cn.valririo.www.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.valririo.www.log.DebugLog;

/**
 * 图片加载器。 一是缓存读取到的图片，加快后续的显示
 * 
 */
public class ImageLoader {

	private Map<String, SoftReference<Bitmap>> memoryCache = new HashMap<String, SoftReference<Bitmap>>();
	
	/**
	 * Created with the constructing thread's looper, so the loader must be built on a thread that
	 * has one, such as the main thread.
	 */
	Handler handler = new Handler();
	
	private ExecutorService executor = Executors.newFixedThreadPool(3);
	
	BitmapDecoder loader;

	public ImageLoader(Context context) {
		loader = new BitmapDecoder(memoryCache);
	}

	public Bitmap load(String imgUrl, final BitmapCallback callback) {
		DebugLog.logDebug(String.format("DDDDD %s", "url = " + imgUrl));
		Bitmap bmp = null;
		try {
			bmp = loader.loadBitmap(imgUrl);
			if (bmp == null) {
				executor.submit(new LoadTask(this, imgUrl, callback));
			}
		} catch (Exception ex) {
			// Any exception is only logged, and the method then returns null.
			DebugLog.logException(ex);
		}
		return bmp;
	}

}
