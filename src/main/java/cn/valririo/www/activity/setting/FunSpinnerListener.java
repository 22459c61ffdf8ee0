/*
 * Switches the rows of FunctionSettingFragment to match the chosen entry of its function spinner,
 * and tells the host ActivitySetting which function code is active. It writes straight into the
 * fragment's package-visible layout and text fields, so the fragment's initData must have found
 * those views before any selection arrives. Positions 0 to 3 each have their own set of rows.
 * After every selection, the position is recorded in the fragment's selectedPosition.
 */
package cn.valririo.www.activity.setting;

import android.view.View;
import android.widget.AdapterView;

import cn.valririo.www.R;

class FunSpinnerListener implements AdapterView.OnItemSelectedListener {

    /**
     * Fragment whose views and static address values this listener reads and changes. It is held
     * for the listener's whole life.
     */
    final FunctionSettingFragment settingFragment;

    FunSpinnerListener(FunctionSettingFragment settingFragment) {
        this.settingFragment = settingFragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The client-checkout row belongs only to position 1. Every other position hides it,
        // including 2, which otherwise shares position 1's rows.
        if (position == 1) {
            settingFragment.clientCheckoutLl.setVisibility(View.VISIBLE);
        } else {
            settingFragment.clientCheckoutLl.setVisibility(View.GONE);
        }

        // The four hys rows show only for position 3. These two checks run before the switch, so a
        // position outside 0 to 3 still hides all five rows and leaves every other row as it was.
        if (position == 3) {
            settingFragment.hysUseAllProductLl.setVisibility(View.VISIBLE);
            settingFragment.hysNoDwdhLl.setVisibility(View.VISIBLE);

            settingFragment.hysNoInputLl.setVisibility(View.VISIBLE);
            settingFragment.hysShowDetailLl.setVisibility(View.VISIBLE);
        } else {
            settingFragment.hysUseAllProductLl.setVisibility(View.GONE);
            settingFragment.hysNoDwdhLl.setVisibility(View.GONE);

            settingFragment.hysNoInputLl.setVisibility(View.GONE);
            settingFragment.hysShowDetailLl.setVisibility(View.GONE);
        }

        switch (position) {
            // Position 0 shows the local address, port and displayer rows and hides all
            // server-related rows. The cast below requires the fragment to be attached to an
            // ActivitySetting.
            case 0:
                settingFragment.serverIpInfoLl.setVisibility(View.GONE);
                settingFragment.serverPortInfoLl.setVisibility(View.GONE);
                settingFragment.localDisplayerIpInfoLl.setVisibility(View.GONE);
                settingFragment.localDisplayerPortInfoLl.setVisibility(View.GONE);
                // localAddress is filled from AppInfo.getLocalIpAddress in prepareData or
                // loadSettings. When it is null, the row shows the get_ip_error string instead.
                if (FunctionSettingFragment.localAddress != null) {
                    settingFragment.localAddressInfoTv.setText(FunctionSettingFragment.localAddress);
                } else {
                    settingFragment.localAddressInfoTv.setText(R.string.get_ip_error);
                }
                settingFragment.localAddressInfoLl.setVisibility(View.VISIBLE);
                settingFragment.localPortInfoLl.setVisibility(View.VISIBLE);
                settingFragment.hostPortInfoLl.setVisibility(View.VISIBLE);
                settingFragment.displayerIpInfoLl.setVisibility(View.VISIBLE);
                settingFragment.displayerPortInfoLl.setVisibility(View.VISIBLE);
                settingFragment.helpYourselfInitiativeLl.setVisibility(View.GONE);
                settingFragment.startNumLl.setVisibility(View.GONE);
                ((ActivitySetting) settingFragment.getActivity()).setFunction(0);
                break;
            case 1:
            case 2:
                settingFragment.localAddressInfoLl.setVisibility(View.GONE);
                settingFragment.localPortInfoLl.setVisibility(View.GONE);
                settingFragment.hostPortInfoLl.setVisibility(View.GONE);
                settingFragment.displayerIpInfoLl.setVisibility(View.GONE);
                settingFragment.displayerPortInfoLl.setVisibility(View.GONE);
                settingFragment.localDisplayerIpInfoLl.setVisibility(View.GONE);
                settingFragment.localDisplayerPortInfoLl.setVisibility(View.GONE);
                settingFragment.serverIpInfoTv.setText(FunctionSettingFragment.serverIp);
                settingFragment.serverPortInfoTv.setText(FunctionSettingFragment.serverPort);
                settingFragment.serverIpInfoLl.setVisibility(View.VISIBLE);
                settingFragment.serverPortInfoLl.setVisibility(View.VISIBLE);
                settingFragment.helpYourselfInitiativeLl.setVisibility(View.GONE);
                settingFragment.startNumLl.setVisibility(View.GONE);
                // Positions 1 and 2 share one layout but report different codes: 1 gives
                // setFunction(1) and 2 gives setFunction(3). Together with case 0 giving 0 and
                // case 3 giving 4, the code does not always equal the position.
                if (position == 1) {
                    ((ActivitySetting) settingFragment.getActivity()).setFunction(1);
                } else {
                    ((ActivitySetting) settingFragment.getActivity()).setFunction(3);
                }
                break;
            case 3:
                settingFragment.localAddressInfoLl.setVisibility(View.GONE);
                settingFragment.localPortInfoLl.setVisibility(View.GONE);
                settingFragment.hostPortInfoLl.setVisibility(View.GONE);
                settingFragment.displayerIpInfoLl.setVisibility(View.GONE);
                settingFragment.displayerPortInfoLl.setVisibility(View.GONE);
                settingFragment.localDisplayerIpInfoLl.setVisibility(View.GONE);
                settingFragment.localDisplayerPortInfoLl.setVisibility(View.GONE);
                // The server text is rewritten even though both server rows are hidden here. This
                // keeps serverIp and serverPort in the text views that refreshData later reads
                // back.
                settingFragment.serverIpInfoTv.setText(FunctionSettingFragment.serverIp);
                settingFragment.serverPortInfoTv.setText(FunctionSettingFragment.serverPort);
                settingFragment.serverIpInfoLl.setVisibility(View.GONE);
                settingFragment.serverPortInfoLl.setVisibility(View.GONE);
                settingFragment.helpYourselfInitiativeLl.setVisibility(View.VISIBLE);
                settingFragment.startNumLl.setVisibility(View.VISIBLE);
                ((ActivitySetting) settingFragment.getActivity()).setFunction(4);
                break;
            // A position outside 0 to 3 changes no rows here and calls no setFunction. Only
            // selectedPosition below is updated.
            default:
                break;
        }
        // Recorded after the visibility work, for every position including unknown ones.
        settingFragment.selectedPosition = position;
    }

    /**
     * When the selection clears there is nothing to undo, so the rows keep their last visibility.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
