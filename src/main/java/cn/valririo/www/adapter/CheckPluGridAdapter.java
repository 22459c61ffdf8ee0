/*
 * Shows products in a stocktaking grid. Each cell has a cover image, the product name, the stock
 * figure when the logged-in cashier holds a given permission, and a flag showing whether the
 * product is in the checked list. The cover path comes from a ProductImageTable query on every
 * bind and is loaded through ImageLoader with a callback bound to the cell's ImageView. That
 * view's tag holds the path, so an unchanged path is not reloaded. Tapping an image sends the
 * product and its position to ActivityMain.onProductSelected through ProductClickListener.
 */
package cn.valririo.www.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.activity.main.ActivityMain;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.database.ProductImageTable;
import cn.valririo.www.image.loader.ImageLoader;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.vo.SdkProductImage;

import java.util.ArrayList;
import java.util.List;

public class CheckPluGridAdapter extends BaseAdapter {
    /**
     * Package-visible so ProductClickListener can reach the activity's onProductSelected.
     */
    ActivityMain activity;
    /**
     * 图片加载工具类
     */
    private ImageLoader imageLoader;

    private ArrayList<Product> products;
    private ArrayList<Product> checkedProducts;
    /**
     * 数据库对象
     */
    private ProductImageTable productImageDao = ProductImageTable.getInstance();
    private LayoutInflater inflater;
    /**
     * 当前登录用户是否拥有实时查看库存权限
     */
    private boolean hasStockAuth = false;

    public CheckPluGridAdapter(ActivityMain activity, ArrayList<Product> products, ArrayList<Product> checkedProducts) {
        this.activity = activity;
        this.products = products;
        this.checkedProducts = checkedProducts;

        imageLoader = new ImageLoader(activity);

        // The constructor reads both list sizes for logging, so neither list may be null when it
        // runs.
        DebugLog.logDebug("result(grid).size = " + this.products.size());
        DebugLog.logDebug("checkPlus.size = " + checkedProducts.size());
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The permission is read once here; a change to the login cashier's rights shows only
        // after a new adapter is built.
        hasStockAuth = GlobalState.cashierData.getLoginCashier().hasAuth(1369619075620456481L);
    }

    /**
     * 更新盘点的标志
     */
    private void updateCheckFlag(Product product, CheckPluViewHolder holder) {
        boolean isCheck = false;

        // Products with more variants match by barcode substring: any checked entry whose barcode
        // contains this product's show barcode counts. Example: show barcode A1 matches checked
        // A1-01 and A1-02. If A1-01's quantity equals its stock but A1-02's does not, the loop
        // stops at A1-02 with qtyOk false.
        if (product.isHasMore()) {
            // 判断当前产品是否是将父级产品
            if ((checkedProducts != null) && (checkedProducts.size() > 0)) {
                // The loop breaks at the first matching entry whose quantity differs from its
                // stock, so a mismatch in any match leaves qtyOk false; qtyOk is true only if
                // every match agrees.
                boolean qtyOk = false;
                for (Product checkProduct : checkedProducts) {
                    String checkPluBarcode = checkProduct.getSdkProduct().getBarcode();
                    DebugLog.logDebug("checkProduct barcode = " + checkPluBarcode);
                    if (checkPluBarcode.contains(product.getShowBarcode())) {
                        isCheck = true;
                        qtyOk = checkProduct.getQty().equals(checkProduct.getSdkProduct().getStock());
                        // 发现库存不一致时停止查找
                        if (!qtyOk) {
                            break;
                        }
                    }
                }
                if (isCheck) {
                    // Without the stock permission a mismatch is not revealed, and the flag shows
                    // as OK.
                    if (hasStockAuth && !qtyOk) {
                        // 有盘点库存权限且库存不一致
                        holder.flagIv.setImageResource(R.drawable.checked_error);
                    } else {
                        holder.flagIv.setImageResource(R.drawable.checked_ok);
                    }
                    holder.flagIv.setVisibility(View.VISIBLE);
                } else {
                    holder.flagIv.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.flagIv.setVisibility(View.INVISIBLE);
            }
        } else {
            // 判断当前产品是否已经被盘点过了
            if (checkedProducts.contains(product)) {
                int index = checkedProducts.indexOf(product);
                Product checkedProduct = checkedProducts.get(index);
                if (hasStockAuth) {
                    boolean qtyOk = checkedProduct.getQty().equals(checkedProduct.getSdkProduct().getStock());
                    if (qtyOk) {
                        holder.flagIv.setImageResource(R.drawable.checked_ok);
                    } else {
                        holder.flagIv.setImageResource(R.drawable.checked_error);
                    }
                } else {
                    holder.flagIv.setImageResource(R.drawable.checked_ok);
                }
                holder.flagIv.setVisibility(View.VISIBLE);
            } else {
                holder.flagIv.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * 方法：获得列表对象的数量
     */
    @Override
    public int getCount() {
        return products != null ? products.size() : 0;
    }

    /**
     * 方法：获取指定索引对应的对象
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * 方法：获取指定索引的id
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 方法：根据索引，获取显示在屏幕上的View对象
     *
     * @param position    指定第几个列表item
     * @param convertView 绘图中存在的View对象
     * @return View
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Looks the product up first, so position must lie within the products list.
        Product product = products.get(position);

        DebugLog.logDebug("AdapterCheckShowPLU pos = " + position + ", sb = " + product.getShowBarcode());
        DebugLog.logDebug("XXXXX checkPlus.size = " + checkedProducts.size());
        CheckPluViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_plu_check_grid, null);

            holder = new CheckPluViewHolder(this);

            holder.imageView = (ImageView) convertView.findViewById(R.id.plu_iv);
            holder.nameTv = (TextView) convertView.findViewById(R.id.plu_name_tv);
            holder.stockTv = (TextView) convertView.findViewById(R.id.plu_stock_tv);
            holder.flagIv = (ImageView) convertView.findViewById(R.id.flag_iv);

            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the TextView
            // and the ImageView.
            holder = (CheckPluViewHolder) convertView.getTag();
        }

        SdkProductImage productImage = null;
        // Runs a database query on every bind, asking for cover images (isCover 1) of this
        // product's barcode.
        List<SdkProductImage> sdkProductImages = productImageDao.query("barcode=? AND isCover=?",
                new String[]{product.getSdkProduct().getBarcode(), "1"});

        if (sdkProductImages.size() > 0) {
            // When several cover rows have a non-empty path, the last one in query order is used.
            for (SdkProductImage sdkProductImage : sdkProductImages) {
                if (sdkProductImage.getPath() != null && !sdkProductImage.getPath().equals("")) {
                    productImage = sdkProductImage;

                    String path = productImage.getPath();
                    // Paths are rewritten to the 200X200 variant unless they already name it.
                    // Example: shop/p12.jpg becomes shop/p12_200X200.jpg; a path without .jpg is
                    // left unchanged by replace.
                    if (!path.contains("_200X200")) {
                        path = path.replace(".jpg", "_200X200.jpg");
                    }
                    productImage.setPath(path);
                }
            }
        }

        // The ImageView tag holds the path last loaded into it, which lets a recycled cell skip
        // reloading the same image.
        String tagPath = (String) holder.imageView.getTag();
        ImageView iv = holder.imageView;
        // With no cover image, the bitmap and tag are cleared so a recycled view does not keep the
        // previous product's picture.
        if (productImage == null) {
            holder.nameTv.setText(product.getSdkProduct().getName());
            if (hasStockAuth) {
                holder.stockTv.setText(activity.getString(R.string.check_str) + DecimalUtil.toStringOrZero(product.getSdkProduct().getStock()));
            } else {
                holder.stockTv.setText("");
            }
            iv.setImageBitmap(null);
            iv.setTag(null);
        } else {
            // Loads only when the tag is empty or names a different path.
            if (tagPath == null || tagPath.equals("") || !tagPath.equals(productImage.getPath())) {
                CheckPluImageLoadCallback loadCallback = new CheckPluImageLoadCallback(CheckPluGridAdapter.this, iv);
                if (productImage != null) {
                    // 设置图片
                    Bitmap bitmap = imageLoader.load(productImage.getPath(), loadCallback);
                    iv.setImageBitmap(bitmap);
                    iv.setTag(productImage.getPath());
                }

                holder.imageView.setTag(productImage.getPath());
            }

            // 获取产品名字
            holder.nameTv.setText(product.getSdkProduct().getName());
            if (hasStockAuth) {
                holder.stockTv.setText(activity.getString(R.string.check_str) + DecimalUtil.toStringOrZero(product.getSdkProduct().getStock()));
            } else {
                holder.stockTv.setText("");
            }
        }

        // A new listener is attached on every bind; otherwise a recycled image view would report
        // an earlier product and position.
        iv.setOnClickListener(new ProductClickListener(CheckPluGridAdapter.this, product, position));

        // The flag is refreshed last on every bind, so it tracks checkedProducts whenever the grid
        // redraws.
        updateCheckFlag(product, holder);

        return convertView;
    }
}
