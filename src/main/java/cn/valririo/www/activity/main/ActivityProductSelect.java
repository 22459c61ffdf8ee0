/*
 * Lists the products that share one scanned barcode and returns the one the user taps. The
 * candidates arrive in the "searchPLUs" extra and are shown through ProductSelectAdapter, together
 * with the session's current result list and a sale state. A tap finishes with 19460 and the
 * chosen SdkProduct plus the launcher's position. Cancel, back and an empty candidate list finish
 * with 19461.
 */
package cn.valririo.www.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.adapter.ProductSelectAdapter;
import cn.valririo.www.app.AppState;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;

import java.util.List;

public class ActivityProductSelect extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Sale state from the intent, 1 when absent, passed straight to the list adapter.
     */
    private int saleState;

    private TextView barcodeText;
    private ListView listView;
    private Button cancelButton;

    private String barcode;
    private int position;
    private List<SdkProduct> products;
    /**
     * Shared with the selling session rather than copied; recycle only drops this reference.
     */
    private List<Product> pluResults;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_plu_selector);

        barcode = getIntent().getStringExtra("barcode");
        position = getIntent().getIntExtra("position", -1);
        products = (List<SdkProduct>) getIntent().getSerializableExtra("searchPLUs");
        pluResults = AppState.posSession.sellingData.resultPlus;
        saleState = getIntent().getIntExtra("saleState", 1);

        // With no candidates the screen exits at once with the cancel result.
        if (products == null || products.size() == 0) {
            setResult(19461);
            exitActivity(0);
        }
    }

    @Override
    protected void initData() {
        barcodeText = (TextView) findViewById(R.id.barcode_tv);
        listView = (ListView) findViewById(R.id.listview);
        cancelButton = (Button) findViewById(R.id.cancel_btn);
    }

    @Override
    protected void bindViews() {
        barcodeText.setText(getString(R.string.product_select_barcode) + barcode);

        listView.setAdapter(new ProductSelectAdapter(this, products, pluResults, saleState));
        listView.setOnItemClickListener(this);

        cancelButton.setOnClickListener(this);
    }

    @Override
    protected void markBusy() {

    }

    @Override
    protected void markIdle() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                setResult(19461);
                exitActivity(0);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SdkProduct selectPLU = products.get(position);

        Intent intent = new Intent();
        intent.putExtra("selectProduct", selectPLU);
        // Echoes the index the launcher supplied, not the tapped row; the tapped row picks the
        // product.
        intent.putExtra("position", this.position);
        setResult(19460, intent);
        exitActivity(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and reports true; every other key goes to super.
        boolean flag = true;
        switch (keyCode) {
            case 4:
                setResult(19461);
                exitActivity(0);
                break;

            default:
                flag = super.onKeyDown(keyCode, event);
                break;
        }

        return flag;
    }

    @Override
    protected void recycle() {
        // Drops references to the candidate list and the shared session list when the screen is
        // recycled.
        products = null;
        pluResults = null;
    }
}
