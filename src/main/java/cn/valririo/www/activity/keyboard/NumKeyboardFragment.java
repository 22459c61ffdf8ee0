/*
 * Shows an on-screen numeric and symbol keyboard whose keys post input events through
 * KeyClickListener, ExchangeClickListener and ClearLongClickListener instead of editing a view
 * directly. onCreateView inflates one of two layouts by screen height, then bindViews wires every
 * key and fills the currency key from UiStrings and the OK key from okText. The retained fragment
 * also holds a TextView that callers set as the input target and read back through getInputTv.
 */
package cn.valririo.www.activity.keyboard;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.app.UiStrings;
import cn.valririo.www.config.GlobalState;

/**
 * 数字键盘
 *
 */
public class NumKeyboardFragment extends Fragment {

    private Button atButton, slashButton, minusButton, pointButton, starButton, currencyButton, okButton, charButton;
    private ImageView delButton;
    private Button key0Button, key1Button, key2Button, key3Button, key4Button, key5Button, key6Button, key7Button, key8Button, key9Button, key00Button, dotButton;
    /**
     * Label for the OK key. It stays null until setOkText is called, and otherwise bindViews fills
     * it from the btn_ok string resource.
     */
    private String okText;

    /**
     * Set by the host through setInputTarget, and it keeps its value across configuration changes
     * because the instance is retained.
     */
    private TextView displayView;

    private void bindViews(View view) {
        charButton = (Button) view.findViewById(R.id.nkey_char);

        key0Button = (Button) view.findViewById(R.id.nkey_0);
        key1Button = (Button) view.findViewById(R.id.nkey_1);
        key2Button = (Button) view.findViewById(R.id.nkey_2);
        key3Button = (Button) view.findViewById(R.id.nkey_3);
        key4Button = (Button) view.findViewById(R.id.nkey_4);
        key5Button = (Button) view.findViewById(R.id.nkey_5);
        key6Button = (Button) view.findViewById(R.id.nkey_6);
        key7Button = (Button) view.findViewById(R.id.nkey_7);
        key8Button = (Button) view.findViewById(R.id.nkey_8);
        key9Button = (Button) view.findViewById(R.id.nkey_9);
        key00Button = (Button) view.findViewById(R.id.nkey_00);
        dotButton = (Button) view.findViewById(R.id.nkey_dot);

        delButton = (ImageView) view.findViewById(R.id.nkey_DEL);
        atButton = (Button) view.findViewById(R.id.nkey_AT);
        slashButton = (Button) view.findViewById(R.id.nkey_xx);
        minusButton = (Button) view.findViewById(R.id.nkey_HX);
        pointButton = (Button) view.findViewById(R.id.nkey_point);
        starButton = (Button) view.findViewById(R.id.nkey_XH);
        currencyButton = (Button) view.findViewById(R.id.nkey_CHY);
        okButton = (Button) view.findViewById(R.id.nkey_OK);

        // Only the character key gets ExchangeClickListener, which posts EXCHANGE instead of a key
        // value.
        charButton.setOnClickListener(new ExchangeClickListener(this));
        // One listener instance serves all the remaining keys and tells them apart by view id.
        KeyClickListener keyClickListener = new KeyClickListener(this);

        currencyButton.setText(UiStrings.currencySymbol);

        // A label given through setOkText before the view is created wins over the default, and
        // the default once filled is kept for later views.
        if (okText == null) {
            okText = getString(R.string.btn_ok);
        }

        okButton.setText(okText);

        key0Button.setOnClickListener(keyClickListener);
        key1Button.setOnClickListener(keyClickListener);
        key2Button.setOnClickListener(keyClickListener);
        key3Button.setOnClickListener(keyClickListener);
        key4Button.setOnClickListener(keyClickListener);
        key5Button.setOnClickListener(keyClickListener);
        key6Button.setOnClickListener(keyClickListener);
        key7Button.setOnClickListener(keyClickListener);
        key8Button.setOnClickListener(keyClickListener);
        key9Button.setOnClickListener(keyClickListener);

        // The delete key is an ImageView with both a click handler (DEL) and a long-click handler
        // (ALL_DEL).
        delButton.setOnClickListener(keyClickListener);
        key00Button.setOnClickListener(keyClickListener);
        dotButton.setOnClickListener(keyClickListener);

        delButton.setOnLongClickListener(new ClearLongClickListener(this));
        atButton.setOnClickListener(keyClickListener);
        slashButton.setOnClickListener(keyClickListener);
        minusButton.setOnClickListener(keyClickListener);
        pointButton.setOnClickListener(keyClickListener);
        starButton.setOnClickListener(keyClickListener);
        currencyButton.setOnClickListener(keyClickListener);
        okButton.setOnClickListener(keyClickListener);
        dotButton.setOnClickListener(keyClickListener);
    }

    public void setInputTarget(TextView displayView) {
        this.displayView = displayView;
    }

    public TextView getInputTv() {
        return displayView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives configuration changes, so okText and displayView keep their values
        // while onCreateView inflates and binds a fresh view each time.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret;
        // A height of 600 or less picks the compact layout: 600 uses fragment_num_keyboard_600 and
        // 601 uses fragment_num_keyboard.
        if (GlobalState.screenHeight <= 600) {
            ret = inflater.inflate(
                    R.layout.fragment_num_keyboard_600, container, false);
        } else {
            ret = inflater.inflate(
                    R.layout.fragment_num_keyboard, container, false);
        }
        // Both layouts must contain every id bindViews looks up, since each lookup result is
        // dereferenced to set a listener.
        bindViews(ret);
        return ret;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only bindViews reads this, so a label set after the view exists shows only when the view is
     * next created.
     */
    public void setOkText(String okText) {
        this.okText = okText;
    }
}
