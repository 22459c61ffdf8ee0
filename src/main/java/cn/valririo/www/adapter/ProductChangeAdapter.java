/*
 * Shows a list of SdkProductCK change records as rows with the product name, the updated stock and
 * its unit, the barcode and a short attribute text. getView reuses a recycled row through the
 * ProductChangeViewHolder kept in its tag and inflates a fresh row when there is none. The name,
 * barcode and attributes come from the wrapped SdkProduct, while the quantity and unit come from
 * the change record itself.
 */
package cn.valririo.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.util.List;

/**
 * 商品变更列表显示用的 adapter
 */

public class ProductChangeAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private List<SdkProductCK> products;

	public ProductChangeAdapter(Context context, List<SdkProductCK> products) {
		this.products = products;

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return products != null ? products.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SdkProductCK prodCk = products.get(position);
		SdkProduct product = products.get(position).getSdkProduct();

		View v = null;

		ProductChangeViewHolder holder = null;
		if (convertView == null) {
			v = inflater.inflate(R.layout.item_plu_change_list, null);
			// Minimum height in pixels; the same value is applied on the null-tag path below.
			v.setMinimumHeight(38);

			holder = new ProductChangeViewHolder(this);
			holder.nameView = (TextView) v.findViewById(R.id.name_tv);
			holder.numView = (TextView) v.findViewById(R.id.num_tv);
			holder.codeView = (TextView) v.findViewById(R.id.code_tv);
			holder.attrView = (TextView) v.findViewById(R.id.attr_tv);

			v.setTag(holder);
		} else {
			v = convertView;
			holder = (ProductChangeViewHolder) v.getTag();
			// A recycled view without a holder tag is replaced by a newly inflated row instead of
			// being bound.
			if (holder == null) {
				v = inflater.inflate(R.layout.item_plu_change_list, null);
				v.setMinimumHeight(38);

				holder = new ProductChangeViewHolder(this);
				holder.nameView = (TextView) v.findViewById(R.id.name_tv);
				holder.numView = (TextView) v.findViewById(R.id.num_tv);
				holder.codeView = (TextView) v.findViewById(R.id.code_tv);
				holder.attrView = (TextView) v.findViewById(R.id.attr_tv);

				v.setTag(holder);
			}
		}

		holder.nameView.setText(product.getName());
		BigDecimal updateStock = prodCk.getUpdateStock();
		// A missing update quantity is shown as zero.
		if (updateStock == null)
			updateStock = BigDecimal.ZERO;

		String qty = DecimalUtil.toStringOrZero(updateStock);
		String updateUnitName = prodCk.getUpdateUnitName();
		if (updateUnitName != null)
			qty += updateUnitName;

		holder.numView.setText(qty);
		holder.codeView.setText(product.getBarcode());
		String property1 = product.getAttribute1();
		String property2 = product.getAttribute2();

		// Null, "y" in any case and lowercase "n" are dropped; an uppercase "N" is kept and shown
		// as text.
		if (property1 == null || property1.equalsIgnoreCase("y") || property1.equals("n")) {
			property1 = "";
		}

		if (property2 == null || property2.equalsIgnoreCase("y") || property2.equals("n")) {
			property2 = "";
		}

		// Joins the non-empty attributes with a comma: "Red" and "L" give "Red,L", "y" and "L"
		// give "L", and two dropped values give an empty string.
		String properties;
		if (property1.equals("")) {
			if (property2.equals("")) {
				properties = "";
			} else {
				properties = property2;
			}
		} else {
			if (property2.equals("")) {
				properties = property1;
			} else {
				properties = property1 + "," + property2;
			}
		}

		holder.attrView.setText(properties);

		return v;
	}
}
