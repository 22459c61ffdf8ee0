/*
 * Feeds the shopping-cart ListView from a list of Product objects, using CartItemHolder to fill
 * each row. It shares its context, index format and delete listener with that holder. getView
 * reuses a recycled row view when the ListView offers one, and refills it unless its holder
 * already shows the same product.
 */
package cn.valririo.www.activity.hys;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.valririo.www.R;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.Product;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 销售商品适配器
 */
public class SaleProductAdapter extends BaseAdapter {
    /**
     * 销售商品列表
     */
    private List<Product> products;
    /**
     * 序号格式器
     */
    DecimalFormat indexFormat = new DecimalFormat("00.");
    /**
     * 包含适配器的活动
     */
    Context context;
    /**
     * 显示模式
     */
    private int mode;
    /**
     * LayoutInflater 布局填充器
     */
    private LayoutInflater inflater;
    /**
     * 条目删除监听器
     */
    ItemDeleteListener deleteListener;

    /**
     * 构造器 - 初始化数据和布局器
     */
    public SaleProductAdapter(Context activity, List<Product> data, int mode) {
        this.context = activity;
        this.products = data;
        this.mode = mode;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 设置条目删除监听器
     */
    public void setDeleteListener(ItemDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * 获取列表项数量
     */
    public int getCount() {
        // A null list counts as empty, so the ListView asks for no rows.
        return (products != null) ? products.size() : 0;
    }

    /**
     * 获取指定列表项
     */
    public Object getItem(int position) {
        return null;
    }

    /**
     * 获取指定项的ID
     */
    public long getItemId(int position) {
        return 0;
    }

    /**
     * 获取指定位置的视图对象
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        // The ListView only asks for positions below getCount, so the list is non-null and the
        // index is in range here.
        Product product = products.get(position);
        // 获取contentView对象
        if (convertView == null) {
            // A row view is inflated only when the ListView has none to recycle.
            convertView = inflater.inflate(R.layout.item_hys_sale_list, null);
        }
        // 视图保持器
        CartItemHolder holder = (CartItemHolder) convertView.getTag();
        // A view without a CartItemHolder in its tag gets a fresh holder.
        if (holder == null) {
            holder = new CartItemHolder(this);
        }
        // 绑定视图和数据
        if (holder.product == null || holder.product != product) {
            // Binding is skipped only when the holder already shows this exact Product instance,
            // compared by reference. Otherwise the views are looked up again and refilled.
            holder.bindViews(convertView);
            holder.bind(position, product);
        }
        DebugLog.logDebug("DDDDDDD contentView = " + convertView);
        return convertView;
    }
}
