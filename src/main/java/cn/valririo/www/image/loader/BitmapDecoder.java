/*
 * Gets bitmaps for image paths, first from a shared memory cache of soft references and then from
 * a copy on local storage; it also downloads images from the image server and writes them to local
 * storage. The disk file is the storage image directory plus the path, and the cache key is the
 * path itself, so a bitmap written by saveToFile is later found by loadBitmap. Local decodes are
 * downsampled to stay near a pixel budget, while downloads are decoded at full size. Both decodes
 * use RGB_565.
 */
package cn.valririo.www.image.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import cn.valririo.www.config.StorageDirs;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net.ServerConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class BitmapDecoder {

	/**
	 * Pixel budget for local decodes: 524,288 pixels.
	 */
	private static final int MAX_DECODE_PICTURE_SIZE = 512 * 1024;// 图片最大像素数

	/**
	 * Map supplied by the caller; the garbage collector may clear its soft-referenced values, so
	 * every read must handle a null bitmap.
	 */
	private Map<String, SoftReference<Bitmap>> memoryCache;

	public BitmapDecoder(Map<String, SoftReference<Bitmap>> memoryCache) {
		this.memoryCache = memoryCache;
	}

	private Bitmap decodeLocal(String imgUrl) {
		Bitmap bitmap = null;
		String imgPath = StorageDirs.imageDir + imgUrl;
		File imgFile = new File(imgPath);
		if (imgFile.exists() && imgFile.isFile()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The bounds-only pass fills outWidth and outHeight without allocating pixels; -1 in
			// either means the file could not be decoded, so null is returned.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imgPath, options);
			if (options.mCancel || options.outWidth == -1
					|| options.outHeight == -1) {
				return null;
			}
			// Example: a 2048x1536 file has 3,145,728 pixels, which is six times the budget;
			// ceil(sqrt(6)) = 3, and rounding up to a power of two gives a sample size of 4.
			options.inSampleSize = calculateSampleSize(options, -1,
					MAX_DECODE_PICTURE_SIZE);
			options.inJustDecodeBounds = false;
			options.inDither = false;
			// RGB_565 stores two bytes per pixel and has no alpha channel.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			bitmap = BitmapFactory.decodeFile(imgPath, options);
		}
		return bitmap;
	}

	public static int calculateSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		int initialSize = computeSampleSize(options, minSideLength,
				maxNumOfPixels);

		int roundedSize;
		// At 8 or below the size is rounded up to a power of two, so 3 becomes 4; above 8 it is
		// rounded up to a multiple of 8, so 10 becomes (10+7)/8*8 = 16.
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}

	private static int computeSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		// lowerBound is the smallest whole factor whose squared reduction fits the pixel budget;
		// -1 means there is no budget.
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
				.sqrt(w * h / maxNumOfPixels));
		int upperBound;
		if (minSideLength == -1) {
			upperBound = 128;
		} else {
			upperBound = (int) Math.min(Math.floor(w / minSideLength),
					Math.floor(h / minSideLength));
		}
		// When the two bounds conflict, the pixel budget wins.
		if (upperBound < lowerBound) {
			return lowerBound;
		}
		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}

	public static void saveToFile(Bitmap bitmap, String urlStr)
			throws IOException, InterruptedException {
		String imgPath = StorageDirs.imageDir + urlStr;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The output is always JPEG at quality 100, whatever the source format was.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] bitmapbyte = baos.toByteArray();
		// The parent directory is everything before the last slash of the full path.
		String dirPath = imgPath.substring(0, imgPath.lastIndexOf("/"));
		File folder = new File(dirPath);
		if (!folder.exists()) {
			folder.mkdirs();
			Thread.sleep(50);
		}

		// The result of mkdirs is not checked; the folder is checked again after a short pause,
		// and if it is still missing an IOException is thrown.
		if (!folder.exists()) {
			throw new IOException("创建文件夹失败！");
		}
		File imgFile = new File(imgPath);
		// An existing file is left untouched, so a later download never overwrites an image that
		// is already saved.
		if (!imgFile.exists()) {
			boolean result = imgFile.createNewFile();
			Thread.sleep(50);
			if (!result) {
				throw new IOException("创建文件失败！");
			}
			FileOutputStream fos = new FileOutputStream(imgFile);
			try {
				fos.write(bitmapbyte);
				fos.flush();
			} finally {
				fos.close();
			}
		}
	}
	
	public Bitmap downloadBitmap(String imgUrl) {
		InputStream is = null;
		HttpURLConnection conn = null;
		Bitmap bitmap = null;
		try {
			DebugLog.logDebug(String.format("DDDDD %s",
					"imgUrl = " + ServerConfig.getOrderUrl() + imgUrl));
			// The URL is built from the current orderUrl, so a change made by
			// ServerConfig.updateDomains redirects later downloads.
			URL url = new URL((ServerConfig.getOrderUrl() + imgUrl));
			conn = (HttpURLConnection) url.openConnection();
			is = conn.getInputStream();
			Rect outPadding = new Rect(0, 0, 0, 0);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = false;
			opts.inDither = false;
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			// No sample size is set here, unlike decodeLocal, so the image is decoded at its full
			// resolution.
			bitmap = BitmapFactory.decodeStream(is, outPadding, opts);
		} catch (FileNotFoundException e) {
			DebugLog.logException(e);
		} catch (Exception e) {
			// Any failure is logged and leaves bitmap null.
			DebugLog.logException(e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					DebugLog.logException(e);
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return bitmap;
	}
	
	/**
	 * Never touches the network: it returns null when the path is neither cached nor on disk, and
	 * it caches only bitmaps that are non-null.
	 */
	public Bitmap loadBitmap(String imgUrl) {
		Bitmap bitmap = null;
		// 判断是否有此文件的缓存
		if (memoryCache.containsKey(imgUrl)) {
			SoftReference<Bitmap> reference = null;
			synchronized (memoryCache) {
				reference = memoryCache.get(imgUrl);
				// A key mapped to a null reference returns null without reading the disk.
				if (reference == null) {
					bitmap = null;
				} else if ((bitmap = reference.get()) == null
						|| bitmap.isRecycled()) {
					// A cleared or recycled bitmap is decoded again from disk, and the cache entry
					// is replaced.
					bitmap = decodeLocal(imgUrl);
					if (bitmap != null) {
						memoryCache.put(imgUrl, new SoftReference<Bitmap>(
								bitmap));
					}
				}
			}
		} else {
			bitmap = decodeLocal(imgUrl);
			if (bitmap != null) {
				memoryCache.put(imgUrl, new SoftReference<Bitmap>(bitmap));
			}
		}
		return bitmap;
	}

}
