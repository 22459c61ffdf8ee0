/*
 * Read-only list adapter that shows each combo from the given list with its name and quantity. It
 * only reads the list and never changes it.
 */
package cn.valririo.www.activity.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.vo.SdkPromotionCombo;

import java.util.List;

class ComboSelectedAdapter extends BaseAdapter {
    final ActivityOptionComboSelect optionComboActivity;

    private List<SdkPromotionCombo> combos;

    public ComboSelectedAdapter(ActivityOptionComboSelect optionComboActivity, List combos) {
        this.optionComboActivity = optionComboActivity;
        // The list reference is stored as given, not copied, so later changes to it appear on the
        // next redraw.
        this.combos = combos;
    }

    @Override
    public int getCount() {
        return combos.size();
    }

    @Override
    public Object getItem(int position) {
        return combos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when no convertView is passed; recycled rows have their text
            // reset below.
            convertView = optionComboActivity.getLayoutInflater().inflate(R.layout.item_combo_product_selected, null);
        }

        TextView nameTv = (TextView)convertView.findViewById(R.id.name_tv);

        SdkPromotionCombo combo = combos.get(position);
        // For a product named Cola with quantity 2, the label is "ColaX2".
        nameTv.setText(combo.getSdkProduct().getName() + "X" + combo.getProductQuantity());

        return convertView;
    }
}
