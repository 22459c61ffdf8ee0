/*
 * Shows one product for editing before purchase: name, price, an image pager with dot indicators,
 * tag choices grouped into packages, a remark and a quantity. initContent reads the product and
 * its list position from the intent extras, then loadAttributes queries the local database for the
 * product's tag attributes and their packages. bindViews wires the views and calls bindProduct,
 * which fills them from those lists. Clicks are handled by separate listener classes that receive
 * this activity. DetailHandler reaches into it directly, which is why some fields, such as pager,
 * are package-visible.
 */
package cn.valririo.www.activity.hys;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.valririo.www.R;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.base.WeakActivityHandler;
import cn.valririo.www.app.UiStrings;
import cn.valririo.www.database.ProductAttributeDao;
import cn.valririo.www.database.ProductAttributeMappingDao;
import cn.valririo.www.database.ProductAttributePackageDao;
import cn.valririo.www.database.ProductImageTable;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.net2.InputFilters;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductAttributeMapping;
import cn.valririo.www.vo.SdkProductImage;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivityHysProductDetail extends BaseActivity {

    /**
     * Index of the product in the caller's list, from the "position" extra.
     */
    int position;
    Product product;
    SdkProduct sdkProduct;
    /**
     * Tags being edited, built in loadAttributes from deepCopy of each of the product's tags and
     * given to TagPackageAdapter alongside allTags.
     */
    List<SdkProductAttribute> productTags;
    /**
     * Every tag attribute mapped to this product, sorted; it lists the choices and decides which
     * packages are loaded.
     */
    private List<SdkProductAttribute> allTags;

    private WeakActivityHandler handler;

    private TextView nameTv;
    private LinearLayout backLl;
    private LinearLayout indicatorLl;
    ViewPager pager;
    ImageView[] pointViews;
    private TextView priceTv;
    private RecyclerView tagRcv;
    EditText remarkEt;
    private Button delBtn;
    private Button buyBtn;

    private ImageView subIv;
    TextView qtyTv;
    private ImageView addIv;

    /**
     * From the "from" extra: 1 shows the delete button, 0 hides it, and any other value leaves the
     * layout's own visibility.
     */
    int fromMode = 0;

    /**
     * Quantity shown in qtyTv, replaced by the product's quantity when extras are present.
     */
    BigDecimal qty = BigDecimal.ONE;

    private List<SyncProductAttributePackage> attributePackages = new ArrayList<>(5);

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_hys_plu_detail);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            position = bundle.getInt("position");
            product = (Product) bundle.getSerializable("plu");
            sdkProduct = product.getSdkProduct();
            qty = product.getQty();
            fromMode = bundle.getInt("from", 0);
        }

        initHandler();

        // bindProduct reads attributePackages, allTags and productTags, so this loading has to
        // happen before bindViews runs.
        loadAttributes(sdkProduct);
    }

    @Override
    protected void initData() {
        backLl = (LinearLayout) findViewById(R.id.back_ll);
        pager = (ViewPager) findViewById(R.id.pager);
        indicatorLl = (LinearLayout) findViewById(R.id.indicator_ll);
        nameTv = (TextView) findViewById(R.id.name_tv);
        priceTv = (TextView) findViewById(R.id.price_tv);
        tagRcv = (RecyclerView) findViewById(R.id.tag_rcv);
        remarkEt = (EditText) findViewById(R.id.remark_et);
        delBtn = (Button) findViewById(R.id.del_btn);
        subIv = (ImageView) findViewById(R.id.sub_iv);
        qtyTv = (TextView) findViewById(R.id.qty_tv);
        addIv = (ImageView) findViewById(R.id.add_iv);
        buyBtn = (Button) findViewById(R.id.buy_btn);
    }

    @Override
    protected void bindViews() {
        qtyTv.setText(DecimalUtil.toStringOrZero(qty));
        remarkEt.setText(product.getRemarks() == null ? "" : product.getRemarks());
        // Places the cursor after an existing remark.
        if (remarkEt.length() > 0) {
            remarkEt.setSelection(remarkEt.length());
        }
        remarkEt.setFilters(InputFilters.getInputFilters());
        backLl.setOnClickListener(new BackClickListener(ActivityHysProductDetail.this));
        delBtn.setOnClickListener(new ReturnPositionListener(ActivityHysProductDetail.this));
        if (fromMode == 1) {
            delBtn.setVisibility(View.VISIBLE);
        } else if (fromMode == 0) {
            delBtn.setVisibility(View.GONE);
        }
        subIv.setOnClickListener(new DecreaseClickListener(ActivityHysProductDetail.this));
        addIv.setOnClickListener(new IncreaseClickListener(ActivityHysProductDetail.this));
        buyBtn.setOnClickListener(new ConfirmBuyClickListener(ActivityHysProductDetail.this));
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        tagRcv.setLayoutManager(manager);

        bindProduct(sdkProduct);
    }

    @Override
    protected void recycle() {

    }

    private void initHandler() {
        handler = new DetailHandler(ActivityHysProductDetail.this, selfActivity);
    }

    /**
     * For each attribute mapping of the product, queries attributes with the mapped uid in the
     * "标签" group and sorts them. It then loads each package referenced by those attributes once
     * and sorts the packages. Finally it builds productTags from the product's current tags.
     */
    private void loadAttributes(SdkProduct sdkProduct) {
        // Fresh lists replace the ones set at field initialisation, so the results of a repeated
        // call are not appended to old ones.
        attributePackages = new ArrayList<>();
        allTags = new ArrayList<>();

        List<SdkProductAttributeMapping> attributeMappings = ProductAttributeMappingDao.getInstance().queryMappings("productUid=?", new String[]{sdkProduct.getUid() + ""});
        if (attributeMappings.size() > 0) {
            ProductAttributeDao attributeDao = ProductAttributeDao.getInstance();
            for (SdkProductAttributeMapping mapping : attributeMappings) {
                // A mapping may add zero or more attributes; only those whose attributeGroup is
                // "标签" are kept.
                allTags.addAll(attributeDao.queryAttributes("uid=? AND attributeGroup=?", new String[]{mapping.getProductAttributeUid() + "", "标签"}));
            }
        }

        Collections.sort(allTags, new AttributeSortComparator(this));

        ProductAttributePackageDao packageDao = ProductAttributePackageDao.getInstance();
        // A package is queried only when no loaded package has the attribute's packageUid, e.g.
        // three tags sharing package 7 cause one query.
        for (SdkProductAttribute attribute : allTags) {
            boolean existPackage = false;
            for (SyncProductAttributePackage pa : attributePackages) {
                if (pa.getUid() == attribute.getPackageUid()) {
                    existPackage = true;
                    break;
                }
            }

            if (!existPackage) {
                attributePackages.addAll(packageDao.queryPackages("uid=?", new String[]{attribute.getPackageUid() + ""}));
            }
        }

        Collections.sort(attributePackages, new AttributePackageSortComparator(this));

        productTags = new ArrayList<>();
        // A product without tags gets an empty list, so the loop below and the adapter never see
        // null.
        if (product.getTags() == null) {
            product.setTags(new ArrayList<SdkProductAttribute>());
        }
        DebugLog.logDebug("QQQQQQPP tag = " + product.getTags().size());
        DebugLog.logDebug("QQQQQQPP mDist = " + product.getManualDiscount());
        for (SdkProductAttribute attribute : product.getTags()) {
            productTags.add(attribute.deepCopy());
        }
    }

    /**
     * Shows name and price with the currency symbol, attaches the tag adapter, then looks up
     * images by barcode to fill the pager and the dot indicator.
     */
    public void bindProduct(SdkProduct sdkProduct) {
        nameTv.setText(sdkProduct.getName());
        priceTv.setText(UiStrings.currencySymbol + DecimalUtil.toStringOrZero(sdkProduct.getSellPrice()));
        TagPackageAdapter attributeAdapter = new TagPackageAdapter(selfActivity, attributePackages, allTags, productTags);
        tagRcv.setAdapter(attributeAdapter);

        List<SdkProductImage> sdkProductImages = ProductImageTable.getInstance().query("barcode=?", new String[]{sdkProduct.getBarcode()});
        List<String> urls = new ArrayList<>();
        if (sdkProductImages.size() > 0) {
            for (SdkProductImage sdkProductImage : sdkProductImages) {
                // Images with a null or empty path are skipped and get no page or dot.
                if (sdkProductImage.getPath() == null || sdkProductImage.getPath().equals("")) {
                    continue;
                }

                // Non-cover images are used as is. A cover is used only when it is the sole image,
                // switched to its "_900X1200" variant, e.g. "a.jpg" becomes "a_900X1200.jpg"; a
                // path already holding the suffix is used as is.
                if (sdkProductImage.getIsCover() == 0) {
                    urls.add(sdkProductImage.getPath());
                } else if (sdkProductImages.size() == 1) {
                    urls.add(sdkProductImage.getPath().contains("_900X1200") ? sdkProductImage.getPath()
                            : sdkProductImage.getPath().replace(".jpg", "_900X1200.jpg"));
                }
            }
        }

        // With no usable image the pager shows the default product picture and the dots are
        // hidden.
        if (urls.size() == 0) {
            pager.setBackgroundResource(R.drawable.hys_default_product_img);
            indicatorLl.setVisibility(View.GONE);
        } else {
            // One dot per image, 15 by 15 pixels with 5 pixels on each side, so two images give
            // two dots with the first marked selected to match the pager's first page.
            pointViews = new ImageView[urls.size()];
            for (int i = 0; i < urls.size(); i++) {
                ImageView iv = new ImageView(selfActivity);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(15, 15);
                layoutParams.setMargins(5, 0, 5, 0);
                iv.setLayoutParams(layoutParams);
                pointViews[i] = iv;
                if (i == 0) {//默认选中第一张图片
                    pointViews[i].setBackgroundResource(R.drawable.hys_point_selected);
                } else {
                    pointViews[i].setBackgroundResource(R.drawable.hys_point_unselected);
                }

                indicatorLl.addView(pointViews[i]);
            }

            indicatorLl.setVisibility(View.VISIBLE);

            pager.setBackgroundResource(R.drawable.null_bg);
            // The handler is passed to the image adapter; DetailHandler switches the pager to the
            // default picture on message 9992.
            pager.setAdapter(new ImagePagerAdapter(this, urls, handler));
            pager.setOnPageChangeListener(new PagePointListener(this));
        }
    }
}
