/*
 * Lists every row from SaleProductHistoryDao, with a summary line of total quantity and total
 * amount. The rows are loaded in initContent, before bindViews sums them and gives the same list
 * to SaleProductAdapter. The back and print buttons use SaleHistoryBackListener and
 * SaleHistoryPrintListener.
 */
package cn.valririo.www.activity.loginout;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.database.SaleProductHistoryDao;
import cn.valririo.www.mo.SdkSaleProduct;
import cn.valririo.www.net2.DecimalUtil;

import java.math.BigDecimal;
import java.util.List;

public class ActivitySaleProductHistory extends BaseActivity {
    List<SdkSaleProduct> saleProducts;
    private Button printButton;
    private Button cancelButton;
    private ListView listView;
    TextView infoTv;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sale_product_history);
        // Null selection and arguments ask for all rows; the list has to be loaded here because
        // bindViews iterates over it.
        saleProducts = SaleProductHistoryDao.getInstance().query(null, null);

    }

    @Override
    protected void initData() {
        listView = (ListView) findViewById(R.id.listview);
        infoTv = (TextView) findViewById(R.id.info_tv);
        cancelButton = (Button) findViewById(R.id.cancel_btn);
        printButton = (Button) findViewById(R.id.print_btn);
    }

    @Override
    protected void bindViews() {
        // Sums start at zero, so an empty history shows 0 for both. For example, rows with qty 2
        // and 3 and amounts 10 and 15 show 5, then the flow_out_2_str text, then 25.
        BigDecimal totalAmount = BigDecimal.ZERO;
        BigDecimal totalQty = BigDecimal.ZERO;
        for (SdkSaleProduct saleProduct : saleProducts) {
            totalQty = totalQty.add(saleProduct.getQty());
            totalAmount = totalAmount.add(saleProduct.getAmount());
        }

        String info = getString(R.string.flow_out_2_str);
        infoTv.setText(DecimalUtil.toStringOrZero(totalQty) + info + DecimalUtil.toStringOrZero(totalAmount));
        cancelButton.setOnClickListener(new SaleHistoryBackListener(this));
        printButton.setOnClickListener(new SaleHistoryPrintListener(this));

        listView.setAdapter(new SaleProductAdapter(selfActivity, saleProducts));
    }

    @Override
    protected void markBusy() {
    }

    @Override
    protected void markIdle() {

    }


    @Override
    protected void recycle() {

    }
}
