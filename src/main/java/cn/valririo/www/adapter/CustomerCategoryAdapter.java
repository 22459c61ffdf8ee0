/*
 * Lists customer categories as single-choice rows, each showing a name (with its discount when
 * set) and a radio button. setSelectedPosition stores the chosen row and redraws the list, so only
 * that row's button is checked; -1 checks none. An empty category list is shown as one placeholder
 * row saying there are no categories.
 */
package cn.valririo.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.vo.SdkCustomerCategory;

import java.util.List;

/**
 * 会员价格类型列表显示适配器
 */
public class CustomerCategoryAdapter extends BaseAdapter {
    private List<SdkCustomerCategory> customerCategories;
    private LayoutInflater inflater;
    /**
     * 上下文
     */
    private Context context;

    /**
     * -1 matches no row, so every radio button starts unchecked.
     */
    private int selectedPosition = -1;

    public CustomerCategoryAdapter(Context context, List<SdkCustomerCategory> sdkCustomerCategories) {
        this.context = context;
        this.customerCategories = sdkCustomerCategories;

        DebugLog.logDebug("DDDDDD sdkCustomerCategories = " + sdkCustomerCategories);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * 方法：获得列表对象的数量
     *
     * @return 会员价格类型数量
     */
    @Override
    public int getCount() {
        // A null list yields 0 rows, an empty list yields 1 (the placeholder), and otherwise there
        // is one row per category.
        int c = 0;
        if (customerCategories != null) {
            c = customerCategories.size();
            if (c == 0) {
                c = 1;
            }
        }
        return c;
    }

    /**
     * 方法：获取指定索引对应的对象
     *
     * @param position 指定的索引
     * @return object 当前的对象
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * 方法：获取指定索引的id
     *
     * @param position 指定的索引
     * @return long
     */
    @Override
    public long getItemId(int position) {
        return 0;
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
        // The placeholder is inflated fresh with no holder tag, so if it is later recycled for a
        // real row, the getTag check below finds null and inflates a proper row.
        if ((getCount() == 1) && (customerCategories.size() == 0)) {
            convertView = inflater.inflate(R.layout.empty_receipt_list, null);

            TextView clearTv = (TextView) convertView.findViewById(R.id.clear_tv);
            clearTv.setText(R.string.no_customer_ctg);

            // The minimum height of 38 is in raw pixels, not scaled by density.
            convertView.setMinimumHeight(38);
        } else {
            SdkCustomerCategory customerCategory = customerCategories.get(position);

            CustomerCategoryViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_store_list, null);

                convertView.setMinimumHeight(38);

                holder = new CustomerCategoryViewHolder(this);

                holder.nameTv = (TextView) convertView.findViewById(R.id.store_name_tv);
                holder.radioButton = (RadioButton) convertView.findViewById(R.id.choose_rb);

                convertView.setTag(holder);
            } else {
                // Get the ViewHolder back to get fast access to the TextView
                // and the RadioButton.
                holder = (CustomerCategoryViewHolder) convertView.getTag();

                // A recycled view without a holder, such as the placeholder, is replaced by a
                // newly inflated category row.
                if (holder == null) {
                    convertView = inflater.inflate(R.layout.item_store_list, null);

                    convertView.setMinimumHeight(38);

                    holder = new CustomerCategoryViewHolder(this);

                    holder.nameTv = (TextView) convertView.findViewById(R.id.store_name_tv);
                    holder.radioButton = (RadioButton) convertView.findViewById(R.id.choose_rb);

                    convertView.setTag(holder);
                }
            }

            // A null discount shows the name alone; otherwise the row shows the name, a slash, the
            // discount as formatted by DecimalUtil.toStringOrZero, and the dst_str suffix.
            if(customerCategory.getDiscount() == null){
                // 显示会员分类
                holder.nameTv.setText(customerCategory.getName());
            }else{
                // 显示会员分类和会员折扣
                holder.nameTv.setText(customerCategory.getName() + "/" + DecimalUtil.toStringOrZero(customerCategory.getDiscount()) + context.getString(R.string.dst_str));
            }


            // Every bound row sets its button explicitly, so recycled rows never keep a stale
            // check.
            if (selectedPosition == position) {
                holder.radioButton.setChecked(true);
            } else {
                holder.radioButton.setChecked(false);
            }
        }

        return convertView;
    }
}
