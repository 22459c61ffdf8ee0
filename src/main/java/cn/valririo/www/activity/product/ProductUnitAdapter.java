/*
 * List adapter that shows one line per product unit, using the name of the unit's synced product
 * unit as the text.
 */
package cn.valririo.www.activity.product;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.vo.SdkProductUnit;

import java.util.List;

/**
 * @Desc 商品单位
 */
public class ProductUnitAdapter extends BaseAdapter {

    /**
     * The color is resolved once in the constructor and reused for every row.
     */
    private int textColor;
    private Activity activity;
    private List<SdkProductUnit> sdkProductUnits;

    public ProductUnitAdapter(Activity activity, List<SdkProductUnit> sdkProductUnits) {
        this.activity = activity;
        this.sdkProductUnits = sdkProductUnits;
        this.textColor = activity.getResources().getColor(R.color.btn_red);
    }

    @Override
    public int getCount() {
        return sdkProductUnits.size();
    }

    @Override
    public Object getItem(int position) {
        return sdkProductUnits.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A new TextView is built on every call and the recycled view is ignored, so every row
        // gets the same styling: 26sp text, 10 pixel vertical padding, centered vertically and
        // right aligned.
        TextView textView = new TextView(activity);
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        textView.setPadding(0, 10, 0, 10);
        textView.setTextSize(26);
        textView.setTextColor(textColor);
        textView.setText(sdkProductUnits.get(position).getSyncProductUnit().getName());

        return textView;
    }
}
