/*
 * Turns taps on the category grid into category selection for the owning SaleGridFragment. It
 * ignores negative positions and padding cells that carry no category. In combo sale modes it
 * refuses the first cell when that cell holds the uid-0 entry.
 */
package cn.valririo.www.activity.main;

import cn.valririo.www.R;
import cn.valririo.www.app.AppState;
import cn.valririo.www.view.OnItemMaybeClickListener;
import cn.valririo.www.vo.SdkCategoryOption;

import java.util.List;

class CategoryClickListener extends OnItemMaybeClickListener {
    @Override
    protected void onItemMaybeClick(int position) {
        if (position < 0) {
            return;
        }

        List<SdkCategoryOption> sdkCategoryOptions = AppState.sdkCategoryOptions;

        // Padding entries added by adjustGridLayout have a null category, so tapping them does
        // nothing.
        if (sdkCategoryOptions.size() > 0 && sdkCategoryOptions.get(position).getSdkCategory() != null) {
            // Any position past the first with a real category selects it, highlights the cell and
            // shows its products.
            if (position > 0) {
                owner.ctgAdapter.setSelectedIndex(position);
                owner.ctgAdapter.notifyDataSetChanged();

                owner.showCategoryProducts(position);
            } else {
                // In sale modes 3, 4 and 5 a first entry with uid 0 cannot be selected. The user
                // gets the message for the current sale mode and the product grid is left as it
                // was.
                if (owner.isComboFlow() && sdkCategoryOptions.get(0).getSdkCategory().getUid() == 0) {

                    int sdModeId = AppState.posSession.saleMode;

                    if (sdModeId == 3) {
                        owner.activity.sendSimpleCommand(R.string.combo_can_not_check);
                    } else if (sdModeId == 5) {
                        owner.activity.sendSimpleCommand(R.string.combo_can_not_flow_in);
                    } else if (sdModeId == 4) {
                        owner.activity.sendSimpleCommand(R.string.combo_can_not_flow_out);
                    }
                } else {
                    owner.ctgAdapter.setSelectedIndex(position);
                    owner.ctgAdapter.notifyDataSetChanged();

                    owner.showCategoryProducts(position);
                }
            }
        }
    }

    final SaleGridFragment owner;

    CategoryClickListener(SaleGridFragment owner) {
        this.owner = owner;
    }
}
