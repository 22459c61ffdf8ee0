package cn.valririo.www.activity.client;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ImageSwitcher;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.garravan.valririo.checkout.vo.BasketItemDiscount;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.valririo.www.R;
import cn.valririo.www.activity.main.ActivityWarning;
import cn.valririo.www.adapter.SaleListAdapter;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.base.WeakActivityHandler;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.config.StorageDirs;
import cn.valririo.www.database.DatabaseManager;
import cn.valririo.www.database.ProductDao;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.net2.InputFilters;
import cn.valririo.www.receiver.SalesDataReceiver;
import cn.valririo.www.service.bean.SalesData;
import cn.valririo.www.vo.SdkProduct;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class ActivityDisplayMain extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Created in initDisplayController before the receiver is built, since SalesDataReceiver is
	 * constructed with it; recycle clears and releases it.
	 */
	WeakActivityHandler displayController;

	ImageSwitcher imageSwitcher;
	/**
	 * bindViews fills currentBitmap and nextBitmap through decodeScaledBitmap; the fields are
	 * package-visible so other classes in this package can reach them.
	 */
	Bitmap previousBitmap, currentBitmap, nextBitmap;
	ListView saleListView;
	TextView memberUserTextView;
	TextView memberCardTextView;
	TextView amountTextView;
	private LinearLayout imgBgLayout;

	private TextView imgBgTextView;
	TextView amountShowTextView;

	SalesData salesData;

	private SalesDataReceiver displayReceiver;

	ArrayList<Product> resultPlus = new ArrayList<Product>();
	;

	// Built in bindViews: the adapter asks the activity for its inflater, which an activity only
	// has once it is created.
	SaleListAdapter listAdapter;

	List<String> picturePaths = new ArrayList<String>();
	int position = 1;

	private Timer adTimer;


	/**
	 * Decodes in two passes over bytes held in memory: the first reads only the size, the second
	 * sets inSampleSize to the larger floor ratio. For a 1980-high, 1320-wide image at 660 by 660,
	 * heightRatio is 3 and widthRatio 2, so inSampleSize is 3; if either ratio is 1 or less the
	 * image is decoded at full size. A missing file or any exception gives null.
	 */
	final Bitmap decodeScaledBitmap(String imagePath, int reqHeight, int reqWidth) {
		Bitmap oBitmap = null;

		File file = new File(imagePath);
		if (file.exists() && file.isFile()) {
			try {
				FileInputStream fis = new FileInputStream(imagePath);
				BitmapFactory.Options options = new BitmapFactory.Options();

				// decode the bounds only, to work out the scale ratio
				options.inJustDecodeBounds = true;

				// The file is read once so both decode passes reuse the same bytes; the stream is
				// closed even if reading fails.
				byte[] buffer;
				try {
					buffer = InputFilters.readBytes(fis);
				} finally {
					fis.close();
				}
				// With inJustDecodeBounds set, this pass only fills outHeight and outWidth and
				// returns no pixels.
				oBitmap = BitmapFactory.decodeByteArray(buffer, 0,
						buffer.length, options);
				int heightRatio = (int) Math.floor((float) options.outHeight
						/ reqHeight);
				int widthRatio = (int) Math.floor((float) options.outWidth / reqWidth);
				DebugLog.logDebug("options.outHeight = " + options.outHeight);
				DebugLog.logDebug("options.outWidth = " + options.outWidth);
				DebugLog.logDebug("heightRatio = " + heightRatio);
				DebugLog.logDebug("widthRatio = " + widthRatio);
				if (heightRatio > 1 && widthRatio > 1) {
					if (heightRatio > widthRatio) {
						options.inSampleSize = heightRatio;
					} else {
						options.inSampleSize = widthRatio;
					}
				}
				options.inJustDecodeBounds = false;
				oBitmap = BitmapFactory.decodeByteArray(buffer, 0,
						buffer.length, options);
			} catch (Exception e) {
				DebugLog.logException(e);
			}
		}
		return oBitmap;
	}

	/**
	 * Accepts only files that getFileType names jpg, bmp, gif or png; null from a failed read and
	 * unknown headers both give false.
	 */
	private boolean isPictureFile(File f) {
		String fileType = getFileType(f);
		DebugLog.logDebug("DDDDD fileType = " + fileType);

		if (fileType != null) {
			if (fileType.equals("jpg") || fileType.equals("bmp")
					|| fileType.equals("gif") || fileType.equals("png")) {
				DebugLog.logDebug("DDDD isPicture");
				return true;
			}
		}

		return false;
	}

	/**
	 * Joins the unsigned decimal values of the first two bytes as text, e.g. 0x12 and 0x34 give
	 * "18" + "52" = 1852, and maps that number to a type name; an empty file returns the empty
	 * string, and an open or read failure returns null after the stream is closed.
	 */
	private String getFileType(File f) {
		String type = "";
		FileInputStream is = null;
		try {
			is = new FileInputStream(f);
			byte[] b = new byte[2];
			if (is.read(b) != -1) {
				String filetypeHex = "";
				for (int i = 0; i < b.length; i++) {
					filetypeHex = filetypeHex
							+ Integer.toString(b[i] & 0xFF);
				}

				switch (Integer.parseInt(filetypeHex)) {
				case 255216:
					type = "jpg";
					break;
				case 6677:
					type = "bmp";
					break;
				case 7173:
					type = "gif";
					break;
				case 13780:
					type = "png";
					break;
				case 7790:
					type = "exe";
					break;
				case 8297:
					type = "rar";
					break;
				case 8075:
					type = "zip";
					break;
				case 7784:
					type = "midi";
					break;
				default:
					type = "unknown type: " + filetypeHex;
					break;
				}
			}
			DebugLog.logDebug(type);

			return type;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * The discount is a percentage of the sell price, and null or 100 means full price; otherwise
	 * the total is price × quantity × discount / 100, e.g. price 20, quantity 3 and discount 80
	 * give 60 × 80 / 100 = 48.
	 */
	private BigDecimal calcDiscountAmount(BasketItemDiscount basketItemDiscount) {
		BigDecimal disPer = basketItemDiscount.getDiscount();
		if (disPer == null || disPer.compareTo(DecimalUtil.HUNDRED) == 0) {
			return basketItemDiscount.getBasketItemSellPrice().multiply(
					basketItemDiscount.getQuantity());
		} else {
			BigDecimal oPrice = basketItemDiscount.getBasketItemSellPrice();
			BigDecimal qty = basketItemDiscount.getQuantity();
			BigDecimal nPrice = oPrice.multiply(qty).multiply(
					disPer).divide(
					DecimalUtil.HUNDRED);
			return nPrice;
		}

	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_display_main);

		// Must precede creating the receiver below, which is given displayController.
		initDisplayController();

		DatabaseManager.init(selfActivity);

		displayReceiver = new SalesDataReceiver(displayController);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.valririo.www.display");

		registerReceiver(displayReceiver, intentFilter);

		File dirFile = new File(StorageDirs.adPictureDir);

		DebugLog.logDebug("DDDD dirFile = " + dirFile);

		if (dirFile.exists() && dirFile.isDirectory()) {
			DebugLog.logDebug("DDDD dirFile ok");

			File[] files = dirFile.listFiles();
			DebugLog.logDebug("DDDD dirFile.files = " + files.length);

			for (File file : files) {
				DebugLog.logDebug("DDDDDDD file = " + file.getAbsolutePath());

				if (file.isFile()) {
					if (isPictureFile(file)) {
						DebugLog.logDebug("DDDD Exist");
						picturePaths.add(file.getAbsolutePath());
					}
				}
			}
		}

	}

	@Override
	protected void initData() {
		imageSwitcher = (ImageSwitcher) findViewById(R.id.img_switch);
		imgBgLayout = (LinearLayout) findViewById(R.id.img_bg);
		imgBgTextView = (TextView) findViewById(R.id.img_bg_tv);
		saleListView = (ListView) findViewById(R.id.sale_list);
		memberUserTextView = (TextView) findViewById(R.id.member_user_tv);
		memberCardTextView = (TextView) findViewById(R.id.member_card_tv);
		amountTextView = (TextView) findViewById(R.id.amount_tv);
		amountShowTextView = (TextView) findViewById(R.id.amount_show_tv);
	}



	@Override
	protected void bindViews() {

		amountShowTextView.getPaint().setFakeBoldText(true);

		listAdapter = new SaleListAdapter(this, resultPlus);
		saleListView.setAdapter(listAdapter);

		imageSwitcher.setFactory(new ImageViewFactory(this));

		// With no pictures nothing here runs and the img_bg views keep their layout visibility; a
		// single picture is shown once and no timer is started.
		if (picturePaths.size() == 1) {

			currentBitmap = decodeScaledBitmap(picturePaths.get(0), 660, 660);
			BitmapDrawable bmpDraw = new BitmapDrawable(getResources(),
					currentBitmap);
			imageSwitcher.setImageDrawable(bmpDraw);
			imgBgLayout.setVisibility(View.GONE);
			imgBgTextView.setVisibility(View.GONE);

		} else if (picturePaths.size() > 1) {

			if (currentBitmap == null) {
				currentBitmap = decodeScaledBitmap(picturePaths.get(0), 660,
						660);
			}
			if (nextBitmap == null) {
				nextBitmap = decodeScaledBitmap(picturePaths.get(1), 660, 660);
			}

			imgBgLayout.setVisibility(View.GONE);
			imgBgTextView.setVisibility(View.GONE);

			// 展示动画参数设置
			AlphaAnimation alphaAnamition = new AlphaAnimation(0.1f, 1.0f);
			alphaAnamition.setDuration(1000);
			imageSwitcher.setInAnimation(alphaAnamition);
			// 消失动画参数设置
			alphaAnamition = new AlphaAnimation(1.0f, 0.1f);
			alphaAnamition.setDuration(1000);
			imageSwitcher.setOutAnimation(alphaAnamition);

			long period = 0;
			// The setting holds an index, not milliseconds: 0 to 6 map to 5, 10, 15, 30, 60, 90
			// and 120 seconds. A non-numeric value throws NumberFormatException, and an index
			// outside 0 to 6 leaves period at 0, which Timer.schedule rejects with
			// IllegalArgumentException.
			int selectIdx = Integer.parseInt(AppSettings.getAdRefreshTime());
			switch (selectIdx) {
			case 0:
				period = 5000;
				break;
			case 1:
				period = 10000;
				break;
			case 2:
				period = 15000;
				break;
			case 3:
				period = 30000;
				break;
			case 4:
				period = 60000;
				break;
			case 5:
				period = 90000;
				break;
			case 6:
				period = 120000;
				break;
			}
			// Zero delay runs the first rotation immediately; recycle cancels this timer.
			adTimer = new Timer(true);
			RotateTask adPictureRotator = new RotateTask(this);
			adTimer.schedule(adPictureRotator, 0, period);
		}

	}


	/**
	 * Looks up each basket line's product by uid and skips lines with no match. When
	 * GlobalState.combineProducts is false, each unit becomes its own row, using the quantity's
	 * int value, so 2.5 gives two rows. When it is true, a line whose Product equals an existing
	 * row is merged into that row.
	 */
	final ArrayList<Product> buildProductList(
			List<BasketItemDiscount> basketItemDiscounts) {

		ProductDao productDao = ProductDao.getInstance();
		ArrayList<Product> productPlus = new ArrayList<Product>();

		if (GlobalState.combineProducts == false) {

			BasketItemDiscount basketItemDiscount = null;
			for (int i = 0; i < basketItemDiscounts.size(); i++) {
				basketItemDiscount = basketItemDiscounts.get(i);

				List<SdkProduct> sdkProducts = productDao.queryProducts(
						"uid=?", new String[] { ""
								+ basketItemDiscount.getProductUid() });
				if (sdkProducts.size() > 0) {
					SdkProduct product = sdkProducts.get(0);
					Product getPlu = new Product(product, BigDecimal.ONE);
					for (int j = 0; j < basketItemDiscount.getQuantity()
							.intValue(); j++) {
						Product plu = getPlu.deepCopy();
						// Without discount types, the unit amount is the sell price times the
						// discount percent over 100, with a null discount treated as 100, e.g.
						// 12.5 at 80 gives 10.
						if (basketItemDiscount.getDiscountTypes() == null) {
							plu.setAmount(basketItemDiscount
									.getBasketItemSellPrice().multiply(
											basketItemDiscount.getDiscount() == null ? DecimalUtil.HUNDRED
													: basketItemDiscount.getDiscount())
									.divide(DecimalUtil.HUNDRED));
							plu.setDiscountTypes(basketItemDiscount
									.getDiscountTypes());
						} else {

							// Here dtList comes from the copied product, not the basket line; the
							// sell price is applied only when that list is null or exactly [NONE],
							// otherwise the copy keeps its own amount.
							List<DiscountType> dtList = plu.getDiscountTypes();
							if (dtList == null
									|| (dtList.size() == 1 && dtList
											.contains(DiscountType.NONE))) {
								plu.setAmount(basketItemDiscount
										.getBasketItemSellPrice());
								plu.setDiscountTypes(dtList);
							}
						}

						productPlus.add(plu);
					}

				}
			}
		} else {

			BasketItemDiscount basketItemDiscount = null;
			for (int i = 0; i < basketItemDiscounts.size(); i++) {
				basketItemDiscount = basketItemDiscounts.get(i);

				List<SdkProduct> sdkProducts = productDao.queryProducts(
						"uid=?", new String[] { ""
								+ basketItemDiscount.getProductUid() });

				if (sdkProducts.size() > 0) {

					SdkProduct product = sdkProducts.get(0);
					Product getPlu = new Product(product, basketItemDiscount.getQuantity());

					// Matching depends on Product.equals; a merged row takes the latest line's
					// discount types rather than combining them.
					if (productPlus.contains(getPlu)) {
						int idx = productPlus.indexOf(getPlu);
						if (idx > -1) {
							Product samePlu = productPlus.get(idx);

							DebugLog.logDebug("QQQR samePlu = "
									+ samePlu.getSdkProduct().getName()
									+ ", qty = " + samePlu.getQty());
							DebugLog.logDebug("QQQR basketItemDiscount , qty = "
									+ basketItemDiscount.getQuantity());

							// E.g. a row at quantity 1 and amount 10, merged with a line of
							// quantity 2, price 10 and no discount, becomes quantity 3 and amount
							// 30.
							samePlu.setQty(samePlu.getQty().add(
									basketItemDiscount.getQuantity()));

							samePlu.setAmount(samePlu.getAmount().add(
									calcDiscountAmount(basketItemDiscount)));

							List<DiscountType> dtList = basketItemDiscount
									.getDiscountTypes();
							if (dtList == null || dtList.size() == 0) {
								dtList = new ArrayList<DiscountType>();
								dtList.add(DiscountType.NONE);
							}
							samePlu.setDiscountTypes(dtList);
						}
					} else {
						DebugLog.logDebug("QQQR getPlu = "
								+ getPlu.getSdkProduct().getName() + ", qty = "
								+ getPlu.getQty());
						DebugLog.logDebug("QQQR basketItemDiscount , qty = "
								+ basketItemDiscount.getQuantity());

						getPlu.setQty(basketItemDiscount.getQuantity());
						getPlu.setAmount(calcDiscountAmount(basketItemDiscount));
						List<DiscountType> dtList = basketItemDiscount
								.getDiscountTypes();
						if (dtList == null || dtList.size() == 0) {
							dtList = new ArrayList<DiscountType>();
							dtList.add(DiscountType.NONE);
						}
						getPlu.setDiscountTypes(dtList);

						productPlus.add(getPlu);
					}
				}
			}
		}

		return productPlus;
	}

	private void initDisplayController() {
		displayController = new DisplayMessageHandler(this, selfActivity);
	}

	@Override
	protected void markBusy() {

	}

	@Override
	protected void markIdle() {

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 6 is the exit confirmation started in onKeyDown; only result code 0 from it
		// closes the app through ManagerApp.exitApp.
		if (requestCode == 6 && resultCode == 0) {
			ManagerApp.exitApp();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			// Back does not leave directly; it opens ActivityWarning with the confirm-exit text
			// and waits for its result.
			Intent toWarning = new Intent(ActivityDisplayMain.this,
					ActivityWarning.class);
			Bundle data = new Bundle();
			data.putString("msg", getString(R.string.comfirm_exit));
			toWarning.putExtras(data);
			this.startActivityForResult(toWarning, 6);

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void recycle() {
		// The rotation stops first. The handler's pending messages and callbacks are then all
		// removed, since the null token matches all, before it is released. An exception there is
		// only printed, so the receiver is still unregistered.
		if (adTimer != null) {
			adTimer.cancel();
			adTimer = null;
		}
		if (displayController != null) {

			try {
				displayController.removeCallbacksAndMessages(null);
				displayController.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (displayReceiver != null) {
			unregisterReceiver(displayReceiver);
			// Nulling the field keeps a second recycle call from unregistering again, which
			// Android rejects with IllegalArgumentException.
			displayReceiver = null;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onClick(View v) {


	}


}
