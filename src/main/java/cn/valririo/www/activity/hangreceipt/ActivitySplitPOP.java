/*
 * Confirmation pop-up titled with an area name and the first table from the starting intent. The
 * left button returns result 125, while the right button, the close view and back all return 126,
 * and the screen then exits.
 */
package cn.valririo.www.activity.hangreceipt;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.vo.SdkRestaurantTable;

import java.util.List;

public class ActivitySplitPOP extends BaseActivity implements View.OnClickListener {
    private TextView titleView;
    private Button leftButton;
    private Button rightButton;
    private String areaName;
    private List<SdkRestaurantTable> sdkRestaurantTables;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // show the activity view
        setContentView(R.layout.activity_table_split);

        Intent intent = getIntent();
        areaName = intent.getStringExtra("areaName");
        // This is an unchecked cast, so the extra must be a serializable List of
        // SdkRestaurantTable.
        sdkRestaurantTables= (List<SdkRestaurantTable>) intent.getSerializableExtra("sdkRestaurantTables");

    }

    @Override
    protected void initData() {
        titleView = (TextView) findViewById(R.id.title_tv);
        leftButton = (Button) findViewById(R.id.btn_left);
        rightButton = (Button) findViewById(R.id.btn_right);
    }

    @Override
    // 处理页面展示后的其他初始化操作，比如添加监听器
    protected void bindViews() {
       // The list must be non-null and non-empty, or this line throws; a null areaName is joined
       // in as the text "null".
       String title= areaName+sdkRestaurantTables.get(0).getName();
        titleView.setText(title);
        titleView.getPaint().setFakeBoldText(true);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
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
     * Returns 125 with an empty Intent, the only outcome that differs from dismissing.
     */
    private void goBack(){
        Intent intent = new Intent();
        setResult(125, intent);
        exitActivity(0);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                setResult(126);
                exitActivity(0);
                break;
            case R.id.btn_left:
                goBack();
                break;
            case R.id.btn_right:
                setResult(126);
                exitActivity(0);
                break;
        }
     }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                DebugLog.logDebug("DDDDDD BBBB");
                // Back sets 126 and exits, then still hands the key to the superclass.
                setResult(126);
                exitActivity(0);
                return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }


}
