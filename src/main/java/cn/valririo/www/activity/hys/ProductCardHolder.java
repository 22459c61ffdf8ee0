/*
 * Holds the views of one product card in a grid and fills them from a Product. bindViews must run
 * first to find the child views. bind then sets the stock background, cover image, name, price
 * with currency symbol and detail-button listener, and stores the product last. The cover is found
 * in ProductImageTable by barcode and loaded through the owner's imageHelper. Its path is kept in
 * the ImageView tag so an unchanged image is not loaded again.
 */
package cn.valririo.www.activity.hys;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.app.UiStrings;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.database.ProductImageTable;
import cn.valririo.www.mo.Product;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;

import java.math.BigDecimal;
import java.util.List;

/**
 * 商品卡片视图保持器
 */
class ProductCardHolder {
    /**
     * 商品列表适配器
     */
    final ProductGridAdapter owner;
    /**
     * 根Layout布局
     */
    LinearLayout rootLayout;
    /**
     * 商品图形
     */
    ImageView productImage;
    /**
     * 商品名称
     */
    TextView nameView;
    /**
     * 商品价格
     */
    TextView priceView;
    /**
     * 商品详情按钮
     */
    ImageView detailButton;
    /**
     * 实际商品对象
     */
    Product product;


    /**
     * 构造器
     */
    ProductCardHolder(ProductGridAdapter adapter) {
        owner = adapter;
    }

    /**
     * 根据SDK商品中的条码，将其封面图形设置到视图元素上
     */
    private void loadCoverImage(SdkProduct sdkProduct) {
        // 同步商品图形部分子元素的高度为指定值
        ViewGroup.LayoutParams layoutParams = productImage.getLayoutParams();
        // The image height is set to owner.itemWidth on every bind, before any image is loaded.
        layoutParams.height = owner.itemWidth;
        productImage.setLayoutParams(layoutParams);

        // 获取商品的封面图形对象
        List<SdkProductImage> productImages = ProductImageTable.getInstance().query("barcode=? AND isCover=?", new String[]{sdkProduct.getBarcode(), String.valueOf(1)});
        SdkProductImage coverImage = null;
        if (productImages.size() > 0) {
            // When several cover rows exist, the last one with a non-empty path wins. Each such
            // path is rewritten in place on the returned object: a.jpg becomes a_200X200.jpg,
            // while a path already holding _200X200 or lacking .jpg is kept.
            for (SdkProductImage image : productImages) {
                // 找到封面图形的URL
                if (image.getPath() != null && !image.getPath().equals("")) {
                    coverImage = image;
                    // 封面图形URL不带尺寸后缀时，修正成指定的宽高
                    String url = image.getPath();
                    if (!url.contains("_200X200")) {
                        url = url.replace(".jpg", "_200X200.jpg");
                    }
                    image.setPath(url);
                }
            }
        }

        // The tag holds the path last requested for this ImageView. No cover clears both image and
        // tag, and a matching tag skips loading, so a reused card with the same image keeps it.
        String imgPath = (String) productImage.getTag();
        if (coverImage == null) {
            productImage.setImageBitmap(null);
            productImage.setTag(null);
        } else if (imgPath == null || imgPath.equals("") || !imgPath.equals(coverImage.getPath())) {
            // 只有图片还没有设置时才设置图形
            CoverImageCallback callback = new CoverImageCallback(this);
            if (coverImage != null) {
                // 加载图片到指定的视图元素上
                Bitmap bmp = owner.imageHelper.load(coverImage.getPath(), callback);
                // Whatever load returns is shown now. CoverImageCallback sets the bitmap it
                // is given later.
                productImage.setImageBitmap(bmp);
                // Recording the path lets the next bind of the same cover skip the load.
                productImage.setTag(coverImage.getPath());
            }
        }
    }

    /**
     * 根据库存情况设置背景样式
     */
    private void applyStockBackground(Product product) {
        // Backgrounds change only when the stockBelowZero option equals 1, and otherwise this
        // method leaves them untouched. Stock of zero or below counts as out of stock.
        if (GlobalState.syncUserOption.getStockBelowZero() == 1) {
            if (product.getSdkProduct().getStock().compareTo(BigDecimal.ZERO) > 0) {
                // 正常背景
                rootLayout.setBackgroundResource(R.drawable.hys_sale_product_bg);
            } else {
                // 无货背景
                rootLayout.setBackgroundResource(R.drawable.hys_sale_product_bg_disable);
            }
        }
    }

    /**
     * 根据视图对象绑定视图元素对象
     */
    final void bindViews(View view) {
        // These lookups must run on the card view before bind, which writes into the fields found
        // here.
        rootLayout = (LinearLayout) view.findViewById(R.id.root_ll);
        productImage = (ImageView) view.findViewById(R.id.product_iv);
        nameView = (TextView) view.findViewById(R.id.name_tv);
        priceView = (TextView) view.findViewById(R.id.price_tv);
        detailButton = (ImageView) view.findViewById(R.id.detail_iv);
    }

    /**
     * 给视图元素绑定对象实际的商品
     */
    final void bind(int position, Product product) {
        // The detail listener made in this method carries this position and product, so a click
        // reports the values of this bind.
        SdkProduct sdkProduct = product.getSdkProduct();
        // 根据库存情况设置背景样式
        applyStockBackground(product);
        // 设置封面图形
        loadCoverImage(sdkProduct);
        // 商品名称
        nameView.setText(sdkProduct.getName());
        // 商品价格
        priceView.setText(UiStrings.currencySymbol + DecimalUtil.toStringOrZero(sdkProduct.getSellPrice()));
        // 商品详情监听
        detailButton.setOnClickListener(new ProductDetailClickListener(this, position, product));
        // 关联实际的商品
        this.product = product;
    }
}
