/*
 * Fills the product grid for ActivityMain. Each cell shows a cover image, the name, and a price or
 * price range; in saleState 4 or 5 it also shows the quantity already picked and, with stock
 * permission, stock. getView looks up the cover image in ProductImageTable and loads it through
 * ImageLoader with an ImageLoadCallback tied to the cell's ImageView. It then wires taps to
 * PluClickListener and calls bindViewHolder for the price and count text. products supplies the
 * cells and bindProducts supplies the picked quantities and stock; both lists are held by
 * reference, so a redraw reflects edits made elsewhere.
 */
package cn.valririo.www.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.valririo.www.R;
import cn.valririo.www.activity.main.ActivityMain;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.database.ProductImageTable;
import cn.valririo.www.app.UiStrings;
import cn.valririo.www.image.loader.ImageLoader;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;

import java.math.BigDecimal;
import java.util.List;

/**
 * 商品页面顾客选择产品显示方式
 *
 */
public class PluGridAdapter extends BaseAdapter {
    private ImageLoader imageLoader;
    private List<Product> products;
    /**
     * Holds the products already picked, whose barcodes and quantities drive the count badge and
     * the summed stock.
     */
    private List<Product> bindProducts;
    ActivityMain activity;
    private LayoutInflater inflater;
    /**
     * Only the values 4 and 5 turn on the count badge and stock text; other values enable the
     * stock-based background instead.
     */
    private int saleState;
    private boolean hasStockAuth = false;

    private ProductImageTable productImageDao = ProductImageTable.getInstance();

    public PluGridAdapter(ActivityMain callActivity, List<Product> products, List<Product> bindProducts, int saleState) {
        super();
        // A null activity leaves every field unset, so getCount returns zero and no cell is built.
        if (callActivity != null) {
            this.activity = callActivity;
            this.products = products;
            this.bindProducts = bindProducts;
            this.saleState = saleState;

            imageLoader = new ImageLoader(callActivity);

            // products must be non-null here, because size() is called on it.
            DebugLog.logDebug("result(grid).size = " + this.products.size());

            inflater = (LayoutInflater) callActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // permission to view product stock
            hasStockAuth = GlobalState.cashierData.getLoginCashier().hasAuth(1369619075620456481L);
        }
    }

    private void bindViewHolder(Product pro, PluViewHolder holder) {
        // A product flagged hasMore shows a range and totals over every matching picked variant;
        // any other product is matched to a single picked entry.
        if (pro.isHasMore()) {
            BigDecimal miniPrice = pro.getShowMinPrice();
            BigDecimal maxPrice = pro.getShowMaxPrice();

            DebugLog.logDebug("miniPrice = " + miniPrice + ", maxPrice = " + maxPrice);

            // Equal min and max show one price; otherwise the text is "min~max", each side with
            // the currency symbol. BigDecimal.equals also compares scale, so 5.0 against 5.00
            // counts as unequal.
            if (!miniPrice.equals(maxPrice)) {
                String miniPriceStr = DecimalUtil.toStringOrZero(miniPrice);
                String maxPriceStr = DecimalUtil.toStringOrZero(maxPrice);
                holder.priceView.setText(UiStrings.currencySymbol + miniPriceStr + "~" + UiStrings.currencySymbol + maxPriceStr);
            } else {
                String miniPriceStr = DecimalUtil.toStringOrZero(miniPrice);
                holder.priceView.setText(UiStrings.currencySymbol + miniPriceStr);
            }

            // 更新选中数量
            if (saleState == 4 || saleState == 5) {
                BigDecimal qty = BigDecimal.ZERO;

                DebugLog.logDebug("showPlus.size=" + products.size());
                DebugLog.logDebug("bindPlus.size=" + bindProducts.size());
                // A picked barcode containing "-" is cut to the text before its first "-" plus "-"
                // before comparing it with the shown barcode; any other barcode must match
                // exactly. Example: "6901-2" becomes "6901-" and counts toward a cell whose show
                // barcode is "6901-".
                for (Product bindPLU : bindProducts) {
                    String bindBarcode = bindPLU.getSdkProduct().getBarcode();

                    DebugLog.logDebug("GGGGG bindProduct barcode = " + bindBarcode + ", qty = " + bindPLU.getQty());

                    if (bindBarcode.contains("-")) {
                        String tempBindBarCode = bindBarcode.split("-")[0] + "-";
                        if (tempBindBarCode.equals(pro.getShowBarcode())) {
                            qty = qty.add(bindPLU.getQty());
                        }
                    } else {
                        if (bindBarcode.equals(pro.getShowBarcode())) {
                            qty = qty.add(bindPLU.getQty());
                        }
                    }
                }

                // The badge appears only for a positive total; a zero or negative sum hides it.
                if (qty.compareTo(BigDecimal.ZERO) > 0) {
                    String qtyStr = DecimalUtil.toStringOrZero(qty);
                    holder.countView.setText(qtyStr);
                    holder.countView.setVisibility(View.VISIBLE);
                } else {
                    holder.countView.setVisibility(View.GONE);
                }

                if (hasStockAuth) {
                    BigDecimal stock = BigDecimal.ZERO;
                    // Stock is summed with the same barcode matching, skipping picked variants
                    // whose stock is null.
                    for (Product bindPLU : bindProducts) {
                        SdkProduct sdkProduct = bindPLU.getSdkProduct();
                        String bindBarcode = sdkProduct.getBarcode();

                        DebugLog.logDebug("GGGGG bindProduct barcode = " + bindBarcode + ", qty = " + bindPLU.getQty());

                        if (bindBarcode.contains("-")) {
                            String tempBindBarCode = bindBarcode.split("-")[0] + "-";
                            if (tempBindBarCode.equals(pro.getShowBarcode()) && sdkProduct.getStock() != null) {
                                stock = stock.add(sdkProduct.getStock());
                            }
                        } else {
                            if (bindBarcode.equals(pro.getShowBarcode()) && sdkProduct.getStock() != null) {
                                stock = stock.add(sdkProduct.getStock());
                            }
                        }
                    }

                    // Appends to the price text set above, giving the price, then ", ", then the
                    // stock label, ": " and the total.
                    String priceStr = holder.priceView.getText().toString();
                    String stockStr = activity.getString(R.string.stock) + ": " + DecimalUtil.toStringOrZero(stock);
                    holder.priceView.setText(priceStr + ", " + stockStr);
                }
            }
        } else {
            BigDecimal miniPrice = pro.getShowMinPrice();
            // A null minimum price is shown as zero.
            String miniPriceStr = DecimalUtil.toStringOrZero(miniPrice != null ? miniPrice : BigDecimal.ZERO);
            holder.priceView.setText(UiStrings.currencySymbol + miniPriceStr);
            // 更新选中数量
            if (saleState == 4 || saleState == 5) {
                // indexOf finds the first picked entry equal to pro under Product.equals; -1 hides
                // the badge.
                int index = bindProducts.indexOf(pro);
                if (index > -1) {
                    String qtyStr = DecimalUtil.toStringOrZero(bindProducts.get(index).getQty());
                    holder.countView.setText(qtyStr);
                    holder.countView.setVisibility(View.VISIBLE);
                } else {
                    holder.countView.setVisibility(View.GONE);
                }

                if (hasStockAuth) {
                    String priceStr = holder.priceView.getText().toString();
                    // Here stock comes from the product itself, not from a sum over picked
                    // entries.
                    String stockStr = activity.getString(R.string.stock) + ": " + DecimalUtil.toStringOrZero(pro.getSdkProduct().getStock());
                    holder.priceView.setText(priceStr + ", " + stockStr);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return activity != null && products != null ? products.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DebugLog.logDebug("saleState=" + saleState);

        DebugLog.logDebug("AdapterShowPLU getView position = " + position);
        Product pro = products.get(position);
        PluViewHolder holder;

        if (convertView == null) {
            DebugLog.logDebug("FFFFF callActivity = " + activity);
            convertView = inflater.inflate(R.layout.item_plu_grid, null);
            holder = new PluViewHolder(this);

            holder.rootLayout = convertView.findViewById(R.id.root_rl);
            holder.imageView = convertView.findViewById(R.id.plu_iv);
            holder.nameView = convertView.findViewById(R.id.plu_name_tv);
            holder.priceView = convertView.findViewById(R.id.plu_price_tv);
            holder.countView = convertView.findViewById(R.id.cnt_tv);

            convertView.setTag(holder);
        } else {
            holder = (PluViewHolder) convertView.getTag();
        }

        // Cover images are those with isCover "1" for the product's barcode, queried again on
        // every bind.
        List<SdkProductImage> productImageList = productImageDao.query("barcode=? AND isCover=?", new String[]{pro.getSdkProduct().getBarcode(), "1"});
        SdkProductImage sdkProductImage = null;

        if (productImageList.size() > 0) {
            // When several covers have a non-empty path, the last one in the list is used.
            for (SdkProductImage productImage : productImageList) {
                if (productImage.getPath() != null && !productImage.getPath().equals("")) {
                    sdkProductImage = productImage;
                    String path = productImage.getPath();
                    // Paths are switched to the thumbnail name: "p/a.jpg" becomes
                    // "p/a_200X200.jpg", and a path already containing "_200X200" is kept. The new
                    // path is written back to the queried object with setPath.
                    if (!path.contains("_200X200")) {
                        path = path.replace(".jpg", "_200X200.jpg");
                    }
                    sdkProductImage.setPath(path);
                }
            }
        }

        // The view tag holds the path of the image last put into this ImageView, so a recycled
        // cell already showing the same path skips reloading.
        String imageTag = (String) holder.imageView.getTag();

        //显示视图
        ImageView iv = holder.imageView;
        // With no cover, the bitmap and tag are cleared so a recycled cell does not keep another
        // product's image.
        if (sdkProductImage == null) {
            holder.nameView.setText(pro.getSdkProduct().getName());

            iv.setImageBitmap(null);
            iv.setTag(null);
        } else {
            if (imageTag == null || imageTag.equals("") || !imageTag.equals(sdkProductImage.getPath())) {
                // Creating the callback registers it as the latest one for this ImageView, so a
                // bitmap from an earlier request for the same view is dropped when it arrives.
                ImageLoadCallback callback = new ImageLoadCallback(this, iv);
                if (sdkProductImage != null) {
                    Bitmap photo = imageLoader.load(sdkProductImage.getPath(), callback);
                    iv.setImageBitmap(photo);
                    iv.setTag(sdkProductImage.getPath());
                }

                holder.nameView.setText(pro.getSdkProduct().getName());
                holder.imageView.setTag(sdkProductImage.getPath());
            }
        }

        //点击
        if (GlobalState.functionMode != 4 || GlobalState.hysShowDetail) {
            iv.setOnClickListener(new PluClickListener(this, pro, position));
        }

        bindViewHolder(pro, holder);

        // Outside states 4 and 5, and only when the stockBelowZero option is 1, the background
        // shows stock: positive stock gets product_bg, while zero, negative or null stock gets
        // product_bg_disable.
        if (saleState != 4 && saleState != 5) {
            if (GlobalState.syncUserOption.getStockBelowZero() == 1) {
                if (pro.getSdkProduct().getStock() != null && pro.getSdkProduct().getStock().compareTo(BigDecimal.ZERO) > 0) {
                    holder.rootLayout.setBackgroundResource(R.drawable.product_bg);
                } else {
                    holder.rootLayout.setBackgroundResource(R.drawable.product_bg_disable);
                }
            }
        }

        return convertView;
    }

}
