/*
 * Edits the label printer settings: address, label width, height and gap, top and left margins,
 * text spacing, three print flags and a type picked in a spinner. The values live in static fields
 * that outlast any one fragment instance and its views. prepareData and loadSettings fill them
 * from AppSettings, bindViews copies them into the widgets, refreshData reads the widgets back
 * with fallbacks for unparsable numbers, and saveSettings writes them to AppSettings. canLeave
 * checks the typed text before the user may move on, and the test button hands off to
 * LabelTestClickListener.
 */
package cn.valririo.www.activity.setting;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import cn.valririo.www.R;
import cn.valririo.www.base.BaseFragment;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.net2.AppInfo;

public class LabelPrinterFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;

    private Button testButton;
    private EditText widthEdit;
    private EditText heightEdit;
    private EditText topMarginEdit;
    private EditText leftMarginEdit;
    private EditText textSpaceEdit;
    private EditText gapEdit;
    private CheckBox barcodeCheck;
    private CheckBox datetimeCheck;
    private CheckBox endCheck;
    private Spinner typeSpinner;
    /**
     * Package-private so LabelTestClickListener can read the typed address.
     */
    EditText ipEdit;

    /**
     * Set only in prepareData. Until then loadSettings, saveSettings and canLeave do nothing, and
     * canLeave returns true.
     */
    private boolean initialized = false;

    /**
     * Static buffer shared by every instance of this class, sitting between the widgets and
     * AppSettings.
     */
    private static String ipAddress;
    private static int width = 0;
    private static int height = 0;
    private static int gap = 0;
    private static int topMargin = 0;
    private static int leftMargin = 0;
    private static int textSpace = 0;
    private static boolean printBarcode = false;
    private static boolean printDatetime = false;
    private static boolean printEnd = false;
    /**
     * The spinner position, stored and restored as a plain index.
     */
    private static int type = 0;

    @Override
    protected void initData() {
        // Looks views up in rootView, so createContentView must already have inflated it.
        ipEdit = (EditText) rootView.findViewById(R.id.ip_info_et);
        testButton = (Button) rootView.findViewById(R.id.test_btn);
        widthEdit = (EditText) rootView.findViewById(R.id.width_et);
        heightEdit = (EditText) rootView.findViewById(R.id.heigh_et);
        topMarginEdit = (EditText) rootView.findViewById(R.id.top_margin_et);
        leftMarginEdit = (EditText) rootView.findViewById(R.id.left_margin_et);
        textSpaceEdit = (EditText) rootView.findViewById(R.id.text_space_et);
        gapEdit = (EditText) rootView.findViewById(R.id.gap_et);
        topMarginEdit = (EditText) rootView.findViewById(R.id.top_margin_et);
        leftMarginEdit = (EditText) rootView.findViewById(R.id.left_margin_et);
        textSpaceEdit = (EditText) rootView.findViewById(R.id.text_space_et);
        barcodeCheck = (CheckBox) rootView.findViewById(R.id.label_print_barcode_cb);
        datetimeCheck = (CheckBox) rootView.findViewById(R.id.label_print_datetime_cb);
        endCheck = (CheckBox) rootView.findViewById(R.id.label_print_end_cb);
        typeSpinner = (Spinner) rootView.findViewById(R.id.type_sp);
    }

    @Override
    protected void bindViews() {
        // Numbers are shown as text by string concatenation, so a width of 40 appears as "40".
        ipEdit.setText(ipAddress);
        widthEdit.setText("" + width);
        heightEdit.setText("" + height);
        gapEdit.setText("" + gap);
        barcodeCheck.setChecked(printBarcode);
        datetimeCheck.setChecked(printDatetime);
        endCheck.setChecked(printEnd);
        typeSpinner.setSelection(type);
        topMarginEdit.setText("" + topMargin);
        leftMarginEdit.setText("" + leftMargin);
        textSpaceEdit.setText("" + textSpace);

        // A new listener is attached on each bind, holding this fragment so it can read ipEdit.
        testButton.setOnClickListener(new LabelTestClickListener(this));
    }

    /**
     * Same reads as prepareData; before prepareData it does nothing and the static values stay as
     * they were.
     */
    public void loadSettings() {
        if (initialized) {
            ipAddress = AppSettings.getLabelPrinterIp();
            width = AppSettings.getLabelWidth();
            height = AppSettings.getLabelHeight();
            gap = AppSettings.getLabelGap();
            printBarcode = AppSettings.getLabelPrintBarcode();
            printDatetime = AppSettings.getLabelPrintDatetime();
            printEnd = AppSettings.getLabelPrintEnd();
            type = AppSettings.getLabelType();
            topMargin = AppSettings.getLabelTopMargin();
            leftMargin = AppSettings.getLabelLeftMargin();
            textSpace = AppSettings.getLabelTextSpace();
        }
    }

    /**
     * Writes the static values, not the widgets, so typed edits reach AppSettings only if
     * refreshData ran first.
     */
    public void saveSettings() {
        if (initialized) {
            AppSettings.setLabelPrinterIp(ipAddress);
            AppSettings.setLabelWidth(width);
            AppSettings.setLabelHeight(height);
            AppSettings.setLabelGap(gap);
            AppSettings.setLabelPrintBarcode(printBarcode);
            AppSettings.setLabelPrintDatetime(printDatetime);
            AppSettings.setLabelPrintEnd(printEnd);
            AppSettings.setLabelType(type);
            AppSettings.setLabelTopMargin(topMargin);
            AppSettings.setLabelLeftMargin(leftMargin);
            AppSettings.setLabelTextSpace(textSpace);
        }
    }

    @Override
    public void refreshData() {
        // Kept as typed; it may be empty, since canLeave lets an empty address through.
        ipAddress = ipEdit.getText().toString();
        try {
            // Each number falls back on its own when the text is not an integer. For example,
            // width "" or "4.5" gives 40, while a negative such as "-5" parses and is kept.
            width = Integer.parseInt(widthEdit.getText().toString());
        } catch (NumberFormatException e) {
            width = 40;
            e.printStackTrace();
        }

        try {
            height = Integer.parseInt(heightEdit.getText().toString());
        } catch (NumberFormatException e) {
            // The fallbacks differ per field: height 30, gap 30, both margins 0 and text space 28.
            height = 30;
            e.printStackTrace();
        }

        try {
            gap = Integer.parseInt(gapEdit.getText().toString());
        } catch (NumberFormatException e) {
            gap = 30;
            e.printStackTrace();
        }

        try {
            topMargin = Integer.parseInt(topMarginEdit.getText().toString());
        } catch (NumberFormatException e) {
            topMargin = 0;
            e.printStackTrace();
        }

        try {
            leftMargin = Integer.parseInt(leftMarginEdit.getText().toString());
        } catch (NumberFormatException e) {
            leftMargin = 0;
            e.printStackTrace();
        }

        try {
            textSpace = Integer.parseInt(textSpaceEdit.getText().toString());
        } catch (NumberFormatException e) {
            textSpace = 28;
            e.printStackTrace();
        }

        printBarcode = barcodeCheck.isChecked();
        printDatetime = datetimeCheck.isChecked();
        printEnd = endCheck.isChecked();
        // Reads the spinner position into type, the same index bindViews later passes to
        // setSelection.
        type = typeSpinner.getSelectedItemPosition();
    }

    @Override
    protected void prepareData() {
        // Asks Android to keep this fragment instance across configuration changes instead of
        // recreating it.
        setRetainInstance(true);

        // Turns on loadSettings, saveSettings and the checks in canLeave for this instance.
        initialized = true;
        ipAddress = AppSettings.getLabelPrinterIp();
        width = AppSettings.getLabelWidth();
        height = AppSettings.getLabelHeight();
        gap = AppSettings.getLabelGap();
        printBarcode = AppSettings.getLabelPrintBarcode();
        printDatetime = AppSettings.getLabelPrintDatetime();
        printEnd = AppSettings.getLabelPrintEnd();
        type = AppSettings.getLabelType();
        topMargin = AppSettings.getLabelTopMargin();
        leftMargin = AppSettings.getLabelLeftMargin();
        textSpace = AppSettings.getLabelTextSpace();
    }

    @Override
    protected View createContentView() {
        // Inflated with no parent; the caller of createContentView decides where the view goes.
        rootView = View.inflate(hostActivity, R.layout.fragment_label_printer, null);
        return rootView;
    }

    @Override
    public boolean canLeave() {
        // Before prepareData it returns true without touching the widgets.
        if (initialized) {
            String s = ipEdit.getText().toString();
            // An empty address passes; any other text must satisfy AppInfo.isValidIp. The checks
            // then run in order and stop at the first empty field, so only one message shows. Only
            // emptiness is checked, so text such as "abc" passes here and refreshData later swaps
            // in the fallback.
            if (s.equals("") || AppInfo.isValidIp(s)) {
                s = widthEdit.getText().toString();
                if (s == null || s.equals("")) {
                    showToast(getString(R.string.lable_heigh_error));
                    return false;
                }

                s = heightEdit.getText().toString();
                if (s == null || s.equals("")) {
                    showToast(getString(R.string.lable_width_error));
                    return false;
                }

                s = gapEdit.getText().toString();
                if (s == null || s.equals("")) {
                    showToast(getString(R.string.label_gap_error));
                    return false;
                }

                s = topMarginEdit.getText().toString();
                if (s == null || s.equals("")) {
                    showToast(getString(R.string.label_top_margin_error));
                    return false;
                }

                s = leftMarginEdit.getText().toString();
                if (s == null || s.equals("")) {
                    showToast(getString(R.string.label_left_margin_error));
                    return false;
                }

                s = textSpaceEdit.getText().toString();
                if (s == null || s.equals("")) {
                    showToast(getString(R.string.label_text_space_error));
                    return false;
                }
            } else {
                // Reached only for a non-empty address that AppInfo.isValidIp rejects.
                showToast(getString(R.string.lable_ip_input) + getString(R.string.ip_error));
                return false;
            }
        }

        return true;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void recycle() {
        // Captures the widgets into the static fields only while the host stays open, so a rebuilt
        // view shows the edits. When the host is finishing, edits since the last refreshData are
        // not captured.
        if (!hostActivity.isFinishing()) {
            refreshData();
        }
    }
}
