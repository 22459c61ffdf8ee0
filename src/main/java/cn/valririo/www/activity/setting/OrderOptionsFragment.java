/*
 * Edits four order options (table number, current, take and send) through check boxes. The choices
 * are kept in static booleans and stored in AppSettings as the strings "1" and "0". prepareData
 * and loadSettings turn the stored strings into booleans, bindViews checks the boxes, and
 * refreshData reads them back. saveSettings converts the booleans back to strings, and load and
 * save act only after prepareData has set initialized.
 */
package cn.valririo.www.activity.setting;

import android.view.View;
import android.widget.CheckBox;

import cn.valririo.www.R;
import cn.valririo.www.base.BaseFragment;
import cn.valririo.www.config.AppSettings;

public class OrderOptionsFragment extends BaseFragment {

    private View rootView;

    /**
     * Set only in prepareData; until then loadSettings and saveSettings do nothing.
     */
    private boolean initialized = false;

    private CheckBox tableNoCheck;
    private CheckBox currentCheck;
    private CheckBox takeCheck;
    private CheckBox sendCheck;

    /**
     * Static, so the choices outlast this instance and its views.
     */
    private static boolean tableNoChecked = false;
    private static boolean currentChecked = false;
    private static boolean takeChecked = false;
    private static boolean sendChecked = false;

    @Override
    protected void initData() {
        tableNoCheck = (CheckBox) rootView.findViewById(R.id.table_no_cb);
        currentCheck = (CheckBox) rootView.findViewById(R.id.current_cb);
        takeCheck = (CheckBox) rootView.findViewById(R.id.take_cb);
        sendCheck = (CheckBox) rootView.findViewById(R.id.send_cb);
    }

    @Override
    protected void bindViews() {
        tableNoCheck.setChecked(tableNoChecked);
        currentCheck.setChecked(currentChecked);
        takeCheck.setChecked(takeChecked);
        sendCheck.setChecked(sendChecked);
    }

    public void loadSettings() {
        if (initialized) {
            // Only exactly "1" counts as checked; "0", "true" or any other text gives false.
            tableNoChecked = AppSettings.getOrderTableNo().equals("1");
            currentChecked = AppSettings.getOrderCurrent().equals("1");
            takeChecked = AppSettings.getOrderTake().equals("1");
            sendChecked = AppSettings.getOrderSend().equals("1");
        }
    }

    public void saveSettings() {
        if (initialized) {
            // Written as "1" or "0", the one form loadSettings reads as true or false, so a save
            // then load keeps the same state.
            AppSettings.setOrderTableNo(tableNoChecked ? "1" : "0");
            AppSettings.setOrderCurrent(currentChecked ? "1" : "0");
            AppSettings.setOrderTake(takeChecked ? "1" : "0");
            AppSettings.setOrderSend(sendChecked ? "1" : "0");
        }
    }

    @Override
    public void refreshData() {
        // Copies the boxes into the statics; saveSettings stores nothing new unless this ran
        // first.
        tableNoChecked = tableNoCheck.isChecked();
        currentChecked = currentCheck.isChecked();
        takeChecked = takeCheck.isChecked();
        sendChecked = sendCheck.isChecked();
    }

    @Override
    protected void prepareData() {
        setRetainInstance(true);

        initialized = true;

        // Same conversion as loadSettings, done here after initialized is set.
        tableNoChecked = AppSettings.getOrderTableNo().equals("1");
        currentChecked = AppSettings.getOrderCurrent().equals("1");
        takeChecked = AppSettings.getOrderTake().equals("1");
        sendChecked = AppSettings.getOrderSend().equals("1");
    }

    @Override
    protected View createContentView() {
        rootView = View.inflate(hostActivity, R.layout.fragment_order, null);
        return rootView;
    }

    @Override
    public boolean canLeave() {
        // Every combination of boxes is allowed, so there is nothing to check.
        return true;
    }

    @Override
    protected void recycle() {
        // Reads the boxes only while the host stays open; when it is finishing, changes since the
        // last refreshData are not captured.
        if (!hostActivity.isFinishing()) {
            refreshData();
        }
    }
}
