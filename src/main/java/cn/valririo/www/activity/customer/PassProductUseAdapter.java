/*
 * Lists pass products as rows, each showing the description, a stockLimit/taxType text and a use
 * button whose click calls consumePassProduct on the owning ActivityCustomerLogin. Rows are built
 * and filled by PassProductUseViewHolder.
 */
package cn.valririo.www.activity.customer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.garravan.valririo.checkout.promotion.ProductDetail;
import cn.valririo.www.R;

import java.util.List;

public class PassProductUseAdapter extends BaseAdapter {
    ActivityCustomerLogin activity;
    private LayoutInflater inflater;
    private List<ProductDetail> passProducts;

    public PassProductUseAdapter(ActivityCustomerLogin activityCustomerLogin, List<ProductDetail> list) {
        this.activity = activityCustomerLogin;
        this.passProducts = list;
        this.inflater = (LayoutInflater) activityCustomerLogin.getSystemService(activityCustomerLogin.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.passProducts.size();
    }

    @Override
    public Object getItem(int i) {
        return this.passProducts.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids stay stable only while the list order is
        // unchanged.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = this.inflater.inflate(R.layout.item_pass_product, null);
        }
        PassProductUseViewHolder passProductUseViewHolder = (PassProductUseViewHolder) view.getTag();
        if (passProductUseViewHolder == null) {
            passProductUseViewHolder = new PassProductUseViewHolder(this);
        }
        ProductDetail productDetail = this.passProducts.get(i);
        ProductDetail passProduct = passProductUseViewHolder.getPassProduct();
        // Lookup and binding run only when the holder has no product yet or its uid compares
        // unequal to this row's under !=; views are found before data is bound, since bindData
        // writes to them.
        if (passProduct == null || passProduct.getUid() != productDetail.getUid()) {
            passProductUseViewHolder.bindViews(view);
            passProductUseViewHolder.bindData(productDetail);
        }
        return view;
    }
}
