/*
 * Drives the store selection screen from background messages and drops them once the weakly held
 * activity is collected. Codes 40 to 42 load the other stores, and 122411, 122400 and 122410 cover
 * sending stock out. Code 1100 starts a user group reload, and 98765 reports no network. Result
 * 125 follows a completed stock-out, and 126 follows a failed or empty store load.
 */
package cn.valririo.www.activity.product;

import android.app.Activity;
import android.os.Message;

import cn.valririo.www.R;
import cn.valririo.www.adapter.StoreListAdapter;
import cn.valririo.www.base.WeakActivityHandler;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.database.ProductDao;
import cn.valririo.www.hardware.receipt.ProductSummaryPrintJob;
import cn.valririo.www.mo.Product;
import cn.valririo.www.service.hang.BackgroundTaskExecutor;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.util.List;

class StoreSelectHandler extends WeakActivityHandler {
    final ActivityStoreSelect storeSelect;

    StoreSelectHandler(ActivityStoreSelect select, Activity activity) {
        super(activity);
        storeSelect = select;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activityRef.get() == null) {
            return;
        }

        switch (msg.what) {
            case 40:
                storeSelect.showLoadingRes(R.string.getting_stores);
                break;
            case 41:
                // msg.obj must be a List of users. The current user is removed so the list offers
                // only other stores.
                storeSelect.sdkUsers = (List) msg.obj;
                storeSelect.sdkUsers.remove(GlobalState.sdkUser);

                if (storeSelect.sdkUsers == null || storeSelect.sdkUsers.size() == 0) {
                    // 如果没有其他站点
                    storeSelect.sendSimpleCommand(R.string.has_no_other_stores);
                    storeSelect.setResult(126);
                    storeSelect.exitActivity(0);
                }

                storeSelect.storeAdapter = new StoreListAdapter(storeSelect.selfActivity, storeSelect.sdkUsers);
                storeSelect.storeList.setAdapter(storeSelect.storeAdapter);
                storeSelect.hideLoading();
                break;
            case 42:
                storeSelect.hideLoading();

                // A null or empty error falls back to the generic store error string. This failure
                // also sets 126 and closes the screen.
                String errorMsg = (String) msg.obj;
                if (errorMsg == null || errorMsg.equals("")) {
                    errorMsg = storeSelect.getString(R.string.getting_stores_error);
                }
                storeSelect.showToast(errorMsg);
                storeSelect.setResult(126);
                storeSelect.exitActivity(0);
                break;
            case 98765:
                storeSelect.hideLoading();
                storeSelect.showNoNetworkDialog();
                break;
            case 122400: {
                storeSelect.sendSimpleCommand(R.string.flow_out_success);

                // A summary print job for the company and the sent products is queued on the
                // background executor instead of running in this handler.
                ProductSummaryPrintJob summaryPrintJob = new ProductSummaryPrintJob(storeSelect.company, storeSelect.products);
                BackgroundTaskExecutor.getInstance().addJob(summaryPrintJob);
                // 跟新本地缓存中的商品的库存
                ProductDao productDao = ProductDao.getInstance();

                for (Product product : storeSelect.products) {
                    // Each product's base-unit quantity is subtracted from its cached stock and
                    // written back. For example, stock 10 with 2.5 sent out becomes 7.5.
                    BigDecimal outQty = product.getBaseUnitQty();

                    SdkProduct sdkProduct = product.getSdkProduct();
                    BigDecimal stock = sdkProduct.getStock();
                    stock = stock.subtract(outQty);
                    sdkProduct.setStock(stock);
                    productDao.updateProductData(sdkProduct, 0);
                }

                storeSelect.setResult(125);
                storeSelect.overridePendingTransition(R.animator.activity_slide_right_enter, R.animator.activity_slide_left_exit);
                storeSelect.exitActivity(0);

                break;
            }
            case 122411:
                storeSelect.showLoadingRes(R.string.flow_outing);
                break;
            case 122410:
                //出库失败
                storeSelect.showToast((String) msg.obj);
                storeSelect.hideLoading();
                break;
            case 1100: {
                // Code 1100 hands off to the screen's user loader to fetch the group's users.
                storeSelect.userLoader.loadUserGroupUsers();
                break;
            }
            default:
                break;

        }
    }
}
