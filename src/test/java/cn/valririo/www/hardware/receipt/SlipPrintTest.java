package cn.valririo.www.hardware.receipt;

import static cn.valririo.www.hardware.receipt.ReceiptPrintTest.COLA;
import static cn.valririo.www.hardware.receipt.ReceiptPrintTest.d;
import static org.junit.Assert.assertTrue;

import cn.garravan.valririo.checkout.promotion.ProductDetail;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.hardware.printer.BasePrinter3;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.service.hang.BackgroundTaskExecutor;
import cn.valririo.www.service.hang.PrintQueueSupport;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProductRequest;
import cn.valririo.www.vo.SdkProductRequestItem;
import cn.valririo.www.vo.SdkSync;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The slips of the receipt printer, each built as the screen or handler that queues it builds it:
 * queue number (MainHandler), member recharge (RechargeResultHandler), pass product buy, refund
 * and use (BuyPassProductHandler, RefundPassProductHandler, CheckoutSession), stock check
 * (ProductCheckUploadListener), product request (ActivityProductRequest), transfer out
 * (StoreSelectHandler) and stock flow (ActivityProductFlow). The shift handover and sales by
 * product slips are printed from their screens in ShiftEndTest.
 */
@RunWith(RobolectricTestRunner.class)
public class SlipPrintTest {

    @After
    public void tearDown() throws Exception {
        PrintQueueSupport.stop();
    }

    @Test
    public void slipsReachReceiptPrinter() throws Exception {
        PrintQueueSupport.startApp();
        AppSettings.setReceiptPrinterIp("127.0.0.1");
        BackgroundTaskExecutor executor = PrintQueueSupport.startQueue(new BasePrinter3(0));
        SdkCustomer member = new SdkCustomer(5L, null, "M001", "李四", d("100"), d("1"), d("88.00"), "13800000000",
                null, null, null, null, null, null, null, 0, 1, 1, null, null);
        ProductDetail pass = new ProductDetail();
        pass.setDescription("洗车卡");
        pass.setTaxType(10);
        pass.setPrice(d("200"));
        SdkProductCK checked = new SdkProductCK(COLA, 1L);
        checked.setUpdateStock(d("5"));
        checked.setRemarks("");
        checked.setUpdateUnitName("瓶");

        executor.addJob(new ProductListReceipt("007", ReceiptPrintTest.colas()));
        CustomerAmountReceipt recharge = new CustomerAmountReceipt(GlobalState.cashierData, member, d("88"), d("100"), d("10"));
        recharge.setRemark("现金");
        executor.addJob(recharge);
        executor.addJob(new ItemDetailReceipt(GlobalState.cashierData.deepCopy(), member, pass, "现金"));
        ItemDetailReceipt refund = new ItemDetailReceipt(GlobalState.cashierData.deepCopy(), member, pass, "现金");
        refund.setRefund(true);
        executor.addJob(refund);
        executor.addJob(new CustomerReceiptJob(GlobalState.cashierData.getLoginCashier().deepCopy(), member, pass, 3, 7));
        executor.addJob(new ProductStockPrintJob(ReceiptPrintTest.colas(), false));
        executor.addJob(new ProductRequestPrintJob(new SdkProductRequest(1L, "2026-12-17 10:00:00", "",
                new ArrayList<SdkProductRequestItem>(), 0)));
        executor.addJob(new ProductSummaryPrintJob("二号店", ReceiptPrintTest.colas()));
        executor.addJob(new SyncPrintJob(new SdkSync(1L, 1L, 1L, null, null, 12, "", "到货", "2026-12-17 12:00:00", 1, 1),
                new ArrayList<>(Collections.singletonList(checked))));

        String[] expected = {"007", "会员充值", "充值方式：现金", "购买次卡", "次卡退款",
                "使用次卡", "13800000000", "盘点数据", "6901234567892", "要货", "调往门店：二号店", "到货"};
        for (String part : expected) {
            String text = PrintQueueSupport.waitForText(part);
            assertTrue(part + " in " + text, text.contains(part));
        }
    }
}
