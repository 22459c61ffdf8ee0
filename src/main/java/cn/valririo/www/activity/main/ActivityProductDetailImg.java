/*
 * Shows one product, found by the barcode in the launching intent's extras, with its image pager,
 * price, stock, quantity editor and tags, and hands the chosen quantity and tags back to the
 * caller. initContent reads the extras and loads the product and its tags, then bindViews wires
 * the listeners and calls showProduct to fill the views. The quantity buttons and field keep qty
 * and the shown amount in step through updateAmount. Buy checks the session stock and finishes
 * with result 125, carrying the position and the Product; return, back and an empty buy finish
 * with 126. While the company is "posin", onResume starts a scale listener chosen by
 * GlobalState.scaleType and onPause stops it.
 */
package cn.valririo.www.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.adapter.ProductAttributeAdapter;
import cn.valririo.www.app.AppState;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.base.WeakActivityHandler;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.database.ProductAttributeDao;
import cn.valririo.www.database.ProductAttributeMappingDao;
import cn.valririo.www.database.ProductDao;
import cn.valririo.www.database.ProductImageTable;
import cn.valririo.www.hardware.scale.WeighingScale;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.net.ProductApi;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductAttributeMapping;
import cn.valririo.www.vo.SdkProductImage;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ActivityProductDetailImg extends BaseActivity implements View.OnClickListener {

    private final int code = 7597;
    BigDecimal scaleQty = BigDecimal.ONE;
    ProductImageTable imageDao = ProductImageTable.getInstance();
    private ImageView returnButton;
    private TextView titleView;
    private ViewPager pager;
    LinearLayout imageBg;
    TextView imageBgText;
    private LinearLayout stockLayout;
    private TextView priceText;
    TextView stockText;
    private Button qtyAddButton;
    private Button qtyMinButton;
    EditText qtyEdit;
    TextView buyAmountText;
    private Button buyButton;
    private TextView preProductText;
    private TextView nextProductText;
    private Button textModeButton;
    /**
     * Receives stock query replies from ProductApi and is also passed to the image pager adapter;
     * recycle clears its queue and releases it.
     */
    WeakActivityHandler pageHandler;
    private BigDecimal stock = new BigDecimal(0);
    /**
     * Working quantity. Every handler that reads it first re-parses it from qtyEdit, because the
     * user can type into the field directly.
     */
    private BigDecimal qty = new BigDecimal(1);
    /**
     * Launcher's list index, echoed back in the buy result; -1 means no index, which hides the
     * previous and next links.
     */
    int position;
    SdkProduct sdkProduct;
    private Product product;
    /**
     * While true, the + and - buttons refuse with the scale-reading message instead of changing
     * the quantity.
     */
    boolean scaleBusy = false;
    private List<SdkProductAttribute> allTags;
    /**
     * Holds deep copies of the product's tags, so edits here leave the product alone until buy
     * copies them back.
     */
    private List<SdkProductAttribute> selectedTags;
    private ProductAttributeAdapter tagAdapter;
    private boolean hasPosition = false;
    /**
     * Set in onResume from the scaleType case and stopped in onPause; a scaleType matching no case
     * leaves the previous value in place.
     */
    private WeighingScale scale;
    /**
     * Collects every attribute in the tag group for each attribute mapped to the product; a product
     * without mappings gets an empty allTags.
     */
    private void loadTags(SdkProduct sdkProduct) {
        // Each mapping names one attribute uid. Two mappings to the same uid add that attribute to
        // allTags twice.
        List<SdkProductAttributeMapping> relations = ProductAttributeMappingDao.getInstance().queryMappings("productUid=?", new String[]{sdkProduct.getUid() + ""});
        allTags = new ArrayList<>();
        if (relations.size() > 0) {
            ProductAttributeDao tagDao = ProductAttributeDao.getInstance();
            for (SdkProductAttributeMapping relation : relations) {
                allTags.addAll(tagDao.queryAttributes("uid=? AND attributeGroup=?", new String[]{relation.getProductAttributeUid() + "", "标签"}));
            }
        }
        selectedTags = new ArrayList<>();
        // A null tag list is replaced with an empty one, because the copy loop below and the buy
        // handler both iterate and mutate it.
        if (product.getTags() == null) {
            product.setTags(new ArrayList<>());
        }

        DebugLog.logDebug("QQQQQQPP tag = " + product.getTags().size());
        DebugLog.logDebug("QQQQQQPP mDist = " + product.getManualDiscount());
        for (SdkProductAttribute sdkProductAttribute : product.getTags()) {
            selectedTags.add(sdkProductAttribute.deepCopy());
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_plu_detail_img);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getInt returns 0 when the key is missing, so only an explicit -1 turns the previous
            // and next links off.
            position = extras.getInt("position");
            if (position != -1) {
                hasPosition = true;
            }

            String barcode = extras.getString("barcode");
            // Only enabled products match, and the first match wins when several share the
            // barcode.
            List<SdkProduct> products = ProductDao.getInstance().queryProducts("barcode=? AND enable=?", new String[]{barcode, "1"});
            if (products.size() > 0) {
                sdkProduct = products.get(0);
                // A missing "qty" extra gives quantity 0; a non-numeric string makes the
                // BigDecimal constructor throw NumberFormatException.
                product = new Product(sdkProduct, new BigDecimal(extras.getString("qty", "0")));
                DebugLog.logDebug("QQQQQQ CCCCC = " + product.getQty());
                // The tags extra may be null; loadTags then swaps in an empty list.
                product.setTags((ArrayList<SdkProductAttribute>) extras.getSerializable("tags"));
                DebugLog.logDebug("QQQQQQ CCCCC tags = " + product.getTags());
                stock = sdkProduct.getStock();
                qty = product.getQty();
            }
        }
        // No extras, or the product was disabled or deleted since it was listed: nothing to show.
        if (sdkProduct == null) {
            finish();
            return;
        }
        // Must run after product is set, since loadTags reads and may initialise product's tags.
        loadTags(sdkProduct);
        initHandler();
    }

    private void initHandler() {
        pageHandler = new ProductStockHandler(this, selfActivity);
    }

    @Override
    protected void initData() {
        returnButton = (ImageView) findViewById(R.id.return_btn);
        titleView = (TextView) findViewById(R.id.title_tv);
        pager = (ViewPager) findViewById(R.id.pager);
        imageBg = (LinearLayout) findViewById(R.id.img_bg);
        imageBgText = (TextView) findViewById(R.id.img_bg_tv);
        stockLayout = (LinearLayout) findViewById(R.id.stock_ll);
        priceText = (TextView) findViewById(R.id.price_tv);
        stockText = (TextView) findViewById(R.id.stock_tv);
        qtyAddButton = (Button) findViewById(R.id.qty_add_btn);
        qtyMinButton = (Button) findViewById(R.id.qty_min_btn);
        qtyEdit = (EditText) findViewById(R.id.qty_tv);
        buyAmountText = (TextView) findViewById(R.id.buy_amount_tv);
        buyButton = (Button) findViewById(R.id.buy_btn);
        preProductText = (TextView) findViewById(R.id.pre_product_tv);
        nextProductText = (TextView) findViewById(R.id.next_product_tv);
        textModeButton = (Button) findViewById(R.id.text_mode_btn);
    }


    @Override
    protected void bindViews() {
        // initContent may already have called finish for a missing product, so there is nothing to
        // bind.
        if (sdkProduct == null) {
            return;
        }
        if (hasPosition) {
            preProductText.setVisibility(View.VISIBLE);
            nextProductText.setVisibility(View.VISIBLE);
        } else {
            preProductText.setVisibility(View.GONE);
            nextProductText.setVisibility(View.GONE);
        }

        returnButton.setOnClickListener(this);

        titleView.getPaint().setFakeBoldText(true);

        stockLayout.setOnClickListener(this);

        stockText.setText(DecimalUtil.toStringOrZero(stock));

        qtyEdit.setText("" + qty);
        // Moves the cursor to the end of the text; the same step follows every programmatic
        // setText on this field.
        qtyEdit.setSelection(qtyEdit.getText().toString().length());

        qtyAddButton.setOnClickListener(this);
        qtyMinButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);

        // When GlobalState.combineProducts is false, the quantity field cannot take focus. Taps on
        // it go to the lock listener instead.
        if (GlobalState.combineProducts) {
            qtyEdit.setOnClickListener(new ImgQtyFieldClickListener(this));
            qtyEdit.addTextChangedListener(new ImgDecimalInputWatcher(this));
        } else {
            qtyEdit.setFocusable(false);
            qtyEdit.setOnClickListener(new ImgQtyLockClickListener(this));
        }

        // Fills title, price, stock and images, and computes the first amount from the quantity
        // just put in the field.
        showProduct(sdkProduct);

        if (hasPosition) {
            preProductText.setOnClickListener(new ImgPrevProductClickListener(this));
            nextProductText.setOnClickListener(new ImgNextProductClickListener(this));
        }

        textModeButton.setOnClickListener(new ConfirmQtyClickListener(this));
    }

    /**
     * Switches to the product at pos in AppState.products, with quantity reset to 1 and tags
     * reloaded. An out-of-range pos changes nothing and returns null. The views are left as they
     * were until showProduct is called with the result.
     */
    final SdkProduct loadProduct(int pos) {
        SdkProduct sdkProduct = null;
        if (pos >= 0 && pos < AppState.products.size()) {
            this.sdkProduct = AppState.products.get(pos).getSdkProduct();
            product = new Product(this.sdkProduct, BigDecimal.ONE);
            stock = this.sdkProduct.getStock();
            qty = BigDecimal.ONE;

            loadTags(this.sdkProduct);

            sdkProduct = this.sdkProduct;
        }

        return sdkProduct;
    }

    @Override
    protected void markBusy() {
        stockLayout.setOnClickListener(null);
    }

    @Override
    protected void markIdle() {
        stockLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_btn:
                // 126 is the result this screen uses for leaving without a purchase.
                setResult(126);
                exitActivity(0);
                overridePendingTransition(R.animator.activity_slide_right_enter, R.animator.activity_slide_left_exit);
                break;
            case R.id.stock_ll:
                // 查询商品库存
                new ProductApi(pageHandler).getProductStock(product.getSdkProduct().getUid());
                break;
            case R.id.qty_add_btn:
                if (scaleBusy) {
                    sendSimpleCommand(R.string.scale_readding);
                    return;
                }

                if (GlobalState.combineProducts) {
                    // Checks the session's stock for the last parsed qty plus one before the field
                    // is touched; on failure the field keeps its value.
                    if (!AppState.posSession.hasStockFor(sdkProduct, qty.add(BigDecimal.ONE))) {
                        sendSimpleCommand(R.string.stock_not_enough);
                        return;
                    }

                    String qtyStr = qtyEdit.getText().toString();
                    // A leading dot is prefixed with "0" and an empty field counts as 0, so ".5"
                    // becomes 0.5 and then 1.5 after the increment.
                    if (qtyStr.startsWith(".")) {
                        qtyStr = "0" + qtyStr;
                    }

                    if (qtyStr.equals("")) {
                        qty = new BigDecimal(0);
                    } else {
                        qty = new BigDecimal(qtyStr);
                    }
                    qty = qty.add(BigDecimal.ONE);
                    qtyEdit.setText("" + qty);
                    qtyEdit.setSelection(qtyEdit.getText().toString().length());

                    updateAmount();
                } else {
                    sendSimpleCommand(R.string.can_not_mdf_qty);
                }

                break;
            case R.id.qty_min_btn:
                if (scaleBusy) {
                    sendSimpleCommand(R.string.scale_readding);
                    return;
                }
                if (GlobalState.combineProducts) {
                    String qtyStr = qtyEdit.getText().toString();
                    if (qtyStr.startsWith(".")) {
                        qtyStr = "0" + qtyStr;
                    }

                    if (qtyStr.equals("")) {
                        qty = new BigDecimal(0);
                    } else {
                        qty = new BigDecimal(qtyStr);
                    }
                    // Decrements only when the result stays positive: 2.5 becomes 1.5, while 1 or
                    // 0.5 stays unchanged.
                    if (qty.subtract(new BigDecimal(1)).signum() == 1) {
                        qty = qty.subtract(new BigDecimal(1));
                        qtyEdit.setText("" + qty);
                        qtyEdit.setSelection(qtyEdit.getText().toString().length());
                    }

                    updateAmount();
                } else {
                    sendSimpleCommand(R.string.can_not_mdf_qty);
                }

                break;
            case R.id.buy_btn:
                String qtyStr = qtyEdit.getText().toString();
                if (qtyStr.startsWith(".")) {
                    qtyStr = "0" + qtyStr;
                }
                // An empty field at buy acts as a cancel and returns 126 without any stock check.
                if (qtyStr.equals("")) {
                    setResult(126);
                    exitActivity(0);
                    overridePendingTransition(R.animator.activity_slide_right_enter, R.animator.activity_slide_left_exit);
                    return;
                }

                qty = new BigDecimal(qtyStr);
                // Stock is checked before the sign, so a stock failure is reported ahead of a zero
                // or negative quantity.
                if (!AppState.posSession.hasStockFor(sdkProduct, qty)) {
                    sendSimpleCommand(R.string.stock_not_enough);
                    return;
                }

                DebugLog.logDebug("buyNum = " + qty);

                // Only a positive quantity is accepted; 0 or a negative value shows the input
                // error and the screen stays open.
                if (qty.signum() == 1) {
                    product.setQty(qty);
                    // Replaces the product's tags with fresh copies of selectedTags, so later
                    // edits to either list do not affect the other.
                    product.getTags().clear();
                    for (SdkProductAttribute sdkProductAttribute : selectedTags) {
                        product.getTags().add(sdkProductAttribute.deepCopy());
                    }

                    Bundle bd = new Bundle();
                    bd.putInt("position", position);
                    bd.putSerializable("plu", product);

                    Intent intent = new Intent();
                    intent.replaceExtras(bd);
                    // 125 marks a confirmed purchase; the caller reads "position" and the Product
                    // under "plu".
                    setResult(125, intent);

                    finish();
                    overridePendingTransition(R.animator.activity_slide_right_enter, R.animator.activity_slide_left_exit);
                } else {
                    sendSimpleCommand(R.string.input_qty_error);
                }

                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // 4 is KeyEvent.KEYCODE_BACK. The screen exits with 126, and the event is still passed
            // on to super.
            case 4:
                setResult(126);
                exitActivity(0);
                overridePendingTransition(R.animator.activity_slide_right_enter, R.animator.activity_slide_left_exit);
                break;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Scale handling runs only for company "posin"; scaleType 2 and 4 share the same listener.
        if (GlobalState.company.equals("posin")) {
            DebugLog.logDebug("XXXXXXX onPause posin");
            if (scale != null) {
                scale.stop();
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (GlobalState.company.equals("posin")) {
            DebugLog.logDebug("XXXXXXX onResume posin");
            if (GlobalState.scaleType == 1) {
                scale = new StockScaleChangeListener(this);
            } else if (GlobalState.scaleType == 2 || GlobalState.scaleType == 4) {
                scale = new StockScaleErrorListener(this);
            } else if (GlobalState.scaleType == 3) {
                scale = new StockScaleReadingListener(this);
            } else if (GlobalState.scaleType == 5) {
                scale = new StockScaleStableListener(this);
            }

            if (scale != null) {
                scale.start();
            }
        }
        super.onResume();
    }

    @Override
    protected void recycle() {
        if (pageHandler != null) {
            try {
                // Pending messages are dropped before release so none is delivered to a released
                // handler; any exception is only logged.
                pageHandler.removeCallbacksAndMessages(null);
                pageHandler.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Re-parses qty from the field with the same dot and empty rules as the buttons, then shows
     * qty × sell price. For example, "3" at a price of 2.50 gives 7.50.
     */
    final void updateAmount() {
        String qtyStr = qtyEdit.getText().toString();
        if (qtyStr.startsWith(".")) {
            qtyStr = "0" + qtyStr;
        }

        if (qtyStr.equals("")) {
            qty = new BigDecimal(0);
        } else {
            qty = new BigDecimal(qtyStr);
        }

        String buyAmountStr = DecimalUtil.toStringOrZero(qty.multiply(sdkProduct.getSellPrice()));
        buyAmountText.setText(buyAmountStr);
    }

    public void showProduct(SdkProduct sdkProduct) {

        titleView.setText(sdkProduct.getName());

        String price = DecimalUtil.toStringOrZero(sdkProduct.getSellPrice());
        priceText.setText(price);

        String stock = DecimalUtil.toStringOrZero(sdkProduct.getStock());
        stockText.setText(stock);

        // Images are looked up by barcode, not by product uid; entries with a null or empty path
        // are skipped.
        List<SdkProductImage> images = imageDao.query("barcode=?", new String[] {sdkProduct.getBarcode()});
        List<String> imageForShows = new ArrayList<>();
        if (images.size() > 0) {
            for (SdkProductImage productImage : images) {
                if (productImage.getPath() != null && !productImage.getPath().equals("")) {
                    // Non-cover images are shown in query order. A cover image is shown only when
                    // it is the only image, and then by its large path, e.g. "a.jpg" becomes
                    // "a_900X1200.jpg". A path already containing the suffix is shown as is.
                    if (productImage.getIsCover() == 0) {
                        imageForShows.add(productImage.getPath());
                    } else {
                        // a single cover image is shown in its large size
                        if (images.size() == 1) {
                            imageForShows.add(productImage.getPath().contains("_900X1200") ? productImage.getPath()
                                    : productImage.getPath().replace(".jpg", "_900X1200.jpg"));
                        }
                    }
                }
            }
        }

        // The list may be empty when the product has no usable images, or when its only images are
        // covers among several.
        pager.setAdapter(new ProductDetailImgPagerAdapter(this, imageForShows, pageHandler));

        // Built over allTags and selectedTags for this product, and rebuilt whenever showProduct
        // runs.
        tagAdapter = new ProductAttributeAdapter(this, allTags, selectedTags);

        updateAmount();
    }
}
