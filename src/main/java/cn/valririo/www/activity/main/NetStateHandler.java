/*
 * Turns GlobalState.deviceEvents into a status line on the network-state screen. Message 837597
 * scans the events and collects the text for each fault into one comma-separated string. The
 * string, or net_ok when there are no faults, is shown in infoTv.
 */
package cn.valririo.www.activity.main;

import android.app.Activity;
import android.os.Message;

import cn.valririo.www.R;
import cn.valririo.www.base.WeakActivityHandler;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.otto.DeviceEvent;

class NetStateHandler extends WeakActivityHandler {
    final ActivityNetStateIntroduce netStateActivity;
    NetStateHandler(ActivityNetStateIntroduce netStateActivity, Activity activity) {
        super(activity);
        this.netStateActivity = netStateActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only a weak reference to the activity is held; if it has been collected, the message is
        // dropped.
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        switch (msg.what) {
            case 837597: {
                StringBuilder sb = new StringBuilder(64);
                boolean net_right = true;

                for (int i = 0, len = GlobalState.deviceEvents.size(); i < len; i++) {
                    DeviceEvent event = GlobalState.deviceEvents.get(i);
                    int device = event.getDevice();

                    // Only events whose device is 5 or 0 are read; all other events are skipped.
                    if (device == 5) {
                        int type = event.getType();
                        if (type == 5) {
                            sb.append(netStateActivity.getString(R.string.net_device_error)).append(", ");
                            net_right = false;
                        } else if (type == 3) {
                            sb.append(netStateActivity.getString(R.string.net_local_error)).append(", ");
                            net_right = false;
                            // This break leaves the for loop, so events after this one are not
                            // reported.
                            break;
                        }
                    } else if (device == 0) {
                        int type = event.getType();
                        // Events of device 0 with any type other than 1 are reported, by name.
                        if (type != 1) {
                            int order = event.getIndex();
                            String dn = event.getDeviceName();
                            // Only a device whose name equals this exact string gets its index
                            // appended.
                            if (dn.equals("\u53a8\u623f\u6253\u5370\u673a")) {
                                dn += String.valueOf(order);
                            }
                            sb.append(dn);

                            String detail = null;
                            // Type 3 and type 4 add a detail text; any other type adds just the
                            // name.
                            if (type == 3) {
                                detail = netStateActivity.getString(R.string.printer_part_disconnect);
                            } else if (type == 4) {
                                detail = netStateActivity.getString(R.string.printer_part_disable);
                            }
                            if (detail != null) {
                                sb.append(detail);
                            }
                            sb.append(", ");
                            net_right = false;
                        }
                    }
                }

                DebugLog.logDebug("sb = " + sb);

                // net_right stays true only when no event added text.
                if (net_right) {
                    netStateActivity.infoTv.setText(R.string.net_ok);
                } else {
                    if (sb.length() > 0) {
                        // Removes the final ", ": "A, B, " becomes "A, B". Every branch that
                        // clears net_right also appends, so the text is never empty here.
                        sb.delete(sb.length() - 2, sb.length());
                    }

                    netStateActivity.infoTv.setText(sb.toString());
                }
            }
        }
    }
}
