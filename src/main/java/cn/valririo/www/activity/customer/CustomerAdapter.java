/*
 * Feeds a list of customers to an Android list view, one row per customer, plus a single
 * placeholder row when the list is empty. Rows are filled by a CustomerViewHolder, which copies
 * card number, name, phone, balance, points and discount into the row's text views.
 */
package cn.valririo.www.activity.customer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.vo.SdkCustomer;

import java.util.List;

public class CustomerAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<SdkCustomer> sdkCustomers;

    public CustomerAdapter(Context context, List<SdkCustomer> list) {
        this.context = context;
        this.sdkCustomers = list;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("DDDDDD sdkCustomers = ");
        stringBuilder.append(list);
        DebugLog.logDebug(stringBuilder.toString());
        this.inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list yields no rows at all, while an empty list yields one row so getView can
        // show the no-customers message; e.g. null, 0 and 3 customers give counts 0, 1 and 3.
        if (this.sdkCustomers == null) {
            return 0;
        }
        int size = this.sdkCustomers.size();
        return size == 0 ? 1 : size;
    }

    @Override
    public Object getItem(int i) {
        // No item object or distinct id is exposed; every row reports null and 0.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CustomerViewHolder customerViewHolder;
        // Count 1 with an empty list marks the placeholder case; the passed-in view is ignored and
        // a fresh empty-state layout is inflated each time.
        if (getCount() == 1 && this.sdkCustomers.size() == 0) {
            view = this.inflater.inflate(R.layout.empty_receipt_list, null);
            ((TextView) view.findViewById(R.id.clear_tv)).setText(R.string.search_no_customers);
            view.setMinimumHeight(38);
        } else {
            SdkCustomer sdkCustomer = this.sdkCustomers.get(i);
            if (view == null) {
                view = this.inflater.inflate(R.layout.item_customer_select, null);
                view.setMinimumHeight(38);
            }
            customerViewHolder = (CustomerViewHolder) view.getTag();
            if (customerViewHolder == null) {
                customerViewHolder = new CustomerViewHolder(this);
                customerViewHolder.bindViews(view);
            }
            if (customerViewHolder.sdkCustomer == null || customerViewHolder.sdkCustomer != sdkCustomer) {
                customerViewHolder.bindCustomer(sdkCustomer);
            }
        }
        return view;
    }
}
