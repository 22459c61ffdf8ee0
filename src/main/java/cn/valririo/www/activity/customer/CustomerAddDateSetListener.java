/*
 * Writes the date picked in a picker into the customer birthday field as year-month-day, padding
 * the year to four digits and the month and day to two.
 */
package cn.valririo.www.activity.customer;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import cn.valririo.www.log.DebugLog;

import java.text.DecimalFormat;

class CustomerAddDateSetListener implements DatePickerDialog.OnDateSetListener {
    final ActivityCustomerAdd customerAddActivity;

    CustomerAddDateSetListener(ActivityCustomerAdd customerAddActivity) {
        this.customerAddActivity = customerAddActivity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        DebugLog.logDebug(year + "-" + monthOfYear + "-" + dayOfMonth);

        DecimalFormat format1 = new DecimalFormat("0000");
        DecimalFormat format2 = new DecimalFormat("00");
        // Picker months start at 0, hence the +1: month index 0 is written as 01, and day 5 as 05.
        customerAddActivity.birthdayTv.setText(format1.format(year) + "-" + format2.format(monthOfYear + 1) + "-" + format2.format(dayOfMonth));
    }
}
