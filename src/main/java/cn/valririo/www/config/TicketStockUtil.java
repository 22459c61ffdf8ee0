/*
 * Persists a ticket with its items, reloads items by ticket uid, and shifts product stock by line
 * quantities, recording each change in sale-product history. The two stock methods differ in where
 * the product comes from: one uses the Product's in-memory SdkProduct, and the other re-reads each
 * product from ProductDao by uid.
 */
package cn.valririo.www.config;

import cn.valririo.www.database.ProductDao;
import cn.valririo.www.database.SaleProductHistoryDao;
import cn.valririo.www.database.TicketDao;
import cn.valririo.www.database.TicketItemDb;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkTicketItem;

import java.util.List;

public class TicketStockUtil {

    public static void saveTicketItems(Ticket ticket, List<SdkTicketItem> items) {
        TicketItemDb mTicketItemDb = TicketItemDb.getInstance();
        // Each item insert fails independently: the exception is printed and the loop goes on, and
        // the ticket row is inserted after all items regardless.
        for (SdkTicketItem item : items) {
            try {
                mTicketItemDb.insertTicketItem(item);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        TicketDao.getInstance().insertTicket(ticket);
    }

    public static List<SdkTicketItem> restoreTicketItems(Ticket ticket) {
        // Matches items whose ticketUid column equals the ticket's SdkTicket uid, passed as a
        // string bind argument.
        List<SdkTicketItem> items = TicketItemDb.getInstance().queryTicketItems("ticketUid=?", new String[]{"" + ticket.getSdkTicket().getUid()});
        DebugLog.logDebug("DDDDD restoreTicketItems.uid = " + ticket.getSdkTicket().getUid());
        return items;
    }

    // 调整商品库存
    public static void adjustProductStock(List<cn.valririo.www.mo.Product> products, boolean lessen) {
        ProductDao mProductDao = ProductDao.getInstance();
        SaleProductHistoryDao mSaleProductHistoryDao = SaleProductHistoryDao.getInstance();
        int count = products.size();
        for (int i = 0; i < count; i++) {
            cn.valririo.www.mo.Product product = products.get(i);
            SdkProduct sdkProduct = product.getSdkProduct();
            // When lessen is true the quantity is subtracted, otherwise it is added; for example,
            // stock 10 and qty 3 gives 7 or 13. The history call receives the inverse flag.
            if (lessen) {
                sdkProduct.setStock(sdkProduct.getStock().subtract(product.getQty()));
            } else {
                sdkProduct.setStock(sdkProduct.getStock().add(product.getQty()));
            }
            mProductDao.updateProductData(sdkProduct, 0);
            mSaleProductHistoryDao.recordProduct(product, !lessen);
        }
    }

    // 调整小票商品库存
    public static void adjustTicketItemStock(List<SdkTicketItem> items, boolean lessen) {
        ProductDao mProductDao = ProductDao.getInstance();
        SaleProductHistoryDao mSaleProductHistoryDao = SaleProductHistoryDao.getInstance();
        int count = items.size();
        for (int i = 0; i < count; i++) {
            // Stock is taken from the stored product, not the item's own SdkProduct, so the change
            // applies to the persisted stock value.
            SdkProduct sdkProduct = mProductDao.findProduct("uid=?", new String[]{"" + items.get(i).getSdkProduct().getUid()});
            SdkTicketItem ticketItem = items.get(i);
            if (lessen) {
                sdkProduct.setStock(sdkProduct.getStock().subtract(ticketItem.getQuantity()));
            } else {
                sdkProduct.setStock(sdkProduct.getStock().add(ticketItem.getQuantity()));
            }
            mProductDao.updateProductData(sdkProduct, 0);
            mSaleProductHistoryDao.recordTicketItem(ticketItem, !lessen);
        }
    }

}
