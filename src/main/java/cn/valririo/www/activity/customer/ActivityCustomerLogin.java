/*
 * Looks up a customer by a typed number, the on-screen keyboards, a QR scan, a card or
 * magnetic-card read, or an NFC tag, then shows their balance, points, category and pass products
 * and hands the chosen customer back to the caller. Keys and card reads arrive through the Otto
 * bus. Typed text builds up in inputBuffer and is mirrored in cardNumTv, and lookups go through
 * CustomerApi, which is given the CustomerLoginHandler. bindViews needs the customer and fragments
 * made in initContent and the views found in initData, and recycle undoes its bus registration and
 * reader start. While a pass-product or exchange screen runs, the sale's products are kept in
 * cachedProducts and put back when its result returns.
 */
package cn.valririo.www.activity.customer;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import cn.garravan.valririo.checkout.promotion.ProductDetail;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;
import cn.valririo.www.R;
import cn.valririo.www.activity.keyboard.CharKeyboardFragment;
import cn.valririo.www.activity.keyboard.NumKeyboardFragment;
import cn.valririo.www.activity.main.ActivityQrCode;
import cn.valririo.www.activity.main.ActivityWarning;
import cn.valririo.www.app.AppState;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.base.WeakActivityHandler;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.database.CustomerPassProductTable;
import cn.valririo.www.database.ProductDao;
import cn.valririo.www.hardware.my_card_reader.CardReaderManager;
import cn.valririo.www.hardware.my_card_reader.MagcardReaderManager;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.net.CustomerApi;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.net2.InputFilters;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ActivityCustomerLogin extends BaseActivity implements View.OnClickListener {
    ImageView searchIv;
    TextView cardNumTv;
    private Button searchBtn;
    private Button clearBtn;
    private Button chooseBtn;

    private TextView numTv;
    private TextView balanceTv;
    private TextView pointsTv;
    private TextView categoryTv;
    private TextView nameTv;
    private TextView phoneTv;
    private TextView birthdayTv;
    private Button rechargeBtn;
    private Button exchangeBtn;
    private Button buyBtn;
    private Button refundBtn;

    /**
     * The loaded customer, or null when none is loaded. It is replaced by the results for requests
     * 112233 and 123656 and set to null by the clear button.
     */
    SdkCustomer customer;
    /**
     * Set to 123 before searchCustomer calls that come from typed, scanned, card-read or newly
     * added numbers.
     */
    int searchMode;
    private PassProductUseAdapter passProductAdapter;
    WeakActivityHandler handler;
    private ImageView returnBtn;
    private TextView titleTv;
    EditText inputEt;
    LinearLayout keyboardLayout;
    private CharKeyboardFragment charKeyboardFragment;
    private NumKeyboardFragment numberKeyboardFragment;
    /**
     * Taken from the intent extra "from", defaulting to 0. The choose button returns the customer
     * only for 0 and 1, and treats the two the same.
     */
    int fromSource;

    private Button addBtn;
    private ImageView cameraIv;
    private ListView listView;

    CustomerApi presenter;
    /**
     * Mirrors the keyboard input shown in cardNumTv. The capacity of 10 is only a starting size,
     * and the buffer grows past it.
     */
    StringBuffer inputBuffer = new StringBuffer(10);
    private boolean is2Char = false;
    /**
     * True when either keyboard fragment came back from saved state, so bindViews does not add the
     * fragments to keyboard_ll a second time.
     */
    private boolean fragmentsRestored = false;
    /**
     * The message code used for both card-reader and NFC numbers posted to handler.
     */
    private final int cardReadWhat = 1101;

    /**
     * Clones of the global pass products that the customer still has uses left on. Each clone's
     * stockLimit holds the remaining times, and the list is published to the session when the
     * customer is returned.
     */
    List<ProductDetail> passProducts = new ArrayList<>();
    /**
     * True after the choose button and false after a search button, recording which path started
     * the last lookup.
     */
    boolean chooseMode = false;
    /**
     * Holds the sale's products while a sub-screen runs. It is filled by stashProducts and emptied
     * by restoreProducts.
     */
    private List<Product> cachedProducts = new ArrayList<>();
    /**
     * The time of the last accepted card read, used to drop repeated reads.
     */
    private long lastReadTime = 0;

    /**
     * Rebuilds passProducts from the local table rows for this customer that have availableTimes
     * above 0, matching each row to GlobalState.passProducts by uid. For example, rows (pass 7, 3
     * times) and (pass 9, 0 times) with global products 7 and 8 give one clone of 7 with stock
     * limit 3, because the 0-times row is excluded by the query. It requires customer to be
     * non-null.
     */
    private void loadPassProducts() {
        final String ctmSocketSelect = String.valueOf(customer.getUid());
        List<SyncCustomerPassProduct> customerPassProducts = CustomerPassProductTable.getInstance().queryData("customerUid=? AND availableTimes>?", new String[]{ctmSocketSelect, "0"});
        passProducts.clear();

        // When either list is empty, passProducts stays cleared and the refund button is hidden
        // below.
        if (GlobalState.passProducts.size() > 0 && customerPassProducts.size() > 0) {
            for (SyncCustomerPassProduct cp : customerPassProducts) {
                for (ProductDetail p : GlobalState.passProducts) {
                    if (p.getUid() == cp.getPassProductUid()) {
                        try {
                            // Each entry is a clone, so the stock limit and source uid set below
                            // change only this screen's copy and never the shared
                            // GlobalState.passProducts entry.
                            ProductDetail clonedPp = (ProductDetail) p.clone();
                            clonedPp.setStockLimit(cp.getAvailableTimes());
                            clonedPp.setSourceUid(cp.getUid());

                            passProducts.add(clonedPp);
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                        // Only the first global product with a matching uid is used for each row.
                        break;
                    }
                }
            }
        }

        // The refund button is shown only when at least one pass product has uses left.
        if (passProducts.size() > 0) {
            refundBtn.setVisibility(View.VISIBLE);
        } else {
            refundBtn.setVisibility(View.GONE);
        }

        // A new adapter is made on every reload, and the request 9870 result later calls
        // notifyDataSetChanged on this one.
        passProductAdapter = new PassProductUseAdapter(this, passProducts);
        listView.setAdapter(passProductAdapter);
    }

    /**
     * Refills every info field from customer and reloads pass products, for example after the
     * recharge result for request 112233. Unlike bindViews, the category text always appends the
     * discount and has no dst_str suffix.
     */
    final void fillCustomerInfo() {
        cardNumTv.setText(customer.getNumber());
        // The buffer is emptied first so the customer number replaces any typed text instead of
        // being appended to it.
        if (inputBuffer.length() > 0) {
            inputBuffer.delete(0, inputBuffer.length());
        }
        inputBuffer.append(customer.getNumber());
        numTv.setText(customer.getNumber());
        balanceTv.setText(DecimalUtil.toStringOrZero(customer.getMoney()));
        pointsTv.setText(DecimalUtil.toStringOrZero(customer.getPoint()));

        SdkCustomerCategory customerCategory = customer.getSdkCustomerCategory();
        if (customerCategory == null || customerCategory.getUid() == 0) {
            categoryTv.setText(getString(R.string.null_str) + "/" + DecimalUtil.toStringOrZero(customer.getDiscount()));
        } else {
            categoryTv.setText(customerCategory.getName() + "/" + DecimalUtil.toStringOrZero(customerCategory.getDiscount()));
        }

        nameTv.setText(customer.getName());
        phoneTv.setText(customer.getTel());
        String birthDay = customer.getBirthday();
        if (birthDay == null) {
            birthDay = "";
        }
        birthdayTv.setText(birthDay);

        loadPassProducts();
    }

    /**
     * Clears only the info fields and the pass-product list. cardNumTv, inputBuffer and the refund
     * button are left to the caller.
     */
    final void clearCustomerInfo() {
        numTv.setText("");
        balanceTv.setText("");
        pointsTv.setText("");
        categoryTv.setText("");
        nameTv.setText("");
        phoneTv.setText("");
        birthdayTv.setText("");

        listView.setAdapter(null);
    }

    /**
     * Copies the session's resultPlus into cachedProducts, then empties both selectedProducts and
     * resultPlus so the sub-screen starts with an empty sale. Because it appends, two calls
     * without a restore between them keep both sets.
     */
    final void stashProducts() {
        List<Product> tmp = AppState.posSession.sellingData.resultPlus;
        if (tmp != null && tmp.size() > 0) {
            for (Product p : tmp) {
                cachedProducts.add(p);
            }
        }
        AppState.posSession.sellingData.selectedProducts.clear();
        AppState.posSession.sellingData.resultPlus.clear();
    }

    /**
     * Empties the session lists, puts the cached products back into selectedProducts, and clears
     * the cache, so each stash is restored once. It then calls refresh on the session.
     */
    private void restoreProducts() {
        AppState.posSession.sellingData.selectedProducts.clear();
        AppState.posSession.sellingData.resultPlus.clear();
        if (cachedProducts.size() > 0) {
            for (Product p : cachedProducts) {
                AppState.posSession.sellingData.selectedProducts.add(p);
            }
            cachedProducts.clear();
        }
        AppState.posSession.refresh();
    }

    private void initHandler() {
        // This must run before presenter is built, because CustomerApi is given this handler.
        handler = new CustomerLoginHandler(this, selfActivity);
    }

    /**
     * Looks up the product behind the pass product by its productUid. When the stock-below-zero
     * option is 1, stock under one unit blocks use; for example, stock 0.5 compares below
     * BigDecimal.ONE and shows stock_not_enough. With any other option value, stock is not
     * checked. Otherwise the sale is stashed and the consume screen is started with request 9870.
     */
    public void consumePassProduct(ProductDetail passProduct) {
        final SdkProduct sdkProduct = ProductDao.getInstance().findProduct("uid=?", new String[]{String.valueOf(passProduct.getProductUid())});
        if (sdkProduct == null) {
            sendSimpleCommand(R.string.pass_product_error2);
        } else if (GlobalState.syncUserOption.getStockBelowZero() == 1 && sdkProduct.getStock().compareTo(BigDecimal.ONE) < 0) {
            sendSimpleCommand(R.string.stock_not_enough);
        } else {
            stashProducts();
            Intent intent = new Intent(selfActivity, ActivityConsumePassProduct.class);
            intent.putExtra("passProduct", passProduct);
            intent.putExtra("sdkCustomer", customer);
            startActivityForResult(intent, 9870);
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // Screen heights strictly between 600 and 1000 use the standard layout. Others, such as
        // exactly 600 or 1080, use the _600 layout.
        if (GlobalState.screenHeight > 600 && GlobalState.screenHeight < 1000) {
            setContentView(R.layout.activity_member_login);
        } else {
            setContentView(R.layout.activity_member_login_600);
        }

        // The starting intent is expected to carry extras.
        fromSource = getIntent().getExtras().getInt("from", 0);
        // The customer may already be in the session and may be null.
        customer = AppState.posSession.sellingData.loginMember;
        initHandler();
        presenter = new CustomerApi(handler);

        if (savedInstanceState != null) {
            // These keys must match the ones written in onSaveInstanceState. A fragment that is
            // not found is created anew, and finding either one sets fragmentsRestored.
            numberKeyboardFragment = (NumKeyboardFragment) getFragmentManager().getFragment(
                    savedInstanceState, "numberKeyboardFragment");
            if (numberKeyboardFragment == null) {
                numberKeyboardFragment = new NumKeyboardFragment();
            } else {
                fragmentsRestored = true;
            }
            charKeyboardFragment = (CharKeyboardFragment) getFragmentManager().getFragment(
                    savedInstanceState, "charkeyboardFragment");
            if (charKeyboardFragment == null) {
                charKeyboardFragment = new CharKeyboardFragment();
            } else {
                fragmentsRestored = true;
            }

            is2Char = savedInstanceState.getBoolean("is2Char", false);
        } else {
            numberKeyboardFragment = new NumKeyboardFragment();
            charKeyboardFragment = new CharKeyboardFragment();
        }
    }

    /**
     * Flips is2Char and shows the matching keyboard while hiding the other, so both fragments must
     * already be added, which bindViews does.
     */
    public void toggleCharKeyboard() {
        is2Char = !is2Char;
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (is2Char) {
            DebugLog.logDebug("ppppp");
            ft.hide(numberKeyboardFragment);
            ft.show(charKeyboardFragment);
            ft.commit();
        } else {
            DebugLog.logDebug("qqqqq");
            ft.hide(charKeyboardFragment);
            ft.show(numberKeyboardFragment);
            ft.commit();
        }
    }

    /**
     * Does nothing when the buffer is empty. Otherwise it removes one character and shows what
     * remains, or an empty text.
     */
    public void deleteLastChar() {
        if (inputBuffer.length() > 0) {
            inputBuffer.deleteCharAt(inputBuffer.length() - 1);
            if (inputBuffer.length() > 0) {
                cardNumTv.setText(inputBuffer.toString());
            } else {
                cardNumTv.setText("");
            }
        }
    }

    /**
     * When the buffer is already empty, cardNumTv is left unchanged, so the clear button empties
     * cardNumTv itself.
     */
    public void clearInput() {
        if (inputBuffer.length() > 0) {
            inputBuffer.delete(0, inputBuffer.length());
            cardNumTv.setText("");
        }
    }

    @Override
    protected void initData() {
        returnBtn = (ImageView) findViewById(R.id.return_btn);
        titleTv = (TextView) findViewById(R.id.title_tv);
        addBtn = (Button) findViewById(R.id.btn_member_add);

        cameraIv = (ImageView) findViewById(R.id.camera_iv);
        searchIv = (ImageView) findViewById(R.id.search_iv);
        cardNumTv = (TextView) findViewById(R.id.card_num_tv);
        inputEt = (EditText) findViewById(R.id.input_et);

        searchBtn = (Button) findViewById(R.id.search_btn);
        clearBtn = (Button) findViewById(R.id.clear_btn);
        chooseBtn = (Button) findViewById(R.id.choose_btn);

        numTv = (TextView) findViewById(R.id.num_tv);
        balanceTv = (TextView) findViewById(R.id.balance_tv);
        pointsTv = (TextView) findViewById(R.id.points_tv);
        categoryTv = (TextView) findViewById(R.id.ctg_tv);
        nameTv = (TextView) findViewById(R.id.name_tv);
        phoneTv = (TextView) findViewById(R.id.phone_tv);
        birthdayTv = (TextView) findViewById(R.id.birthday_tv);

        rechargeBtn = (Button) findViewById(R.id.recharge_btn);
        exchangeBtn = (Button) findViewById(R.id.exchange_btn);
        buyBtn = (Button) findViewById(R.id.buy_btn);
        refundBtn = (Button) findViewById(R.id.refund_btn);
        listView = (ListView) findViewById(R.id.listview);

        keyboardLayout = (LinearLayout) findViewById(R.id.keyboard_ll);
    }

    /**
     * Wires the listeners and shows an already logged-in customer. It then sets up the keyboards,
     * registers on the bus and starts both card readers, and recycle reverses the last three
     * steps.
     */
    @Override
    protected void bindViews() {
        // Makes the title bold by setting fake bold on its paint.
        TextPaint paint = titleTv.getPaint();
        paint.setFakeBoldText(true);
        returnBtn.setOnClickListener(this);
        addBtn.setOnClickListener(this);
        cameraIv.setOnClickListener(this);
        cardNumTv.setOnClickListener(this);
        searchIv.setOnClickListener(this);

        inputEt.setOnEditorActionListener(new CustomerLoginEditorActionListener(this));

        searchBtn.setOnClickListener(this);
        clearBtn.setOnClickListener(this);
        chooseBtn.setOnClickListener(this);

        // This repeats fillCustomerInfo's rendering, except the discount is shown with the dst_str
        // suffix only when it differs from 100. For example, a category discount of 90 gives
        // "Name/90" plus the suffix, while 100 gives just "Name".
        if (customer != null) {
            cardNumTv.setText(customer.getNumber());
            numTv.setText(customer.getNumber());
            balanceTv.setText(DecimalUtil.toStringOrZero(customer.getMoney()));
            pointsTv.setText(DecimalUtil.toStringOrZero(customer.getPoint()));

            SdkCustomerCategory customerCategory = customer.getSdkCustomerCategory();
            if (customerCategory == null || customerCategory.getUid() == 0) {
                BigDecimal discount = customer.getDiscount();
                if (discount.compareTo(DecimalUtil.HUNDRED) != 0) {
                    categoryTv.setText(getString(R.string.null_str) + "/" + DecimalUtil.toStringOrZero(discount) + getString(R.string.dst_str));
                } else {
                    categoryTv.setText(getString(R.string.null_str));
                }
            } else {
                BigDecimal discount = customerCategory.getDiscount();
                if (discount != null && discount.compareTo(DecimalUtil.HUNDRED) != 0) {
                    categoryTv.setText(customerCategory.getName() + "/" + DecimalUtil.toStringOrZero(discount) + getString(R.string.dst_str));
                } else {
                    categoryTv.setText(customerCategory.getName());
                }
            }

            nameTv.setText(customer.getName());
            phoneTv.setText(customer.getTel());
            String birthDay = customer.getBirthday();
            if (birthDay == null) {
                birthDay = "";
            }
            birthdayTv.setText(birthDay);

            loadPassProducts();
        }

        rechargeBtn.setOnClickListener(new CustomerLoginRechargeListener(this));
        // The exchange button is kept only when a rule exists, point exchange is enabled (1), its
        // type is 2, and there is at least one exchange product. Otherwise it is hidden and gets
        // no listener.
        if (GlobalState.pointExchangeRule == null || GlobalState.pointExchangeRule.getEnablePointExchange() != 1
                || GlobalState.pointExchangeRule.getPointExchangeType() != 2 || GlobalState.customerPointExchangeProducts.size() <= 0) {
            exchangeBtn.setVisibility(View.GONE);
        } else {
            exchangeBtn.setOnClickListener(new CustomerLoginExchangeListener(this));
        }

        buyBtn.setOnClickListener(new CustomerLoginBuyPassListener(this));
        refundBtn.setOnClickListener(new CustomerLoginRefundPassListener(this));

        if (!fragmentsRestored) {
            // Both keyboards are added to the same container with the character keyboard hidden,
            // so the number keyboard shows first.
            getFragmentManager().beginTransaction()
                    .add(R.id.keyboard_ll, numberKeyboardFragment).add(R.id.keyboard_ll, charKeyboardFragment)
                    .hide(charKeyboardFragment).commit();
        }
        if (is2Char) {
            // is2Char is cleared first because toggleCharKeyboard flips it. Cleared then toggled, a
            // restored true value ends as true again and the character keyboard is shown; calling
            // toggle without the reset would switch to the number keyboard instead.
            is2Char = false;
            toggleCharKeyboard();
        }

        // When a customer is already loaded, the keyboard starts hidden, and tapping cardNumTv
        // shows it again.
        if (customer != null) {
            keyboardLayout.setVisibility(View.GONE);
        }

        BusProvider.getInstance().register(this);
        CardReaderManager.getInstance().startReading();
        MagcardReaderManager.getInstance().startReading();
    }

    /**
     * Removes the listeners from the search, clear, choose, search-icon and return controls and
     * disables all but the return button, so nothing starts a second request while one runs.
     * markIdle restores exactly these.
     */
    @Override
    protected void markBusy() {
        searchBtn.setOnClickListener(null);
        clearBtn.setOnClickListener(null);
        chooseBtn.setOnClickListener(null);
        searchIv.setOnClickListener(null);

        searchIv.setEnabled(false);
        cardNumTv.setEnabled(false);
        searchBtn.setEnabled(false);
        clearBtn.setEnabled(false);
        chooseBtn.setEnabled(false);

        returnBtn.setOnClickListener(null);
    }

    @Override
    protected void markIdle() {
        searchBtn.setOnClickListener(this);
        clearBtn.setOnClickListener(this);
        chooseBtn.setOnClickListener(this);
        searchIv.setOnClickListener(this);

        searchIv.setEnabled(true);
        cardNumTv.setEnabled(true);
        searchBtn.setEnabled(true);
        clearBtn.setEnabled(true);
        chooseBtn.setEnabled(true);

        returnBtn.setOnClickListener(this);
    }

    /**
     * Adds one key's text and shows the whole buffer. Appending an empty string to an empty buffer
     * leaves the display unchanged.
     */
    public void appendInput(String in) {
        inputBuffer.append(in);
        if (inputBuffer.length() > 0) {
            cardNumTv.setText(inputBuffer.toString());
        }
    }

    /**
     * Dispatches on the request code, and most branches also check a particular result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // From the add-customer screen, result 125 carries the new member, whose number is shown
        // and searched.
        if (requestCode == 736832) {
            if (resultCode == 125) {
                SdkCustomer member = (SdkCustomer) data.getExtras().getSerializable("member");
                String num = member.getNumber();
                cardNumTv.setText(num);

                if (!num.equals("")) {
                    searchMode = 123;
                    presenter.searchCustomer(num);
                } else {
                    sendSimpleCommand(R.string.input_search);
                }
            }
        } else if (826897 == requestCode && resultCode == Activity.RESULT_OK) {
            String code = data.getStringExtra("code");
            // Codes longer than 32 characters are sent for QR validation, and shorter ones are
            // searched as a customer number. For example, a 40-character code is validated while
            // "12345" is searched.
            if (code.length() > 32) {
                presenter.validateQrCode(code);
            } else {
                searchMode = 123;
                presenter.searchCustomer(code);
            }
        } else if (112233 == requestCode && resultCode == Activity.RESULT_OK) {
            // The returned customer replaces the current one and is shown. A warning screen then
            // opens under request 112230, and cancelling it clicks choose.
            customer = (SdkCustomer) data.getSerializableExtra("sdkCustomer");
            fillCustomerInfo();

            Intent intent = new Intent(selfActivity, ActivityWarning.class);
            String msg = getString(R.string.warning_customer_recharged);
            intent.putExtra("msg", msg);
            intent.putExtra("show_type", 2);
            intent.putExtra("left_action", getString(R.string.resume_now));
            intent.putExtra("right_action", getString(R.string.btn_cancel));
            startActivityForResult(intent, 112230);
        } else if (9870 == requestCode) {
            DebugLog.logDebug("XXXXX onActivityResult");
            if (resultCode == Activity.RESULT_OK) {
                // The returned pass product is matched to its clone by sourceUid, and the clone
                // gets the new remaining count. The sale is restored whatever the result code.
                ProductDetail pp = (ProductDetail) data.getSerializableExtra("passProduct");

                if (pp != null) {
                    for (ProductDetail p : passProducts) {
                        if (p.getSourceUid() == pp.getSourceUid()) {
                            p.setStockLimit(pp.getStockLimit());
                            break;
                        }
                    }
                    passProductAdapter.notifyDataSetChanged();
                }
            }
            restoreProducts();
        } else if (73678 == requestCode) {
            // RESULT_OK reloads pass products from the local table, and result 92874 searches the
            // current customer's number again.
            if (resultCode == Activity.RESULT_OK) {
                loadPassProducts();
            } else if (resultCode == 92874) {
                presenter.searchCustomer(customer.getNumber());
            }
        } else if (requestCode == 123656) {
            if (resultCode == Activity.RESULT_OK) {
                // The returned customer replaces the current one even when disabled. Only an
                // enabled customer has their card times queried.
                customer = (SdkCustomer) data.getSerializableExtra("sdkCustomer");
                if (customer.getEnable() == 0) {
                    sendSimpleCommand(R.string.customer_disable);
                } else {
                    presenter.queryCardAvailableTimes(customer.getUid());
                }
            }
        } else if (requestCode == 112230) {
            if (resultCode == Activity.RESULT_CANCELED) {
                // fillCustomerInfo has set cardNumTv to the customer's number, so choose returns
                // the customer when fromSource is 0 or 1.
                chooseBtn.performClick();
            }
        } else if (requestCode == 736796) {
            DebugLog.logDebug("XXXXX onActivityResult");
            if (resultCode == Activity.RESULT_OK) {
                // A completed exchange deducts one product's point cost from the local customer
                // and updates the shown points. The sale is restored either way.
                customer.setPoint(customer.getPoint().subtract(GlobalState.pointExchangeRule.getPointExchangeOneProduct()));
                pointsTv.setText(DecimalUtil.toStringOrZero(customer.getPoint()));
            }
            restoreProducts();
        } else if (73666 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // A completed refund reloads pass products so the list shows the remaining uses.
                loadPassProducts();
            }
        } else if (requestCode == 345582) {
            if (resultCode == 125) {
                long requestAuthor = data.getLongExtra("requestAuthor", -1);
                DebugLog.logDebug("requestAuthor = " + requestAuthor);
                // The refund screen opens only when result 125 carries exactly this requestAuthor
                // value. Anything else, including the -1 default, does nothing.
                if (requestAuthor == 1369619075620298463L) {
                    Intent intent = new Intent(selfActivity, ActivityRefundPassProduct.class);
                    intent.putExtra("sdkCustomer", customer);
                    startActivityForResult(intent, 73666);
                }
            }
        }
    }

    @Subscribe
    public void onCardNumberRead(InputEvent event) {
        // Bus events are ignored while a request is loading, while the screen is not visible, or
        // while it is finishing.
        if (!loading && visible && !isFinishing()) {
            int type = event.getType();
            if (type == 1 || type == 5) {
                // ignore repeated reads within 500 ms
                if (System.currentTimeMillis() - lastReadTime < 500) {
                    return;
                }
                // Dropped reads do not move lastReadTime. For example, reads at 1000, 1300 and
                // 1600 ms keep the first and the third.
                lastReadTime = System.currentTimeMillis();

                String numStr = event.getData();
                // Empty reads and the number already shown are skipped. Others are posted to
                // handler instead of being searched here.
                if (numStr != null && !numStr.equals("") && !cardNumTv.getText().toString().equals(numStr)) {
                    Message msg = new Message();
                    msg.what = cardReadWhat;
                    msg.obj = numStr;
                    handler.sendMessage(msg);
                }
            }

            // Type 4 events are keyboard keys. DEL, ALL_DEL, EXCHANGE and OK have their own
            // actions, CAPS is ignored, and any other text is appended.
            if (type == 4) {
                String msg = event.getData();
                if (msg != null) {
                    if (msg.equals("DEL")) {
                        deleteLastChar();
                    } else if (msg.equals("ALL_DEL")) {
                        clearInput();
                    } else if (msg.equals("EXCHANGE")) {
                        toggleCharKeyboard();
                    } else if (msg.equals("OK")) {
                        searchIv.performClick();
                    } else if (!msg.equals("CAPS")) {
                        appendInput(msg);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Publishes the current customer, which may be null, and its pass products to the
            // session, then exits with result 125.
            case R.id.return_btn:
                hideLoading();
                AppState.posSession.sellingData.loginMember = customer;
                AppState.posSession.sellingData.passProducts = passProducts;
                setResult(125);
                exitActivity(0);
                overridePendingTransition(R.animator.activity_slide_right_enter, R.animator.activity_slide_left_exit);
                break;
            case R.id.card_num_tv:
                if (keyboardLayout.getVisibility() == View.GONE) {
                    keyboardLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.search_btn:
            case R.id.search_iv:
                // Searching again for the number of the loaded customer is refused, and in that
                // case the keyboard is not hidden. Empty or all-space input shows input_search
                // instead.
                String input = cardNumTv.getText().toString();
                if (customer != null && customer.getNumber().equals(input)) {
                    sendSimpleCommand(R.string.customer_research_error);
                    break;
                }

                chooseMode = false;
                if (input != null && !input.equals("") && !input.replace(" ", "").equals("")) {
                    searchMode = 123;
                    presenter.searchCustomer(input);
                    // These buttons are disabled but keep their listeners, unlike the full
                    // markBusy used by choose.
                    searchBtn.setEnabled(false);
                    clearBtn.setEnabled(false);
                    chooseBtn.setEnabled(false);
                } else {
                    sendSimpleCommand(R.string.input_search);
                }
                keyboardLayout.setVisibility(View.GONE);
                break;
            case R.id.clear_btn:
                hideLoading();
                // Clears the session's pass products but leaves the session's loginMember as it
                // was. The keyboard is then shown for new input.
                customer = null;
                AppState.posSession.sellingData.passProducts = null;
                cardNumTv.setText("");
                clearCustomerInfo();
                listView.setAdapter(null);
                clearInput();
                keyboardLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_member_add:
                Intent memberAdd = new Intent(this, ActivityCustomerAdd.class);
                memberAdd.putExtra("from", 1);
                startActivityForResult(memberAdd, 736832);
                overridePendingTransition(R.animator.activity_slide_left_enter, R.animator.activity_slide_right_exit);
                break;
            case R.id.camera_iv:
                Intent qrcodeIntent = new Intent(this, ActivityQrCode.class);
                startActivityForResult(qrcodeIntent, 826897);
                break;
            case R.id.choose_btn:
                chooseMode = true;
                String cardNum = cardNumTv.getText().toString();
                // When the shown number matches the loaded customer, the customer is returned. For
                // example, customer 1001 with "1001" shown exits, while "1002" starts a search
                // under markBusy.
                if (customer != null && customer.getNumber().equals(cardNum)) {
                    if (fromSource == 1) {
                        hideLoading();
                        AppState.posSession.sellingData.loginMember = customer;
                        AppState.posSession.sellingData.passProducts = passProducts;
                        setResult(125);
                        exitActivity(0);
                        overridePendingTransition(R.animator.activity_slide_right_enter, R.animator.activity_slide_left_exit);
                    } else if (fromSource == 0) {
                        hideLoading();
                        AppState.posSession.sellingData.loginMember = customer;
                        AppState.posSession.sellingData.passProducts = passProducts;
                        setResult(125);
                        exitActivity(0);
                        overridePendingTransition(R.animator.activity_slide_right_enter, R.animator.activity_slide_left_exit);
                    }
                } else {
                    if (cardNum != null && !cardNum.equals("") && !cardNum.replace(" ", "").equals("")) {
                        searchMode = 123;
                        markBusy();
                        presenter.searchCustomer(cardNum);
                    } else {
                        sendSimpleCommand(R.string.input_search);
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        switch (keyCode) {
            // Back exits with result 126 without publishing the customer. While loading it only
            // shows a wait message, and other keys go to the base class.
            case KeyEvent.KEYCODE_BACK:
                if (!loading) {
                    hideLoading();
                    setResult(126);
                    exitActivity(0);
                    overridePendingTransition(R.animator.activity_slide_right_enter, R.animator.activity_slide_left_exit);
                } else {
                    sendSimpleCommand(R.string.wait_operation_ends);
                }
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }

    @Subscribe
    public void onNFCRead(DeviceEvent event) {
        if (!loading && visible && !isFinishing()) {
            if (event.getDevice() == 6 && event.getType() == 1) {
                Intent nfcIntent = event.getData();
                String tagId = InputFilters.bytesToHex(nfcIntent.getByteArrayExtra(NfcAdapter.EXTRA_ID));
                if (!cardNumTv.getText().toString().equals(tagId)) {
                    Message msg = new Message();
                    msg.what = cardReadWhat;
                    msg.obj = tagId;
                    handler.sendMessage(msg);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("is2Char", is2Char);
        getFragmentManager().putFragment(outState, "numberKeyboardFragment", numberKeyboardFragment);
        getFragmentManager().putFragment(outState, "charkeyboardFragment", charKeyboardFragment);
    }

    @Override
    protected void recycle() {
        BusProvider.getInstance().unregister(this);
        CardReaderManager.getInstance().stopReading();
        MagcardReaderManager.getInstance().stopReading();
        if (handler != null) {
            try {
                handler.removeCallbacksAndMessages(null);
                handler.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
