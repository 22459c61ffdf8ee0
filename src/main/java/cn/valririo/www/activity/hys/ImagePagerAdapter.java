/*
 * Pages through product images. Each page inflates an image view and has the Universal Image
 * Loader fetch the server order URL followed by the relative path taken from the list. The
 * constructor builds a configuration for the shared ImageLoader singleton with memory and disk
 * caches and initialises it. Each page's load progress goes to the given handler through its own
 * ImageLoadListener.
 */
package cn.valririo.www.activity.hys;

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
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.io.IOException;
import java.util.List;

class ImagePagerAdapter extends PagerAdapter {
    /**
     * Receives load progress messages from ImageLoadListener, which reaches it through the
     * adapter.
     */
    Handler handler;

    private List<String> imageUrls;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public ImagePagerAdapter(Context context, List<String> UrlList, Handler handler) {
        inflater = LayoutInflater.from(context);
        this.imageUrls = UrlList;
        this.handler = handler;
        File imgDir = new File(StorageDirs.imageDir);
        DebugLog.logDebug("imgDir = " + imgDir);

        // The disk cache is created only when the loader is not initialised yet; otherwise it
        // stays null when it is passed to the configuration.
        LruDiskCache lruDiskCache = null;
        try {
            if (!ImageLoader.getInstance().isInited()) {
                // Caps the disk cache at 500 * 1024 * 1024 bytes and names cache files from a hash
                // of the image URI.
                lruDiskCache = new LruDiskCache(imgDir, new HashCodeFileNameGenerator(), ( 500L * 1024L * 1024L));
            }
        } catch (IOException e) {
            // If the cache cannot be created, the stack trace is printed and construction
            // continues with a null disk cache.
            e.printStackTrace();
        }

        // The configuration built below limits cached decoded images to 480x800 in a 2 MB memory
        // cache, loads on three threads at below-normal priority, and uses a 5000 ms connect
        // timeout and a 20000 ms read timeout.
        imageLoader = ImageLoader.getInstance();

        //配置
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder( context )
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .diskCache(lruDiskCache)
                .imageDownloader(new BaseImageDownloader(context, 5000, 20000))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .build();
        //初始化
        ImageLoader.getInstance().init(config);
        //显示配置
        options = new DisplayImageOptions.Builder()
                //图片加载的过程中显示blank
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)//开启磁盘缓存
                .cacheInMemory(true)//开启内存缓存
                .imageScaleType(ImageScaleType.NONE_SAFE)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)//启用EXIF和JPEG图像格式
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(100))//淡入
                .build();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        // Inflated without attaching, then added to the container at index 0 further down.
        View image_item = inflater.inflate(R.layout.item_pager_image, view, false);
        assert image_item != null;
        ImageView imageView = (ImageView) image_item.findViewById( R.id.image);
        String partUrl = imageUrls.get( position );
        DebugLog.logDebug( "partUrl = " + partUrl);
        // List entries are paths relative to ServerConfig.getOrderUrl(), which is prepended to
        // each one.
        String imgUrl = ServerConfig.getOrderUrl() + partUrl;
        // Each page gets its own listener, so the start, completion and failure of every page are
        // reported to the handler.
        imageLoader.displayImage(imgUrl, imageView, options, new ImageLoadListener( this ) );
        view.addView(image_item, 0);

        return image_item;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so a page matches only its own
        // view.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // No state is saved and restoreState ignores what it receives, so pages are always rebuilt
        // from imageUrls.
        return null;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

}
