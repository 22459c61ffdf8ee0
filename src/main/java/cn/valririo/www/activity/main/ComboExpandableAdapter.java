/*
 * Drives an ExpandableListView in which each group is one promotion option package. The single
 * child of each group is a grid of that package's combos. The packages are taken from
 * optionComboActivity.groupedComboMap, and one ComboOptionAdapter per package is kept in a list
 * with the same order. The grid taps toggle choices in those adapters, and the confirm handler
 * later reads them through getAdapters.
 */
package cn.valririo.www.activity.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.garravan.valririo.sync.entity.SyncPromotionOptionPackage;
import cn.valririo.www.R;
import cn.valririo.www.view.StaticGridView;
import cn.valririo.www.vo.SdkPromotionCombo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

class ComboExpandableAdapter extends BaseExpandableListAdapter {
    final ActivityOptionComboSelect optionComboActivity;
    /**
     * The group order is the iteration order of groupedComboMap's key set. Group positions index
     * both this list and adapters.
     */
    List<SyncPromotionOptionPackage> packages = new ArrayList<>(5);
    /**
     * Runs parallel to packages: the entry at index i holds the selection state for
     * packages.get(i). It lives as long as this adapter.
     */
    List<ComboOptionAdapter> adapters;

    public ComboExpandableAdapter(ActivityOptionComboSelect optionComboActivity) {
        this.optionComboActivity = optionComboActivity;

        Set<SyncPromotionOptionPackage> packageSet = optionComboActivity.groupedComboMap.keySet();
        for (SyncPromotionOptionPackage _package : packageSet) {
            packages.add(_package);
        }

        int size = packages.size();
        adapters = new ArrayList<>(size);

        // Every package gets its grid adapter up front, so the confirm check also sees packages
        // whose grid was never drawn.
        for (int i = 0; i < size; i++) {
            adapters.add(new ComboOptionAdapter(optionComboActivity, packages.get(i), optionComboActivity.groupedComboMap.get(packages.get(i))));
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        SyncPromotionOptionPackage combo = packages.get(groupPosition);

        List<SdkPromotionCombo> comboList = optionComboActivity.groupedComboMap.get(combo);
        return comboList.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The product is computed in int and then widened to long. Since each group has only child
        // 0, group 2 gets id 50904968.
        return groupPosition * 25452484 + childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A freshly inflated grid is bound to the group's shared adapter, so the selection
        // survives when views are recreated.
        if (convertView == null) {
            convertView = optionComboActivity.getLayoutInflater().inflate(R.layout.item_combo_product_gridview, null);
            StaticGridView gridView = (StaticGridView)convertView.findViewById(R.id.option_gv);

            if (adapters.get(groupPosition) == null) {
                ComboOptionAdapter adapter = new ComboOptionAdapter(optionComboActivity, packages.get(groupPosition), optionComboActivity.groupedComboMap.get(packages.get(groupPosition)));
                adapters.set(groupPosition, adapter);
            }

            gridView.setAdapter(adapters.get(groupPosition));
            gridView.setOnItemMaybeClickListener(new ComboGridTapListener(this, groupPosition));
            // The tag records which cell the view shows. Group 3, child 0 is stored as 3000.
            convertView.setTag(groupPosition * 1000 + childPosition);
        } else {
            // A recycled view is rebound only when its tag differs, so a view already showing this
            // group keeps its adapter and listener. Both listener classes toggle options the same
            // way.
            if (convertView.getTag() == null || (int)convertView.getTag() != groupPosition * 1000 + childPosition) {
                StaticGridView gridView = (StaticGridView)convertView.findViewById(R.id.option_gv);
                if (adapters.get(groupPosition) == null) {
                    ComboOptionAdapter adapter = new ComboOptionAdapter(optionComboActivity, packages.get(groupPosition), optionComboActivity.groupedComboMap.get(packages.get(groupPosition)));
                    adapters.set(groupPosition, adapter);
                }

                gridView.setAdapter(adapters.get(groupPosition));
                gridView.setOnItemMaybeClickListener(new ComboGridMaybeClickListener(this, groupPosition));
                convertView.setTag(groupPosition * 1000 + childPosition);
            }
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each package has exactly one child, the grid holding all of its combos.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return packages.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return packages.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new group header is inflated on every call and convertView is not reused.
        convertView = optionComboActivity.getLayoutInflater().inflate(R.layout.item_combo_option_package, null);

        String groupName = packages.get(groupPosition).getPackageName();

        if (groupName == null) {
            // The label shows the combo count and optionQuantity joined by "选". A package with a
            // null name, 4 combos and optionQuantity 2 gives "4选2"; one named Drinks gives
            // "Drinks(4选2)".
            groupName = optionComboActivity.groupedComboMap.get(packages.get(groupPosition)).size() + "选" + packages.get(groupPosition).getOptionQuantity();
        } else {
            groupName += "(" + optionComboActivity.groupedComboMap.get(packages.get(groupPosition)).size() + "选" + packages.get(groupPosition).getOptionQuantity() + ")";
        }

        TextView infoTv = (TextView)convertView.findViewById(R.id.info_tv);
        infoTv.setText(groupName);
        // The header is disabled; group clicks are handled separately by ComboGroupClickListener.
        convertView.setEnabled(false);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Returns the live list rather than a copy. ComboConfirmClickListener reads the selections
     * from it.
     */
    public List<ComboOptionAdapter> getAdapters() {
        return adapters;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable; choices are made through the grid's own listener.
        return false;
    }
}
