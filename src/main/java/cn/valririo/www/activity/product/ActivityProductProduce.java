/*
 * Lets the user enter a production quantity for each semi-finished product passed in through the
 * intent, then submits the positive ones as produce records. Key presses build a short numeric
 * string in inputBuffer. Every change is pushed to the adapter's selected row through
 * setSelectedQty, so the adapter holds one quantity string per product. On confirm those strings
 * are parsed and zero entries are dropped. The rest become SdkProduceItem objects sent in one call
 * through ProductApi, which is built around the handler created in initContent.
 */
package cn.valririo.www.activity.product;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import cn.valririo.www.R;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.base.WeakActivityHandler;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.net.ProductApi;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.net2.TimeUtil;
import cn.valririo.www.vo.SdkProduceItem;
import cn.valririo.www.vo.SdkSemiFinishedProduct;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ActivityProductProduce extends BaseActivity implements View.OnClickListener {

    /**
     * Created in initHandler as a ProduceHandler and passed to the ProductApi constructor, so it
     * must exist before produceManager is built.
     */
    private WeakActivityHandler uiHandler;

    private ListView listView;

    private Button okBtn;
    private Button cancelBtn;

    private Button button1;
    private Button button2;
    private Button button3;
    private Button button4;
    private Button button5;
    private Button button6;
    private Button button7;
    private Button button8;
    private Button button9;
    private Button button0;
    private Button button00;
    private Button button50;
    private Button button100;
    private Button button200;
    private Button button300;
    private Button dotBtn;
    private ImageView deleteIv;
    private Button okIv;

    /**
     * Text of the quantity being typed; an append is refused once it would pass 6 characters,
     * except on the first key of a fresh entry, which skips that check.
     */
    StringBuffer inputBuffer = new StringBuffer(12);

    /**
     * While true, the next digit or symbol key empties inputBuffer instead of adding to it, then
     * clears this flag; nothing in this class sets it back to true.
     */
    boolean freshInput = true;

    /**
     * Holds one quantity string per row of semiFinishedProducts; on confirm, getQtys is read by
     * index against that list.
     */
    SemiFinishedProductAdapter produceAdapter;

    private List<SdkSemiFinishedProduct> semiFinishedProducts;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // Heights of 600 or less get the compact layout; both layouts must define every view id
        // looked up in initData, since each found view gets a listener in bindViews.
        if (GlobalState.screenHeight <= 600) {
            setContentView(R.layout.activity_plu_produce_600);
        } else {
            setContentView(R.layout.activity_plu_produce);
        }

        // Unchecked cast: the extra must hold a List of SdkSemiFinishedProduct, and its order
        // decides which product each quantity row is booked against on confirm.
        semiFinishedProducts = (List<SdkSemiFinishedProduct>) getIntent().getSerializableExtra("sdkSemiFinishedProducts");
        // initHandler runs first because the ProductApi constructor takes uiHandler; swapping
        // these two lines would hand it null.
        initHandler();
        produceManager = new ProductApi(uiHandler);
    }

    @Override
    protected void initData() {
        listView = (ListView) findViewById(R.id.listview);

        okBtn = (Button) findViewById(R.id.ok_btn);
        cancelBtn = (Button) findViewById(R.id.cancel_btn);
        button1 = (Button) findViewById(R.id.btn1);
        button2 = (Button) findViewById(R.id.btn2);
        button3 = (Button) findViewById(R.id.btn3);
        button4 = (Button) findViewById(R.id.btn4);
        button5 = (Button) findViewById(R.id.btn5);
        button6 = (Button) findViewById(R.id.btn6);
        button7 = (Button) findViewById(R.id.btn7);
        button8 = (Button) findViewById(R.id.btn8);
        button9 = (Button) findViewById(R.id.btn9);
        button0 = (Button) findViewById(R.id.btn0);
        button00 = (Button) findViewById(R.id.btn00);
        button50 = (Button) findViewById(R.id.btn50);
        button100 = (Button) findViewById(R.id.btn100);
        button200 = (Button) findViewById(R.id.btn200);
        button300 = (Button) findViewById(R.id.btn300);
        dotBtn = (Button) findViewById(R.id.btn_dot);
        deleteIv = (ImageView) findViewById(R.id.btn_del);
        okIv = (Button) findViewById(R.id.btn_ok);
    }

    @Override
    protected void bindViews() {
        okBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(new ProduceCancelClickListener(this));

        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);
        button4.setOnClickListener(this);
        button5.setOnClickListener(this);
        button6.setOnClickListener(this);
        button7.setOnClickListener(this);
        button8.setOnClickListener(this);
        button9.setOnClickListener(this);
        button0.setOnClickListener(this);
        button00.setOnClickListener(this);
        button50.setOnClickListener(this);
        button100.setOnClickListener(this);
        button200.setOnClickListener(this);
        button300.setOnClickListener(this);
        dotBtn.setOnClickListener(this);

        deleteIv.setOnClickListener(this);
        okIv.setOnClickListener(this);

        deleteIv.setOnLongClickListener(new ProduceClearLongClickListener(this));

        listView.setOnItemClickListener(new ProduceItemClickListener(this));

        produceAdapter = new SemiFinishedProductAdapter(selfActivity, semiFinishedProducts);
        listView.setAdapter(produceAdapter);
        // Simulates a click on row 0 with a null view and id 0, so the item click listener runs
        // for the first product before any key is pressed.
        listView.performItemClick(null, 0, 0);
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

    /**
     * Digit keys and the 50 to 300 presets go to appendDigit, the 00 and dot keys go to
     * appendSymbol, delete trims one character, and both OK buttons submit.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn1: {
                appendDigit(1);
            }
            break;
            case R.id.btn2: {
                appendDigit(2);
            }
            break;
            case R.id.btn3: {
                appendDigit(3);
            }
            break;
            case R.id.btn4: {
                appendDigit(4);
            }
            break;
            case R.id.btn5: {
                appendDigit(5);
            }
            break;
            case R.id.btn6: {
                appendDigit(6);
            }
            break;
            case R.id.btn7: {
                appendDigit(7);
            }
            break;
            case R.id.btn8: {
                appendDigit(8);
            }
            break;
            case R.id.btn9: {
                appendDigit(9);
            }
            break;
            case R.id.btn0: {
                appendDigit(0);
            }
            break;
            case R.id.btn00: {
                appendSymbol("00");
            }
            break;
            case R.id.btn50: {
                appendDigit(50);
            }
            break;
            case R.id.btn100: {
                appendDigit(100);
            }
            break;
            case R.id.btn200: {
                appendDigit(200);
            }
            break;
            case R.id.btn300: {
                appendDigit(300);
            }
            break;
            case R.id.btn_dot: {
                appendSymbol(".");
            }
            break;
            case R.id.btn_del: {
                // Removes only the last character and leaves freshInput as it is; the shortened
                // text, possibly empty, is written back to the selected row.
                int len = inputBuffer.length();
                if (len > 0) {
                    inputBuffer.deleteCharAt(len - 1);
                }
                produceAdapter.setSelectedQty(inputBuffer.toString());
            }
            break;
            case R.id.btn_ok:
            case R.id.ok_btn: {
                // Each row's text is parsed by DecimalUtil.parseDecimalOrZero. The following loop
                // stops at the first value above zero, so i equal to the array length afterwards
                // means no row had one.
                String[] produceQtys = produceAdapter.getQtys();

                BigDecimal[] produceQuantities = new BigDecimal[produceQtys.length];

                for (int i = 0; i < produceQtys.length; i++) {
                    produceQuantities[i] = DecimalUtil.parseDecimalOrZero(produceQtys[i]);
                }

                int i;
                for (i = 0; i < produceQuantities.length; i++) {
                    if (produceQuantities[i].compareTo(BigDecimal.ZERO) > 0) {
                        // 有 有效的生产数据
                        break;
                    }
                }

                // With quantities 0, 0 and 0, the loop ends with i at 3, so an error message is
                // shown and nothing is sent.
                if (i == produceQuantities.length) {
                    sendSimpleCommand(R.string.product_null_error);
                    return;
                }

                // One timestamp is taken before the loop, so every item in this batch shares the
                // same produce time.
                String nowDateTime = TimeUtil.getDateTimeStr();
                List<SdkProduceItem> sdkProduceItems = new ArrayList<>();

                // Index i is shared by produceQuantities and semiFinishedProducts, so the third
                // row's quantity is booked against the third product. Non-positive rows are
                // skipped: quantities 0, 1.5 and 2 yield two items.
                for (i = 0; i < produceQuantities.length; i++) {
                    BigDecimal produceQuantity = produceQuantities[i];
                    if (produceQuantity.compareTo(BigDecimal.ZERO) <= 0) {
                        continue;
                    }

                    SdkProduceItem sdkProduceItem = new SdkProduceItem();
                    // Each item gets its own uid from generateTimestampId and the logged-in
                    // cashier's uid from GlobalState.
                    sdkProduceItem.setUid(DecimalUtil.generateTimestampId());
                    sdkProduceItem.setProduceTime(nowDateTime);
                    sdkProduceItem.setCashierUid(GlobalState.cashierData.getLoginCashier().getUid());
                    sdkProduceItem.setSemiFinishedProductUid(semiFinishedProducts.get(i).getUid());
                    sdkProduceItem.setQuantity(produceQuantity);
                    sdkProduceItems.add(sdkProduceItem);
                }

                // The whole batch goes out in one produce call; the activity stays open here.
                produceManager.produce(sdkProduceItems);
            }
            break;
        }
    }

    /**
     * On a fresh entry the buffer is cleared with no length check; otherwise the key is ignored
     * when the current length plus the digit count of d exceeds 6.
     */
    private void appendDigit(int d) {
        if (freshInput) { // 刷新
            freshInput = false;
            if (inputBuffer.length() > 0) {
                inputBuffer.delete(0, inputBuffer.length());
            }
        } else {// 累计
            // The decimal text of d is counted, so presets cost 2 or 3 characters: with "12345",
            // pressing 50 gives 5 + 2 = 7 and the key is ignored, even though it would replace the
            // buffer.
            if (inputBuffer.length() + ("" + d).length() > 6) { // >6位
                return;
            }
        }

        if (d == 0) {
            // A zero is not added to a buffer that is exactly "0", so repeated zeros stay "0".
            if (inputBuffer.length() == 1 && inputBuffer.charAt(0) == '0') {
                // 单个数字只能有一个0；
            } else {
                inputBuffer.append(0);
            }
        } else if (d >= 50) {
            inputBuffer.delete(0, inputBuffer.length());
            inputBuffer.append(d);
        } else {
            // Single digits append: "12" followed by 5 becomes "125", and "0" followed by 5
            // becomes "05".
            inputBuffer.append(d);
        }

        produceAdapter.setSelectedQty(inputBuffer.toString());
    }

    /**
     * Follows the same fresh-entry and 6-character rules as appendDigit, counting the symbol's own
     * length, which is 2 for 00.
     */
    private void appendSymbol(String symbol) {
        if (freshInput) { // 刷新
            freshInput = false;
            if (inputBuffer.length() > 0) {
                inputBuffer.delete(0, inputBuffer.length());
            }
        } else {// 累计
            if (inputBuffer.length() + symbol.length() > 6) { // >6位
                return;
            }
        }

        // 00 is appended only to a non-empty buffer that is not just "0", so "12" becomes "1200".
        // An empty buffer stays empty, so a fresh 00 press only clears the entry.
        if (symbol.equals("00")) {
            if (inputBuffer.length() == 1 && inputBuffer.charAt(0) == '0') {
                // 单个数字只能有一个0；
            } else if (inputBuffer.length() > 0) { // 不能以00开头
                inputBuffer.append("00");
            }
        } else if (symbol.equals(".") && inputBuffer.indexOf(".") == -1) { // 不能有两个.
            inputBuffer.append(".");
        }

        produceAdapter.setSelectedQty(inputBuffer.toString());
    }

    /**
     * Receives the produce items; built in initContent around uiHandler.
     */
    private ProductApi produceManager;

    private void initHandler() {
        uiHandler = new ProduceHandler(this, selfActivity);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back reports result code 126 to the caller and exits, and the key is then still
                // passed to the superclass handler.
                setResult(126);
                exitActivity(0);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
