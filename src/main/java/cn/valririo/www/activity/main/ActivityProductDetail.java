/*
 * Shows one product's detail screen, lets the user pick a quantity and tags, and returns the
 * choice to the calling screen as an activity result. initContent finds the product by the barcode
 * in the extras and loads its tags and tag packages. initData looks up the views, and bindViews
 * wires the listeners and calls showProduct to fill the images, tag grids, info text, stock and
 * amount. plu carries the chosen quantity and tags back out, while selectedTags is a working copy
 * that is written into plu only when the buy button succeeds. A scale listener is started in
 * onResume and stopped in onPause when the company setting matches.
 */
package cn.valririo.www.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.garravan.valririo.sync.entity.SyncCate;
import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.valririo.www.R;
import cn.valririo.www.adapter.ProductAttributeAdapter;
import cn.valririo.www.app.AppState;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.base.WeakActivityHandler;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.database.CateDao;
import cn.valririo.www.database.ProductAttributeDao;
import cn.valririo.www.database.ProductAttributeMappingDao;
import cn.valririo.www.database.ProductAttributePackageDao;
import cn.valririo.www.database.ProductDao;
import cn.valririo.www.database.ProductImageTable;
import cn.valririo.www.hardware.scale.WeighingScale;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.Product;
import cn.valririo.www.net.ProductApi;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductAttributeMapping;
import cn.valririo.www.vo.SdkProductImage;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The return button, the back key and an empty quantity on buy all leave with result code 126 and
 * no extras. A valid buy leaves with 125 and a plu extra, and every exit uses the same slide
 * animation.
 */
public class ActivityProductDetail extends BaseActivity implements View.OnClickListener {
    private ImageView returnBtn;
    private TextView titleTv;
    private ViewPager viewPager;
    LinearLayout imgBgLayout;
    TextView imgBgTv;
    private TextView infoTv;
    private LinearLayout stockLayout;
    TextView stockTv;
    private Button qtyAddBtn;
    private Button qtyMinBtn;
    EditText qtyEdit;
    TextView buyAmountTv;
    private Button buyBtn;
    private View tagDivider;
    private GridView tagGrid;
    private View tagDividerV;
	private TextView preProductTv;
	private TextView nextProductTv;
	private Button imgModeBtn;
	private Spinner guiderSpinner;
	private Button guiderTypeBtn;
    GridView gridView;

    /**
     * The line item handed back on buy; its tags are replaced by copies of selectedTags only at
     * that point.
     */
    private Product plu;
    SdkProduct sdkProduct;
    /**
     * Stock shown when the screen binds; set from the product in initContent and in getProductAt.
     */
    private BigDecimal stockQty = new BigDecimal(0);
    /**
     * Quantity being bought. updateBuyAmount and the plus and minus buttons re-parse it from
     * qtyEdit, so the text field is what actually counts.
     */
    private BigDecimal buyQty = new BigDecimal(1);

    String buyAmountPrefix;
    ProductAttributeAdapter tagAdapter;
    PackageListAdapter packageAdapter;
	List<SdkProductAttribute> tagList;
	/**
	 * Tags currently chosen on screen, held as deep copies so plu is not changed until buy.
	 */
	List<SdkProductAttribute> selectedTags;
	
    ProductImageTable productImageDao = ProductImageTable.getInstance();
	
    // 商品标签
    List<SdkProductAttribute> allTags;
    /**
     * Tag packages of the product's tags, sorted, with no package loaded twice; replaced by a new
     * list on each loadAttributes.
     */
    List<SyncProductAttributePackage> attributePackages = new ArrayList<SyncProductAttributePackage>(5);
    
	private WeighingScale scaleDriver;
	/**
	 * While true, the plus and minus buttons refuse to change the quantity.
	 */
	boolean scaleReading = false;
	private boolean fromList = false;
	/**
	 * Index into AppState.products, or -1 when the screen is opened from outside the list; it is
	 * sent back in the buy result.
	 */
	int position;
    WeakActivityHandler handler;
    private final int requestCode = 7597;
    BigDecimal scaleQty = BigDecimal.ONE;

    /**
     * Rebuilds allTags, attributePackages and selectedTags for prd. Each mapping row for the
     * product gives an attribute uid, and only attributes with that uid in the tag group are kept.
     * Three mapped attributes of which one is a tag therefore leave one entry. plu must already be
     * set, because selectedTags is copied from plu's tags.
     */
    private void loadAttributes(SdkProduct prd) {
        // Fresh lists on each call, so loading another product leaves nothing from the previous
        // one.
        attributePackages = new ArrayList<SyncProductAttributePackage>();
        allTags = new ArrayList<SdkProductAttribute>();
		// 读取商品对应的所有标签
		List<SdkProductAttributeMapping> maps = ProductAttributeMappingDao.getInstance().queryMappings("productUid=?",
				new String[] { prd.getUid() + "" });
		if (maps.size() > 0) {
			ProductAttributeDao dao = ProductAttributeDao.getInstance();
			for (SdkProductAttributeMapping map : maps) {
                // 只取属于Tag分组的
                allTags.addAll(dao.queryAttributes("uid=? AND attributeGroup=?",
                        new String[]{map.getProductAttributeUid() + "", "标签"}));
            }
        }

        // Tags are sorted before the package loop, so packages are found in tag order, though they
        // are sorted again at the end.
        Collections.sort(allTags, new AttributeSortComparator(this));

        ProductAttributePackageDao packageDao = ProductAttributePackageDao.getInstance();
        // load 标签包
        for (SdkProductAttribute tag : allTags) {
            // Linear search over the packages already loaded, so a package is queried only the
            // first time one of its tags is seen. Two tags in package 8 and one in package 9 give
            // two queries.
            boolean found = false;
            for (SyncProductAttributePackage attributePackage : attributePackages) {
                if (attributePackage.getUid() == tag.getPackageUid()) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                attributePackages.addAll(packageDao.queryPackages("uid=?", new String[]{tag.getPackageUid() + ""}));
            }
        }

        Collections.sort(attributePackages, new AttributePackageSortComparator(this));
        selectedTags = new ArrayList<SdkProductAttribute>();

        // A null tag list becomes empty so the copy loop below, and the buy handler's clear and
        // add, can work on it.
        if (plu.getTags() == null) {
            plu.setTags(new ArrayList<SdkProductAttribute>());
        }
        DebugLog.logDebug("QQQQQQPP tag = " + plu.getTags().size());
        DebugLog.logDebug("QQQQQQPP mDist = " + plu.getManualDiscount());
        for (SdkProductAttribute item : plu.getTags()) {
            selectedTags.add(item.deepCopy());
        }
    }
    
	/**
	 * Switches the screen's state to the product at position in AppState.products, with a fresh
	 * plu of quantity 1 and no tags, so no tags start selected. An out-of-range position returns
	 * null and leaves everything unchanged. Views are not updated here; showProduct has to be
	 * called with the result.
	 */
	final SdkProduct getProductAt(int position){
		if (position >= 0 && position < AppState.products.size()) {
			sdkProduct =AppState.products.get(position).getSdkProduct();
			plu = new Product(sdkProduct, new BigDecimal(BigInteger.ONE));
			stockQty = sdkProduct.getStock();
		    buyQty = BigDecimal.ONE;
			loadAttributes(sdkProduct);
			return sdkProduct;
		} else {
			return null;
		}
	}

    /**
     * The handler has to exist before showProduct, which gives it to the image pager, and before
     * stock queries, which report to it.
     */
    private void initHandler() {
        handler = new ProductDetailHandler(this, selfActivity);
    }

	/**
	 * Reads qtyEdit rather than buyQty, so typed text takes effect. A leading dot is padded: ".5"
	 * becomes 0.5, and with a sell price of 12 the product is 6.0 before DecimalUtil formats it.
	 * Empty text counts as zero.
	 */
	final void updateBuyAmount() {
		String str_count = qtyEdit.getText().toString();
		if (str_count.startsWith(".")) {
			str_count = "0" + str_count;
		}
		
		if (str_count.equals("")) {
			buyQty = new BigDecimal(0);
		} else {
			buyQty = new BigDecimal(str_count);
		}
		
		BigDecimal buyAmount = buyQty.multiply(sdkProduct.getSellPrice());
		String buyAmountStr = DecimalUtil.toStringOrZero(buyAmount);
		buyAmountTv.setText(buyAmountPrefix + buyAmountStr);
	}

    /**
     * When functionMode is 4 only price, price flags and description are shown. Barcode and
     * attribute lines are left out.
     */
    private String buildInfoText() {
        // Lines are joined with newlines. The current-price and no-discount flags are appended
        // without one, so they share a line with what follows.
        StringBuffer info  = new StringBuffer(1024);
        if(GlobalState.functionMode != 4) {
            info.append(this.getString(R.string.product_barcode_str)).append(sdkProduct.getBarcode())
                    .append("\n");
        }

        // The price is appended as the BigDecimal's own string, without DecimalUtil formatting.
        info.append(getString(R.string.product_price_str)).append(sdkProduct.getSellPrice()).append("\n");

        if (sdkProduct.isCurrentProduct()) {
            info.append(getString(R.string.current_price_product));
        }

        if (sdkProduct.isDisableDiscountProduct()) {
            info.append(getString(R.string.can_not_dst_str));
        }

        if(GlobalState.functionMode != 4) {
            //商品属性1
            if (sdkProduct.getAttribute1() != null && !sdkProduct.getAttribute1().equals("")) {
                // For attribute 1, "y" shows the support_lable_printer text, "n" adds a blank
                // line, and any other text is shown as it is. Attributes 2 to 4 follow the same
                // rule with print_kichen plus 1, 2 or 3.
                if (sdkProduct.getAttribute1().equalsIgnoreCase("y")) {
                    info.append(this.getString(R.string.support_lable_printer)).append("\n");
                } else if (sdkProduct.getAttribute1().equalsIgnoreCase("n")) {
                    info.append("\n");
                } else {
                    info.append(sdkProduct.getAttribute1()).append("\n");
                }
            }

            // 商品属性2 厨打打印机1
            if (!GlobalState.isDemo) {
                if (sdkProduct.getAttribute2() != null && !sdkProduct.getAttribute2().equals("")) {
                    if (sdkProduct.getAttribute2().equalsIgnoreCase("y")) {
                        info.append(this.getString(R.string.print_kichen) + "1").append("\n");
                    } else if (sdkProduct.getAttribute2().equalsIgnoreCase("n")) {
                        info.append("\n");
                    } else {
                        info.append(sdkProduct.getAttribute2()).append("\n");
                    }
                }

                // 商品属性3 厨打打印机2
                if (sdkProduct.getAttribute3() != null && !sdkProduct.getAttribute3().equals("")) {
                    if (sdkProduct.getAttribute3().equalsIgnoreCase("y")) {
                        info.append(this.getString(R.string.print_kichen) + "2").append("\n");
                    } else if (sdkProduct.getAttribute3().equalsIgnoreCase("n")) {
                        info.append("\n");
                    } else {
                        info.append(sdkProduct.getAttribute3()).append("\n");
                    }
                }

                // 商品属性4 厨打打印机3
                if (sdkProduct.getAttribute4() != null && !sdkProduct.getAttribute4().equals("")) {
                    if (sdkProduct.getAttribute4().equalsIgnoreCase("y")) {
                        info.append(this.getString(R.string.print_kichen) + "3").append("\n");
                    } else if (sdkProduct.getAttribute4().equalsIgnoreCase("n")) {
                        info.append("\n");
                    } else {
                        info.append(sdkProduct.getAttribute4()).append("\n");
                    }
                }
            } else {
                // 读取商品分类对应的打印机
                List<SyncCate> cates = CateDao.getInstance().queryCates("productUid=?", new String[]{sdkProduct.getUid() + ""});
                // In demo mode the attribute 2 to 4 lines are replaced by the printers named for
                // the product's categories.
                StringBuilder cateBuilder = new StringBuilder(32);
                for (SyncCate cate : cates) {
                    // Reset for each category, so each category with matching printers yields its
                    // own line.
                    cateBuilder.setLength(0);
                    String printerStr = cate.getPrinterUids();

                    if (printerStr != null && !printerStr.equals("")) {
                        String[] printerArr = printerStr.split(",");

                        for (String uidStr : printerArr) {
                            // 找出对应的打印机
                            for (LocalUserPrinter printer : GlobalState.localPrinters) {
                                // Each uid from the comma-separated printerUids is compared as
                                // text with the local printers' uids. A uid with no match adds
                                // nothing, and if none match, the category adds no line.
                                if (uidStr.equals(printer.getSyncUserPrinter().getUid() + "")) {
                                    cateBuilder.append(printer.getSyncUserPrinter().getName());
                                    cateBuilder.append(",");
                                }
                            }
                        }

                        if (cateBuilder.length() > 0) {
                            // Cuts the trailing comma: "3,7" matching printers named A and B
                            // builds "A,B," and appends "A,B".
                            cateBuilder.delete(cateBuilder.length() - 1, cateBuilder.length());
                            info.append(cateBuilder.toString()).append("\n");
                        }
                    }
                }
            }
        }

        // The description always ends the text, after an empty line.
        info.append("\n").append(sdkProduct.getDescription());
        return info.toString();
    }

	/**
	 * Fills every product-dependent view from product and the attribute state loaded for it, so
	 * loadAttributes (through initContent or getProductAt) has to run first.
	 */
	public void showProduct(SdkProduct product) {
		titleTv.setText(product.getName());

		List<SdkProductImage> images = productImageDao.query("barcode=?", new String[] { product.getBarcode() });
        List<String> imagePaths = new ArrayList<String>();
        if (images.size() > 0) {
            for (SdkProductImage productImage : images) {
                if (productImage.getPath() != null && !productImage.getPath().equals("")) {
                    // Non-cover images are shown as stored. A cover is shown only when it is the
                    // product's only image, and then as its _900X1200 variant: "p/a.jpg" becomes
                    // "p/a_900X1200.jpg", while a path already holding the suffix is kept.
                    if(productImage.getIsCover() == 0) {
                        imagePaths.add(productImage.getPath());
                    } else {
                        if(images.size() == 1) {
                            imagePaths.add(productImage.getPath().contains("_900X1200") ? productImage.getPath()
                                    : productImage.getPath().replace(".jpg", "_900X1200.jpg"));
                        }
                    }
                }
            }
        }

        // A new adapter on each call replaces the previous product's images.
        final ProductImagePagerAdapter pagerAdapter = new ProductImagePagerAdapter(this, imagePaths, handler);
        viewPager.setAdapter(pagerAdapter);

        // 标签按钮点击处理
        gridView.setOnItemClickListener(new AttributeTagClickListener(this));

        // Without packages, all tags go straight into gridView and the package grid is hidden.
        // With packages, tagGrid lists them and both grids are shown.
        if (attributePackages == null || attributePackages.size() == 0) {
            tagDividerV.setVisibility(View.GONE);
            tagGrid.setVisibility(View.GONE);

            if (allTags != null && allTags.size() > 0) {
                tagList = allTags;
                tagAdapter = new ProductAttributeAdapter(this, tagList, selectedTags);
                gridView.setAdapter(tagAdapter);
                tagDivider.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.VISIBLE);
            } else {
                tagDivider.setVisibility(View.GONE);
                gridView.setVisibility(View.GONE);
            }

        } else {
            packageAdapter = new PackageListAdapter(this.selfActivity, attributePackages);
            tagGrid.setAdapter(packageAdapter);

            tagDividerV.setVisibility(View.VISIBLE);
            tagGrid.setVisibility(View.VISIBLE);
            tagDivider.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.VISIBLE);

            // 标签包点击处理
            tagGrid.setOnItemClickListener(new AttributePackageClickListener(this));

            // Simulates a click on the first package so its click listener runs once when the
            // product is shown. The listener receives a null view and a zero id.
            tagGrid.performItemClick(null, 0, 0);
        }

		infoTv.setText(buildInfoText());
		
		// Stock here comes from product, while bindViews first showed stockQty.
		String stockStr = DecimalUtil.toStringOrZero(product.getStock());
		stockTv.setText(stockStr);
		
		// Run last so the amount reflects the quantity already in qtyEdit.
		updateBuyAmount();
	}

	@Override
	protected void initContent(Bundle bundle) {
		setContentView(R.layout.activity_plu_detail);
		
		// Extras read: position, barcode, qty as a string (default "0") and a serialized tag list.
		Bundle bd = getIntent().getExtras();	    
	    if (bd != null) {
	    	// A missing position reads as 0 and so counts as coming from the list; only -1 hides
	    	// the previous and next buttons.
	    	position = bd.getInt("position");//对应AppState.products相应位置;
	    	if(position != -1) fromList = true;
	    	 String barCode = bd.getString("barcode");
	         // Only an enabled product with this barcode is shown, and the first match wins.
	         List<SdkProduct> sdkProducts = ProductDao.getInstance().queryProducts("barcode=? AND enable=?", new String[] { barCode, "1" });
	         if (sdkProducts.size() > 0) {
	        	 sdkProduct = sdkProducts.get(0);
	        	 BigDecimal qty = new BigDecimal(bd.getString("qty", "0"));
	        	 plu = new Product(sdkProduct, qty);
	        	 DebugLog.logDebug("QQQQQQ CCCCC = " + plu.getQty());
	        	 ArrayList<SdkProductAttribute> tags = (ArrayList<SdkProductAttribute>) bd.getSerializable("tags");
	        	 plu.setTags(tags);
	        	 DebugLog.logDebug("QQQQQQ CCCCC tags = " + plu.getTags());
	         } else {
	        	 // The product was disabled or deleted since it was listed: there is nothing to show.
	        	 finish();
	        	 return;
	         }
	         stockQty = sdkProduct.getStock();
	         buyQty = plu.getQty();
	    }
		
		buyAmountPrefix = getString(R.string.product_buy_amount) + "：";
		
		// 读取商品的属性和标签
		loadAttributes(sdkProduct);
		
		// 初始化异步通知
        initHandler();
        
	}

	@Override
	protected void initData() {
		// Only looks up views; bindViews attaches the listeners and relies on these fields being
		// set.
		returnBtn = (ImageView) findViewById(R.id.return_btn);
	    titleTv = (TextView) findViewById(R.id.title_tv);
	    viewPager = (ViewPager) findViewById(R.id.pager);
	    imgBgLayout = (LinearLayout) findViewById(R.id.img_bg);
	    imgBgTv = (TextView) findViewById(R.id.img_bg_tv);
	    infoTv = (TextView) findViewById(R.id.info_tv);
	    stockLayout = (LinearLayout) findViewById(R.id.stock_ll);
	    stockTv = (TextView) findViewById(R.id.stock_tv);
	    qtyAddBtn = (Button) findViewById(R.id.qty_add_btn);
	    qtyMinBtn = (Button) findViewById(R.id.qty_min_btn);
	    qtyEdit = (EditText) findViewById(R.id.qty_tv);
		buyAmountTv = (TextView) findViewById(R.id.buy_amount_tv);
	    buyBtn = (Button) findViewById(R.id.buy_btn);
	    
	    tagDivider = findViewById(R.id.tag_divider);
		tagGrid = (GridView) findViewById(R.id.tag_gv);
		tagDividerV = findViewById(R.id.tag_divider_v);
	    gridView = (GridView) findViewById(R.id.gridview);
		preProductTv = (TextView) findViewById(R.id.pre_product_tv);
		nextProductTv = (TextView) findViewById(R.id.next_product_tv);
		imgModeBtn = (Button) findViewById(R.id.img_mode_btn);
		guiderSpinner = (Spinner) findViewById(R.id.guider_sp);
		guiderTypeBtn = (Button) findViewById(R.id.guider_type_btn);
	}

	@Override
	protected void bindViews() {
		// sdkProduct stays null when initContent finished the activity early, and then nothing is
		// bound.
		if (sdkProduct == null) {
			return;
		}
		if(fromList){
			// 设置前一件按钮和后一件按钮
			preProductTv.setVisibility(View.VISIBLE);			
			nextProductTv.setVisibility(View.VISIBLE);
		}else{
			preProductTv.setVisibility(View.GONE);			
			nextProductTv.setVisibility(View.GONE);
		}
		// 设置标题栏按钮
		returnBtn.setOnClickListener(this);
	    titleTv.getPaint().setFakeBoldText(true);

        // On screens taller than 600 pixels, the tag grid's height is fixed at 250 pixels.
        if (GlobalState.screenHeight > 600) {
            LinearLayout.LayoutParams params =(LinearLayout.LayoutParams) gridView.getLayoutParams();
            params.height = 250;
            gridView.setLayoutParams(params);
        }

	    // 点击查询库存
        stockLayout.setOnClickListener(this);

		// 初始化库存数
	    stockTv.setText(DecimalUtil.toStringOrZero(stockQty));
	
		// 初始化输入的购买数
	    qtyEdit.setText(buyQty + "");
	    // Puts the cursor at the end so that typing appends.
	    qtyEdit.setSelection(qtyEdit.getText().toString().length());

	    // 购买加按钮的处理
	    qtyAddBtn.setOnClickListener(this);
	     
	    // 购买减按钮的处理
	    qtyMinBtn.setOnClickListener(this);
	    
	    // 加入购物车按钮
	    buyBtn.setOnClickListener(this);

        // 是否可以更改数量
		if(GlobalState.combineProducts) {
            // With combineProducts the field is editable and watched. Otherwise it cannot take
            // focus, a tap goes to a separate listener, and the plus and minus buttons show
            // can_not_mdf_qty.
            qtyEdit.setOnClickListener(new QtyFieldClickListener(this));
            qtyEdit.addTextChangedListener(new DecimalInputWatcher(this));
		}else{
			qtyEdit.setFocusable(false);
			qtyEdit.setOnClickListener(new QtyLockClickListener(this));
		}
        // Called after the quantity field is set, so the amount it shows uses that quantity.
        showProduct(sdkProduct);

		if(fromList){
			//前一个商品按钮点击处理
			preProductTv.setOnClickListener(new PrevProductClickListener(this));

			//后一个商品按钮点击处理
			nextProductTv.setOnClickListener(new NextProductClickListener(this));
		}

		// 图片模式按钮
		imgModeBtn.setOnClickListener(new ProductDetailConfirmClickListener(this));
		// Same functionMode 4 mode as buildInfoText: image mode and stock lookup are hidden.
		if(GlobalState.functionMode == 4){
			imgModeBtn.setVisibility(View.GONE);
			stockLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void markBusy() {
		// Detaches the stock row so a tap cannot start another stock query while busy; markIdle
		// attaches it again.
		stockLayout.setOnClickListener(null);
	}

	@Override
	protected void markIdle() {
		stockLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.return_btn:
			setResult(126);
			exitActivity(0);
			overridePendingTransition(R.animator.activity_slide_right_enter, R.animator.activity_slide_left_exit);
			break;

		// 加入购物车
        case R.id.buy_btn:
            // An empty field leaves the same way the return button does, with 126 and no extras.
            String qtyStr = qtyEdit.getText().toString();
            if (qtyStr.startsWith(".")) {
                qtyStr = "0" + qtyStr;
            }

            if (qtyStr.equals("")) {
                setResult(126);
                exitActivity(0);
                overridePendingTransition(R.animator.activity_slide_right_enter, R.animator.activity_slide_left_exit);
            } else {
                buyQty = new BigDecimal(qtyStr);
                // Stock is checked before the sign, so a quantity of 0 still goes through
                // hasStockFor before it is refused with input_qty_error.
                if (!AppState.posSession.hasStockFor(sdkProduct, buyQty)) {
                    sendSimpleCommand(R.string.stock_not_enough);
                    return;
                }
                DebugLog.logDebug("buyNum = " + buyQty);
                if (buyQty.signum() == 1) {
                    plu.setQty(buyQty);
                    // plu's tags are cleared and refilled with fresh copies, so later changes to
                    // selectedTags cannot reach the returned plu.
                    plu.getTags().clear();

                    for (SdkProductAttribute attr : selectedTags) {
                        plu.getTags().add(attr.deepCopy());
                    }

                    // The caller gets position and plu in the result bundle with code 125.
                    Bundle bd = new Bundle();
                    bd.putInt("position", position);
                    bd.putSerializable("plu", plu);
                    Intent i = new Intent();
                    i.replaceExtras(bd);
                    setResult(125, i);
                    finish();
                    overridePendingTransition(R.animator.activity_slide_right_enter, R.animator.activity_slide_left_exit);
                } else {
                    sendSimpleCommand(R.string.input_qty_error);
                }
            }
            break;

        // 查询库存
        case R.id.stock_ll:
            ProductApi productApi = new ProductApi(handler);
            // The stock reply is delivered through handler rather than returned here.
            productApi.getProductStock(plu.getSdkProduct().getUid());
            break;

        // 选择购买的数量 -按钮
        case R.id.qty_min_btn:
            if (scaleReading) {
                sendSimpleCommand(R.string.scale_readding);
            } else {
                if (GlobalState.combineProducts) {
                    String str_count = qtyEdit.getText().toString();
                    if (str_count.startsWith(".")) {
                        str_count = "0" + str_count;
                    }

                    if (str_count.equals("")) {
                        buyQty = new BigDecimal(0);
                    } else {
                        buyQty = new BigDecimal(str_count);
                    }

                    // Decrements only when the result stays above zero: 3 gives 2 and 1.5 gives
                    // 0.5, while 1 and 0.5 stay unchanged.
                    if (buyQty.subtract(new BigDecimal(1)).signum() == 1) {
                        buyQty = buyQty.subtract(new BigDecimal(1));
                        qtyEdit.setText(buyQty + "");
                        qtyEdit.setSelection(qtyEdit.getText().toString().length());
                    }

                    // Runs even when nothing was decremented, so typed text is priced anyway.
                    updateBuyAmount();
                }else {
                    sendSimpleCommand(R.string.can_not_mdf_qty);
                }
            }
            break;
        // 选择购买的数量 +按钮
        case R.id.qty_add_btn:
            if (scaleReading) {
                sendSimpleCommand(R.string.scale_readding);
            } else {
                if (GlobalState.combineProducts) {
                    // Stock is checked for buyQty plus one, using buyQty as last parsed; when the
                    // check fails, the field is left unchanged.
                    if (!AppState.posSession.hasStockFor(sdkProduct, buyQty.add(BigDecimal.ONE))) {
                        sendSimpleCommand(R.string.stock_not_enough);
                        return;
                    }

                    String str_count = qtyEdit.getText().toString();
                    if (str_count.startsWith(".")) {
                        str_count = "0" + str_count;
                    }
                    if (str_count.equals("")) {
                        buyQty = new BigDecimal(0);
                    } else {
                        buyQty = new BigDecimal(str_count);
                    }
                    // Adds one to whatever was typed: ".5" becomes 1.5 and empty becomes 1.
                    buyQty = buyQty.add(new BigDecimal(1));
                    qtyEdit.setText(buyQty + "");
                    qtyEdit.setSelection(qtyEdit.getText().toString().length());

                    updateBuyAmount();
                }else {
                    sendSimpleCommand(R.string.can_not_mdf_qty);
                }
            }
            break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key returns 126 like the return button, and the event is still passed on to
			// the superclass.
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
		// Scale handling applies only for this company setting; otherwise scaleDriver is never
		// created.
		if (GlobalState.company.equals("posin")) {
			DebugLog.logDebug("XXXXXXX onPause posin");
			if (scaleDriver != null) {
				// The listener is stopped while another screen is in front, and onResume creates a
				// new one.
				scaleDriver.stop();
			}
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (GlobalState.company.equals("posin")) {
			DebugLog.logDebug("XXXXXXX onResume posin");
			// scaleType picks the listener: 1 serial weight, 2 or 4 serial, 3 Dibao, 5 TaiHang. Any other
			// leaves scaleDriver unchanged, and it is started only if it is non-null.
			if (GlobalState.scaleType == 1) {
				scaleDriver = new ProductDetailSerialWeightScaleListener(this);
			} else if (GlobalState.scaleType == 2 || GlobalState.scaleType == 4) {
				scaleDriver = new ProductDetailSerialScaleListener(this);
			} else if (GlobalState.scaleType == 3) {
				scaleDriver = new ProductDetailDibaoScaleListener(this);
			} else if (GlobalState.scaleType == 5) {
				scaleDriver = new ProductDetailTaiHangScaleListener(this);
			}
			if (scaleDriver != null) {
				scaleDriver.start();
			}
		}
		super.onResume();
	}
	
	@Override
	protected void recycle() {
		if (handler != null) {
			try {
				// Pending messages are dropped before release so that none run after the handler
				// is released.
				handler.removeCallbacksAndMessages(null);
				handler.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
