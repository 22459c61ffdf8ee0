/*
 * Collects a new member's details and submits them through CustomerApi, which is built around the
 * CustomerAddHandler created first in initContent. The card number can be typed in, or arrive over
 * the bus as InputEvents from the card and magstripe readers or as DeviceEvents from NFC. Both bus
 * paths share one 500 ms debounce and pass the number to the handler as message 1101, and the
 * first window focus posts message 1100 once. The category comes from
 * ActivityCustomerCategorySelect and the birthday from a date picker. Bus registration and, for
 * fromType 0, reader start in bindViews are undone under the same conditions in recycle.
 */
package cn.valririo.www.activity.customer;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.base.WeakActivityHandler;
import cn.valririo.www.hardware.my_card_reader.CardReaderManager;
import cn.valririo.www.hardware.my_card_reader.MagcardReaderManager;
import cn.valririo.www.net.CustomerApi;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.net2.InputFilters;
import cn.valririo.www.net2.TimeUtil;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ActivityCustomerAdd extends BaseActivity implements View.OnClickListener {
    EditText cardEt;
    EditText nameEt;
    private EditText addressEt;
    private ImageView returnBtn;
    private EditText phoneEt;
    private EditText extensionEt;
    TextView birthdayTv;
    private EditText passwordEt;
    private EditText confirmPasswordEt;
    LinearLayout categoryLayout;
    TextView categoryTv;
    ArrayList<SdkCustomerCategory> categories;
    private Button addButton;
    CustomerApi presenter;
    SdkCustomer sdkCustomer;
    private WeakActivityHandler handler;
    private TextView titleTv;
    private ImageView selectDateIv;
    /**
     * Read from the intent extra "from"; only 0 starts and stops the card readers.
     */
    private int fromType = 0;
    private final int msgInit = 1100;
    private final int msgCardRead = 1101;
    /**
     * Makes the first focus gain the only one that posts message 1100.
     */
    private boolean focusHandled = false;
    private SdkCustomerCategory selectedCategory;
    DatePickerDialog.OnDateSetListener dateSetListener = new CustomerAddDateSetListener(this);
    /**
     * Time of the last accepted card event, shared by the InputEvent and NFC paths.
     */
    private long lastReadTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case 4:
                setResult(126);
                exitActivity(0);
                overridePendingTransition(R.animator.activity_slide_right_enter, R.animator.activity_slide_left_exit);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Checks card, name and phone in that order and focuses the first empty one without showing a
     * message. The passwords only have to match, so two empty passwords pass. A mismatch shows its
     * own message, and onClick then adds the generic finish_data message as well.
     */
    private boolean validateInput() {
        if (this.cardEt.getText().toString().equals("")) {
            this.cardEt.requestFocus();
            return false;
        } else if (this.nameEt.getText().toString().equals("")) {
            this.nameEt.requestFocus();
            return false;
        } else if (this.phoneEt.getText().toString().equals("")) {
            this.phoneEt.requestFocus();
            return false;
        } else if (this.passwordEt.getText().toString().equals(this.confirmPasswordEt.getText().toString())) {
            return true;
        } else {
            this.passwordEt.requestFocus();
            sendSimpleCommand(R.string.customer_add_psw_error);
            return false;
        }
    }

    private void initHandler() {
        this.handler = new CustomerAddHandler(this, this.selfActivity);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // The handler has to exist before CustomerApi is built, because the API is constructed
        // with that handler.
        setContentView(R.layout.activity_member_add_600);
        this.fromType = getIntent().getIntExtra("from", 0);
        initHandler();
        this.presenter = new CustomerApi(this.handler);
    }

    @Override
    protected void initData() {
        this.returnBtn = (ImageView) findViewById(R.id.return_btn);
        this.titleTv = (TextView) findViewById(R.id.title_tv);
        this.cardEt = (EditText) findViewById(R.id.card_et);
        this.nameEt = (EditText) findViewById(R.id.name_et);
        this.phoneEt = (EditText) findViewById(R.id.phone_et);
        this.passwordEt = (EditText) findViewById(R.id.password_et);
        this.confirmPasswordEt = (EditText) findViewById(R.id.confirm_password_et);
        this.categoryLayout = (LinearLayout) findViewById(R.id.ctg_ll);
        this.categoryTv = (TextView) findViewById(R.id.ctg_tv);
        this.birthdayTv = (TextView) findViewById(R.id.birthday_et);
        this.selectDateIv = (ImageView) findViewById(R.id.select_data_iv);
        this.addressEt = (EditText) findViewById(R.id.address_et);
        this.extensionEt = (EditText) findViewById(R.id.extention_et);
        this.addButton = (Button) findViewById(R.id.member_add_btn);
    }

    @Override
    protected void bindViews() {
        this.titleTv.getPaint().setFakeBoldText(true);
        this.returnBtn.setOnClickListener(this);
        this.addButton.setOnClickListener(this);
        this.categoryLayout.setOnClickListener(this);
        this.selectDateIv.setOnClickListener(this);
        this.cardEt.setOnEditorActionListener(new CustomerAddEditorActionListener(this));
        BusProvider.getInstance().register(this);
        if (this.fromType == 0) {
            CardReaderManager.getInstance().startReading();
            MagcardReaderManager.getInstance().startReading();
        }
        // Name, password and extension share the filters from InputFilters.getInputFilters; card,
        // phone and address get none here.
        this.nameEt.setFilters(InputFilters.getInputFilters());
        this.passwordEt.setFilters(InputFilters.getInputFilters());
        this.extensionEt.setFilters(InputFilters.getInputFilters());
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:
                // Dialog 0 is the birthday picker, which opens on 1 January 1990 because months
                // count from 0.
                Dialog datePickerDialog = new DatePickerDialog(this, this.dateSetListener, 1990, 0, 1);
                datePickerDialog.setTitle(getString(R.string.choose_customer_birthday));
                return datePickerDialog;
            default:
                return super.onCreateDialog(id);
        }
    }

    /**
     * Disables the form controls while busy; markIdle re-enables exactly the same set.
     */
    @Override
    protected void markBusy() {
        this.returnBtn.setEnabled(false);
        this.cardEt.setEnabled(false);
        this.nameEt.setEnabled(false);
        this.phoneEt.setEnabled(false);
        this.categoryLayout.setEnabled(false);
        this.birthdayTv.setEnabled(false);
        this.addressEt.setEnabled(false);
        this.extensionEt.setEnabled(false);
        this.addButton.setEnabled(false);
    }

    @Override
    protected void markIdle() {
        this.returnBtn.setEnabled(true);
        this.cardEt.setEnabled(true);
        this.nameEt.setEnabled(true);
        this.phoneEt.setEnabled(true);
        this.categoryLayout.setEnabled(true);
        this.birthdayTv.setEnabled(true);
        this.addressEt.setEnabled(true);
        this.extensionEt.setEnabled(true);
        this.addButton.setEnabled(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1234567:
                // Result 125 carries the chosen category. Its name is shown alone when it has no
                // discount; otherwise the text is the name, a slash, DecimalUtil's rendering of
                // the discount and the dst_str suffix.
                if (resultCode == 125) {
                    this.selectedCategory = (SdkCustomerCategory) data.getSerializableExtra("sdkCustomerCategory");
                    if (this.selectedCategory.getDiscount() == null) {
                        this.categoryTv.setText(this.selectedCategory.getName());
                        break;
                    }
                    this.categoryTv.setText(this.selectedCategory.getName() + "/" + DecimalUtil.toStringOrZero(this.selectedCategory.getDiscount()) + getString(R.string.dst_str));
                    break;
                } else if (this.selectedCategory == null) {
                    sendSimpleCommand(R.string.not_choose_customer_ctg);
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }

    @Override
    protected void recycle() {
        // Unregisters unconditionally, matching the unconditional register in bindViews.
        BusProvider.getInstance().unregister(this);
        if (this.fromType == 0) {
            CardReaderManager.getInstance().stopReading();
            MagcardReaderManager.getInstance().stopReading();
        }
        if (this.handler != null) {
            try {
                this.handler.removeCallbacksAndMessages(null);
                this.handler.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @com.squareup.otto.Subscribe
    public void onCardNumberRead(InputEvent event) {
        // Ignore reads arriving within 500 ms of the previous one
        if (!this.loading && !isFinishing() && System.currentTimeMillis() - this.lastReadTime >= 500) {
            // The timestamp is updated before the type check, so an accepted event of any type
            // restarts the window. Example: an event at 1000 ms is accepted, one at 1300 ms is
            // dropped without moving the timestamp, and one at 1500 ms is accepted.
            this.lastReadTime = System.currentTimeMillis();
            // Types 1 and 5 carry a card number; null or empty data is ignored.
            if (event.getType() == 1 || event.getType() == 5) {
                String card = event.getData();
                if (card != null && !card.equals("")) {
                    Message message = new Message();
                    message.what = 1101;
                    message.obj = card;
                    this.handler.sendMessage(message);
                }
            }
        }
    }

    @com.squareup.otto.Subscribe
    public void onNFCRead(DeviceEvent event) {
        if (!this.loading && !isFinishing() && System.currentTimeMillis() - this.lastReadTime >= 500) {
            this.lastReadTime = System.currentTimeMillis();
            // Device 6 with type 1 is an NFC read: the tag id from the intent's
            // android.nfc.extra.ID extra is hex-encoded and sent as the card number, with no empty
            // check on this path.
            if (event.getDevice() == 6 && event.getType() == 1) {
                String card = InputFilters.bytesToHex(event.getData().getByteArrayExtra("android.nfc.extra.ID"));
                Message message = new Message();
                message.what = 1101;
                message.obj = card;
                this.handler.sendMessage(message);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Message 1100 is posted the first time the window gains focus, once it is visible; later
        // focus changes do nothing.
        if (hasFocus && !this.focusHandled) {
            this.focusHandled = true;
            this.handler.sendEmptyMessage(1100);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_btn:
                setResult(126);
                exitActivity(0);
                overridePendingTransition(R.animator.activity_slide_right_enter, R.animator.activity_slide_left_exit);
                return;
            case R.id.ctg_ll:
                // Passes the loaded categories and the current selection to the picker; its reply
                // comes back through onActivityResult with request 1234567.
                Intent intent = new Intent(this.selfActivity, ActivityCustomerCategorySelect.class);
                intent.putExtra("sdkCustomerCategories", this.categories);
                intent.putExtra("selectCategory", this.selectedCategory);
                startActivityForResult(intent, 1234567);
                overridePendingTransition(R.animator.activity_slide_left_enter, R.animator.activity_slide_right_exit);
                return;
            case R.id.select_data_iv:
                showDialog(0);
                return;
            case R.id.member_add_btn:
                // On valid input the form becomes a new SdkCustomer. The card text is both parsed
                // by DecimalUtil.hexToLong and passed as it is, together with the selected
                // category (possibly null) and fixed amounts 0, 100 and 0. It also gets the
                // birthday label's text and the current date-time string from TimeUtil.
                if (validateInput()) {
                    String card = this.cardEt.getText().toString();
                    String name = this.nameEt.getText().toString();
                    String phone = this.phoneEt.getText().toString();
                    String password = this.passwordEt.getText().toString();
                    String birthday = this.birthdayTv.getText().toString();
                    String extension = this.extensionEt.getText().toString();
                    String address = this.addressEt.getText().toString();
                    this.sdkCustomer = new SdkCustomer(DecimalUtil.hexToLong(card), this.selectedCategory, card, name, new BigDecimal(0), new BigDecimal(100), new BigDecimal(0), phone, birthday, "", "", extension, TimeUtil.getDateTimeStr(), null, password, 0, 0, 1, null, address);
                    this.presenter.addCustomer(this.sdkCustomer);
                    return;
                }
                sendSimpleCommand(R.string.finish_data);
                return;
            default:
                return;
        }
    }
}
