/*
 * Grid adapter for the combos of one option package, together with that package's current choices.
 * toggleOption changes the choices and redraws; getView highlights the chosen cells;
 * getSelectedCombos returns the chosen combos for the confirm check. At most optionQuantity
 * choices are held, and picking one more when full drops the first slot.
 */
package cn.valririo.www.activity.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.garravan.valririo.sync.entity.SyncPromotionOptionPackage;
import cn.valririo.www.R;
import cn.valririo.www.vo.SdkPromotionCombo;

import java.util.ArrayList;
import java.util.List;

class ComboOptionAdapter extends BaseAdapter {
    final ActivityOptionComboSelect optionComboActivity;

    private List<SdkPromotionCombo> combos;
    private SyncPromotionOptionPackage promotionPackage;

    /**
     * Always has exactly optionQuantity slots. Each slot is null or a grid position, and chosen
     * positions stay ahead of the null slots.
     */
    private List<Integer> selectedIndexes;
    int optionQuantity;

    public ComboOptionAdapter(ActivityOptionComboSelect optionComboActivity, SyncPromotionOptionPackage promotionPackage, List combos) {
        this.optionComboActivity = optionComboActivity;
        this.promotionPackage = promotionPackage;
        this.combos = combos;

        // Filling the list with nulls here fixes its size, which toggleOption relies on.
        optionQuantity = promotionPackage.getOptionQuantity();
        selectedIndexes = new ArrayList<>(optionQuantity);

        for (int i = 0; i < optionQuantity; i++) {
            selectedIndexes.add(null);
        }
    }

    public void toggleOption(int index) {
        // The int is boxed, so this searches by value for a chosen position.
        int selectIndex = selectedIndexes.indexOf(index);
        if (selectIndex < 0) {
            //择选
            int pos = 0;
            // Finds the first free (null) slot.
            for (; pos < selectedIndexes.size(); pos++) {
                Integer select = selectedIndexes.get(pos);
                if (select == null) {
                    break;
                }
            }

            if (pos < selectedIndexes.size()) {
                selectedIndexes.set(pos, index);
            } else {
                // When every slot is full, slot 0 is dropped and the new position appended. With
                // optionQuantity 2, slots [1,3] and a tap on 5, the slots become [3,5].
                selectedIndexes.remove(0);
                selectedIndexes.add(index);
            }
        } else {
            //标记为未选择
            selectedIndexes.remove(selectIndex);
            selectedIndexes.add(null);
        }

        // Redraws the grid so the highlight follows the new choices.
        notifyDataSetChanged();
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

    public SyncPromotionOptionPackage getSyncPromotionOptionPackage() {
        return promotionPackage;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = optionComboActivity.getLayoutInflater().inflate(R.layout.item_combo_product, null);
        }

        TextView nameTv = (TextView)convertView.findViewById(R.id.name_tv);

        SdkPromotionCombo combo = combos.get(position);
        nameTv.setText(combo.getSdkProduct().getName());

        // position is boxed, so this tests whether the position is among the chosen slots.
        if (selectedIndexes.contains(position)) {
            //选中
            nameTv.setBackgroundResource(R.drawable.combo_select_bg);
            nameTv.setTextColor(optionComboActivity.whiteColor);
        } else {
            //未选中
            nameTv.setBackgroundResource(R.drawable.combo_bg);
            nameTv.setTextColor(optionComboActivity.mainTextColor);
        }

        return convertView;
    }

    public List<SdkPromotionCombo> getSelectedCombos() {
        List<SdkPromotionCombo> selectedCombos = new ArrayList<>(optionQuantity);

        // Null slots are skipped, so the result holds fewer than optionQuantity combos until every
        // slot is filled.
        for (Integer index : selectedIndexes) {
            if (index != null) {
                SdkPromotionCombo combo = combos.get(index);
                selectedCombos.add(combo);
            }
        }

        return selectedCombos;
    }
}
