/*
 * Hosts a settings screen in which a column of text tabs swaps settings fragments in and out of
 * one content area. A tab click goes through onClick, which checks that the shown fragment allows
 * leaving, recolors the tabs and sets the title. switchPage then creates the target fragment on
 * first use, calls refreshData on the one being left, and lets switchFragment hide and show
 * fragments through the FragmentManager. setFunction decides which tabs are visible from a
 * function mode. The back key opens a warning activity: saving calls saveSettings on the fragments
 * and stops two services, exiting calls loadSettings, and both then go to the clerk login or
 * reload settings. Fragments, the current page and the mode survive recreation through
 * onSaveInstanceState; initContent restores them and bindViews replays the saved page as a tab
 * click, after initData has found the views in the layout that initContent set.
 */
package cn.valririo.www.activity.setting;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.activity.loginout.ActivityClerkLogin;
import cn.valririo.www.activity.main.ActivityWarning;
import cn.valririo.www.base.BaseFragment;
import cn.valririo.www.base.BaseSupportActivity;
import cn.valririo.www.base.WeakActivityRefHandler;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.config.StorageDirs;
import cn.valririo.www.database.DatabaseManager;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net.AuthService;
import cn.valririo.www.service.ServiceWarning;
import cn.valririo.www.service.SystemService;

/**
 * Serves as the single click listener for every tab, the save tab and the return button, so
 * onClick tells them apart only by view id.
 */
public class ActivitySetting extends BaseSupportActivity implements View.OnClickListener {

    /**
     * 消息处理器
     */
    WeakActivityRefHandler messageHandler;

    /**
     * 全局设置界面
     */
    private GeneralSettingFragment generalFragment;
    /**
     * 小票打印机
     */
    private ReceiptPrinterFragment receiptPrinterFragment;
    /**
     * 后厨打印机
     */
    private KitchenPrinterFragment kitchenPrinterFragment;

    /**
     * 标签打印机
     */
    private LabelPrinterFragment labelPrinterFragment;

    /**
     * Each fragment field is set either on its first visit in switchPage or from saved state in
     * initContent. A null field means the page was never opened, and releaseFragments, the exit
     * branch and onSaveInstanceState skip it.
     */
    private AboutFragment aboutFragment;
    private OrderOptionsFragment orderFragment;
    private FunctionSettingFragment funFragment;
    private AdSettingFragment adFragment;
    private VerifoneFragment cardReaderFragment;
    private LakalaFragment lakalaAccountFragment;
    /**
     * This fragment is given this activity through setSettingActivity when switchPage creates it.
     * releaseFragments and the exit branch never call saveSettings or loadSettings on it.
     */
    private AccountFragment accountFragment;
    private BysFragment bysFragment;
    private DeviceFragment devicesFragment;
    /**
     * This is the fragment shown now, or null before the first switch. It is the one asked for
     * canLeave and refreshData before leaving.
     */
    private BaseFragment currentFragment;

    /**
     * 标题区域的TextView
     */
    private TextView titleTv;
    /**
     * 全局设置Tab
     */
    private TextView globalSettingsTv;
    /**
     * 小票打印设置Tab
     */
    private TextView receiptPrinterSettingsTv;
    /**
     * 后厨打印设置Tab
     */
    private TextView kitchenPrinterSettingsTv;

    /**
     * 标签打印设置Tab
     */
    private TextView labelPrinterSettingsTv;

    /**
     * BYS设置Tab
     */
    private TextView bysSettingsTv;

    /**
     * 订单参数Tab
     */
    private TextView orderSettingsTv;

    /**
     * 功能设置Tab
     */
    private TextView funSettingsTv;

    /**
     * 拉卡拉支付设置Tab
     */
    private TextView payLakalaSettingsTv;

    /**
     * 广告设置Tab
     */
    private TextView adSettingsTv;
    /**
     * 退出Tab
     */
    private TextView exitTv;
    /**
     * 云端Tab
     */
    private TextView yunTv;

    /**
     * 关于Tab
     */
    private TextView aboutTv;
    /**
     * 保存Tab
     */
    private TextView saveTv;

    /**
     * 电子秤设置
     */
    private TextView scaleTv;
    /**
     * 设置标题
     */
    private TextView settingTitleTv;
    /**
     * 设置内容区域
     */
    private LinearLayout settingContentLayout;
    /**
     * 设置页
     * 0：全局设置
     * 1：小票打印
     * 2：功能设置
     * 4：账号设置
     * 5：关于
     * 7：订单参数
     * 8：广告机
     * 10：厨房打印
     * 11：标签打印
     * 99：拉卡拉设置
     * 999：BYS设置
     * 9999：电子秤设置
     */
    private int currentPage = -1;

    /**
     * 进入界面的来源
     * 为0时保存或退出后进入收银员登录界面
     */
    private int sourceFrom = 0;

    /**
     * 当前功能模式，决定显示哪些Tab
     */
    private int currentFunction = 0;

    /**
     * 从保存状态中恢复的功能模式
     */
    private int initialFunction = 0;

    /**
     * These page ids must stay distinct, since switchPage and the replay in bindViews switch on
     * them.
     */
    private final int PAGE_GLOBAL = 0;
    /**
     * The ids are not contiguous (0, 1, 2, 4, 5, 7, 8, 10, 11, 99, 999, 9999). currentPage is
     * saved as a plain int, so changing a value changes which page an older saved bundle reopens.
     */
    private final int PAGE_RECEIPT = 1;
    private final int PAGE_KITCHEN = 10;

    private final int PAGE_LABEL = 11;
    private final int PAGE_FUN = 2;
    private final int PAGE_ACCOUNT = 4;
    private final int PAGE_ABOUT = 5;
    private final int PAGE_ORDER = 7;
    private final int PAGE_AD = 8;
    private final int PAGE_LAKALA = 99;
    private final int PAGE_BYS = 999;
    private final int PAGE_SCALE = 9999;

    /**
     * Gives the clicked tab the selected style: white text on the love_bule background. The cast
     * means only TextView tabs may reach this method. onClick calls resetTabColors first, so only
     * one tab carries this style at a time.
     */
    private void selectTab(View view) {
        int white = getResources().getColor(R.color.white);
        int love_bule = getResources().getColor(R.color.love_bule);

        TextView tv = (TextView) view;
        tv.setTextColor(white);
        view.setBackgroundColor(love_bule);
    }


    /**
     * Copies the tab's current text into settingTitleTv. The receipt tab's title therefore follows
     * whichever text setFunction gave it, menu_receipt or bys_printer_setting.
     */
    private void updateTitle(View view) {
        TextView tv = (TextView) view;
        settingTitleTv.setText(tv.getText().toString());
    }


    /**
     * Opens ActivityWarning for a result; onActivityResult later tells the two dialogs apart by
     * the same request code. 19235 sends show_type 2 with the save label on the left and the exit
     * label on the right, and 19236 sends only the message. Any other code opens nothing.
     */
    private void showWarning(int requestCode, String msg) {
        if (requestCode == 19235) {
            Intent i = new Intent(this, ActivityWarning.class);
            Bundle b = new Bundle();
            b.putInt("show_type", 2);
            b.putString("left_action", getString(R.string.btn_save));
            b.putString("right_action", getString(R.string.btn_exit));
            b.putString("msg", msg);
            i.putExtras(b);
            startActivityForResult(i, requestCode);
        } else if (19236 == requestCode) {
            Intent i = new Intent(this, ActivityWarning.class);
            Bundle b = new Bundle();
            b.putString("msg", msg);
            i.putExtras(b);
            startActivityForResult(i, requestCode);
        }
    }


    /**
     * Every case skips the work when its page is already current. Otherwise it calls refreshData
     * on the fragment being left, records currentPage, creates the target if it is null, and calls
     * switchFragment before reassigning currentFragment. refreshData must run before that
     * reassignment, because afterwards the old fragment is no longer tracked here. Example: from
     * receipt (1) to kitchen (10), receiptPrinterFragment.refreshData runs, then
     * kitchenPrinterFragment gets setMode(currentFunction) and is shown. An unknown position
     * changes nothing.
     */
    private void switchPage(int position) {
        DebugLog.logDebug("XXXXX position = " + position);
        DebugLog.logDebug("XXXXX function = " + currentFunction);

        switch (position) {
            case PAGE_GLOBAL:
                if (currentPage != PAGE_GLOBAL) {
                    if (currentFragment != null) {
                        currentFragment.refreshData();
                    }

                    currentPage = PAGE_GLOBAL;

                    if (generalFragment == null) {
                        generalFragment = new GeneralSettingFragment();
                    }
                    // The mode is pushed on every switch to this page, not only when the fragment
                    // is created. A later setFunction therefore reaches the fragment the next time
                    // its tab is opened.
                    generalFragment.setHangTableMode(currentFunction);
                    switchFragment(currentFragment, generalFragment);
                    currentFragment = generalFragment;
                }

                break;
            case PAGE_RECEIPT:
                if (currentPage != PAGE_RECEIPT) {
                    if (currentFragment != null) {
                        currentFragment.refreshData();
                    }

                    if (receiptPrinterFragment == null) {
                        receiptPrinterFragment = new ReceiptPrinterFragment();
                    }

                    currentPage = PAGE_RECEIPT;

                    // The receipt fragment gets the current mode as its printer type on each
                    // visit. Modes 3 and 4 also relabel this tab in setFunction.
                    receiptPrinterFragment.setPrinterType(currentFunction);
                    switchFragment(currentFragment, receiptPrinterFragment);
                    currentFragment = receiptPrinterFragment;
                }

                break;
            case PAGE_FUN:
                if (currentPage != PAGE_FUN) {
                    if (currentFragment != null) {
                        currentFragment.refreshData();
                    }

                    currentPage = PAGE_FUN;

                    if (funFragment == null) {
                        funFragment = new FunctionSettingFragment();
                    }
                    switchFragment(currentFragment, funFragment);
                    currentFragment = funFragment;
                }
                break;
            case PAGE_ACCOUNT:
                if (currentPage != PAGE_ACCOUNT) {
                    if (currentFragment != null) {
                        currentFragment.refreshData();
                    }

                    currentPage = PAGE_ACCOUNT;

                    if (accountFragment == null) {
                        accountFragment = new AccountFragment();
                        // 为AccountFragment设置ParentActivity
                        accountFragment.setSettingActivity(this);
                    }
                    switchFragment(currentFragment, accountFragment);
                    currentFragment = accountFragment;

                }

                break;
            case PAGE_ABOUT:
                if (currentPage != PAGE_ABOUT) {
                    if (currentFragment != null) {
                        currentFragment.refreshData();
                    }

                    currentPage = PAGE_ABOUT;

                    if (aboutFragment == null) {
                        aboutFragment = new AboutFragment();
                    }
                    switchFragment(currentFragment, aboutFragment);
                    currentFragment = aboutFragment;
                }
                break;
            case PAGE_ORDER:
                if (currentPage != PAGE_ORDER) {
                    if (currentFragment != null) {
                        currentFragment.refreshData();
                    }

                    currentPage = PAGE_ORDER;

                    if (orderFragment == null) {
                        orderFragment = new OrderOptionsFragment();
                    }
                    switchFragment(currentFragment, orderFragment);
                    currentFragment = orderFragment;

                }
                break;
            case PAGE_AD:
                // The storage type is resolved before the already-current check, so it runs even
                // while the ad page is showing. A result of 98701 shows the no_sdcard toast and
                // leaves currentPage and currentFragment unchanged.
                int storageType = StorageDirs.resolveStorageType(this, false);
                if (storageType == 98701) {
                    showToast(getString(R.string.no_sdcard));
                    break;
                }
                if (currentPage != PAGE_AD) {
                    if (currentFragment != null) {
                        currentFragment.refreshData();
                    }

                    currentPage = PAGE_AD;

                    if (adFragment == null) {
                        adFragment = new AdSettingFragment();
                    }
                    switchFragment(currentFragment, adFragment);
                    currentFragment = adFragment;
                }
                break;
            case PAGE_KITCHEN:
                if (currentPage != PAGE_KITCHEN) {
                    if (currentFragment != null) {
                        currentFragment.refreshData();
                    }
                    currentPage = PAGE_KITCHEN;
                    if (kitchenPrinterFragment == null) {
                        kitchenPrinterFragment = new KitchenPrinterFragment();
                    }
                    // The kitchen fragment gets the mode on each visit, just as the global and
                    // receipt pages do.
                    kitchenPrinterFragment.setMode(currentFunction);
                    switchFragment(currentFragment, kitchenPrinterFragment);
                    currentFragment = kitchenPrinterFragment;
                }
                break;
            case PAGE_LABEL:
                if (currentPage != PAGE_LABEL) {
                    if (currentFragment != null) {
                        currentFragment.refreshData();
                    }

                    currentPage = PAGE_LABEL;

                    if (labelPrinterFragment == null) {
                        labelPrinterFragment = new LabelPrinterFragment();
                    }
                    switchFragment(currentFragment, labelPrinterFragment);
                    currentFragment = labelPrinterFragment;
                }
                break;

            case PAGE_LAKALA:
                if (currentPage != PAGE_LAKALA) {
                    if (currentFragment != null) {
                        currentFragment.refreshData();
                    }

                    currentPage = PAGE_LAKALA;

                    if (lakalaAccountFragment == null) {
                        lakalaAccountFragment = new LakalaFragment();
                    }
                    switchFragment(currentFragment, lakalaAccountFragment);
                    currentFragment = lakalaAccountFragment;
                }
                break;

            case PAGE_BYS:
                if (currentPage != PAGE_BYS) {
                    if (currentFragment != null) {
                        currentFragment.refreshData();
                    }

                    currentPage = PAGE_BYS;

                    if (bysFragment == null) {
                        bysFragment = new BysFragment();
                    }
                    switchFragment(currentFragment, bysFragment);
                    currentFragment = bysFragment;
                }

                break;
            case PAGE_SCALE:
                if (currentPage != PAGE_SCALE) {
                    if (currentFragment != null) {
                        currentFragment.refreshData();
                    }

                    currentPage = PAGE_SCALE;

                    if (devicesFragment == null) {
                        devicesFragment = new DeviceFragment();
                    }
                    switchFragment(currentFragment, devicesFragment);
                    currentFragment = devicesFragment;
                }
            default:
                break;
        }
    }


    /**
     * 初始化消息处理器
     */
    private void initMessageHandler() {
        // messageHandler is handed to AuthService when a logout is confirmed in onActivityResult,
        // so it must be created here in initContent before any dialog can return. recycle empties
        // and releases it.
        messageHandler = new SettingMessageHandler(this, this);
    }


    /**
     * Returns without doing anything unless GlobalState.account exists and both its account and
     * password are non-null. Otherwise it initializes DatabaseManager, may start ServiceWarning,
     * and always starts SystemService. releaseFragments stops those same two services.
     */
    final void startBackgroundServices() {
        // 判断是否存在帐号信息
        // 存在帐号信息时才初始化系统并启动后台服务
        if (GlobalState.account == null || GlobalState.account.getAccount() == null
                || GlobalState.account.getPassword() == null) {
            return;
        }
        DatabaseManager.init(selfActivity); // 初始化数据库

        // Only the exact string "1" starts the warning service. Any other value skips it while
        // SystemService still starts.
        String warningSwitch = AppSettings.getNetorderRewarning();
        if (warningSwitch.equals("1")) {
            DebugLog.logDebug("QQQQQ rewarning open");
            startService(new Intent(selfActivity, ServiceWarning.class)); // 启动警告服务
        }

        startService(new Intent(selfActivity, SystemService.class)); // 启动核心服务
    }

    /**
     * 重置TAB的颜色
     */
    private void resetTabColors() {
        // Restores the unselected style (dark_gray text on blank) on every tab that the default
        // branch of onClick can select. yunTv and saveTv are not touched, since their clicks are
        // handled before selectTab is reached.
        int blank = getResources().getColor(R.color.blank);
        int dark_gray = getResources().getColor(R.color.dark_gray);

        globalSettingsTv.setTextColor(dark_gray);
        globalSettingsTv.setBackgroundColor(blank);

        receiptPrinterSettingsTv.setTextColor(dark_gray);
        receiptPrinterSettingsTv.setBackgroundColor(blank);

        kitchenPrinterSettingsTv.setTextColor(dark_gray);
        kitchenPrinterSettingsTv.setBackgroundColor(blank);

        labelPrinterSettingsTv.setTextColor(dark_gray);
        labelPrinterSettingsTv.setBackgroundColor(blank);

        funSettingsTv.setTextColor(dark_gray);
        funSettingsTv.setBackgroundColor(blank);

        bysSettingsTv.setTextColor(dark_gray);
        bysSettingsTv.setBackgroundColor(blank);

        scaleTv.setTextColor(dark_gray);
        scaleTv.setBackgroundColor(blank);

        adSettingsTv.setTextColor(dark_gray);
        adSettingsTv.setBackgroundColor(blank);

        exitTv.setTextColor(dark_gray);
        exitTv.setBackgroundColor(blank);

        aboutTv.setTextColor(dark_gray);
        aboutTv.setBackgroundColor(blank);

        orderSettingsTv.setTextColor(dark_gray);
        orderSettingsTv.setBackgroundColor(blank);

        payLakalaSettingsTv.setTextColor(dark_gray);
        payLakalaSettingsTv.setBackgroundColor(blank);
    }


    /**
     * 清除帐号信息
     */
    final void clearAccount() {
        DebugLog.logDebug("清除账号信息中……");
        showLoading(getString(R.string.account_clearing));
        // 在新线程中清除帐号信息
        new Thread(new ClearAccountTask(this)).start();
    }

    /**
     * 保存各Fragment的设置并停止后台服务
     */
    private void releaseFragments() {
        if (currentFragment != null) {
            currentFragment.refreshData();
        }
        if (generalFragment != null) {
            generalFragment.saveSettings();
        }
        if (receiptPrinterFragment != null) {
            receiptPrinterFragment.saveSettings();
        }
        if (kitchenPrinterFragment != null) {
            kitchenPrinterFragment.saveSettings();
        }

        if (labelPrinterFragment != null) {
            labelPrinterFragment.saveSettings();
        }
        if (orderFragment != null) {
            orderFragment.saveSettings();
        }
        if (funFragment != null) {
            funFragment.saveSettings();
        }
        if (adFragment != null) {
            adFragment.saveSettings();
        }
        if (cardReaderFragment != null) {
            cardReaderFragment.saveSettings();
        }
        if (lakalaAccountFragment != null) {
            lakalaAccountFragment.saveSettings();
        }

        if (bysFragment != null) {
            bysFragment.saveSettings();
        }
        if (devicesFragment != null) {
            devicesFragment.saveSettings();
        }
        // Both services are stopped after all saves, even if this screen never started them.
        // startBackgroundServices is the method in this class that starts them.
        stopService(new Intent(this, ServiceWarning.class));
        stopService(new Intent(this, SystemService.class));

    }

    /**
     * 加载设置信息
     */
    private void initSetting() {
        // Runs LoadSettingTask on a new thread. Both the save and exit paths call it right after
        // showLoading when sourceFrom is not 0.
        new Thread(new LoadSettingTask(this)).start();
    }

    //点击某个Tab后，切换新的界面
    public void switchFragment(BaseFragment from, BaseFragment to) {
        DebugLog.logDebug("from = " + from + ", to = " + to);
        if (from != to) {
            DebugLog.logDebug("from != to");
            FragmentManager fm = getFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            // 先隐藏起来
            if (from != null)
                transaction.hide(from);

            if (!to.isAdded()) { // 如果to没有被添加就添加
                DebugLog.logDebug("XXXXXX to isNot ADDED");
                transaction.add(R.id.setting_content_ll, to).commit();
            } else { // 如果to已经被add过 直接将to显示出来
                DebugLog.logDebug("XXXXXX to ADDED");
                transaction.show(to).commit();
            }
        }
    }

    /**
     * Stores the mode and sets tab and divider visibility. Mode 0 shows receipt and label tabs.
     * Mode 1 hides receipt, label and bys. Mode 3 shows the receipt tab with bys_printer_setting
     * text and the bys tab. Mode 4 shows receipt with that text plus kitchen and label. In modes 0
     * and 1 the kitchen tab appears only when the industry contains "餐饮". Any other value only
     * stores the mode, and tabs keep their previous visibility.
     */
    public void setFunction(int function) {
        currentFunction = function;

        if (function == 0) {
            bysSettingsTv.setVisibility(View.GONE);
            findViewById(R.id.end_devider_lbb_iv).setVisibility(View.GONE);

            labelPrinterSettingsTv.setVisibility(View.VISIBLE);

            // Only modes 0 and 1 read GlobalState.sdkUser, so it must be set before setFunction is
            // called with those values.
            if (GlobalState.sdkUser.getIndustry().contains("餐饮")) {
                receiptPrinterSettingsTv.setText(R.string.menu_receipt);
                receiptPrinterSettingsTv.setVisibility(View.VISIBLE);

                kitchenPrinterSettingsTv.setVisibility(View.VISIBLE);

                findViewById(R.id.end_devider_rc_iv).setVisibility(View.VISIBLE);
                findViewById(R.id.end_devider_kc_iv).setVisibility(View.VISIBLE);
                findViewById(R.id.end_devider_lb_iv).setVisibility(View.VISIBLE);

            } else {
                receiptPrinterSettingsTv.setText(R.string.menu_receipt);
                receiptPrinterSettingsTv.setVisibility(View.VISIBLE);

                kitchenPrinterSettingsTv.setVisibility(View.GONE);

                findViewById(R.id.end_devider_rc_iv).setVisibility(View.VISIBLE);
                findViewById(R.id.end_devider_kc_iv).setVisibility(View.GONE);
                findViewById(R.id.end_devider_lb_iv).setVisibility(View.GONE);
            }
        } else if (function == 1) {
            receiptPrinterSettingsTv.setVisibility(View.GONE);
            findViewById(R.id.end_devider_rc_iv).setVisibility(View.GONE);

            bysSettingsTv.setVisibility(View.GONE);
            findViewById(R.id.end_devider_lbb_iv).setVisibility(View.GONE);


            if (GlobalState.sdkUser.getIndustry().contains("餐饮")) {
                kitchenPrinterSettingsTv.setVisibility(View.VISIBLE);
            } else {
                kitchenPrinterSettingsTv.setVisibility(View.GONE);
            }

            labelPrinterSettingsTv.setVisibility(View.GONE);

            findViewById(R.id.end_devider_kc_iv).setVisibility(View.GONE);
            findViewById(R.id.end_devider_lb_iv).setVisibility(View.GONE);


        } else if (function == 3) {
            // The relabeled receipt tab still opens PAGE_RECEIPT; only its text and, through
            // updateTitle, the page title change.
            receiptPrinterSettingsTv.setText(R.string.bys_printer_setting);
            receiptPrinterSettingsTv.setVisibility(View.VISIBLE);
            findViewById(R.id.end_devider_rc_iv).setVisibility(View.VISIBLE);

            bysSettingsTv.setVisibility(View.VISIBLE);
            findViewById(R.id.end_devider_lbb_iv).setVisibility(View.VISIBLE);

            kitchenPrinterSettingsTv.setVisibility(View.GONE);
            labelPrinterSettingsTv.setVisibility(View.GONE);
            findViewById(R.id.end_devider_kc_iv).setVisibility(View.GONE);
            findViewById(R.id.end_devider_lb_iv).setVisibility(View.GONE);

        } else if (function == 4) {
            receiptPrinterSettingsTv.setText(R.string.bys_printer_setting);
            receiptPrinterSettingsTv.setVisibility(View.VISIBLE);
            findViewById(R.id.end_devider_rc_iv).setVisibility(View.VISIBLE);

            bysSettingsTv.setVisibility(View.GONE);
            findViewById(R.id.end_devider_lbb_iv).setVisibility(View.GONE);

            kitchenPrinterSettingsTv.setVisibility(View.VISIBLE);

            labelPrinterSettingsTv.setVisibility(View.VISIBLE);
            findViewById(R.id.end_devider_kc_iv).setVisibility(View.VISIBLE);
            findViewById(R.id.end_devider_lb_iv).setVisibility(View.VISIBLE);
        }
    }


    /**
     * Fragments are read back under the same keys that onSaveInstanceState writes, with identical
     * spelling. A key missing from the bundle leaves that field null, so the page is created
     * afresh on its next visit.
     */
    @Override
    protected void initContent(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            DebugLog.logDebug("XXXXXXX savedInstanceState = " + savedInstanceState);
            generalFragment = (GeneralSettingFragment) getFragmentManager().getFragment(savedInstanceState, "general");
            receiptPrinterFragment = (ReceiptPrinterFragment) getFragmentManager().getFragment(savedInstanceState, "receiptPrinter");
            kitchenPrinterFragment = (KitchenPrinterFragment) getFragmentManager().getFragment(savedInstanceState, "kichenPrinter");
            labelPrinterFragment = (LabelPrinterFragment) getFragmentManager().getFragment(savedInstanceState, "labelPrinter");
            aboutFragment = (AboutFragment) getFragmentManager().getFragment(savedInstanceState, "about");
            orderFragment = (OrderOptionsFragment) getFragmentManager().getFragment(savedInstanceState, "order");
            funFragment = (FunctionSettingFragment) getFragmentManager().getFragment(savedInstanceState, "fun");
            adFragment = (AdSettingFragment) getFragmentManager().getFragment(savedInstanceState, "ad");
            cardReaderFragment = (VerifoneFragment) getFragmentManager().getFragment(savedInstanceState, "cardReader");
            lakalaAccountFragment = (LakalaFragment) getFragmentManager().getFragment(savedInstanceState, "lakaklaAccount");
            accountFragment = (AccountFragment) getFragmentManager().getFragment(savedInstanceState, "account");
            bysFragment = (BysFragment) getFragmentManager().getFragment(savedInstanceState, "bys");
            devicesFragment = (DeviceFragment) getFragmentManager().getFragment(savedInstanceState, "devices");
            // currentPage stays -1 when nothing was saved, and bindViews then opens the global
            // tab.
            currentPage = savedInstanceState.getInt("currentPage", -1);
            initialFunction = savedInstanceState.getInt("function", 0);
        }

        // Screens 600 or less in height get the _600_ layout. Both layouts need the same ids,
        // because initData and setFunction look them up without null checks.
        if (GlobalState.screenHeight <= 600) {
            setContentView(R.layout.activity_setting_new_600_);
        } else {
            setContentView(R.layout.activity_setting_new_);
        }
        Intent i = getIntent();
        // A nonzero "from" extra keeps this screen behind a loading view while initSetting runs
        // after save or exit, instead of going to ActivityClerkLogin.
        sourceFrom = i.getIntExtra("from", 0);
        initMessageHandler();
    }

    @Override
    protected void onShowLoading() {

    }

    @Override
    protected void onHideLoading() {

    }

    /**
     * Only looks up views. The casts require these ids to be TextViews in both layouts, and the
     * fields must be set before bindViews and setFunction use them.
     */
    @Override
    protected void initData() {
        titleTv = (TextView) findViewById(R.id.title_tv);

        globalSettingsTv = (TextView) findViewById(R.id.global_settings_tv);
        receiptPrinterSettingsTv = (TextView) findViewById(R.id.receipt_printer_settings_tv);
        kitchenPrinterSettingsTv = (TextView) findViewById(R.id.kichen_printer_settings_tv);
        labelPrinterSettingsTv = (TextView) findViewById(R.id.lable_printer_settings_tv);
        bysSettingsTv = (TextView) findViewById(R.id.bys_settings_tv);
        orderSettingsTv = (TextView) findViewById(R.id.order_settings_tv);
        funSettingsTv = (TextView) findViewById(R.id.fun_settings_tv);
        payLakalaSettingsTv = (TextView) findViewById(R.id.pay_lakala_settings_tv);
        adSettingsTv = (TextView) findViewById(R.id.ad_settings_tv);
        exitTv = (TextView) findViewById(R.id.exit_tv);
        yunTv = (TextView) findViewById(R.id.yun_tv);
        aboutTv = (TextView) findViewById(R.id.about_tv);
        saveTv = (TextView) findViewById(R.id.save_tv);
        scaleTv = (TextView) findViewById(R.id.scale_tv);
        settingTitleTv = (TextView) findViewById(R.id.setting_title_tv);
        settingContentLayout = (LinearLayout) findViewById(R.id.setting_content_ll);
    }

    @Override
    protected void bindViews() {
        titleTv.getPaint().setFakeBoldText(true);

        // GlobalState.functionMode is used as the function mode that decides which tabs are
        // visible. It must be applied before the first tab click, because switchPage passes
        // currentFunction on to the printer and global fragments.
        setFunction(GlobalState.functionMode);

        // Every tab shares this activity as its listener, so a new tab also needs a case in
        // onClick and, if it is selectable, in resetTabColors.
        globalSettingsTv.setOnClickListener(this);
        receiptPrinterSettingsTv.setOnClickListener(this);
        kitchenPrinterSettingsTv.setOnClickListener(this);

        labelPrinterSettingsTv.setOnClickListener(this);

        bysSettingsTv.setOnClickListener(this);

        orderSettingsTv.setOnClickListener(this);
        funSettingsTv.setOnClickListener(this);
        payLakalaSettingsTv.setOnClickListener(this);
        adSettingsTv.setOnClickListener(this);
        exitTv.setOnClickListener(this);
        yunTv.setOnClickListener(this);
        aboutTv.setOnClickListener(this);
        saveTv.setOnClickListener(this);
        scaleTv.setOnClickListener(this);
        findViewById(R.id.return_btn).setOnClickListener(this);
        // The yun tab's text is set here in code, whatever text the layout gives it.
        yunTv.setText(R.string.menu_yun);

        // On a restore, this hides every restored fragment in one transaction, so the replayed
        // click below starts with none visible and switchFragment shows only the chosen page. The
        // block runs only when generalFragment came back from the bundle.
        if (generalFragment != null) {
            FragmentManager fm = getFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            // 先隐藏起来
            if (generalFragment != null) {
                transaction.hide(generalFragment);
            }

            if (receiptPrinterFragment != null) {
                transaction.hide(receiptPrinterFragment);
            }

            if (kitchenPrinterFragment != null) {
                transaction.hide(kitchenPrinterFragment);
            }


            if (labelPrinterFragment != null) {
                transaction.hide(labelPrinterFragment);
            }

            if (aboutFragment != null) {
                transaction.hide(aboutFragment);
            }

            if (orderFragment != null) {
                transaction.hide(orderFragment);
            }

            if (funFragment != null) {
                transaction.hide(funFragment);
            }

            if (adFragment != null) {
                transaction.hide(adFragment);
            }

            if (cardReaderFragment != null) {
                transaction.hide(cardReaderFragment);
            }

            if (lakalaAccountFragment != null) {
                transaction.hide(lakalaAccountFragment);
            }

            if (accountFragment != null) {
                transaction.hide(accountFragment);
            }

            if (bysFragment != null) {
                transaction.hide(bysFragment);
            }

            if (devicesFragment != null) {
                transaction.hide(devicesFragment);
            }

            transaction.commit();
        }


        // A saved mode of 0 cannot be told apart from "nothing saved", so in that case the mode
        // from GlobalState.functionMode applied above stays in effect.
        if (initialFunction != 0) {
            setFunction(initialFunction);
        }

        // currentPage is reset to -1 before the replay, so switchPage does not skip the page as
        // already current. currentFragment is still null here, so no refreshData runs and
        // switchFragment only shows the target. Example: a saved page 10 leads to
        // kitchenPrinterSettingsTv.performClick, then onClick, then switchPage(10).
        if (currentPage != -1) {
            int tmpPage = currentPage;
            currentPage = -1;

            switch (tmpPage) {
                case PAGE_BYS:
                    bysSettingsTv.performClick();
                    break;
                case PAGE_GLOBAL:
                    globalSettingsTv.performClick();
                    break;
                case PAGE_RECEIPT:
                    receiptPrinterSettingsTv.performClick();
                    break;
                case PAGE_KITCHEN:
                    kitchenPrinterSettingsTv.performClick();
                    break;
                case PAGE_LABEL:
                    labelPrinterSettingsTv.performClick();
                    break;
                case PAGE_FUN:
                    funSettingsTv.performClick();
                    break;
                case PAGE_LAKALA:
                    payLakalaSettingsTv.performClick();
                    break;
                // The account page is reached through exitTv, because onClick maps exit_tv to
                // PAGE_ACCOUNT.
                case PAGE_ACCOUNT:
                    exitTv.performClick();
                    break;
                case PAGE_AD:
                    adSettingsTv.performClick();
                    break;
                case PAGE_ABOUT:
                    aboutTv.performClick();
                    break;
                case PAGE_ORDER:
                    orderSettingsTv.performClick();
                    break;
                case PAGE_SCALE:
                    scaleTv.performClick();
                    break;
                default:
                    break;
            }
        } else {
            // With no saved page, the global tab is opened first, which also sets currentFragment
            // for later canLeave checks.
            globalSettingsTv.performClick();
        }
    }


    /**
     * Opens the plain warning under request code 19236. Only result code 0 from it acts, by
     * starting the handover in onActivityResult.
     */
    public void showLogoutConfirm() {
        showWarning(19236, getString(R.string.comfirm_account_logout));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles both warning dialogs. A request or result code not matched below leaves the
        // screen as it is.
        super.onActivityResult(requestCode, resultCode, data);
        if (19235 == requestCode) {
            if (resultCode == 0) {
                // 点击了保存
                // 如果当前所在的Fragment可以关闭
                if (currentFragment == null || currentFragment.canLeave()) {
                    // Saving requires that the current fragment allows leaving (canLeave). If it
                    // refuses, the screen stays open and nothing is saved.
                    releaseFragments();

                    if (sourceFrom == 0) {
                        startActivity(new Intent(this, ActivityClerkLogin.class));
                        exitActivity(0);
                    } else {
                        showLoading(getString(R.string.init_setting));
                        initSetting();
                    }
                }

            } else if (resultCode == 1) {
                DebugLog.logDebug("XXXXX REQUESTCODE_EXIT");

                // Result 1 discards edits by calling loadSettings on every non-null fragment
                // except aboutFragment, accountFragment and cardReaderFragment. It does not
                // consult canLeave, and it then takes the same exit route as saving.
                if (generalFragment != null) {
                    generalFragment.loadSettings();
                }

                if (receiptPrinterFragment != null) {
                    receiptPrinterFragment.loadSettings();
                }

                if (kitchenPrinterFragment != null) {
                    kitchenPrinterFragment.loadSettings();
                }

                if (labelPrinterFragment != null) {
                    labelPrinterFragment.loadSettings();
                }

                if (orderFragment != null) {
                    orderFragment.loadSettings();
                }

                if (funFragment != null) {
                    funFragment.loadSettings();
                }

                if (adFragment != null) {
                    adFragment.loadSettings();
                }

                if (lakalaAccountFragment != null) {
                    lakalaAccountFragment.loadSettings();
                }

                if (bysFragment != null) {
                    bysFragment.loadSettings();
                }

                if (devicesFragment != null) {
                    devicesFragment.loadSettings();
                }

                if (sourceFrom == 0) {
                    startActivity(new Intent(this, ActivityClerkLogin.class));
                    exitActivity(0);
                } else {
                    showLoading(getString(R.string.init_setting));
                    initSetting();
                }
            }
        } else if (19236 == requestCode) {
            if (resultCode == 0) {// 点击了"确定"
                // A new AuthService, given messageHandler, is created for each confirmed logout.
                // handover receives the revolving amount and the login time from
                // GlobalState.cashierData.
                logoutHelper = new AuthService(messageHandler);
                logoutHelper.handover(GlobalState.cashierData.getRevolvingAmount(), GlobalState.cashierData.getLoginDatetime());
            }
        }
    }

    /**
     * Holds the AuthService of the latest confirmed logout; only onActivityResult assigns it.
     */
    private AuthService logoutHelper;

    /**
     * return_btn leaves without the save dialog and without saving. The yun tab opens a web page
     * through ACTION_VIEW, and any exception, such as no app to handle it, ends in a toast.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_btn:
                exitActivity(0);
                break;
            case R.id.yun_tv:
                try {
                    Uri url = Uri.parse("http://user.shop-portal.example/account/signin");
                    startActivity(new Intent(Intent.ACTION_VIEW, url));
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.open_web_error));
                }

                break;

            case R.id.save_tv:
                // The save tab uses the same canLeave gate and the same exit path as the "save"
                // button in the back-key dialog.
                if (currentFragment != null && !currentFragment.canLeave()) {
                    break;
                }

                // From here the save tab follows the same steps as result 0 of the 19235 dialog.
                releaseFragments();

                if (sourceFrom == 0) {
                    startActivity(new Intent(this, ActivityClerkLogin.class));
                    exitActivity(0);
                } else {
                    showLoading(getString(R.string.init_setting));
                    initSetting();
                }
                break;
            default:
                // A fragment whose canLeave is false blocks every tab change. Tab colors and title
                // are only updated once leaving is allowed.
                if (currentFragment != null && !currentFragment.canLeave()) {
                    break;
                }

                // The storage check runs before the colors change, so a refused ad click leaves
                // the previous tab highlighted and the title unchanged.
                if (v.getId() == R.id.ad_settings_tv
                        && StorageDirs.resolveStorageType(this, false) == 98701) {
                    showToast(getString(R.string.no_sdcard));
                    break;
                }

                // Colors and title are updated before switchPage runs, so the highlighted tab
                // always matches the page being opened.
                resetTabColors();
                selectTab(v);

                updateTitle(v);

                switch (v.getId()) {
                    case R.id.global_settings_tv:
                        switchPage(PAGE_GLOBAL);
                        break;
                    case R.id.receipt_printer_settings_tv:
                        switchPage(PAGE_RECEIPT);
                        break;
                    case R.id.kichen_printer_settings_tv:
                        switchPage(PAGE_KITCHEN);
                        break;
                    case R.id.lable_printer_settings_tv:
                        switchPage(PAGE_LABEL);
                        break;
                    case R.id.fun_settings_tv:
                        switchPage(PAGE_FUN);
                        break;
                    case R.id.bys_settings_tv:
                        switchPage(PAGE_BYS);
                        break;
                    case R.id.order_settings_tv:
                        switchPage(PAGE_ORDER);
                        break;
                    case R.id.pay_lakala_settings_tv:
                        switchPage(PAGE_LAKALA);
                        break;
                    case R.id.scale_tv:
                        switchPage(PAGE_SCALE);
                        break;
                    case R.id.ad_settings_tv:
                        switchPage(PAGE_AD);
                        break;
                    case R.id.exit_tv:
                        switchPage(PAGE_ACCOUNT);
                        break;
                    case R.id.about_tv:
                        switchPage(PAGE_ABOUT);
                        break;
                    default:
                        break;
                }
                break;
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key opens the save-or-exit dialog, and the key event is consumed here.
                showWarning(19235, getString(R.string.comfirm_save_before_exit));

                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each non-null fragment is stored under the key that initContent reads back. currentFunction,
     * not initialFunction, is saved, so a restore reapplies the mode that was in effect at save
     * time.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (generalFragment != null) {
            getFragmentManager().putFragment(outState, "general", generalFragment);
        }

        if (receiptPrinterFragment != null) {
            getFragmentManager().putFragment(outState, "receiptPrinter", receiptPrinterFragment);
        }

        if (kitchenPrinterFragment != null) {
            getFragmentManager().putFragment(outState, "kichenPrinter", kitchenPrinterFragment);
        }


        if (labelPrinterFragment != null) {
            getFragmentManager().putFragment(outState, "labelPrinter", labelPrinterFragment);
        }

        if (aboutFragment != null) {
            getFragmentManager().putFragment(outState, "about", aboutFragment);
        }

        if (orderFragment != null) {
            getFragmentManager().putFragment(outState, "order", orderFragment);
        }

        if (funFragment != null) {
            getFragmentManager().putFragment(outState, "fun", funFragment);
        }

        if (adFragment != null) {
            getFragmentManager().putFragment(outState, "ad", adFragment);
        }

        if (cardReaderFragment != null) {
            getFragmentManager().putFragment(outState, "cardReader", cardReaderFragment);
        }

        if (lakalaAccountFragment != null) {
            getFragmentManager().putFragment(outState, "lakaklaAccount", lakalaAccountFragment);
        }

        if (accountFragment != null) {
            getFragmentManager().putFragment(outState, "account", accountFragment);
        }

        if (bysFragment != null) {
            getFragmentManager().putFragment(outState, "bys", bysFragment);
        }

        if (devicesFragment != null) {
            getFragmentManager().putFragment(outState, "devices", devicesFragment);
        }

        outState.putInt("function", currentFunction);
        // Holds the page id, or -1 before any switch; the replay in bindViews turns it back into a
        // tab click.
        outState.putInt("currentPage", currentPage);
    }

    /**
     * Removes all pending callbacks and messages (a null token matches everything) and then
     * releases the handler. Any exception is printed and swallowed, so cleanup continues.
     */
    @Override
    protected void recycle() {
        if (messageHandler != null) {
            try {
                messageHandler.removeCallbacksAndMessages(null);
                messageHandler.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
