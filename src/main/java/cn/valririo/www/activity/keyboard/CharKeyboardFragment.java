/*
 * Character keyboard fragment that inflates a layout chosen by screen height, looks up its letter,
 * symbol and control keys, and attaches one shared CharKeyClickListener to all of them plus a
 * CharClearListener for long-presses on delete. The fragment holds no text: every key press
 * becomes an event on the bus, so it keeps only the Caps state and the confirm label. capsLocked
 * is written by the click listener and reset for each new view, while okLabel lasts as long as the
 * retained instance does.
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

import cn.valririo.www.R;
import cn.valririo.www.app.UiStrings;
import cn.valririo.www.config.GlobalState;

/**
 * A simple {@link Fragment} subclass showing a character keyboard.
 */
public class CharKeyboardFragment extends Fragment {

    // keys
    private Button keyA, keyB, keyC, keyD, keyE, keyF, keyG, keyH, keyI, keyJ;
    private Button keyK, keyL, keyM, keyN, keyO, keyP, keyQ, keyR, keyS, keyT;
    private Button keyU, keyV, keyW, keyX, keyY, keyZ;
    // NUM key
    private Button numKeyButton;
    // DEL key
    private ImageView deleteButton;
    // CAPS KEY
    ImageView capsButton;
    // .
    private Button pointButton;
    // @
    private Button atButton;
    // /
    private Button slashButton;
    // -
    private Button dashButton;
    // *
    private Button starButton;
    // currency symbol
    private Button currencyButton;
    // OK
    private Button okButton;

    /**
     * Shared with CharKeyClickListener, which flips it on the Caps key and reads it for each
     * letter; true means letters post in upper case.
     */
    boolean capsLocked = false;
    /**
     * Label for the OK key; null means the default btn_ok string, which initViews fills in and
     * then keeps.
     */
    private String okLabel;

    public CharKeyboardFragment() {
        // Required empty public constructor
    }

    /**
     * Must run after inflation; each looked-up id must exist in the inflated layout, since a
     * missing one comes back null and the following setter call throws NullPointerException.
     */
    private void initViews(View rootView) {
        keyA = (Button) rootView.findViewById(R.id.key_A);
        keyB = (Button) rootView.findViewById(R.id.key_B);
        keyC = (Button) rootView.findViewById(R.id.key_C);
        keyD = (Button) rootView.findViewById(R.id.key_D);
        keyE = (Button) rootView.findViewById(R.id.key_E);
        keyF = (Button) rootView.findViewById(R.id.key_F);
        keyG = (Button) rootView.findViewById(R.id.key_G);
        keyH = (Button) rootView.findViewById(R.id.key_H);
        keyI = (Button) rootView.findViewById(R.id.key_I);
        keyJ = (Button) rootView.findViewById(R.id.key_J);
        keyK = (Button) rootView.findViewById(R.id.key_K);
        keyL = (Button) rootView.findViewById(R.id.key_L);
        keyM = (Button) rootView.findViewById(R.id.key_M);
        keyN = (Button) rootView.findViewById(R.id.key_N);
        keyO = (Button) rootView.findViewById(R.id.key_O);
        keyP = (Button) rootView.findViewById(R.id.key_P);
        keyQ = (Button) rootView.findViewById(R.id.key_Q);
        keyR = (Button) rootView.findViewById(R.id.key_R);
        keyS = (Button) rootView.findViewById(R.id.key_S);
        keyT = (Button) rootView.findViewById(R.id.key_T);
        keyU = (Button) rootView.findViewById(R.id.key_U);
        keyV = (Button) rootView.findViewById(R.id.key_V);
        keyW = (Button) rootView.findViewById(R.id.key_W);
        keyX = (Button) rootView.findViewById(R.id.key_X);
        keyY = (Button) rootView.findViewById(R.id.key_Y);
        keyZ = (Button) rootView.findViewById(R.id.key_Z);

        numKeyButton = (Button) rootView.findViewById(R.id.key_NUM);
        deleteButton = (ImageView) rootView.findViewById(R.id.key_DEL);
        pointButton = (Button) rootView.findViewById(R.id.key_POINT);
        capsButton = (ImageView) rootView.findViewById(R.id.key_Caps);
        atButton = (Button) rootView.findViewById(R.id.key_AT);
        slashButton = (Button) rootView.findViewById(R.id.key_XX);
        dashButton = (Button) rootView.findViewById(R.id.key_HX);
        starButton = (Button) rootView.findViewById(R.id.key_XH);
        currencyButton = (Button) rootView.findViewById(R.id.key_CHY);
        okButton = (Button) rootView.findViewById(R.id.key_OK);

        // One listener serves all keys, dispatching on view id, and holds this fragment to read
        // capsLocked and update capsButton.
        View.OnClickListener listener = new CharKeyClickListener(this);
        // The label comes from the same UiStrings value the listener posts, so what the key shows
        // is what it sends.
        currencyButton.setText(UiStrings.currencySymbol);
        // getString needs the fragment attached, which holds during onCreateView; once set, the
        // label is reused when the view is recreated.
        if (okLabel == null) {
            okLabel = getString(R.string.btn_ok);
        }

        okButton.setText(okLabel);

        // Every letter key uses the shared listener; a key left out here would do nothing when
        // pressed.
        keyA.setOnClickListener(listener);
        keyB.setOnClickListener(listener);
        keyC.setOnClickListener(listener);
        keyD.setOnClickListener(listener);
        keyE.setOnClickListener(listener);
        keyF.setOnClickListener(listener);
        keyG.setOnClickListener(listener);
        keyH.setOnClickListener(listener);
        keyI.setOnClickListener(listener);
        keyJ.setOnClickListener(listener);
        keyK.setOnClickListener(listener);
        keyL.setOnClickListener(listener);
        keyM.setOnClickListener(listener);
        keyN.setOnClickListener(listener);
        keyO.setOnClickListener(listener);
        keyP.setOnClickListener(listener);
        keyQ.setOnClickListener(listener);
        keyR.setOnClickListener(listener);
        keyS.setOnClickListener(listener);
        keyT.setOnClickListener(listener);
        keyU.setOnClickListener(listener);
        keyV.setOnClickListener(listener);
        keyW.setOnClickListener(listener);
        keyX.setOnClickListener(listener);
        keyY.setOnClickListener(listener);
        keyZ.setOnClickListener(listener);

        numKeyButton.setOnClickListener(listener);
        deleteButton.setOnClickListener(listener);
        pointButton.setOnClickListener(listener);
        // capsButton is package-visible because the listener swaps its icon on each toggle.
        capsButton.setOnClickListener(listener);
        atButton.setOnClickListener(listener);
        slashButton.setOnClickListener(listener);
        dashButton.setOnClickListener(listener);
        starButton.setOnClickListener(listener);
        currencyButton.setOnClickListener(listener);
        okButton.setOnClickListener(listener);

        // Long-press on delete posts "ALL_DEL"; a plain click on the same key still posts "DEL".
        deleteButton.setOnLongClickListener(new CharClearListener(this));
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

        // The retained instance keeps okLabel across activity recreation; capsLocked starts off with each new view.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView;

        // Heights of 600 or less get the compact layout; both layouts must hold every key id
        // initViews looks up.
        if (GlobalState.screenHeight <= 600) {
            rootView = inflater.inflate(R.layout.fragment_char_keyboard_600, container, false);
        }
        else {
            rootView = inflater.inflate(R.layout.fragment_char_keyboard, container, false);
        }
        // A newly inflated view shows Caps off, so the flag starts off with it.
        capsLocked = false;
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
