/*
 * Edits one ordered product line on a point-of-sale screen: quantity, discount percent, unit
 * price, selected attributes ("标签" tags), remark and the guider, then hands the line back to the
 * caller as an activity result. initContent reads the line, its position and the optional member
 * from the intent extras, loads the product's tags and their packages, and works out the member
 * discount percent and which price fields may be edited. bindViews needs both the data from
 * initContent and the views found in initData, so it runs after them. It fills the views and wires
 * listeners. The edits live in this activity's fields (qty, tags, customerDiscount) until OK
 * writes them into the product and returns result 125. Delete returns result 1 with quantity zero,
 * and close or back returns 126 with no data.
 */
package cn.valririo.www.activity.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.valririo.www.R;
import cn.valririo.www.adapter.GuiderAdapter;
import cn.valririo.www.adapter.ProductAttributeAdapter;
import cn.valririo.www.app.AppState;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.database.ProductAttributeDao;
import cn.valririo.www.database.ProductAttributeMappingDao;
import cn.valririo.www.database.ProductAttributePackageDao;
import cn.valririo.www.database.ProductImageTable;
import cn.valririo.www.image.loader.ImageLoader;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.net2.InputFilters;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductAttributeMapping;
import cn.valririo.www.vo.SdkProductImage;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 手工点菜界面
 */
public class ActivityProductManual extends BaseActivity implements View.OnClickListener {
    /**
     * Catalog record held inside product; its sell price, customer price, uid, barcode and
     * discount flags drive every calculation here.
     */
    SdkProduct sdkProduct;

    private ImageView closeIv;
    private TextView nameTv;
    private TextView priceTv;
    ImageView showIv;
    private ImageLoader imageLoader;
    private Bitmap cachedBitmap;
    /**
     * Working quantity. It starts from the line's quantity, changes with the plus and minus
     * buttons, and is written into product only on OK.
     */
    BigDecimal qty = BigDecimal.ONE;
    EditText inputNumEt;
    TextView amountTv;
    LinearLayout imgBgLl;
    TextView imgBgTv;
    EditText discountEt;
    EditText priceEt;
    private ImageView qtyAddBtn;
    private ImageView qtyMinBtn;
    GridView gridView;
    private EditText remarkEt;
    Product product;
    /**
     * Deep copies of the line's selected attributes, so tag edits leave product untouched until OK
     * copies them back.
     */
    List<SdkProductAttribute> tags;
    /**
     * Member from the extras; may be null, in which case customerDiscount stays at 100.
     */
    private SdkCustomer loginMember;

    private LinearLayout guiderLl;
    Spinner guiderSp;
    private Button guiderTypeBtn;
    private Button giftBtn;
    private Button delBtn;
    private Button okBtn;
    private Button closeKeyboardBtn;
    /**
     * Member discount as a percent, where 100 means no discount; for example a customer price of 8
     * against a sell price of 10 gives 80.
     */
    BigDecimal customerDiscount = DecimalUtil.HUNDRED;
    /**
     * Both flags start from the cashier's permissions in the constructor, are narrowed in
     * initContent and can be re-read by refreshCashier.
     */
    private boolean canEditPrice;
    private boolean canEditDiscount;

    List<SdkProductAttribute> allTagsList;
    ProductAttributeAdapter attributeAdapter;

    PackageListAdapter packageAdapter;
    private GridView tagGridView;
    private View tagDivider;
    /**
     * Index of the line in the caller's list, echoed back in every result bundle so the caller can
     * find the line to replace.
     */
    private int position;

    private final int guiderNone = -1;
    private final int guiderFull = 0;
    private final int guiderSingle = 1;
    /**
     * When equal to guiderFull, saveGuider gives the chosen guider to every selected product; any
     * other value gives it only to this line.
     */
    private int guiderType;

    /**
     * Permissions are read at construction, so GlobalState.cashierData must already return a
     * logged-in cashier when the activity is created.
     */
    public ActivityProductManual() {
        canEditPrice = GlobalState.cashierData.getLoginCashier().hasAuth(1356752322002306705L);
        canEditDiscount = GlobalState.cashierData.getLoginCashier().hasAuth(1356752328991462543L);
    }

    private ProductImageTable productImageDao = ProductImageTable.getInstance();

    /**
     * Distinct packages of the tags in allTags, built in initContent; when it is empty, bindViews
     * shows every tag in one grid.
     */
    List<SyncProductAttributePackage> attributePackages = new ArrayList<>(5);
    /**
     * Every attribute in group "标签" mapped to this product, gathered in initContent.
     */
    List<SdkProductAttribute> allTags = new ArrayList<>();
    int inputType = -1;

    /**
     * Picks the layout by screen height, reads the extras, then builds the tag and package lists
     * and works out the member discount and edit rights.
     */
    @Override
    protected void initContent(Bundle savedInstanceState) {
        if (GlobalState.screenHeight <= 600) {
            setContentView(R.layout.activity_plu_discount_new_600);
        } else {
            setContentView(R.layout.activity_plu_discount_new);
        }
        // Registration lets refreshCashier receive bus events; recycle unregisters.
        BusProvider.getInstance().register(this);

        // Extras keys are "plu" (the line), "position" and "loginMember"; the result bundles reuse
        // the first two.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            product = (Product) bundle.getSerializable("plu");
            position = bundle.getInt("position");
            loginMember = (SdkCustomer) bundle.getSerializable("loginMember");

            sdkProduct = product.getSdkProduct();
            qty = product.getQty();

            DebugLog.logDebug("QQQQQ position = " + position);

            // load tags
            List<SdkProductAttributeMapping> mappings = ProductAttributeMappingDao.getInstance().queryMappings("productUid=?", new String[]{sdkProduct.getUid() + ""});
            // Each mapping gives one attribute uid; only attributes of that uid in group "标签" are
            // kept, so mapped attributes of other groups never show as tags.
            if (mappings.size() > 0) {
                allTags.clear();
                ProductAttributeDao dao = ProductAttributeDao.getInstance();
                for (SdkProductAttributeMapping mapping : mappings) {
                    List<SdkProductAttribute> tmpList = dao.queryAttributes("uid=? AND attributeGroup=?", new String[]{mapping.getProductAttributeUid() + "", "标签"});
                    allTags.addAll(tmpList);
                }
            }

            // Copies rather than references, so cancelling with close or back leaves the caller's
            // tag list as it was.
            tags = new ArrayList<>();
            DebugLog.logDebug("QQQQQQPP tag = " + product.getTags().size());
            DebugLog.logDebug("QQQQQQPP mDist = " + product.getManualDiscount());
            for (SdkProductAttribute attribute : product.getTags()) {
                tags.add(attribute.deepCopy());
            }
        }

        // Tags are sorted first, so packages are found in tag order; the package list is then
        // sorted on its own below.
        Collections.sort(allTags, new ManualAttributeSortComparator(this));

        ProductAttributePackageDao packageDao = ProductAttributePackageDao.getInstance();
        // Each package is queried once: a tag whose packageUid is already in attributePackages is
        // skipped, so tags in packages 7, 7 and 9 cause two queries.
        for (SdkProductAttribute attribute : allTags) {
            boolean isExist = false;
            for (SyncProductAttributePackage sdkProductAttributePackage : attributePackages) {
                if (sdkProductAttributePackage.getUid() == attribute.getPackageUid()) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                List<SyncProductAttributePackage> tempList = packageDao.queryPackages("uid=?", new String[]{attribute.getPackageUid() + ""});
                attributePackages.addAll(tempList);
            }
        }
        Collections.sort(attributePackages, new ManualAttributePackageSortComparator(this));

        // With a member, a product flagged for member discount takes the category discount, or the
        // member's own discount when there is no category or its uid is 0. Other products derive
        // the percent from prices as customerPrice×100/sellPrice at 9 decimals, HALF_UP; for
        // example 7.50 against 10.00 gives 75.000000000. A zero sell price skips the division and
        // keeps 100.
        if (loginMember != null) {
            if (sdkProduct.getIsCustomerDiscount() == 1) {
                SdkCustomerCategory customerCategory = loginMember.getSdkCustomerCategory();
                if (customerCategory == null || customerCategory.getUid() == 0) {
                    customerDiscount = loginMember.getDiscount();
                } else {
                    customerDiscount = customerCategory.getDiscount();
                }
            } else if (sdkProduct.getSellPrice().signum() != 0) {
                customerDiscount = sdkProduct.getCustomerPrice().multiply(DecimalUtil.HUNDRED);
                customerDiscount = customerDiscount.divide(sdkProduct.getSellPrice(), 9, RoundingMode.HALF_UP);
            }
        }

        DebugLog.logDebug("KKKKK customerDst = " + customerDiscount);
        // Created here because bindViews uses it to load the product picture.
        imageLoader = new ImageLoader(ActivityProductManual.this);

        // The mode comes from GlobalState.guiderType, and saveGuider writes it back there so the
        // next opening starts in the same mode.
        guiderType = GlobalState.guiderType;
        DebugLog.logDebug("initData guiderType = " + guiderType);

        // Only when GlobalState.functionMode is 0 or 1 do the cashier permissions stand. Even
        // then, a sell price of zero turns off both price and discount editing.
        if (GlobalState.functionMode == 0 || GlobalState.functionMode == 1) {
            if (sdkProduct.getSellPrice().compareTo(BigDecimal.ZERO) == 0) {
                canEditPrice = false;
                canEditDiscount = false;
            }
        } else {
            canEditPrice = false;
            canEditDiscount = false;
        }

    }


    /**
     * Finds every view used later; bindViews and the listeners dereference these fields, so this
     * must run before them.
     */
    @Override
    protected void initData() {
        // find views
        this.closeIv = (ImageView) this.findViewById(R.id.close_iv);
        this.nameTv = (TextView) this.findViewById(R.id.name_tv);
        this.priceTv = (TextView) this.findViewById(R.id.price_tv);
        this.showIv = (ImageView) this.findViewById(R.id.show_iv);
        this.imgBgLl = (LinearLayout) this.findViewById(R.id.img_bg);
        this.imgBgTv = (TextView) this.findViewById(R.id.img_bg_tv);
        this.discountEt = (EditText) this.findViewById(R.id.discount_et);
        this.priceEt = (EditText) this.findViewById(R.id.price_et);
        this.qtyAddBtn = (ImageView) this.findViewById(R.id.qty_add_btn);
        this.qtyMinBtn = (ImageView) this.findViewById(R.id.qty_min_btn);
        this.inputNumEt = (EditText) this.findViewById(R.id.input_num);
        this.amountTv = (TextView) this.findViewById(R.id.amount_tv);
        this.remarkEt = (EditText) this.findViewById(R.id.remark_et);
        this.gridView = (GridView) this.findViewById(R.id.gridview);
        this.tagGridView = (GridView) this.findViewById(R.id.tag_gv);
        this.tagDivider = this.findViewById(R.id.tag_divider_v);
        this.giftBtn = (Button) this.findViewById(R.id.gift_btn);
        this.delBtn = (Button) this.findViewById(R.id.del_btn);
        this.okBtn = (Button) this.findViewById(R.id.ok_btn);
        this.closeKeyboardBtn = (Button) this.findViewById(R.id.close_keyboard_btn);
        this.guiderLl = (LinearLayout) this.findViewById(R.id.guider_ll);
        this.guiderSp = (Spinner) this.findViewById(R.id.guider_sp);
        this.guiderTypeBtn = (Button) this.findViewById(R.id.guider_type_btn);
    }


    /**
     * Fills the views from the line and the values from initContent and wires the listeners.
     */
    @Override
    protected void bindViews() {
        // 绑定view
        this.closeIv.setOnClickListener(this);
        this.nameTv.setText(sdkProduct.getName());
        this.nameTv.getPaint().setFakeBoldText(true);

        // 加载小图
        SdkProductImage productImage = null;
        // With one image, that image is used whatever its flags; with several, the first with a
        // non-empty path and isCover 0 wins, and if none qualifies no picture is loaded.
        List<SdkProductImage> productImageList = productImageDao.query("barcode=?", new String[]{sdkProduct.getBarcode()});
        if (productImageList.size() == 1) {
            productImage = productImageList.get(0);
        } else if (productImageList.size() > 1) {
            for (SdkProductImage p : productImageList) {
                if (p.getPath() != null && !p.getPath().equals("") && p.getIsCover() == 0) {
                    productImage = p;
                    break;
                }
            }
        }

        ProductImageLoadCallback callback = new ProductImageLoadCallback(this);
        if (productImage != null) {
            String path = productImage.getPath();
            // A cover image gets the large-size suffix before ".jpg" unless it already has it, so
            // "a/b.jpg" becomes "a/b_900X1200.jpg".
            if (productImage.getIsCover() == 1 && !path.contains("_900X1200")) {
                path = path.replace(".jpg", "_900X1200.jpg");
            }
            // A bitmap returned at once replaces the placeholder views; a null return leaves them
            // visible, and the callback has been handed to the loader.
            Bitmap bitmap = imageLoader.load(path, callback);
            if (bitmap != null) {
                this.showIv.setImageBitmap(bitmap);
                this.imgBgTv.setVisibility(View.GONE);
                this.imgBgLl.setVisibility(View.GONE);
                DebugLog.logDebug("YYYYYYYYYYY");
            }
        }

        this.priceTv.setText(DecimalUtil.toStringOrZero(sdkProduct.getSellPrice()));


        DebugLog.logDebug("QQQQQ2222 buyNum = " + qty);
        // Uses the BigDecimal's own text, so its scale shows; a quantity of 2.00 appears as
        // "2.00".
        this.inputNumEt.setText("" + qty);
        DebugLog.logDebug("QQQQQQ qtyNumET = " + inputNumEt.getText());

        // Runs before the TextWatchers are added on the next lines, so filling the fields here
        // does not trigger those watchers.
        refreshDiscountFields();
        this.discountEt.setOnClickListener(new QuantityFieldSelectClickListener(ActivityProductManual.this));
        this.discountEt.addTextChangedListener(new DiscountRateTextWatcher(ActivityProductManual.this));
        this.priceEt.setOnClickListener(new DiscountFieldSelectClickListener(ActivityProductManual.this));
        this.priceEt.addTextChangedListener(new DiscountAmountTextWatcher(ActivityProductManual.this));

        // Puts the cursor after the discount text so typing appends.
        int selectPosition = this.discountEt.getText().toString().length();
        if (selectPosition > 0) {
            this.discountEt.setSelection(selectPosition);
        }

        this.qtyAddBtn.setOnClickListener(this);
        this.qtyMinBtn.setOnClickListener(this);
        this.remarkEt.setText(product.getRemarks() == null ? "" : product.getRemarks());
        this.gridView.setOnItemClickListener(new AttributeItemClickListener(this));

        // With packages, the package grid is shown and performItemClick on cell 0 runs the package
        // listener as if the first package were tapped. Without packages, that grid and its
        // divider are hidden and every tag goes into gridView, with tags as the selected set.
        if (attributePackages != null && attributePackages.size() != 0) {
            packageAdapter = new PackageListAdapter(selfActivity, attributePackages);
            tagGridView.setAdapter(packageAdapter);
            tagGridView.setOnItemClickListener(new AttributePackageItemClickListener(ActivityProductManual.this));
            tagGridView.performItemClick(null, 0, 0);
        } else {
            tagDivider.setVisibility(View.GONE);
            tagGridView.setVisibility(View.GONE);
            allTagsList = allTags;
            attributeAdapter = new ProductAttributeAdapter(ActivityProductManual.this, allTagsList, tags);
            gridView.setAdapter(attributeAdapter);
        }

        this.giftBtn.setOnClickListener(this);
        this.okBtn.setOnClickListener(this);
        this.delBtn.setOnClickListener(this);
        this.guiderTypeBtn.setOnClickListener(this);

        // When GlobalState.combineProducts is off, the quantity field cannot take focus and tapping
        // it goes to a separate listener.
        if (GlobalState.combineProducts) {
            this.inputNumEt.setOnClickListener(new PriceFieldSelectClickListener(ActivityProductManual.this));
            this.inputNumEt.addTextChangedListener(new QuantityTextWatcher(ActivityProductManual.this));
        } else {
            this.inputNumEt.setFocusable(false);
            this.inputNumEt.setOnClickListener(new CannotModifyQuantityClickListener(ActivityProductManual.this));
        }
        // Remark input passes through the shared filters, and the editor action listener handles
        // the keyboard's action key.
        this.remarkEt.setFilters(InputFilters.getInputFilters());
        this.remarkEt.setOnEditorActionListener(new HideKeyboardEditorListener(ActivityProductManual.this));

        // Initial subtotal, from calculateSubtotal with the starting quantity and selected tags.
        BigDecimal amount = calculateSubtotal();
        this.amountTv.setText(DecimalUtil.toStringOrZero(amount));

        this.closeKeyboardBtn.setOnClickListener(new ProductManualOpenListener(ActivityProductManual.this));
        // Done last, after the other views are set up; it shows or hides the guider row and sets
        // the spinner and mode button.
        refreshGuiderView();
    }

    /**
     * Left empty; this screen shows no busy state.
     */
    @Override
    protected void markBusy() {

    }

    @Override
    protected void markIdle() {

    }

    /**
     * Sets enablement, input types and starting texts of the discount and price fields from four
     * permission cases. When neither can be edited (or the product disables discounts), both are
     * locked and the gift button hidden; with a member they show the member discount and
     * sell×discount/100, and without one they keep their layout text. For example 80 and 12.50
     * give a price of 10.
     */
    private void refreshDiscountFields() {
        if (sdkProduct.isDisableDiscountProduct() || (!canEditPrice && !canEditDiscount)) {
            this.discountEt.setEnabled(false);
            discountEt.setInputType(InputType.TYPE_NULL);
            this.priceEt.setEnabled(false);
            priceEt.setInputType(InputType.TYPE_NULL);

            if (loginMember != null) {
                if (customerDiscount.compareTo(DecimalUtil.HUNDRED) != 0) {
                    discountEt.setText(DecimalUtil.toStringOrZero(customerDiscount));
                    BigDecimal customerDistPrice = customerDiscount.multiply(sdkProduct.getSellPrice()).divide(DecimalUtil.HUNDRED);
                    priceEt.setText(DecimalUtil.toStringOrZero(customerDistPrice));
                } else {
                    discountEt.setText("100");
                    BigDecimal price = sdkProduct.getSellPrice();
                    this.priceEt.setText(DecimalUtil.toStringOrZero(price));
                }
            }

            this.giftBtn.setVisibility(View.GONE);

        } else if (!canEditPrice && canEditDiscount) {
            discountEt.setEnabled(true);
            priceEt.setEnabled(false);
            priceEt.setInputType(InputType.TYPE_NULL);

            BigDecimal dist = DecimalUtil.HUNDRED;
            if (loginMember != null && product.getManualDiscount().compareTo(DecimalUtil.HUNDRED) >= 0) {
                dist = customerDiscount;
            } else {
                dist = product.getManualDiscount();
            }

            this.discountEt.setText(DecimalUtil.toStringOrZero(dist));
            discountEt.setInputType(InputType.TYPE_CLASS_NUMBER);

            BigDecimal price = dist.multiply(sdkProduct.getSellPrice()).divide(DecimalUtil.HUNDRED);
            this.priceEt.setText(DecimalUtil.toStringOrZero(price));

            giftBtn.setVisibility(View.VISIBLE);

        } else if (canEditPrice && !canEditDiscount) {
            priceEt.setEnabled(true);
            discountEt.setEnabled(false);
            discountEt.setInputType(InputType.TYPE_NULL);

            BigDecimal price;
            BigDecimal dist = product.getManualDiscount();

            if (loginMember == null) {
                //非会员
                if (dist.compareTo(DecimalUtil.HUNDRED) < 0) {
                    //商品有折扣
                    price = sdkProduct.getSellPrice().multiply(dist).divide(DecimalUtil.HUNDRED);
                } else {
                    price = sdkProduct.getSellPrice();
                }
            } else {
                //会员
                if (sdkProduct.getIsCustomerDiscount() == 1) {
                    //享受会员折扣
                    price = sdkProduct.getSellPrice().multiply(customerDiscount).divide(DecimalUtil.HUNDRED);
                } else {
                    price = sdkProduct.getCustomerPrice();
                    dist = customerDiscount;
                }
            }

            this.priceEt.setText(DecimalUtil.toStringOrZero(price));
            this.discountEt.setText(DecimalUtil.toStringOrZero(dist));
            priceEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

            giftBtn.setVisibility(View.VISIBLE);

        } else {
            discountEt.setEnabled(true);
            discountEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

            priceEt.setEnabled(true);
            priceEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

            if (loginMember != null && product.getManualDiscount().compareTo(DecimalUtil.HUNDRED) >= 0) {
                BigDecimal dist = customerDiscount;

                if (!dist.equals(DecimalUtil.HUNDRED)) {
                    discountEt.setText(DecimalUtil.toStringOrZero(dist));
                    BigDecimal customerDiscPrice = dist.multiply(sdkProduct.getSellPrice()).divide(DecimalUtil.HUNDRED);
                    priceEt.setText(DecimalUtil.toStringOrZero(customerDiscPrice));
                } else {
                    discountEt.setText(100 + "");
                    BigDecimal price = sdkProduct.getSellPrice();
                    this.priceEt.setText(DecimalUtil.toStringOrZero(price));
                }
            } else {
                BigDecimal dist = product.getManualDiscount();
                if (!dist.equals(DecimalUtil.HUNDRED)) {
                    discountEt.setText(DecimalUtil.toStringOrZero(dist));
                    BigDecimal customerDiscPrice = dist.multiply(sdkProduct.getSellPrice()).divide(DecimalUtil.HUNDRED);
                    priceEt.setText(DecimalUtil.toStringOrZero(customerDiscPrice));
                } else {
                    discountEt.setText(100 + "");
                    BigDecimal price = sdkProduct.getSellPrice();
                    this.priceEt.setText(DecimalUtil.toStringOrZero(price));
                }
            }

            this.giftBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取属性项总价
     *
     * @return 属性项总价
     */
    private BigDecimal getAttributePriceSum() {
        // Adds up attributeValue of each selected tag; text that does not parse counts as zero, so
        // "2" and "1.5" give 3.5, and a null list gives zero.
        BigDecimal attributePriceSum = BigDecimal.ZERO;
        if (tags != null) {
            for (SdkProductAttribute sdkProductAttribute : tags) {
                attributePriceSum = attributePriceSum.add(DecimalUtil.parseDecimalOrZero(sdkProductAttribute.getAttributeValue()));
            }
        }

        return attributePriceSum;
    }

    /**
     * 计算小计
     *
     * @return 小计
     */
    final BigDecimal calculateSubtotal() {
        // A manual discount other than 100 takes precedence over the member discount, and with
        // neither the full price applies. Example: qty 2, sell price 10, tags worth 3.5 and manual
        // discount 90 give 2×13.5×90/100 = 24.3. It reads the discount stored in product, not the
        // text in discountEt.
        if (product.getManualDiscount().compareTo(DecimalUtil.HUNDRED) != 0) {
            return qty.multiply(sdkProduct.getSellPrice().add(getAttributePriceSum()))
                    .multiply(product.getManualDiscount()).divide(DecimalUtil.HUNDRED);
        } else if (customerDiscount.compareTo(DecimalUtil.HUNDRED) != 0) {
            return qty.multiply(sdkProduct.getSellPrice().add(getAttributePriceSum()))
                    .multiply(customerDiscount).divide(DecimalUtil.HUNDRED);
        } else {
            return qty.multiply(sdkProduct.getSellPrice().add(getAttributePriceSum()));
        }
    }

    /**
     * Accepts percents from 0 to 100 inclusive, so "100" passes and "100.5" or "-1" fail. The text
     * must parse as a decimal, since new BigDecimal throws NumberFormatException otherwise.
     */
    final boolean isDiscountValid(String inStr) {
        DebugLog.logDebug("TTTTT inputStr = " + inStr);
        DebugLog.logDebug("TTTTT sellPrice = " + sdkProduct.getSellPrice());
        BigDecimal inputDiscount = new BigDecimal(inStr);
        DebugLog.logDebug("TTTTT inputDiscount = " + inputDiscount);

        if (inputDiscount.signum() > -1 && inputDiscount.compareTo(DecimalUtil.HUNDRED) <= 0) {
            return true;
        }

        DebugLog.logDebug("TTTTT false");
        return false;
    }

    /**
     * Accepts non-negative amounts with at most two decimals: "12", "12." and "12.34" pass,
     * "12.345" and "-3" fail. The endsWith(".") test must come before split, since "12.".split
     * gives one element and index 1 would be out of range.
     */
    final boolean isAmountValid(String inStr) {
        DebugLog.logDebug("TTTTT inputStr = " + inStr);
        DebugLog.logDebug("TTTTT sellPrice = " + sdkProduct.getSellPrice());
        BigDecimal dis = new BigDecimal(inStr);

        if (dis.signum() > -1) {
            DebugLog.logDebug("TTTTT 222 true");

            if (!inStr.contains(".") || inStr.endsWith(".") || inStr.split("\\.")[1].length() <= 2) {
                return true;
            }
        } else {
            DebugLog.logDebug("TTTTT false");
        }

        return false;
    }


    /**
     * The guider row appears only when guiders exist. The spinner selects the line's guider, or
     * else GlobalState.currentGuider, found by equals. When there is no guider or no match
     * (position reaches len), the first entry is selected. The local position hides the field of
     * the same name, which still holds the line index.
     */
    private void refreshGuiderView() {
        if (GlobalState.sdkGuiders.size() > 0) {
            this.guiderLl.setVisibility(View.VISIBLE);
            guiderLl.setOnClickListener(new ProxyClickListener(ActivityProductManual.this));
            GuiderAdapter guiderAdapter = new GuiderAdapter(selfActivity);
            this.guiderSp.setAdapter(guiderAdapter);

            int len = GlobalState.sdkGuiders.size();
            SdkGuider guider = product.getSdkGuider() != null ? product.getSdkGuider() : GlobalState.currentGuider;
            int position = 0;
            if (guider != null) {
                for (position = 0; position < len; position++) {
                    if (GlobalState.sdkGuiders.get(position).equals(guider)) {
                        break;
                    }
                }
            }

            if (position < len) {
                this.guiderSp.setSelection(position);
            } else {
                this.guiderSp.setSelection(0);
            }

            if (guiderType == guiderFull) {
                this.guiderTypeBtn.setBackgroundResource(R.drawable.btn_guider_full);
            } else {
                this.guiderTypeBtn.setBackgroundResource(R.drawable.btn_guider_single);
            }

            guiderTypeBtn.setVisibility(View.VISIBLE);
        } else {
            this.guiderLl.setVisibility(View.GONE);
            guiderTypeBtn.setVisibility(View.GONE);
        }
    }


    /**
     * Takes the spinner selection, so the spinner must hold GlobalState.sdkGuiders in the same
     * order. Full mode sets that guider on every product in the session's selected list before
     * setting it on this line. The mode and guider go into GlobalState so the next opening starts
     * from them; with no guiders only currentGuider is cleared.
     */
    private void saveGuider() {
        if (GlobalState.sdkGuiders != null && GlobalState.sdkGuiders.size() > 0) {
            DebugLog.logDebug("saveGuider guiderType = " + guiderType);
            int position = guiderSp.getSelectedItemPosition();
            SdkGuider guider = GlobalState.sdkGuiders.get(position);
            if (guiderType == guiderFull) {
                List<Product> products = AppState.posSession.sellingData.selectedProducts;
                for (int i = 0; i < products.size(); i++) {
                    products.get(i).setSdkGuider(guider);
                }
            }

            product.setSdkGuider(guider);

            GlobalState.guiderType = guiderType;
            GlobalState.currentGuider = guider;
        } else {
            GlobalState.currentGuider = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_iv:
                // Cancel: result 126 carries no data, so the caller's line is left as it was.
                setResult(126);
                exitActivity(0);
                break;
            case R.id.gift_btn:
                // OK does not read priceEt; it uses product.getManualDiscount(), so any effect of
                // this "0" on the line has to come through the price field's watcher before
                // performClick runs.
                priceEt.setText("0");
                okBtn.performClick();
                break;
            case R.id.del_btn:
                // Delete returns result 1 with quantity 0; remark, tag and guider edits are not
                // written to the line.
                product.setQty(new BigDecimal(0));
                Bundle bundle = new Bundle();
                bundle.putSerializable("plu", product);
                bundle.putInt("position", position);

                Intent intent = new Intent();
                intent.replaceExtras(bundle);
                setResult(1, intent);
                exitActivity(0);
                break;
            case R.id.guider_type_btn:
                // Toggles only the local mode; it reaches GlobalState and other products only
                // through saveGuider on OK.
                if (guiderType == guiderFull) {
                    guiderType = guiderSingle;
                    guiderTypeBtn.setBackgroundResource(R.drawable.btn_guider_single);
                } else {
                    guiderType = guiderFull;
                    guiderTypeBtn.setBackgroundResource(R.drawable.btn_guider_full);
                }
                break;
            case R.id.ok_btn:
                String numStr = inputNumEt.getText().toString();
                // An empty quantity field is treated like cancel and returns 126.
                if (numStr.equals("")) {

                    setResult(126);
                    exitActivity(0);
                    break;
                } else {
                    // A leading dot gets a zero, so ".5" becomes "0.5"; any other text must parse,
                    // or new BigDecimal throws.
                    if (numStr.startsWith(".")) {
                        numStr = "0" + numStr;
                    }
                    qty = new BigDecimal(numStr);

                    // 数量是否有效
                    // 库存不足
                    if (qty.signum() <= 0) {
                        sendSimpleCommand(R.string.input_qty_error);
                        break;
                    } else {
                        BigDecimal addQty = qty.subtract(product.getQty());

                        if (!AppState.posSession.hasStockFor(sdkProduct, addQty)) {
                            sendSimpleCommand(R.string.stock_not_enough);
                            break;
                        }
                    }
                }

                String remark = remarkEt.getText().toString().trim();

                // The member discount is worked out again as in initContent. A manual discount
                // equal to it is recorded as a member discount with manual reset to 100: with a
                // member at 80, manual 80 gives CUSTOMER_DISCOUNT at 80. Manual 70 gives
                // ITEM_MANUAL_DISCOUNT with promotion 70 and manual kept at 70.
                BigDecimal manualDiscount = product.getManualDiscount();
                DebugLog.logDebug("DDDDD " + manualDiscount);
                if (manualDiscount.compareTo(DecimalUtil.HUNDRED) != 0) {
                    if (loginMember != null) {
                        if (sdkProduct.getIsCustomerDiscount() == 1) {
                            SdkCustomerCategory customerCategory = loginMember.getSdkCustomerCategory();
                            if (customerCategory == null || customerCategory.getUid() == 0) {
                                customerDiscount = loginMember.getDiscount();
                            } else {
                                customerDiscount = customerCategory.getDiscount();
                            }
                        } else if (sdkProduct.getSellPrice().signum() != 0) {
                            customerDiscount = sdkProduct.getCustomerPrice().multiply(DecimalUtil.HUNDRED);
                            customerDiscount = customerDiscount.divide(sdkProduct.getSellPrice(), 9, RoundingMode.HALF_UP);
                        }
                    }

                    List<DiscountType> categories = new ArrayList<>();

                    if (customerDiscount.compareTo(manualDiscount) == 0) {
                        product.setManualDiscount(DecimalUtil.HUNDRED);
                        product.setPromotionDiscount(customerDiscount);
                        categories.add(DiscountType.CUSTOMER_DISCOUNT);
                    } else {
                        product.setPromotionDiscount(manualDiscount);
                        categories.add(DiscountType.ITEM_MANUAL_DISCOUNT);
                    }

                    product.setDiscountTypes(categories);

                } else {
                    // 如果没有自定义折扣,还原为会员折扣或者原始折扣
                    if (loginMember != null) {
                        if (sdkProduct.getIsCustomerDiscount() == 1) {
                            SdkCustomerCategory customerCategory = loginMember.getSdkCustomerCategory();
                            if (customerCategory == null || customerCategory.getUid() == 0) {
                                customerDiscount = loginMember.getDiscount();
                            } else {
                                customerDiscount = customerCategory.getDiscount();
                            }
                        } else if (sdkProduct.getSellPrice().signum() != 0) {
                            customerDiscount = sdkProduct.getCustomerPrice().multiply(DecimalUtil.HUNDRED);
                            customerDiscount = customerDiscount.divide(sdkProduct.getSellPrice(), 9, RoundingMode.HALF_UP);
                        }
                    }

                    List<DiscountType> discountTypes = new ArrayList<>();
                    // With no manual discount, -1 (matched with equals, so scale counts) records
                    // NONE. Any other value records CUSTOMER_DISCOUNT with that percent, which is
                    // 100 for a non-member.
                    if (customerDiscount.equals(BigDecimal.ONE.negate())) {
                        discountTypes.add(DiscountType.NONE);
                        product.setManualDiscount(DecimalUtil.HUNDRED);
                        product.setPromotionDiscount(DecimalUtil.HUNDRED);
                        product.setDiscountTypes(discountTypes);
                    } else {
                        discountTypes.add(DiscountType.CUSTOMER_DISCOUNT);
                        product.setManualDiscount(DecimalUtil.HUNDRED);
                        product.setPromotionDiscount(customerDiscount);
                        product.setDiscountTypes(discountTypes);
                    }
                }
                // Writes the quantity, remark, tag copies and guider into the line, then returns
                // it with its position under result 125.
                product.setQty(qty);
                Bundle bundlePlu = new Bundle();
                product.setRemarks(remark);
                product.getTags().clear();
                for (SdkProductAttribute attribute : tags) {
                    product.getTags().add(attribute.deepCopy());
                }
                saveGuider();
                bundlePlu.putSerializable("plu", product);
                bundlePlu.putInt("position", position);

                Intent inintent = new Intent();
                inintent.replaceExtras(bundlePlu);
                setResult(125, inintent);
                exitActivity(0);
                break;
            case R.id.qty_min_btn:
                // Uses the stored qty rather than the field text and never goes below 1: a
                // quantity of 1 stays 1 and only the subtotal is redrawn.
                if (GlobalState.combineProducts) {
                    if (qty.compareTo(BigDecimal.ONE) > 0) {
                        qty = qty.subtract(BigDecimal.ONE);
                        inputNumEt.setText(qty + "");
                    }

                    BigDecimal subtotal = calculateSubtotal();
                    this.amountTv.setText(DecimalUtil.toStringOrZero(subtotal));
                } else {
                    sendSimpleCommand(R.string.can_not_mdf_qty);
                }
                break;
            case R.id.qty_add_btn:
                // Stock is checked for the stored qty plus one before the field text is re-read
                // and parsed; empty text counts as 0, so the first press gives 1.
                if (GlobalState.combineProducts) {
                    //验证库存
                    BigDecimal addQty = qty.add(BigDecimal.ONE);
                    if (!AppState.posSession.hasStockFor(sdkProduct, addQty)) {
                        sendSimpleCommand(R.string.stock_not_enough);
                        break;
                    }

                    String inputNumStr = inputNumEt.getText().toString();
                    if (inputNumStr.startsWith(".")) {
                        inputNumStr = "0" + inputNumStr;
                    }

                    if (inputNumStr.equals("")) {
                        qty = new BigDecimal(0);
                    } else {
                        qty = new BigDecimal(inputNumStr);
                    }

                    // At exactly 999 the message is shown and the value kept; otherwise one is
                    // added and the cursor moved to the end.
                    if (qty.compareTo(new BigDecimal(999)) == 0) {
                        sendSimpleCommand(R.string.qty_less_999);
                    } else {
                        qty = qty.add(BigDecimal.ONE);
                        inputNumEt.setText(qty + "");
                        inputNumEt.setSelection(inputNumEt.getText().toString().length());
                    }

                    BigDecimal subtotal = calculateSubtotal();
                    this.amountTv.setText(DecimalUtil.toStringOrZero(subtotal));
                } else {
                    sendSimpleCommand(R.string.can_not_mdf_qty);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns 126 like the close icon, and the key is still passed to super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                setResult(126);
                exitActivity(0);
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Unregisters from the bus, hides the image view and recycles cachedBitmap when it is set and
     * not already recycled.
     */
    @Override
    protected void recycle() {
        BusProvider.getInstance().unregister(this);

        showIv.setVisibility(View.GONE);
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            cachedBitmap.recycle();
        }
    }

    @com.squareup.otto.Subscribe
    public void refreshCashier(RefreshEvent event) {
        // Re-reads both permissions on events of type 15, only in function modes 0 and 1 and for a
        // positive sell price. Only the flags change; refreshDiscountFields is not called, so the
        // fields keep the state set in bindViews.
        if (event.getType() == 15) {
            if (GlobalState.functionMode == 0 || GlobalState.functionMode == 1) {
                if (sdkProduct.getSellPrice().compareTo(BigDecimal.ZERO) > 0) {
                    canEditPrice = GlobalState.cashierData.getLoginCashier().hasAuth(1356752322002306705L);
                    canEditDiscount = GlobalState.cashierData.getLoginCashier().hasAuth(1356752328991462543L);
                }
            }
        }
    }
}
