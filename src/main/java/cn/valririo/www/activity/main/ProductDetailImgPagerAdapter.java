/*
 * Backs a ViewPager of product images, with one inflated item_pager_image layout per URL path. The
 * constructor configures the shared Universal Image Loader singleton with a disk cache under
 * StorageDirs.imageDir and builds the display options. instantiateItem then prefixes each path
 * with the server's order URL and loads it asynchronously, and ImageLoadingHandlerListener reports
 * progress to the handler passed in. Page state is neither saved nor restored.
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

class ProductDetailImgPagerAdapter extends PagerAdapter {
    /**
     * This is true when assertions are off for ActivityProductDetailImg, and then instantiateItem
     * skips its null check on the inflated layout.
     */
    private static final boolean assertionsDisabled = !ActivityProductDetailImg.class.desiredAssertionStatus();
    private LayoutInflater inflater;
    /**
     * The handler is package-visible so ImageLoadingHandlerListener can post load-progress
     * messages to it.
     */
    Handler handler;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    /**
     * Holds relative image paths, and its size is the page count.
     */
    private List<String> imageUrls;

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
        // With assertions enabled, a null inflated layout throws AssertionError instead of being
        // used.
        if (assertionsDisabled || imageLayout != null) {
            ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);

            String partUrl = imageUrls.get(position);
            DebugLog.logDebug("partUrl = " + partUrl);
            // This is plain concatenation, so partUrl must fit directly after whatever getOrderUrl
            // returns.
            String imgUrl = ServerConfig.getOrderUrl() + partUrl;
            imageLoader.displayImage(imgUrl, imageView, options, new ImageLoadingHandlerListener(this));

            // The same layout object is added to the container and returned as the page key, which
            // isViewFromObject compares with equals.
            view.addView(imageLayout, 0);
            return imageLayout;
        } else {
            throw new AssertionError();
        }
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
    }

    @Override
    public void destroyItem(ViewGroup view, int position, Object object) {
        // The page key is the view itself, so removing it is the only cleanup needed.
        view.removeView((View) object);
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    public ProductDetailImgPagerAdapter(Context context, List<String> urls, Handler handler) {
        inflater = LayoutInflater.from(context);
        imageUrls = urls;
        this.handler = handler;

        File reserveImgDir = new File(StorageDirs.imageDir);
        DebugLog.logDebug("imgDir = " + reserveImgDir);
        LruDiskCache diskCache = null;
        try {
            if (!ImageLoader.getInstance().isInited()) {
                // 500 × 1024 × 1024 = 524,288,000 bytes. The cache is built only while the loader
                // is uninitialized, and an IOException leaves diskCache null.
                diskCache = new LruDiskCache(reserveImgDir, new HashCodeFileNameGenerator(), 500 * 1024 * 1024);
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        imageLoader = ImageLoader.getInstance();
        // Universal Image Loader keeps the configuration from its first init, so later adapters
        // reuse it. The settings are three loader threads just below normal priority, a
        // 2,097,152-byte memory cache, a 5 s connect timeout and a 20 s read timeout.
        imageLoader.init(new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .diskCache(diskCache)
                .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 20 * 1000))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .build());

        DisplayImageOptions.Builder displayImageOption = new DisplayImageOptions.Builder();
        // Each page is cleared before loading and cached in memory and on disk. It is not scaled
        // unless it is too large to display, is decoded as RGB_565 at two bytes per pixel, is
        // rotated by EXIF data, and fades in over 300 ms.
        options = displayImageOption.resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.NONE_SAFE)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
    }
}
