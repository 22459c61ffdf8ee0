/*
 * Displays a static contact and help screen that closes on the OK button or Back. Each contact
 * channel is made interactive only if AppInfo.isContactEnabled allows its index. Index 0 turns web
 * addresses in the website and help texts into links, 1 gives the phone text a TelClickListener,
 * and 2 gives the last contact text its own click listener.
 */
package cn.valririo.www.activity.loginout;

import android.os.Bundle;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.net2.AppInfo;

public class ActivityLoginPOP extends BaseActivity implements
        View.OnClickListener {

    private TextView websiteTv, helpTv, telTv, qqTv;
    private Button okButton;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login_introduction);
    }

    @Override
    protected void initData() {
        websiteTv = (TextView) findViewById(R.id.website_tv);
        helpTv = (TextView) findViewById(R.id.help_tv);
        telTv = (TextView) findViewById(R.id.tel_tv);
        qqTv = (TextView) findViewById(R.id.qq_tv);
        okButton = (Button) findViewById(R.id.ok_btn);

    }

    @Override
    protected void bindViews() {
        if (AppInfo.isContactEnabled(0)) {
            // Linkify finds web URLs in the texts already set from the layout and makes them
            // tappable; when index 0 is disabled, they stay plain text.
            Linkify.addLinks(websiteTv, Linkify.WEB_URLS);
            Linkify.addLinks(helpTv, Linkify.WEB_URLS);
        }
        if (AppInfo.isContactEnabled(1)) {
            telTv.setOnClickListener(new TelClickListener(this));
        }

        if (AppInfo.isContactEnabled(2)) {
            qqTv.setOnClickListener(new QqClickListener(this));
        }

        // The OK button is the only view whose clicks reach onClick, which just closes the screen.
        okButton.setOnClickListener(this);
    }

    @Override
    protected void markBusy() {
    }

    @Override
    protected void markIdle() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_btn:
                exitActivity(0);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back closes the screen here and is still passed on, because the method always
            // returns super.onKeyDown.
            case KeyEvent.KEYCODE_BACK:
                exitActivity(0);
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void recycle() {
    }
}
