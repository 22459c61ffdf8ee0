/*
 * Feeds a ViewPager with one image page per relative URL, loading each image through the shared
 * Universal Image Loader singleton. The constructor configures and initialises that loader and
 * builds the display options. instantiateItem then inflates a page, prefixes the URL with the
 * server base, and starts the load with a ProductImageLoadListener that reports progress to the
 * given handler. It returns the page itself as the key object, which isViewFromObject and
 * destroyItem rely on.
 */
package cn.valririo.www.activity.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.valririo.www.R;
import cn.valririo.www.config.StorageDirs;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net.ServerConfig;

import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.io.IOException;
import java.util.List;

class ProductImagePagerAdapter extends PagerAdapter {

    private List<String> imageUrls;
    private LayoutInflater layoutInflater;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    /**
     * ProductImageLoadListener reads this handler and sends the 9990, 9991 and 9992 load codes
     * through it.
     */
    Handler handler;

    public ProductImagePagerAdapter(Context context, List<String> imgUrls, Handler h) {
        layoutInflater = LayoutInflater.from(context);

        imageUrls = imgUrls;
        handler = h;

        // The disk cache is created only while the loader is not yet initialised; otherwise it
        // stays null. Its limit is 500 * 1024 * 1024 = 524,288,000 bytes. An IOException while
        // creating it is printed and also leaves it null.
        LruDiskCache diskCache = null;
        File imageDir = new File(StorageDirs.imageDir);
        DebugLog.logDebug("imgDir = " + imageDir);
        try {
            if (!ImageLoader.getInstance().isInited()) {
                diskCache = new LruDiskCache(imageDir, new HashCodeFileNameGenerator(), 500 * 1024 * 1024);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        imageLoader = ImageLoader.getInstance();
        // Images decoded for memory are bounded to 480 x 800 pixels, and three threads download at
        // one step below normal priority. The frequency-limited memory cache holds 2 * 1024 * 1024
        // = 2,097,152 bytes.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024)) // You can pass your own memory cache implementation
                .diskCache(diskCache)
                .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 20 * 1000)) // connectTimeout (5 s), readTimeout (20 s)
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .build();
        // Universal Image Loader keeps the first configuration it receives and ignores later init
        // calls. Every adapter built after the first therefore shares the configuration already in
        // place.
        imageLoader.init(config);

        // Each image view is cleared before loading, so a reused page never shows the previous
        // picture. Images are cached in memory and on disk and are scaled down only if needed to
        // fit the maximum texture size. They are decoded as RGB_565 (2 bytes per pixel instead of
        // 4 for ARGB_8888), rotated by EXIF data and faded in over 300 ms.
        options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.NONE_SAFE)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        View imageLayout = layoutInflater.inflate(R.layout.item_pager_image, view, false);
        assert imageLayout != null;
        ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);

        String partUrl = imageUrls.get(position);
        DebugLog.logDebug("partUrl = " + partUrl);
        // Stored URLs are relative and are appended directly to ServerConfig.getOrderUrl(), so any
        // separator between the two must already be in one of them.
        String url = ServerConfig.getOrderUrl() + partUrl;
        imageLoader.displayImage(url, imageView, options, new ProductImageLoadListener(ProductImagePagerAdapter.this));

        // The page is added to the container and then returned itself. That is why
        // isViewFromObject compares by equality and destroyItem casts the key back to a View.
        view.addView(imageLayout, 0);
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // No pager state is saved, and restoreState ignores whatever it is given.
        return null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
