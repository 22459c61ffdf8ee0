/*
 * Supplies a list or grid with one row per product attribute, showing its name with a signed price
 * adjustment and a check icon that reflects whether the attribute is in a separately held
 * selection list. Both lists are kept by reference from the constructor, so a caller that edits
 * either one must tell the adapter the data changed before the rows reflect it. Each row's child
 * views are cached in a ProductAttributeHolder stored as the view's tag.
 */
package cn.valririo.www.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.vo.SdkProductAttribute;

import java.math.BigDecimal;
import java.util.List;

//属性标签适配器
public class ProductAttributeAdapter extends BaseAdapter {
    /**
     * Unselected rows use this gray for the label text, and selected rows use the black below.
     */
    private int grayColor = Color.rgb(0x99, 0x99, 0x99);
    private int blackColor = Color.rgb(0x00, 0x00, 0x00);

    private List<SdkProductAttribute> tags;
    /**
     * Rows whose attribute is found here by contains, which goes through SdkProductAttribute's
     * equals, are drawn as checked.
     */
    private List<SdkProductAttribute> selectedTags;
    private LayoutInflater inflater;

    public ProductAttributeAdapter(Activity context, List<SdkProductAttribute> tags, List<SdkProductAttribute> selectedTags) {
        this.tags = tags;
        this.selectedTags = selectedTags;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list yields no rows rather than an exception.
        return tags == null ? 0 : tags.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;

        ProductAttributeHolder holder = null;
        if (convertView == null) {
            view = inflater.inflate(R.layout.item_product_tag_grid, null);

            holder = new ProductAttributeHolder(this);
            holder.checkView = (ImageView) view.findViewById(R.id.cb);
            holder.tagView = (TextView) view.findViewById(R.id.tag);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ProductAttributeHolder) view.getTag();
            // A recycled view without a tag gets a fresh holder bound to its existing children.
            if (holder == null) {
                holder = new ProductAttributeHolder(this);
                holder.checkView = (ImageView) view.findViewById(R.id.cb);
                holder.tagView = (TextView) view.findViewById(R.id.tag);
            }
        }

        SdkProductAttribute productTag = tags.get(position);
        String tagName = productTag.getAttributeName();

        String tagValue = productTag.getAttributeValue();
        String markUpPriceStr = "";
        // A missing or empty value shows "(0)". Otherwise the value must parse as a BigDecimal,
        // and compareTo ignores scale, so "0.00" also gives "(0)", "2.5" gives "(+2.5)" and "-3"
        // gives "(-3)".
        if (tagValue == null || tagValue.equals("")) {
            markUpPriceStr = "(0)";
        } else {
            BigDecimal markUpPrice = new BigDecimal(tagValue);
            if (markUpPrice.compareTo(BigDecimal.ZERO) > 0) {
                markUpPriceStr = "(+" + markUpPrice + ")";
            } else if (markUpPrice.compareTo(BigDecimal.ZERO) < 0) {
                // The minus is written by hand and abs() drops the number's own sign, so the text
                // never shows "--".
                markUpPriceStr = "(-" + markUpPrice.abs() + ")";
            } else {
                markUpPriceStr = "(0)";
            }
        }

        // Example: name "Large" with value "2" reads "Large(+2)".
        holder.tagView.setText(tagName + markUpPriceStr);

        if (selectedTags.contains(productTag)) {
            holder.checkView.setImageResource(R.drawable.cb3_on);
            holder.tagView.setTextColor(blackColor);
        } else {
            holder.checkView.setImageResource(R.drawable.cb3_off);
            holder.tagView.setTextColor(grayColor);
        }

        return view;
    }
}
