/*
 * Starts a customer search with the card-number text when it holds anything besides spaces,
 * otherwise shows input_search; either way the keypad layout is hidden afterwards.
 */
package cn.valririo.www.activity.customer;

import android.view.View;

import cn.valririo.www.R;

class SearchButtonClickListener implements View.OnClickListener {
    final ActivityCustomerSelect select;

    SearchButtonClickListener(ActivityCustomerSelect activity) {
        select = activity;
    }

    @Override
    public void onClick(View view) {
        String inputStr = select.cardNumTv.getText().toString();
        // Only spaces are stripped for this test, so "   " prompts for input, while text with
        // other characters is searched exactly as typed.
        if (inputStr == null || inputStr.equals("") || inputStr.replace(" ", "").equals("")) {
            select.sendSimpleCommand(R.string.input_search);
        } else {
            select.customerApi.searchCustomer(inputStr);
        }
        select.keyboardLayout.setVisibility(View.GONE);
    }
}
