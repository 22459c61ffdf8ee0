/*
 * Builds a two-button confirm dialog entirely in code and reports which button was pressed.
 * newInstance puts the title and message into the fragment arguments. The caller sets the callback
 * and, if needed, hides the right button before the dialog is shown. onCreateDialog reads all of
 * these when it lays out the dialog. On a click, onClick dismisses the dialog first and then
 * routes the click to the callback by the button id.
 */
package cn.valririo.www.base;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Dialog with a title, a message and two buttons: the left one confirms, the right one cancels
 * and can be hidden ("确定" and "取消"). A click dismisses the dialog and then tells the callback. The views are
 * built in code.
 */
public class ConfirmDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Fixed ids let onClick tell the two buttons apart. Both views are created here, so no layout
     * ids are needed.
     */
    private static final int LEFT_BUTTON_ID = 1;
    private static final int RIGHT_BUTTON_ID = 2;

    private DialogCallback callback;
    private boolean rightButtonHidden;

    /**
     * Title and message go into the arguments Bundle, which the platform keeps when the fragment
     * is recreated. The callback and the hidden flag are plain fields.
     */
    public static ConfirmDialogFragment newInstance(String title, String message) {
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    /**
     * Only onCreateDialog reads this flag, so it must be set before the dialog is created.
     * Changing it afterwards has no effect on a dialog already built.
     */
    public void setRightButtonHidden(boolean hidden) {
        this.rightButtonHidden = hidden;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 16 dp turned into pixels, e.g. density 1.5 gives 24 px, and density 2 gives 32 px.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        TextView titleTv = new TextView(getActivity());
        titleTv.setText(getArguments().getString("title"));
        titleTv.setTextSize(20);
        titleTv.getPaint().setFakeBoldText(true);
        root.addView(titleTv);

        TextView messageTv = new TextView(getActivity());
        messageTv.setText(getArguments().getString("message"));
        messageTv.setTextSize(16);
        messageTv.setPadding(0, pad, 0, pad);
        root.addView(messageTv);

        LinearLayout buttons = new LinearLayout(getActivity());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);

        Button leftButton = new Button(getActivity());
        leftButton.setId(LEFT_BUTTON_ID);
        leftButton.setText("\u786e\u5b9a");
        leftButton.setOnClickListener(this);
        // A width of 0 with weight 1 splits the row evenly between the buttons. With the right
        // button hidden, the left one fills the whole row.
        buttons.addView(leftButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        if (!rightButtonHidden) {
            Button rightButton = new Button(getActivity());
            rightButton.setId(RIGHT_BUTTON_ID);
            rightButton.setText("\u53d6\u6d88");
            rightButton.setOnClickListener(this);
            buttons.addView(rightButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(buttons);

        dialog.setContentView(root);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismisses before the callback runs. The state-loss variant does not throw if the host
        // has already saved its state.
        dismissAllowingStateLoss();
        // With no callback set, a click only closes the dialog.
        if (callback == null) {
            return;
        }
        if (v.getId() == LEFT_BUTTON_ID) {
            callback.onLeftButtonClick();
        } else {
            callback.onRightButtonClick();
        }
    }
}
