/*
 * Drives the sale search panel. Keys from the event bus and decoded barcodes are appended to one
 * input buffer, and each change reruns a product search and refills the result list. Tapping a
 * result walks the product through confirmation screens before it is added to the session. The
 * scanner is built in steps: CameraLayoutListener sizes the frame and calls initZxing, then
 * resumeZxing and pauseZxing open and close the camera. ZxingListener routes decodes back into
 * onBarcode. Flags such as layoutDone, previewShown, hasSurface and scanning record where that
 * setup stands and are shared with the package's helper classes.
 */
package cn.valririo.www.activity.main;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.activity.keyboard.CharKeyboardFragment;
import cn.valririo.www.activity.keyboard.NumKeyboardFragment;
import cn.valririo.www.activity.product.CurrentPriceActivity;
import cn.valririo.www.adapter.ProductSearchAdapter;
import cn.valririo.www.app.AppState;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.promotion.CheckoutCart;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.database.ProductDao;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.net2.AppInfo;
import cn.valririo.www.vo.SdkCurrentPrice;
import cn.valririo.www.vo.SdkProduct;

import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.client.android.AmbientLightManager;
import com.google.zxing.client.android.CaptureFragmentHandler;
import com.google.zxing.client.android.FunListener;
import com.google.zxing.client.android.InactivityTimer;
import com.google.zxing.client.android.ViewfinderView;
import com.google.zxing.client.android.camera.CameraManager;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class SearchFragment extends Fragment {
    ActivityMain activityMain;

    private View rootView = null;

    private NumKeyboardFragment numberKeyboardFragment;
    private CharKeyboardFragment charKeyboardFragment;

    private TextView inputText;
    /**
     * Holds the whole query; typed keys and scans both append to it, so a scan after typed text
     * searches the combined string.
     */
    private StringBuffer inputBuffer = new StringBuffer(10);
    private TextView modeView;
    /**
     * True when either keyboard fragment came back from saved state; initViews then skips
     * re-adding them, rebuilds the preview sizing and clears the flag.
     */
    private boolean restoredFromState = false;
    boolean cameraAvailable = false;
    Handler mHandler = new SearchHandler(this);
    /**
     * Set by CameraLayoutListener after its first sizing and not cleared in this class, so later
     * layout passes leave the sizes alone.
     */
    boolean layoutDone = false;
    ListView searchResults;
    LinearLayout searchCameraLayout;
    RelativeLayout cameraFrame;
    Button startCameraButton;
    View coverView;
    ImageView coverImage;
    List<SdkProduct> products = new ArrayList<>();
    private ProductSearchAdapter searchAdapter;
    /**
     * Zero until the first measured layout; bindLayoutListener attaches the sizing listener only
     * while this is zero.
     */
    int cameraLayoutHeight;
    int cameraWidth;
    private TextView backNormalButton;

    private boolean is2Char = false;
    private Result lastResult;

    /**
     * Together with lastAddTime, drops a repeated add of the same row that arrives within 15 ms of
     * the previous one.
     */
    private int lastAddIndex = -1;
    private long lastAddTime = 0L;

    /**
     * Replaced rather than reused after cancel, because a cancelled java.util.Timer throws on any
     * further schedule call.
     */
    private Timer timer;

    ViewTreeObserver layoutObserver;
    private ViewTreeObserver.OnGlobalLayoutListener cameraLayoutListener;

    /*
     * zxing related objects
     */
    boolean scanning = false;
    /**
     * Cleared in initZxing; while true, resumeZxing opens the camera directly instead of waiting
     * on the surface callback, and destroyZxing leaves the callback registered.
     */
    boolean hasSurface;

    private CameraManager cameraManager;
    private BeepPlayer scanFeedback;
    private Activity activity;
    private InactivityTimer inactivityTimer;
    private AmbientLightManager ambientLightManager;
    private TextView msgView;
    private Map<DecodeHintType, ?> decodeHints;
    CaptureFragmentHandler captureHandler;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private SurfaceHolder.Callback surfaceCallback;
    boolean previewShown = false;
    private ViewfinderView viewfinderView;
    ImageView switchCameraView;
    // Front camera or not: starts as the setting, the switch button flips it.
    boolean useFrontCamera = GlobalState.useFrontCamera;

    /**
     * With no capture handler yet, the result is parked in lastResult. Once the handler exists, a
     * parked or new result is posted as decode_succeeded and the slot is cleared. initCamera
     * calls this with (null, null) only to flush a parked result.
     */
    private void sendDecodeResult(Bitmap barcode, Result obj) {
        if (captureHandler == null) {
            lastResult = obj;
        } else {
            if (obj != null) {
                lastResult = obj;
            }
            if (lastResult != null) {
                Message message = Message.obtain(captureHandler, R.id.decode_succeeded, lastResult);
                captureHandler.sendMessage(message);
            }

            lastResult = null;
        }
    }

    /**
     * Opens the driver on the given surface with the selected camera, and does nothing if the
     * camera is already open. The capture handler is created only while captureHandler is null,
     * which resumeZxing arranges, and then receives any result parked by sendDecodeResult. A
     * failure to open marks the camera unavailable and calls disableCamera, which also closes the
     * driver through pauseZxing.
     */
    final void initCamera(SurfaceHolder surfaceHolder) {
        DebugLog.logDebug("KKKKK initCamera XXXX");

        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        if (cameraManager.isOpen()) {
            DebugLog.logDebug("initCamera() while already open -- late SurfaceView callback?");
            return;
        }

        try {
            cameraManager.openDriver(surfaceHolder, useFrontCamera);
            if (captureHandler == null) {
                FunListener zl = new ZxingListener(this);

                captureHandler = new CaptureFragmentHandler(zl, null, decodeHints, null, cameraManager);
            }

            sendDecodeResult(null, null);
        } catch (IOException ioe) {
            cameraAvailable = false;
            disableCamera();
            DebugLog.logException(ioe);
        } catch (RuntimeException e) {
            cameraAvailable = false;
            disableCamera();
            DebugLog.logException(e);
        }
    }

    /**
     * Looks up the views and wires the list and button listeners. On a fresh start it adds both
     * keyboard fragments to the same container, and toggleKeyboard later hides one of them.
     */
    private void initViews(View rootView) {
        modeView = (TextView) rootView.findViewById(R.id.mode_tv);
        backNormalButton = (TextView) rootView.findViewById(R.id.back_normal_btn);
        backNormalButton.setOnClickListener(new MainActionClickListener(this));
        inputText = (TextView) rootView.findViewById(R.id.input_et);
        searchResults = (ListView) rootView.findViewById(R.id.search_results);
        searchCameraLayout = (LinearLayout) rootView.findViewById(R.id.search_cammra_ll);
        cameraFrame = (RelativeLayout) rootView.findViewById(R.id.camera_fl);
        startCameraButton = (Button) rootView.findViewById(R.id.start_camera_btn);
        coverView = rootView.findViewById(R.id.cover_bg);
        coverImage = (ImageView) rootView.findViewById(R.id.cover_iv);
        modeView.getPaint().setFakeBoldText(true);

        searchResults.setOnItemClickListener(new ProductItemClickListener(this));

        // Without a camera the button stays disabled with the no-camera label, and no toggle
        // listener is attached.
        if (cameraAvailable) {
            startCameraButton.setOnClickListener(new CameraToggleClickListener(this));
        } else {
            startCameraButton.setEnabled(false);
            startCameraButton.setText(getString(R.string.no_camera));
        }

        DebugLog.logDebug("XXXXXXXXXXXX numberKeyboardFragment");
        if (!restoredFromState) {
            getFragmentManager().beginTransaction().add(R.id.keyboard_ll, numberKeyboardFragment)
                    .add(R.id.keyboard_ll, charKeyboardFragment).commit();
        } else {
            // After a restore the preview has to be rebuilt, so previewShown is cleared and sizing
            // is requested again.
            previewShown = false;
            bindLayoutListener();
            restoredFromState = false;
        }
    }

    /**
     * Adds the row at index of the current results. The steps are debounce, refusal for a held
     * receipt, a stock check, and then either the scan-code path or, in sale modes 0 and 1, the
     * confirmation chain. Each confirmation screen is answered in onActivityResult, which stores
     * the answer and calls addProduct again with pendingIndex. The method is therefore re-entered
     * until no question remains.
     */
    private void addProduct(int index) {
        // Example: row 2 added again 10 ms after the first add returns at once; row 3, or row 2
        // after 15 ms, goes on.
        if (lastAddIndex == index && System.currentTimeMillis() - lastAddTime < 15) {
            return;
        }
        lastAddIndex = index;
        lastAddTime = System.currentTimeMillis();

        if (AppState.posSession.fromHangReceipt) {
            ManagerApp.getInstance().showMessageById(R.string.hang_can_not_add);
            return;
        }

        int mode = AppState.posSession.saleMode;
        SdkProduct product = products.get(index);
        Product plu = new Product(product, BigDecimal.ONE);

        if (!AppState.posSession.hasStockFor(plu.getSdkProduct(), BigDecimal.ONE)) {
            activityMain.sendSimpleCommand(R.string.stock_not_enough);
            return;
        }

        // Products with more entries behind one barcode are handed to the activity's scan
        // handling, which picks among them.
        if (plu.isHasMore()) {
            String barcode0 = plu.getShowBarcode();
            activityMain.handleScanCode(barcode0, false);
            return;
        }
        if (AppState.posSession.saleMode == 0 || AppState.posSession.saleMode == 1) {
            SdkProduct sdkProduct = plu.getSdkProduct();
            boolean askForExPoint = false;
            boolean askForPass = false;
            boolean askForCurPrice = false;
            boolean customerIsEx = AppState.posSession.isPointExchangeable(sdkProduct);
            // Asked only while applyCustomerPoint is 0. The dialog result moves it to 1 or -1, so
            // the second pass does not ask again.
            if (customerIsEx && CheckoutCart.applyCustomerPoint == 0) {
                AppState.posSession.pendingIndex = index;
                Intent intent = new Intent(activityMain, ActivityConfirmExProduct.class);

                startActivityForResult(intent, 91315);
                return;
            }

            // Trace: with an exchange accepted (applyCustomerPoint 1) for an exchangeable product
            // this is false; otherwise it is true only when the product is in the pass list.
            askForExPoint = CheckoutCart.applyCustomerPoint == 1 && customerIsEx ? false : AppState.posSession.isInPassList(sdkProduct);
            if (askForExPoint && CheckoutCart.applyPassProduct == 0) {
                AppState.posSession.pendingIndex = index;
                Intent intent = new Intent(activityMain, ActivityConfirmPassProduct.class);

                startActivityForResult(intent, 91729);
                return;
            }
            // 排除已经确认过的商品
            askForCurPrice = CheckoutCart.applyCustomerPoint == 1 && customerIsEx ? false :
                    (CheckoutCart.applyPassProduct == 1 && askForExPoint ? false : sdkProduct.isCurrentProduct());
            // askForCurPrice is false when an exchange or a pass was accepted for this product;
            // otherwise it follows isCurrentProduct. When applyCurrentPrice returns true no price
            // screen opens and the flow goes on to the attribute check.
            if (askForCurPrice && !AppState.posSession.applyCurrentPrice(sdkProduct)) {
                Intent intent = new Intent(getActivity(), CurrentPriceActivity.class);
                intent.putExtra("sdkProduct", sdkProduct);
                startActivityForResult(intent, 6489);
            } else {
                if (AppState.posSession.hasAttributePackages(sdkProduct)) {
                    Intent intent = new Intent(getActivity(), ActivityTagChoose.class);
                    intent.putExtra("product", new Product(sdkProduct, BigDecimal.ONE));
                    startActivityForResult(intent, 4986);
                } else {
                    AppState.posSession.addProduct(new Product(sdkProduct, BigDecimal.ONE));
                }
            }
            // Runs even when a price or attribute screen was just opened and the add itself is
            // still pending.
            activityMain.notifyPresentation(sdkProduct);
        } else {
            // Other sale modes skip the confirmations and use the activity's scan path with the
            // product's barcode.
            String barcode = plu.getShowBarcode();
            activityMain.handleScanCode(barcode, false);
        }
    }

    /**
     * While no height is known it attaches a new CameraLayoutListener to the list's observer. Once
     * a height exists, it removes the stored listener instead, because the sizes are already set.
     */
    private void bindLayoutListener() {
        if (cameraLayoutHeight == 0) {
            layoutObserver = searchResults.getViewTreeObserver();
            cameraLayoutListener = new CameraLayoutListener(this);
            layoutObserver.addOnGlobalLayoutListener(cameraLayoutListener);
        } else {
            if (layoutObserver != null && layoutObserver.isAlive() && cameraLayoutListener != null) {
                layoutObserver.removeGlobalOnLayoutListener(cameraLayoutListener);
            }
        }
    }

    /**
     * Builds the scanner objects; the camera manager takes cameraWidth and cameraLayoutHeight, so
     * this has to run after CameraLayoutListener has set them. Only the surface callback is
     * registered here, and opening the camera is left to initCamera.
     */
    final void initZxing() {
        DebugLog.logDebug("KKKKKKKK initZxing");

        hasSurface = false;

        activity = getActivity();
        inactivityTimer = new InactivityTimer(activity);
        inactivityTimer.setActionListener(new InactivityActionListener(this));
        scanFeedback = new BeepPlayer(activity);
        ambientLightManager = new AmbientLightManager(activity);
        cameraManager = new CameraManager(activity, cameraWidth, cameraLayoutHeight);
        viewfinderView = (ViewfinderView) rootView.findViewById(R.id.viewfinder_view);
        viewfinderView.setCameraManager(cameraManager);
        surfaceCallback = new PreviewSurfaceCallback(this);
        surfaceView = (SurfaceView) rootView.findViewById(R.id.preview_view);
        surfaceHolder = surfaceView.getHolder();
        DebugLog.logDebug("KKKKK surfaceHolder = " + surfaceHolder);
        DebugLog.logDebug("KKKKK hasSurface = " + hasSurface);

        if (surfaceHolder != null) {
            // Push-buffer surfaces are required for camera preview on old Android releases, and
            // newer releases ignore this setting.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        surfaceHolder.addCallback(surfaceCallback);

        switchCameraView = (ImageView) rootView.findViewById(R.id.switch_camera);
        switchCameraView.setOnClickListener(new SwitchCameraClickListener(this));
        msgView = (TextView) rootView.findViewById(R.id.msg_tv);
    }

    /**
     * captureHandler is cleared so initCamera builds a fresh one. With a surface present the
     * camera opens now; otherwise opening waits for the surface callback. The second initCamera
     * call below returns early once the camera is open.
     */
    final void resumeZxing() {
        DebugLog.logDebug("KKKKKKKK resumeZxing");

        captureHandler = null;
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            DebugLog.logDebug("KKKKKK surfaceHolder.addCallback surfaceHolder = " + surfaceHolder + ", callback = " + surfaceCallback);

            surfaceHolder.addCallback(surfaceCallback);
        }

        // The preview view is made visible once after each initZxing or restore, tracked by
        // previewShown.
        if (!previewShown) {
            surfaceView.setVisibility(View.VISIBLE);
            surfaceView.invalidate();
            previewShown = true;
        }

        scanFeedback.reloadSoundState();

        ambientLightManager.start(cameraManager);

        DebugLog.logDebug("KKKKKK cameraManager start, hasSurface = " + hasSurface);

        if (hasSurface) {
            initCamera(surfaceHolder);
        }

        inactivityTimer.onResume();
    }

    /**
     * Needs initZxing to have run, because the timer, light manager and camera manager are used
     * without null checks. Decoding is stopped while the camera is still open, and only then is
     * the driver closed. With captureHandler null, later results are parked and
     * restartPreviewDelayed does nothing.
     */
    final void pauseZxing() {
        DebugLog.logDebug("KKKKKKKK pauseZxing");

        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }

        inactivityTimer.onPause();
        ambientLightManager.stop();
        cameraManager.closeDriver();
    }

    /**
     * The surface callback is removed only when no surface exists. The holder and callback
     * references are dropped in both cases, so initZxing must run again before resumeZxing.
     */
    private void destroyZxing() {
        DebugLog.logDebug("KKKKKKKK destoryZxing");

        if (inactivityTimer != null) {
            inactivityTimer.shutdown();
        }

        if (!hasSurface && surfaceHolder != null && surfaceCallback != null) {
            surfaceHolder.removeCallback(surfaceCallback);
        }

        surfaceHolder = null;
        surfaceCallback = null;
    }

    /**
     * Leaves the button disabled with the no-camera label and covers the preview area before
     * closing the scanner.
     */
    private void disableCamera() {
        startCameraButton.setEnabled(false);
        startCameraButton.setOnClickListener(null);
        startCameraButton.setText(getString(R.string.no_camera));

        coverView.setVisibility(View.VISIBLE);
        coverImage.setVisibility(View.VISIBLE);

        pauseZxing();
    }

    /**
     * Unlike appendAndSearch, this only updates the shown text and runs no search.
     */
    public void appendInput(String input) {
        inputBuffer.append(input);
        if (inputBuffer.length() > 0) {
            inputText.setText(inputBuffer.toString());
        }
    }

    /**
     * Each call replaces the list with a new adapter. With no match, a warning is raised and the
     * inactivity task and preview restart are both set for 1.5 s. With exactly one match and
     * GlobalState.searchAutoAdd set, that row is clicked (adding it) and the input cleared. The
     * preview then restarts after 1 s.
     */
    public void search(String keyword) {
        DebugLog.logDebug("keyword = " + keyword);

        products = ProductDao.getInstance().searchProducts(keyword);
        searchAdapter = new ProductSearchAdapter(activityMain, products);
        searchResults.setAdapter(searchAdapter);

        if (products.size() == 0) {
            activityMain.showNoProductWarning();

            // The old timer is cancelled so only the latest no-match task stays scheduled, and a
            // new one is created because a cancelled Timer cannot schedule.
            timer.cancel();
            timer = new Timer(true);
            InactivityCheckTask task2 = new InactivityCheckTask(this);
            timer.schedule(task2, 1500);
            restartPreviewDelayed(1500l);
        } else if (products.size() == 1) {
            if (GlobalState.searchAutoAdd) {
                // Clicking position 0 runs ProductItemClickListener as if the single row were
                // tapped, and clearing the input makes the next key start a new query.
                searchResults.performItemClick(null, 0, 0);
                clearInput();
            }
            restartPreviewDelayed(1000);
        }
    }

    /**
     * The decoded text is appended to whatever is already in the buffer, then searched. Text over
     * 32 chars is cut in the log line only: a 40-char code is logged as its first 32 chars plus
     * " ...". String.valueOf never
     * returns null, so a null result becomes the text "null". The beep plays in every case.
     */
    public void onBarcode(Result obj, Bitmap barcode, float scaleFactor) {
        inactivityTimer.onActivity();

        String resultString = String.valueOf(obj);
        String logString = resultString;
        if (logString.length() > 32) {
            logString = logString.substring(0, 32) + " ...";
        }

        System.out.println("KKKKKKKKKKKKKK barcode = " + logString);

        if (resultString != null && !resultString.equals("")) {
            appendAndSearch(resultString);
        }

        scanFeedback.playBeepAndVibrate();
    }

    public void setActivityMain(ActivityMain activityMain) {
        this.activityMain = activityMain;
    }

    /**
     * Without a capture handler, because the camera is paused or not yet open, the request is
     * dropped.
     */
    public void restartPreviewDelayed(long delayMS) {
        if (captureHandler != null) {
            captureHandler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
        }
    }

    /**
     * Finds the first cached product equal to the given one and, if its sell price differs, copies
     * the new price into it. The shown min and max prices are set to that price too; for example,
     * 5.00 to 6.00 sets all three to 6.00. BigDecimal.equals also compares scale, so 5.0 against
     * 5.00 counts as a change. The loop stops at the first equal product, and the list is redrawn
     * only on a change.
     */
    public void updateProductPrice(SdkProduct sdkProductWithNewPrice) {
        boolean needUpdate = false;
        for (Product plu : AppState.products) {
            SdkProduct sdkPro = plu.getSdkProduct();
            if (sdkPro.equals(sdkProductWithNewPrice)) {
                if (!sdkPro.getSellPrice().equals(sdkProductWithNewPrice.getSellPrice())) {
                    needUpdate = true;
                    BigDecimal currentPrice = sdkProductWithNewPrice.getSellPrice();
                    sdkPro.setSellPrice(currentPrice);
                    plu.setShowMinPrice(currentPrice);
                    plu.setShowMaxPrice(currentPrice);
                }
                break;
            }
        }
        if (needUpdate && searchAdapter != null) {
            searchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Flips is2Char and swaps which keyboard is visible in one transaction; both keyboards stay
     * attached to the shared container.
     */
    public void toggleKeyboard() {
        is2Char = !is2Char;

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (is2Char) {
            DebugLog.logDebug("ppppp");
            transaction.hide(numberKeyboardFragment);
            transaction.show(charKeyboardFragment);
            transaction.commit();
        } else {
            DebugLog.logDebug("qqqqq");
            transaction.hide(charKeyboardFragment);
            transaction.show(numberKeyboardFragment);
            transaction.commit();
        }
    }

    /**
     * Removing a character searches the shorter text; removing the last remaining one clears the
     * list instead of searching an empty string.
     */
    public void deleteLastChar() {
        if (inputBuffer.length() > 0) {
            inputBuffer.deleteCharAt(inputBuffer.length() - 1);
            if (inputBuffer.length() > 0) {
                inputText.setText(inputBuffer.toString());
                search(inputBuffer.toString());
            } else {
                inputText.setText("");
                searchAdapter = null;
                searchResults.setAdapter(null);
            }
        }
    }

    /**
     * The result list is cleared even when the buffer was already empty.
     */
    public void clearInput() {
        if (inputBuffer.length() > 0) {
            inputBuffer.delete(0, inputBuffer.length());
            inputText.setText("");
        }
        searchAdapter = null;
        searchResults.setAdapter(null);
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    public void resetViewfinder() {
        viewfinderView.drawViewfinder();
    }

    /**
     * Closes the scanner directly when it is running and covers the preview. The activity is then
     * switched to mode 0 whether or not scanning was on.
     */
    public void stopScanMode() {
        if (scanning && cameraAvailable) {
            startCameraButton.setText("开启摄像头");
            coverView.setVisibility(View.VISIBLE);
            coverImage.setVisibility(View.VISIBLE);
            pauseZxing();
            scanning = false;
        }
        ((ActivityMain) getActivity()).switchMode(0);
    }

    public void searchCurrentInput() {
        String keyword = inputBuffer.toString();
        if (keyword.length() > 0) {
            search(keyword);
        }
    }

    /**
     * Leaves the search panel for the product grid, shutting the camera first as onPause does.
     */
    public void exitSearch() {
        if (scanning) {
            startCameraButton.performClick();
        }
        activityMain.showFragment(0);
    }

    public boolean isScanning() {
        return scanning;
    }

    /**
     * Every key or scan reruns the search on the full buffer; typing 1 then 2 searches "1" and
     * then "12".
     */
    public void appendAndSearch(String input) {
        inputBuffer.append(input);
        if (inputBuffer.length() > 0) {
            inputText.setText(inputBuffer.toString());
            search(inputBuffer.toString());
        }
    }

    /**
     * Keyboard fragments are looked up by the same keys onSaveInstanceState writes. A missing one
     * is created fresh, and one that is found marks the fragment as restored.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            numberKeyboardFragment = (NumKeyboardFragment) getFragmentManager()
                    .getFragment(savedInstanceState, "numberKeyboardFragment");
            if (numberKeyboardFragment == null) {
                numberKeyboardFragment = new NumKeyboardFragment();
            } else {
                restoredFromState = true;    // 从已保存状态恢复
            }

            charKeyboardFragment = (CharKeyboardFragment) getFragmentManager().getFragment(savedInstanceState, "charkeyboardFragment");
            if (charKeyboardFragment == null) {
                charKeyboardFragment = new CharKeyboardFragment();
            } else {
                restoredFromState = true;    // 从已保存状态恢复
            }

            is2Char = savedInstanceState.getBoolean("is2Char", false);
        } else {
            numberKeyboardFragment = new NumKeyboardFragment();
            charKeyboardFragment = new CharKeyboardFragment();
        }

        initViews(rootView);
        // is2Char is cleared first because toggleKeyboard flips it; the flip sets it back to true
        // and shows the char keyboard.
        if (is2Char) {
            is2Char = false;
            toggleKeyboard();
        }
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Each request code matches a screen started in addProduct or in this method. The price result
     * saves the price and then takes the same attribute-or-add step as addProduct. The two
     * confirmation results store the answer and re-enter addProduct at pendingIndex. The attribute
     * result adds the product it returns.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 6489) {
            if (resultCode == Activity.RESULT_OK) {
                SdkProduct sdkProduct = (SdkProduct) data.getSerializableExtra("sdkProduct");
                SdkCurrentPrice cp = (SdkCurrentPrice) data.getSerializableExtra("sdkCurrentPrice");

                DebugLog.logDebug("XXXXXXXX sdkCurrentPrice = " + cp);
                // The entered price overwrites the sell price, is saved through ProductDao and
                // recorded in currentPrices. updateProductPrice then pushes it into the cached
                // product list and the shown results.
                sdkProduct.setSellPrice(cp.getCurrentPrice());
                ProductDao.getInstance().updateProductData(sdkProduct, 0);
                Product plu = new Product(sdkProduct, BigDecimal.ONE);
                if (AppState.posSession.hasAttributePackages(sdkProduct)) {
                    Intent intent = new Intent(getActivity(), ActivityTagChoose.class);

                    intent.putExtra("product", plu);
                    startActivityForResult(intent, 4986);
                } else {
                    AppState.posSession.addProduct(plu);
                }
                AppState.posSession.currentPrices.add(cp);
                updateProductPrice(sdkProduct);
            }
        } else if (requestCode == 91729) {  // 商品专用卷提示确认
            if (resultCode == Activity.RESULT_OK) {// OK
                CheckoutCart.applyPassProduct = 1;
                addProduct(AppState.posSession.pendingIndex);
            } else {
                CheckoutCart.applyPassProduct = -1;
                addProduct(AppState.posSession.pendingIndex);
            }
        } else if (requestCode == 91315) {  // 积分兑换商品提示
            if (resultCode == Activity.RESULT_OK) {// OK
                // Same as above for applyCustomerPoint: 1 accepts and -1 declines, and both stop
                // the exchange prompt repeating.
                CheckoutCart.applyCustomerPoint = 1;
                addProduct(AppState.posSession.pendingIndex);
            } else {
                CheckoutCart.applyCustomerPoint = -1;
                addProduct(AppState.posSession.pendingIndex);
            }
        } else if (requestCode == 4986) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                Product findPlu = (Product) bundle.getSerializable("plu");
                DebugLog.logDebug("DDDDD findPlu = " + findPlu.getQty());
                AppState.posSession.addProduct(findPlu);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance and its fields, such as the camera sizes and layoutDone, survive
        // configuration changes; only the views are recreated.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A screen height of 600 or less gets the compact layout.
        if (GlobalState.screenHeight <= 600) {
            rootView = inflater.inflate(R.layout.fragment_sale_search_600, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_sale_search, container, false);
        }
        cameraAvailable = AppInfo.hasCamera();

        // A timer from an earlier view is cancelled before a new one is made, and search relies on
        // timer being set here.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer(true);

        return rootView;
    }

    /**
     * Receives bus events only between onResume and onPause, and only those of type 4. DEL,
     * ALL_DEL and EXCHANGE edit the input or swap keyboards, OK and CAPS do nothing, and any other
     * text is appended and searched.
     */
    @Subscribe
    public void onDFKey(InputEvent ie) {
        if (ie != null && ie.getType() == 4) {
            String input = ie.getData();
            if (input != null) {
                if (input.equals("DEL")) {
                    deleteLastChar();
                } else if (input.equals("ALL_DEL")) {
                    clearInput();
                } else if (input.equals("EXCHANGE")) {
                    toggleKeyboard();
                } else if (input.equals("OK")) {

                } else if (input.equals("CAPS")) {

                } else {
                    appendAndSearch(input);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        destroyZxing();
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        DebugLog.logDebug("ccccc SearchFragment.onHiddenChanged = " + hidden);
        super.onHiddenChanged(hidden);

        // Hiding pauses the scanner only when a preview exists. Showing again goes through
        // bindLayoutListener, which removes the sizing listener if a height is already known.
        if (hidden) {
            if (previewShown) {
                pauseZxing();
            }
        } else {
            bindLayoutListener();
        }
    }

    @Override
    public void onPause() {
        if (scanning) {
            startCameraButton.performClick();
        }

        // Unregistering here stops key events from reaching a paused fragment; onResume registers
        // again.
        BusProvider.getInstance().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        DebugLog.logDebug("CCCCCC onResume");

        BusProvider.getInstance().register(this);

        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("is2Char", is2Char);
        // The keys written here must match those read back in onActivityCreated exactly.
        getFragmentManager().putFragment(outState, "numberKeyboardFragment", numberKeyboardFragment);
        getFragmentManager().putFragment(outState, "charkeyboardFragment", charKeyboardFragment);
    }

}
