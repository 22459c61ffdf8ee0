/*
 * Builds a sale summary print job from the history screen's saleProducts and the current infoTv
 * text, and queues it on BackgroundTaskExecutor.
 */
package cn.valririo.www.activity.loginout;

import android.view.View;

import cn.valririo.www.hardware.receipt.SaleSummaryPrinter;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.service.hang.BackgroundTaskExecutor;

class SaleHistoryPrintListener implements View.OnClickListener {
    final ActivitySaleProductHistory history;

    SaleHistoryPrintListener(ActivitySaleProductHistory history) {
        this.history = history;
    }

    @Override
    public void onClick(View view) {
        // The infoTv text is read at click time, so the job uses whatever the screen shows at that
        // moment.
        SaleSummaryPrinter saleSummaryPrinter = new SaleSummaryPrinter(history.saleProducts, history.infoTv.getText().toString());
        BackgroundTaskExecutor.getInstance().addJob(saleSummaryPrinter);
        // toPrintStrings is called again here only for the debug log.
        DebugLog.logDebug("" + saleSummaryPrinter.toPrintStrings());
    }
}
