/*
 * Edits two BYS flags, barcode needed and receipt needed, held in static fields so the values
 * outlive any one fragment instance. prepareData seeds them from AppSettings, bindViews copies
 * them into the checkboxes, refreshData copies the checkboxes back, and saveSettings writes them
 * to AppSettings and GlobalState. refreshData must run before saveSettings, or the checkbox edits
 * are not saved.
 */
package cn.valririo.www.activity.setting;

import android.view.View;
import android.widget.CheckBox;

import cn.valririo.www.R;
import cn.valririo.www.base.BaseFragment;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.config.GlobalState;

public class BysFragment extends BaseFragment {
    private View rootView;

    private CheckBox barcodeCb;
    private CheckBox receiptCb;

    /**
     * Set only in prepareData; loadSettings and saveSettings do nothing until then.
     */
    private boolean initialized = false;

    private static boolean bysNeedBarcode = false;
    private static boolean bysNeedReceipt = false;

    @Override
    protected void initData() {
        barcodeCb = (CheckBox) rootView.findViewById(R.id.bys_need_barcode_cb);
        receiptCb = (CheckBox) rootView.findViewById(R.id.bys_need_receipt_cb);
    }

    @Override
    protected void bindViews() {
        barcodeCb.setChecked(bysNeedBarcode);
        receiptCb.setChecked(bysNeedReceipt);
    }


    /**
     * Reloads from AppSettings and discards unsaved edits; the checkboxes show the reloaded values
     * only after the next bindViews.
     */
    public void loadSettings() {
        if (initialized) {
            bysNeedBarcode = AppSettings.isBysNeedBarcode();
            bysNeedReceipt = AppSettings.isBysNeedReceipt();
        }
    }

    public void saveSettings() {
        if (initialized) {
            AppSettings.setBysNeedBarcode(bysNeedBarcode);
            AppSettings.setBysNeedReceipt(bysNeedReceipt);

            // The barcode flag goes to GlobalState.bysNeedBarcode and the receipt flag to
            // bysNeedReceipt.
            GlobalState.bysNeedBarcode = bysNeedBarcode;
            GlobalState.bysNeedReceipt = bysNeedReceipt;
        }
    }

    @Override
    public void refreshData() {
        // Needs the views from initData; calling it before they are found throws
        // NullPointerException.
        bysNeedBarcode = barcodeCb.isChecked();
        bysNeedReceipt = receiptCb.isChecked();
    }

    @Override
    protected void prepareData() {
        setRetainInstance(true);
        initialized = true;

        bysNeedBarcode = AppSettings.isBysNeedBarcode();
        bysNeedReceipt = AppSettings.isBysNeedReceipt();
    }

    @Override
    protected View createContentView() {
        rootView = View.inflate(hostActivity, R.layout.fragment_bys, null);
        return rootView;
    }

    @Override
    public boolean canLeave() {
        return true;
    }

    @Override
    protected void recycle() {

    }
}
