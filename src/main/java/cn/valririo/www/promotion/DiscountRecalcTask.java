/*
 * Runs a cart discount recalculation off the main thread for its SaleCart: doInBackground
 * recalculates discounts and builds the display list, and onPostExecute posts that list as a
 * CaculateEvent on the bus. Both steps first check the owner's current discountTask, which
 * delayRecalculateDiscount replaces on every new request.
 */
package cn.valririo.www.promotion;

import android.os.AsyncTask;

import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CaculateEvent;

import java.util.List;

class DiscountRecalcTask extends AsyncTask<Void, Void, List<Product>> {
    final SaleCart owner;

    DiscountRecalcTask(SaleCart owner) {
        this.owner = owner;
    }

    protected void notifyCalculated(List<Product> result) {
        DebugLog.logDebug("delayRecaculateDiscount onPostExecute");
        // Posts only while the owner's current task field is set and not cancelled; a null list
        // from buildResultList is posted as it is.
        if (owner.discountTask != null && !owner.discountTask.isCancelled()) {
            BusProvider.getInstance().post(new CaculateEvent(result));
        }

        super.onPostExecute(result);
    }

    protected List<Product> calculateInBackground(Void... progress) {
        DebugLog.logDebug("delayRecaculateDiscount doInBackground");
        owner.recalculateDiscount();

        List<Product> resultList = null;

        if (owner.discountTask != null && !owner.discountTask.isCancelled()) {
            resultList = owner.buildResultList();
        }

        return resultList;
    }

    @Override
    protected List<Product> doInBackground(Void[] params) {
        return calculateInBackground(params);
    }

    @Override
    protected void onPostExecute(List<Product> result) {
        notifyCalculated(result);
    }
}
