/*
 * Shows a two-button confirmation screen, returns the choice to the calling activity as a result
 * code, then closes. The layout is set in initContent, the buttons are looked up in initData and
 * wired in bindViews, so these hooks must run in that order or bindViews dereferences null fields.
 * The left button answers -1 (Activity.RESULT_OK). The right button and the back key answer 0
 * (RESULT_CANCELED).
 */
package cn.valririo.www.activity.main;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import cn.valririo.www.R;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.log.DebugLog;

public class ActivityConfirmExProduct extends BaseActivity implements
		View.OnClickListener {

	private Button btnLeft;
	private Button btnRight;

	@Override
	protected void markBusy() {
	}

	@Override
	protected void markIdle() {
	}

	@Override
	protected void recycle() {
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_confirm_ex_product);

	}

	@Override
	protected void initData() {
		btnLeft = (Button) findViewById(R.id.btn_left);
		btnRight = (Button) findViewById(R.id.btn_right);
	}

	@Override
	protected void bindViews() {
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			// The result is set before exitActivity so the caller receives it when this screen
			// closes.
			setResult(-1);
			DebugLog.logDebug("DDDDDD LLLL");
			exitActivity(0);
			break;
		case R.id.btn_right:
			DebugLog.logDebug("DDDDDD RRRR");
			setResult(0);
			exitActivity(0);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			DebugLog.logDebug("DDDDDD BBBB");
			setResult(0);
			exitActivity(0);
			break;
		}
		// After the back key has set the result and called exitActivity, the event is still passed
		// on to the superclass.
		return super.onKeyDown(keyCode, event);
	}

}
