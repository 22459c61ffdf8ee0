/*
 * Searches tickets by the text of the receipt number field, stores the list on the activity, then
 * posts message 967899 so that ReceiptMessageHandler builds the list.
 */
package cn.valririo.www.activity.receipt;

class ReceiptLoader implements Runnable {
    final ActivityReceipt receipt;

    ReceiptLoader(ActivityReceipt receipt) {
        this.receipt = receipt;
    }

    @Override
    public void run() {
        String kw = receipt.receiptNoEdit.getText().toString();
        receipt.tickets = receipt.searchTickets(kw);
        receipt.handler.sendEmptyMessage(967899);
    }
}
