/*
 * Turns the current sale into a saved sales ticket, then queues its receipt and kitchen print
 * jobs. A caller builds a session with one of the constructors and fills in products, customer
 * data, payments, tables and flags through the setters. It then calls settle. settle advances the
 * daily serial counter and takes the change off the cash payment. It then calls buildTicket, which
 * turns each product into a ticket item through createTicketItem and folds any payment gap above
 * one unit into a ticket-wide discount. After that, settle writes receipt data, stock, coupons,
 * ticket items and third-party payments, and queues print jobs. Much of the input and output is
 * shared static state in AppState, GlobalState and CheckoutCart.
 */
package cn.valririo.www.activity.checkout;

import cn.garravan.valririo.checkout.promotion.ProductDetail;
import cn.garravan.valririo.checkout.vo.Coupon;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.sync.entity.SyncCate;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;
import cn.valririo.www.app.AppState;
import cn.valririo.www.app.UiStrings;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.config.HangManager;
import cn.valririo.www.config.TicketStockUtil;
import cn.valririo.www.database.CaseProductItemDao;
import cn.valririo.www.database.CateDao;
import cn.valririo.www.database.CreateCouponDao;
import cn.valririo.www.database.CustomerPassProductTable;
import cn.valririo.www.database.PassProductDao;
import cn.valririo.www.database.ProductDao;
import cn.valririo.www.database.PromotionRuleDao;
import cn.valririo.www.database.ThirdPartyPaymentDao;
import cn.valririo.www.hardware.printer.SupportPrintType;
import cn.valririo.www.hardware.receipt.CustomerReceiptJob;
import cn.valririo.www.hardware.receipt.MergedTicketPrinter;
import cn.valririo.www.hardware.receipt.NullReceipt;
import cn.valririo.www.hardware.receipt.ReceiptBuilder;
import cn.valririo.www.hardware.receipt.TicketPrinter;
import cn.valririo.www.hardware.receipt.UnmergedTicketPrinter;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.HangOrderDel;
import cn.valririo.www.mo.KitchenOrder;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkCreateCoupon;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.net2.TimeUtil;
import cn.valririo.www.promotion.CheckoutCart;
import cn.valririo.www.promotion.SaleCart;
import cn.valririo.www.service.hang.BackgroundTaskExecutor;
import cn.valririo.www.service.hang.HangClient;
import cn.valririo.www.vo.SdkCaseProductItem;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkPromotionRule;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Meant for one checkout. The settled flag turns every call to settle after the first into a
 * no-op, and buildTicket changes paidAmount, products and the customer counters in place.
 */
public class CheckoutSession {
    /**
     * When true, pass-card use adds times back instead of taking them off, stock is adjusted in
     * the other direction, no sale coupon is created and no pass-card payment is appended. Kitchen
     * printing happens only if the session is also a temp order.
     */
    private boolean refund = false;
    private boolean reversed = false;
    private long ticketUid;
    private List<Product> products;
    private List<SdkTicketItem> ticketItems;
    /**
     * Amount due. buildTicket compares it with paidAmount to find the rounding gap.
     */
    private BigDecimal amount = BigDecimal.ZERO;
    private BigDecimal originalAmount = BigDecimal.ZERO;
    /**
     * Base for turning a payment gap into a percentage in buildTicket. When it is zero, an
     * overpayment gives no extra discount and an underpayment is measured against amount instead.
     */
    private BigDecimal allDiscountBase = BigDecimal.ZERO;
    private BigDecimal paidAmount = BigDecimal.ZERO;
    private BigDecimal changeAmount = BigDecimal.ZERO;
    /**
     * Set by setCustomerInfo, but buildTicket overwrites it with the amount of the matching
     * balance-type payment when one exists.
     */
    private BigDecimal customerBalance = BigDecimal.ZERO;
    /**
     * Besides being stored on the ticket, a positive value lets discount-disabled products keep
     * their promotion discount in createTicketItem. buildTicket adds the points used for
     * point-exchange products to it.
     */
    private BigDecimal customerPoint = BigDecimal.ZERO;
    private BigDecimal customerMoney = BigDecimal.ZERO;
    /**
     * Read from the static CheckoutCart.passProductAmount when the session is constructed, so
     * later changes to that static do not reach this session.
     */
    private BigDecimal passProductAmount = BigDecimal.ZERO;
    /**
     * Subtracted from paidAmount at the start of buildTicket, so money paid with points is not
     * counted as cash received.
     */
    private BigDecimal appliedMoneyFromCustomerPoint = BigDecimal.ZERO;
    private BigDecimal pointExchangeAmount = BigDecimal.ZERO;
    private List<SdkTicketPayment> payments;
    private SdkCustomer customer;
    private List<SdkRestaurantTable> restaurantTables;
    /**
     * Default delivery type, used unless setSdkTicketDeliveryType replaces it.
     */
    private SdkTicketDeliveryType sdkTicketDeliveryType = SdkTicketDeliveryTypeEnum.NULL.getSdkTicketDeliveryType();
    /**
     * Tag number printed on the ticket. It stays "0" unless setMarkNO is called.
     */
    private String markNO = "0";
    private SdkGuider sdkGuider;
    private boolean printReceipt = true;
    private List<SdkThirdPartyPayment> thirdPartyPayments;
    /**
     * Set by buildTicket when any product of an identified customer carries the pass-product
     * discount type. settle reads it to decide whether to add a pass-card payment.
     */
    private boolean passProductUsed = false;
    /**
     * Total quantity of point-exchange products. buildTicket multiplies it by the points per
     * product and adds the result to customerPoint.
     */
    private BigDecimal pointExchangeQty = BigDecimal.ZERO;
    /**
     * When true, settle queues no kitchen jobs and no TicketPrinter job. The customer receipt is
     * still handled.
     */
    private boolean fromHangOrder = false;
    private boolean tempOrder = false;
    /**
     * Same effect on kitchen and TicketPrinter jobs as fromHangOrder, but set independently.
     */
    private boolean noPrintJobs = false;

    /**
     * Result of buildTicket, kept by settle for persistence and for every print job it queues.
     */
    private Ticket soldTicket;
    private PromotionRuleDao promotionRuleDao = PromotionRuleDao.getInstance();
    /**
     * Running totals filled by createTicketItem. buildTicket resets both before its product loop,
     * so they reflect only the current build.
     */
    private BigDecimal productAmountTotal = BigDecimal.ZERO;
    private BigDecimal tagAmountTotal = BigDecimal.ZERO;
    /**
     * Shared sale state taken from AppState at construction. cart is its sellingData and supplies
     * the discount result, the reward points and the logged-in member.
     */
    private SaleCart posSession;
    private CheckoutCart cart;

    private SdkCashier cashier;
    /**
     * Set by settle before it does any work, so a settle that throws part way still blocks later
     * attempts.
     */
    private boolean settled = false;

    /**
     * Requires AppState.posSession and a logged-in cashier to exist. The cashier is deep-copied,
     * so buildTicket can clear the copy's auth list without touching the global cashier. The
     * default guider has uid 0.
     */
    public CheckoutSession() {
        posSession = AppState.posSession;
        cart = posSession.sellingData;
        cashier = GlobalState.cashierData.getLoginCashier().deepCopy();
        sdkGuider = new SdkGuider(0);
        passProductAmount = CheckoutCart.passProductAmount.add(BigDecimal.ZERO);
    }

    /**
     * The payments list is kept by reference. settle reduces the cash entry by changeAmount and
     * may append a pass-card entry, and the caller sees both changes.
     */
    public CheckoutSession(
            long ticketUid, BigDecimal amount, BigDecimal originalAmount, BigDecimal allDiscountBase,
            BigDecimal paidAmount, BigDecimal changeAmount, List<SdkTicketPayment> payments) {
        this();
        this.ticketUid = ticketUid;
        this.amount = amount;
        this.originalAmount = originalAmount;
        this.allDiscountBase = allDiscountBase;
        this.paidAmount = paidAmount;
        this.changeAmount = changeAmount;
        this.payments = payments;
    }

    /**
     * Paid equals due here, so buildTicket finds no rounding gap unless point money is applied.
     * allDiscountBase and changeAmount stay zero.
     */
    public CheckoutSession(long ticketUid, BigDecimal amount,
                           List<SdkTicketPayment> payments) {
        this();
        this.ticketUid = ticketUid;
        this.amount = amount;
        this.originalAmount = amount;
        this.paidAmount = amount;
        this.payments = payments;
    }

    /**
     * Builds one ticket line from a product. Tag surcharges are taken out of the line total and
     * kept in tagAmountTotal, and the product's own amount is overwritten with the net figure, so
     * a Product should pass through here only once per build. Example: amount 30, quantity 2, one
     * tag valued "1.5", buy price 10. The tag adds 3, so the line total is 27, tagAmountTotal
     * grows by 3, productAmountTotal grows by 30, and profit is 27 - 20 = 7.
     */
    private SdkTicketItem createTicketItem(Product product, BigDecimal realDiscount) {
        SdkProduct sdkProduct = product.getSdkProduct();
        SdkTicketItem ticketItem = new SdkTicketItem(DecimalUtil.generateTimestampId());
        ticketItem.setBuyPrice(sdkProduct.getBuyPrice());
        // Customer discount is fixed at 100 here, which the rest of this class treats as no
        // reduction.
        ticketItem.setCustomerDiscount(DecimalUtil.HUNDRED);


        ticketItem.setCustomerPrice(sdkProduct.getCustomerPrice());

        List<DiscountType> discountTypes = product.getDiscountTypes();
        DebugLog.logDebug("KKKKKK discountTypes = " + discountTypes);
        DebugLog.logDebug("KKKKKK product.getManualDiscount() = " + product.getManualDiscount());

        // Normal products take their promotion discount. Discount-disabled products keep it only
        // when customerPoint is positive, and otherwise get 100.
        if (!product.getSdkProduct().isDisableDiscountProduct()) {
            ticketItem.setDiscount(product.getPromotionDiscount());
        } else {
            if ((customerPoint != null) && (customerPoint.compareTo(BigDecimal.ZERO) > 0)) {
                ticketItem.setDiscount(product.getPromotionDiscount());
            } else {
                ticketItem.setDiscount(DecimalUtil.HUNDRED);
            }
        }

        ticketItem.setIsCustomerDiscount(sdkProduct.getIsCustomerDiscount());
        ticketItem.setName(sdkProduct.getName());
        ticketItem.setSdkProduct(sdkProduct);
        ticketItem.setSellPrice(sdkProduct.getSellPrice());
        BigDecimal totalAmount = product.getAmount();
        BigDecimal sx = BigDecimal.ZERO;
        List<SdkProductAttribute> tags = product.getTags();
        if ((tags != null) && (tags.size() > 0)) {
            BigDecimal sx2;
            for (SdkProductAttribute sdkProductAttribute : tags) {
                // The attribute value is parsed as a decimal string, so a non-numeric value throws
                // NumberFormatException and aborts the build.
                sx2 = new BigDecimal(sdkProductAttribute.getAttributeValue());
                sx = sx.add(sx2.multiply(product.getQty()));
            }
        }
        if (sx.compareTo(BigDecimal.ZERO) != 0) {
            totalAmount = totalAmount.subtract(sx);
        }
        tagAmountTotal = tagAmountTotal.add(sx);
        productAmountTotal = productAmountTotal.add(totalAmount).add(sx);
        ticketItem.setTotalAmount(totalAmount);
        product.setAmount(totalAmount);
        ticketItem.setTotalProfit(totalAmount.subtract(sdkProduct.getBuyPrice().multiply(product.getQty())));
        SdkGuider productGuider = product.getSdkGuider();
        // A guider set on the product wins, and the session guider is used otherwise.
        ticketItem.setSdkGuider(productGuider == null ? sdkGuider : productGuider);

        long promotionUid = product.getPromotionUid();
        // Only the first matching rule is used. If a nonzero promotion uid matches no stored rule,
        // no rule is set on the item. A zero uid gets a rule object with uid 0.
        if (promotionUid != 0) {
            ArrayList<SdkPromotionRule> ls = promotionRuleDao.queryRules("uid=?", new String[]{"" + promotionUid});
            if (ls.size() > 0) {
                ticketItem.setSdkPromotionRule(ls.get(0));
            }
        } else {
            ticketItem.setSdkPromotionRule(new SdkPromotionRule(0));
        }

        ticketItem.setQuantity(product.getQty());
        ticketItem.setProductAttribute1(sdkProduct.getAttribute1());
        ticketItem.setProductAttribute2(sdkProduct.getAttribute2());

        ticketItem.setRemarks(product.getRemarks());

        ticketItem.setSdkProductAttributes(product.getTags());

        // Discount types are stored by enum name. toProduct turns them back with valueOf.
        List<String> discountTypeList = new ArrayList<>();
        for (DiscountType discountType : discountTypes) {
            discountTypeList.add(discountType.name());
        }
        ticketItem.setDiscountTypes(discountTypeList);

        ticketItem.setSdkCustomerPassProductCost(product.getSdkCustomerPassProductCost());

        return ticketItem;
    }

    /**
     * Returns the index of the first payment whose type matches the entry at payType in
     * GlobalState.customerPayMethods, or -1 when the list is empty or nothing matches. payType is
     * an index into that list, not a payment code.
     */
    private int findPaymentIndex(int payType) {
        int r = -1;
        int paySize = payments.size();
        if (paySize > 0) {
            for (int i = 0; i < paySize; i++) {
                if (payments.get(i).sameType(GlobalState.customerPayMethods.get(payType))) {
                    r = i;
                    break;
                }
            }
        }

        return r;
    }

    /**
     * Called from settle after the discount-context check. When called directly it returns null if
     * there is no discount context and the session is not a temp order. It changes paidAmount,
     * products, customerBalance, customerPoint and the point and pass fields, so running it twice
     * on one session would apply those changes twice.
     */
    private synchronized Ticket buildTicket() {
        if (!tempOrder && cart.discountResult.getDiscountContext() == null) {
            return null;
        }

        ticketItems = new ArrayList<>();
        BigDecimal totalCost = BigDecimal.ZERO;
        BigDecimal rounding = BigDecimal.ZERO;
        BigDecimal realDiscount = BigDecimal.ONE;
        BigDecimal discount = DecimalUtil.HUNDRED;

        // The payment found at index 1 of the customer pay methods replaces customerBalance with
        // that payment's amount.
        int balancePayIndex = findPaymentIndex(1);
        if (balancePayIndex > -1) {
            customerBalance = payments.get(balancePayIndex).getAmount().add(BigDecimal.ZERO);
        }

        // Because the field itself is reduced, the paidAmount that settle later passes to
        // saveReceiptData is also net of point money.
        paidAmount = paidAmount.subtract(appliedMoneyFromCustomerPoint);
        // A gap of at most one unit is kept as ticket rounding. Example: amount 100 and paid 99.5
        // give rounding 0.5 and discount 100. A larger gap is turned into a discount percentage
        // below, and rounding is then reset to zero.
        if (paidAmount.compareTo(amount) != 0) {
            rounding = amount.subtract(paidAmount);
            if (rounding.abs().compareTo(BigDecimal.ONE) > 0) {
                // 支付零头超过1元
                if (rounding.compareTo(BigDecimal.ZERO) > 0) {
                    // 少付了
                    BigDecimal subPercent = BigDecimal.ZERO;
                    // Example of underpayment: amount 100, paid 90, allDiscountBase 80. subMoney
                    // is 10, subPercent is 0.125 and realDiscount is 0.875, so the ticket discount
                    // becomes 87.5.
                    BigDecimal subMoney = amount.subtract(paidAmount);

                    // Only the first product's discount types are checked, so products must be
                    // non-empty when this branch runs. With a point-exchange-money product or a
                    // zero base, the gap is divided by amount instead: 10 / 100 gives a
                    // realDiscount of 0.9.
                    if (products.get(0).getDiscountTypes().contains(DiscountType.CUSTOMER_POINT_EXCHANGE_MONEY_DISCOUNT)
                            || (allDiscountBase.compareTo(BigDecimal.ZERO) == 0)) {
                        subPercent = subMoney.divide(amount, 9, BigDecimal.ROUND_HALF_UP);
                    } else {
                        subPercent = subMoney.divide(allDiscountBase, 9, BigDecimal.ROUND_HALF_UP);
                    }

                    realDiscount = BigDecimal.ONE.subtract(subPercent);

                    DebugLog.logDebug("KKKKK amount = " + amount + ", changePay = " + paidAmount + ", subMoney = " + subMoney);
                    DebugLog.logDebug("KKKKK allDiscount = " + allDiscountBase + ", subPercent = " + subPercent + ", realDiscount = " + realDiscount);
                } else {
                    // 多付了
                    BigDecimal addMoney = paidAmount.subtract(amount);
                    BigDecimal addPercent = BigDecimal.ZERO;
                    if (allDiscountBase.compareTo(BigDecimal.ZERO) != 0) {
                        addPercent = addMoney.divide(allDiscountBase, 9, BigDecimal.ROUND_HALF_UP);
                    }
                    realDiscount = BigDecimal.ONE.add(addPercent);

                    DebugLog.logDebug("KKKKK allDiscount = " + allDiscountBase + ", addPercent = " + addPercent + ", realDiscount = " + realDiscount);
                }

                // 差额折算进整单折扣，不再记为零头
                rounding = BigDecimal.ZERO;
                // The ticket stores its discount on a 0–100 scale, so the factor is multiplied by
                // a hundred.
                discount = realDiscount.multiply(DecimalUtil.HUNDRED);
            }
        }

        CaseProductItemDao caseProductItemDao = CaseProductItemDao.getInstance();
        ProductDao productDao = ProductDao.getInstance();
        // createTicketItem adds to these totals, so they are cleared first or they would still
        // hold figures from an earlier build.
        productAmountTotal = BigDecimal.ZERO;
        tagAmountTotal = BigDecimal.ZERO;
        // Replaces products once the loop ends. A case product is replaced by its component
        // product, so stock, receipts and kitchen printing all work on components.
        List<Product> newProducts = new LinkedList<>();
        for (Product product : products) {
            // Pass-card and point-exchange bookkeeping applies only to a customer with a nonzero
            // uid.
            if (customer != null && (customer.getUid() != 0)) {
                List<DiscountType> discountTypes = product.getDiscountTypes();

                if (discountTypes != null) {
                    // Remaining pass-card times are written back right away, before the ticket is
                    // saved. Quantity is truncated by intValue, so a quantity of 1.5 uses 1 time.
                    // Example: 10 times left and quantity 2 leave 8 on a sale, or 12 on a refund.
                    if (discountTypes.contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
                        passProductUsed = true;

                        CustomerPassProductTable customerPassProductTable = CustomerPassProductTable.getInstance();
                        PassProductDao passProductDao = PassProductDao.getInstance();
                        long customerPassProductCostUid = product.getSdkCustomerPassProductCost().getUid();

                        List<SyncCustomerPassProduct> tmpProducts = customerPassProductTable.queryData("uid=?", new String[]{customerPassProductCostUid + ""});
                        if (tmpProducts != null && tmpProducts.size() > 0) {
                            SyncCustomerPassProduct customerPassProduct = tmpProducts.get(0);
                            int itemQty = product.getQty().intValue();
                            int itemTotalTimes = customerPassProduct.getAvailableTimes();
                            if (!refund) {
                                itemTotalTimes = itemTotalTimes - itemQty;
                            } else {
                                itemTotalTimes = itemTotalTimes + itemQty;
                            }

                            customerPassProduct.setAvailableTimes(itemTotalTimes);
                            customerPassProductTable.updateData(customerPassProduct);

                            // 打印票据
                            if (printReceipt) {
                                // One customer receipt job is queued for each pass-card line. It
                                // shows the pass product, the quantity used and the times left
                                // after this change.
                                List<ProductDetail> itemPassProductDetails = passProductDao.queryPassProducts("uid=?", new String[]{customerPassProduct.getPassProductUid() + ""});
                                if (itemPassProductDetails != null && itemPassProductDetails.size() > 0) {
                                    ProductDetail itemPassProductDetail = itemPassProductDetails.get(0);
                                    CustomerReceiptJob receiptJob = new CustomerReceiptJob(GlobalState.cashierData.getLoginCashier().deepCopy(), customer, itemPassProductDetail, itemQty, itemTotalTimes);
                                    BackgroundTaskExecutor.getInstance().addJob(receiptJob);
                                    DebugLog.logDebug("PPPPPPP job = " + receiptJob.buildPrintLines());
                                }
                            }
                        }
                    } else if (discountTypes.contains(DiscountType.CUSTOMER_POINT_EXCHANGE_PRODUCT_DISCOUNT)) {
                        // Because this is an else-if, a product that carries both the pass-product
                        // and the point-exchange types is counted only as a pass-card use.
                        pointExchangeQty = pointExchangeQty.add(product.getQty());
                        pointExchangeAmount = pointExchangeAmount.add(product.getAmount());
                    }
                }
            }


            SdkTicketItem ticketItem;
            SdkProduct sdkProduct = product.getSdkProduct();
            // Case products are expanded only when the network is enabled and isCaseProduct is 1.
            // Only the first component row is used. If the component product is not found, or
            // there are no component rows, the original product is kept.
            if (GlobalState.enableNetwork && sdkProduct.getIsCaseProduct() == 1) {
                List<SdkCaseProductItem> sdkCaseProductItems = caseProductItemDao.queryItems("caseProductUid=?", new String[]{"" + sdkProduct.getUid()});
                if ((sdkCaseProductItems != null) && (sdkCaseProductItems.size() > 0)) {
                    SdkCaseProductItem sdkCaseProductItem = sdkCaseProductItems.get(0);
                    if (sdkCaseProductItem != null) {
                        long itemUid = sdkCaseProductItem.getCaseItemProductUid();
                        SdkProduct cp = productDao.findProduct("uid=?", new String[]{"" + itemUid});
                        if (cp != null) {
                            // Component quantity is the per-case quantity times the cart quantity.
                            // Example: 6 per case and 2 cases give 12. The component inherits the
                            // case line's amount, remarks and tags.
                            BigDecimal caseQty = sdkCaseProductItem.getCaseItemProductQuantity().multiply(product.getQty());
                            Product mergeProduct = new Product(cp, caseQty);
                            mergeProduct.setAmount(product.getAmount());
                            mergeProduct.setRemarks(product.getRemarks());
                            mergeProduct.setTags(product.getTags());
                            newProducts.add(mergeProduct);
                            // createTicketItem has already added tags for the component quantity.
                            // Its total is therefore thrown away and replaced by tags at the case
                            // quantity. Example: a tag of 1 with 2 cases of 6: createTicketItem
                            // adds 12, but tagAmountTotal ends up only 2 higher, and the line
                            // total is amount - 2.
                            BigDecimal tagTotalBefore = tagAmountTotal;
                            if (cp.isDisableDiscountProduct()) {
                                ticketItem = createTicketItem(mergeProduct, DecimalUtil.HUNDRED);
                            } else {
                                ticketItem = createTicketItem(mergeProduct, realDiscount);
                            }

                            // Cost is counted at the component's buy price for the expanded
                            // quantity.
                            BigDecimal caseCost = caseQty.multiply(cp.getBuyPrice());
                            BigDecimal totalAmount = product.getAmount();
                            BigDecimal sx = BigDecimal.ZERO;
                            List<SdkProductAttribute> tags = product.getTags();
                            if ((tags != null) && (tags.size() > 0)) {
                                BigDecimal sx2;
                                for (SdkProductAttribute sdkProductAttribute : tags) {
                                    sx2 = new BigDecimal(sdkProductAttribute.getAttributeValue());
                                    sx = sx.add(sx2.multiply(product.getQty()));
                                }
                            }
                            if (sx.compareTo(BigDecimal.ZERO) != 0) {
                                totalAmount = totalAmount.subtract(sx);
                            }
                            ticketItem.setTotalAmount(totalAmount);
                            tagAmountTotal = tagTotalBefore.add(sx);
                            // Resets the component's amount to the case-based net figure.
                            // createTicketItem had already reduced it by tags at the component
                            // quantity.
                            mergeProduct.setAmount(totalAmount);
                            ticketItem.setTotalProfit(totalAmount.subtract(cp.getBuyPrice().multiply(caseQty)));
                            ticketItems.add(ticketItem);
                            totalCost = totalCost.add(caseCost);
                        } else {
                            newProducts.add(product);

                            if (product.getSdkProduct().isDisableDiscountProduct()) {
                                ticketItem = createTicketItem(product, DecimalUtil.HUNDRED);
                            } else {
                                ticketItem = createTicketItem(product, realDiscount);
                            }

                            ticketItems.add(ticketItem);
                            totalCost = totalCost.add(product.getSdkProduct().getBuyPrice().multiply(product.getQty()));
                        }
                    } else {
                        // No component rows for this case product, so the product is sold as
                        // itself.
                        newProducts.add(product);
                        ticketItem = createTicketItem(product, realDiscount);
                        ticketItems.add(ticketItem);
                        totalCost = totalCost.add(product.getSdkProduct().getBuyPrice().multiply(product.getQty()));
                    }
                } else {
                    // Network disabled, so case products are not expanded.
                    newProducts.add(product);
                    if (product.getSdkProduct().isDisableDiscountProduct()) {
                        ticketItem = createTicketItem(product, DecimalUtil.HUNDRED);
                    } else {
                        ticketItem = createTicketItem(product, realDiscount);
                    }
                    ticketItems.add(ticketItem);
                    totalCost = totalCost.add(product.getSdkProduct().getBuyPrice().multiply(product.getQty()));
                }
            } else {
                // Ordinary product: one ticket line, with cost counted as buy price times
                // quantity.
                newProducts.add(product);

                if (product.getSdkProduct().isDisableDiscountProduct()) {
                    ticketItem = createTicketItem(product, DecimalUtil.HUNDRED);
                } else {
                    ticketItem = createTicketItem(product, realDiscount);
                }
                ticketItems.add(ticketItem);
                totalCost = totalCost.add(product.getSdkProduct().getBuyPrice().multiply(product.getQty()));
            }
        }
        // From here on, products holds the expanded list that settle uses for stock, receipts and
        // kitchen printing.
        products = newProducts;

        SdkTicket sdkTicket = new SdkTicket(ticketUid);

        // Clears auths only on this session's own copy of the cashier before it is attached to the
        // ticket.
        cashier.setSdkCashierAuths(new ArrayList<>());
        sdkTicket.setSdkCashier(cashier);
        if (customer != null) {
            sdkTicket.setSdkCustomer(customer);
        } else {

            DebugLog.logDebug("DDDDDD BBK8888");
            // Without a customer, the ticket gets a uid-0 customer with an epoch creation date
            // instead of null.
            SdkCustomer sdkCustomer0 = new SdkCustomer(0);
            sdkCustomer0.setCreatedDate("1970-01-01 00:00:00");
            sdkTicket.setSdkCustomer(sdkCustomer0);
        }
        sdkTicket.setDatetime(TimeUtil.getDateTimeStr());

        DebugLog.logDebug("FFFFFFFF ticketDiscount = " + discount);

        sdkTicket.setDiscount(discount);
        sdkTicket.setLocked(0);
        sdkTicket.setRefund(refund ? 1 : 0);
        sdkTicket.setReversed(reversed ? 1 : 0);
        sdkTicket.setWebOrderNo("");

        // 实际成交金额 = 实付金额 + 次卡部分金额 - 积分兑换商品金额
        BigDecimal totalAmount = paidAmount.add(passProductAmount).subtract(pointExchangeAmount);
        // Example: paid 50, pass-card part 20 and point-exchange goods 5 give a total of 65. With
        // cost 30 and tags 3, profit is 65 - 30 - 3 = 32.
        sdkTicket.setTotalAmount(totalAmount);
        sdkTicket.setRounding(rounding);
        sdkTicket.setTotalProfit(totalAmount.subtract(totalCost).subtract(tagAmountTotal));
        sdkTicket.setSdkTicketDeliveryType(sdkTicketDeliveryType);

        // The serial is the date prefix plus the counter that settle has just advanced, padded to
        // four digits. Counter 7 becomes "0007". Values above 9999 are printed in full, not cut to
        // four digits.
        DecimalFormat df = new DecimalFormat("0000");
        String sn = TimeUtil.getSnDatePrefix() + df.format(GlobalState.dailyCounter);
        sdkTicket.setSn(sn);

        for (SdkTicketItem item : ticketItems) {
            item.setSdkTicket(sdkTicket);
        }

        // Adds change back to the payment sum. settle has already taken it off the cash line, so
        // the result is the amount tendered. Example: cash 100 with change 20 is stored as 80, and
        // 80 + 20 = 100. The pass-card payment is appended after this, so it is not included.
        BigDecimal changeMoney = changeAmount;
        BigDecimal balance = customerBalance;
        BigDecimal payAmount = BigDecimal.ZERO;


        for (SdkTicketPayment payment : payments) {
            payAmount = payAmount.add(payment.getAmount());
        }

        payAmount = payAmount.add(changeMoney);


        // 积分换商品 累加兑换所用积分
        if (pointExchangeQty.compareTo(BigDecimal.ZERO) > 0) {
            // Example: 2 exchanged products at 100 points each add 200 to customerPoint.
            customerPoint = customerPoint.add(pointExchangeQty.multiply(GlobalState.pointExchangeRule.getPointExchangeOneProduct()));
        }

        DebugLog.logDebug("XXXXXXX333 customerPoint = " + customerPoint);

        int alreadyAdd = 1;
        int syncStatus = -999;
        Ticket ticket = new Ticket(sdkTicket, payAmount, changeMoney, balance, customerPoint, alreadyAdd,
                syncStatus);
        DebugLog.logDebug("XXXXX saveTables = " + restaurantTables);


        ticket.setSdkRestaurantTables(restaurantTables);
        ticket.setMarkNO(markNO);
        ticket.setSellTicketUid(0);
        ticket.setAlreadyCalculatePointToMoney(1);

        // Temp orders get zero reward points. Otherwise the cart's value is used, with null
        // treated as zero.
        BigDecimal customerRewardPoint = BigDecimal.ZERO;
        if (!tempOrder) {
            customerRewardPoint = cart.discountResult.getCustomerRewardPoint();
            DebugLog.logDebug("XXXXXX customerRewardPoint = " + customerRewardPoint);
            if (customerRewardPoint == null) {
                customerRewardPoint = BigDecimal.ZERO;
            }
        }
        ticket.setCustomerRewardPoint(customerRewardPoint);
        ticket.setAppliedMoneyFromCustomerPoint(appliedMoneyFromCustomerPoint);

        DebugLog.logDebug("QQQQQ sdkTicketpayments set");

        // Only function mode 4 gets a fixed remark. Other modes leave the remark unset here.
        if (GlobalState.functionMode == 4) {
            //自助点餐
            ticket.setRemark("自助点餐");
        }

        return ticket;
    }

    /**
     * Set the flags below before calling settle. Once settle has run, the session ignores them.
     */
    public void setRefund(boolean refund) {
        this.refund = refund;
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    public void setPrintReceipt(boolean printReceipt) {
        this.printReceipt = printReceipt;
    }

    /**
     * Stops kitchen and TicketPrinter jobs, but not the customer receipt.
     */
    public void setFromHangOrder(boolean fromHangOrder) {
        this.fromHangOrder = fromHangOrder;
    }

    /**
     * A temp order skips the discount-context requirement and reward points, and allows kitchen
     * printing for refunds.
     */
    public void setTempOrder(boolean tempOrder) {
        this.tempOrder = tempOrder;
    }

    public void setNoPrintJobs(boolean noPrintJobs) {
        this.noPrintJobs = noPrintJobs;
    }

    /**
     * Reverses createTicketItem. Returns null when the item has no product. The amount is the
     * item's net total, which excludes tag surcharges. DiscountType.valueOf throws
     * IllegalArgumentException for a stored name that is not an enum constant.
     */
    public final Product toProduct(SdkTicketItem ticketItem) {
        Product product = null;
        SdkProduct sdkProduct = ticketItem.getSdkProduct();
        if (sdkProduct != null) {
            product = new Product(sdkProduct, ticketItem.getQuantity());
            product.setAmount(ticketItem.getTotalAmount());
            product.setSdkGuider(ticketItem.getSdkGuider());
            List<String> discountTypes = ticketItem.getDiscountTypes();
            List<DiscountType> discountTypeList = new ArrayList<>();
            if ((discountTypes != null) && (discountTypes.size() > 0)) {
                for (int i = 0; i < discountTypes.size(); i++) {
                    DiscountType discountType = DiscountType.valueOf(discountTypes.get(i));
                    if (discountType != null) {
                        discountTypeList.add(discountType);
                    }
                }
            }
            product.setDiscountTypes(discountTypeList);

            product.setPromotionDiscount(ticketItem.getDiscount());
            product.setRemarks(ticketItem.getRemarks());
            product.setTags(ticketItem.getSdkProductAttributes());

            product.setSdkCustomerPassProductCost(ticketItem.getSdkCustomerPassProductCost());
        }

        return product;
    }

    /**
     * customer must not be null, since clone is called on it. If the clone fails, the previous
     * customer is kept. settle replaces this customer with a clone of the cart's logged-in member
     * when there is one. The other values are stored as given.
     */
    public void setCustomerInfo(SdkCustomer customer, BigDecimal balance, BigDecimal point, BigDecimal money, BigDecimal appliedMoneyFromCustomerPoint) {
        try {
            this.customer = (SdkCustomer) customer.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        this.customerBalance = balance;
        this.customerPoint = point;
        this.customerMoney = money;
        this.appliedMoneyFromCustomerPoint = appliedMoneyFromCustomerPoint;

        DebugLog.logDebug("XXXXXXX222 customerPoint = " + customerPoint);
    }

    /**
     * The first call does all the work. Later calls return at once, even if the first one threw
     * after the state check. With no discount context and no temp order, it throws before anything
     * changes.
     */
    public synchronized void settle() {
        if (settled) {
            return;
        }

        if (!tempOrder && cart.discountResult.getDiscountContext() == null) {
            throw new IllegalStateException("No discount context for checkout");
        }

        settled = true;
        // In function mode 1, a sale restored from hang receipts queues deletion of the first hang
        // receipt by its same-id. hangReceipts must then be non-empty.
        if (GlobalState.functionMode == 1) {
            if (AppState.posSession.fromHangReceipt) {
                HangOrderDel hangOrderDel = new HangOrderDel();
                List<Long> uids = new ArrayList<>();
                uids.add(AppState.posSession.hangReceipts.get(0).getSameId());
                hangOrderDel.setDeleteReceiptUids(uids);
                HangClient.enqueue(hangOrderDel);
            }
        }

        // This keeps a per-day counter in GlobalState.dailyCounter. It rises by one per settle on
        // the same date and restarts at 1 when the date stored in GlobalState.dailyCounterDate differs from
        // today. buildTicket formats this counter into the ticket serial.
        String currentDate = TimeUtil.getDateStr();
        if ((GlobalState.dailyCounterDate != null) && currentDate.equals(GlobalState.dailyCounterDate)) {
            GlobalState.dailyCounter += 1;
        } else {
            GlobalState.dailyCounter = 1;
            GlobalState.dailyCounterDate = TimeUtil.getDateStr();
        }

        // Only the first cash payment with code 0 absorbs the change. Example: cash 100 and change
        // 20 leave that payment at 80. Without such a payment, no entry is reduced.
        for (SdkTicketPayment payment : payments) {
            String paymentType = payment.getPayMethod();
            int paymentCode = payment.getPayMethodCode();
            if (paymentType.equals(UiStrings.payTypeCash)
                    && paymentCode == 0) {
                payment.setAmount(payment.getAmount().subtract(changeAmount));
                break;
            }
        }

        // Takes a fresh cashier copy and, if the cart has a logged-in member, a fresh customer
        // clone before the ticket is built.
        cashier = GlobalState.cashierData.getLoginCashier().deepCopy();
        if (cart.loginMember != null) {
            try {
                customer = (SdkCustomer) cart.loginMember.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }

        // Must follow the counter update above, because the serial reads GlobalState.dailyCounter.
        soldTicket = buildTicket(); // 获取销售票据
        DebugLog.logDebug("DDDDD soldTicket.profit = " + soldTicket.getSdkTicket().getTotalProfit());

        if (!refund && (passProductUsed || ((passProductAmount != null) && (passProductAmount.compareTo(BigDecimal.ZERO) != 0)))) {
            // 使用了次卡
            SdkTicketPayment ticketPayment = new SdkTicketPayment();
            // Added after buildTicket, so this payment is in the ticket's payment list and in the
            // receipt data, but not in the ticket's pay amount.
            ticketPayment.setPayMethod("次卡");
            ticketPayment.setPayMethodCode(4);
            ticketPayment.setAmount(passProductAmount);
            payments.add(ticketPayment);
        }

        // The ticket gets its own list, so later changes to the session's payments list do not
        // reach it.
        List<SdkTicketPayment> newTicketPayments = new ArrayList<>();
        for (SdkTicketPayment payment : payments) {
            newTicketPayments.add(payment);
        }
        soldTicket.setSdkTicketpayments(newTicketPayments);

        // 收款记录保存
        GlobalState.cashierData.saveReceiptData(false, refund, paidAmount, payments, customerMoney);

        // Uses the expanded product list, so case sales move component stock. Sales take stock
        // out, refunds put it back.
        TicketStockUtil.adjustProductStock(products, !refund);

        Coupon saleCoupon = null;
        // A sale coupon from the cart's discount result is saved against this ticket and the
        // logged-in member, or customer 0. Refunds never create one.
        if (!refund) {
            saleCoupon = cart.discountResult.getSaleCoupon();
            DebugLog.logDebug("GGGGGGG saveLocalOrder coupon = " + saleCoupon);
            if (saleCoupon != null) {
                SdkCreateCoupon csdk = new SdkCreateCoupon();
                csdk.setCode(saleCoupon.getCode());

                csdk.setTicketUid(soldTicket.getSdkTicket().getUid());
                csdk.setCustomerUid((cart.loginMember == null) ? 0 : cart.loginMember.getUid());
                csdk.setPromotionCouponUid(saleCoupon.getPromotionCoupon().getUid());
                csdk.setSendState(0);
                CreateCouponDao createCouponDao = CreateCouponDao.getInstance();
                createCouponDao.saveNewCoupon(csdk);

                DebugLog.logDebug("GGGGGGG coupon.ticketUid = " + csdk.getTicketUid());
            }
        }

        TicketStockUtil.saveTicketItems(soldTicket, ticketItems);

        AppSettings.save();

        // 第三方支付保存
        if ((thirdPartyPayments != null) && (thirdPartyPayments.size() > 0)) {
            // Each third-party payment is stamped with the new ticket serial before it is
            // inserted.
            ThirdPartyPaymentDao thirdPartyPaymentDao = ThirdPartyPaymentDao.getInstance();
            for (SdkThirdPartyPayment itemTtp : thirdPartyPayments) {
                itemTtp.setSn(soldTicket.getSdkTicket().getSn());
                thirdPartyPaymentDao.insertPayment(itemTtp);
            }
        }

        // Exactly one receipt-side job is queued: a ReceiptBuilder when printing is on, and a
        // NullReceipt otherwise.
        BackgroundTaskExecutor backgroundExecutor = BackgroundTaskExecutor.getInstance();
        if (printReceipt) {
            DebugLog.logDebug("ASDF tt = " + soldTicket.getSdkTicket().getTotalAmount() + "balance = " + soldTicket.getCustomerBalance() + ", point = " + soldTicket.getCustomerPoint());

            // A blank template is replaced by a default. GlobalState.isW58 picks the narrow
            // or the wide layout. The result is stored globally, so later sales reuse it.
            if ((GlobalState.receiptTemplate80 == null) || GlobalState.receiptTemplate80.trim().equals("")) {
                // 没有票据模板时采用下面的默认模板
                GlobalState.receiptTemplate80 = GlobalState.isW58 ? "[[          #{店名}]]\r\n"
                        + "收银：#{收银员姓名}(#{收银员工号})  导购：#{导购员}\r\n"
                        + "牌号：#{牌号} 点送方式：#{点送方式}\r\n"
                        + "单号：#{单据号}\r\n"
                        + "时间：#{下单时间}\r\n"
                        + "--------------------------------\r\n"
                        + "商品名称      折后价  数量  小计\r\n"
                        + "#item\r\n"
                        + "#{商品名称}  #{折后价} #{数量} #{小计}\r\n"
                        + "#item\r\n"
                        + "--------------------------------\r\n"
                        + "原价：#{总计}      总数：#{总数}\r\n"
                        + "现价：#{应收}      支付：#{支付方式}\r\n"
                        + "实收：#{实收}      找零：#{找零}\r\n"
                        + "--------------------------------\r\n"
                        + "#{会员姓名} #{会员号}\r\n"
                        + "#{余额} #{积分}\r\n"
                        + "[[          欢迎光临]]\r\n" : "[[                #{店名}]]\r\n"
                        + "\r\n"
                        + "收银：#{收银员姓名}(#{收银员工号})  导购：#{导购员}\r\n"
                        + "单号：#{单据号}\r\n"
                        + "牌号：#{牌号}  点送方式：#{点送方式}\r\n"
                        + "时间：#{下单时间}\r\n"
                        + "-----------------------------------------------\r\n"
                        + "商品名称          原价   折后价  数量  小计\r\n"
                        + "#item\r\n"
                        + "#{商品名称}  #{单价} #{折后价}  #{数量} #{小计}\r\n"
                        + "#item\r\n"
                        + "-----------------------------------------------\r\n"
                        + "原价：#{总计}                 总数：#{总数}\r\n"
                        + "现价：#{应收}                 支付：#{支付方式}\r\n"
                        + "实收：#{实收}                 找零：#{找零}\r\n"
                        + "-----------------------------------------------\r\n"
                        + "#{会员姓名} #{会员号}\r\n"
                        + "#{余额}               #{积分}\r\n"
                        + "[[                  欢迎光临]]\r\n";
            }

            // The receipt gets the expanded products and the sale coupon. saleCoupon is null for
            // refunds or when the cart has none.
            backgroundExecutor.addJob(new ReceiptBuilder(soldTicket, products, 0, saleCoupon));
        } else {
            backgroundExecutor.addJob(new NullReceipt());
        }


        // Kitchen output needs no hang-order flag and no noPrintJobs flag. It also needs either a
        // normal sale (not reversed, not temp) or reverseKitchenPrint, and either a temp order or
        // a non-refund. So a refund prints to the kitchen only when it is also a temp order.
        if (!fromHangOrder && !noPrintJobs && ((!reversed && !tempOrder) || GlobalState.reverseKitchenPrint)
                && (tempOrder || !refund)) {
            // Print mode 1 is chosen only for refunds, and under the condition above those are
            // always temp orders.
            int printPeiSong = 0;
            if (refund) {
                printPeiSong = 1;
            }

            if (!GlobalState.isDemo) {
                List<Product> allPrintProducts = new ArrayList<>();
                List<Product> compoundCanPrintProducts = new ArrayList<>(); // attribute2 为 y 的商品
                List<Product> onceCanPrintProducts = new ArrayList<>(); // attribute3 为 y 的商品
                List<Product> batchCanNotProducts = new ArrayList<>(); // attribute4 为 y 的商品

                // A product with several attributes set to "y" goes into each of those groups, but
                // into allPrintProducts only once.
                for (Product product : products) {
                    boolean found1 = false;
                    String attribute2 = product.getSdkProduct().getAttribute2();
                    if ((attribute2 != null) && attribute2.equalsIgnoreCase("y")) {
                        compoundCanPrintProducts.add(product);
                        allPrintProducts.add(product);
                        found1 = true;
                    }
                    String attribute3 = product.getSdkProduct().getAttribute3();
                    if ((attribute3 != null) && attribute3.equalsIgnoreCase("y")) {
                        onceCanPrintProducts.add(product);
                        if (!found1) {
                            allPrintProducts.add(product);
                            found1 = true;
                        }
                    }
                    String attribute4 = product.getSdkProduct().getAttribute4();
                    if ((attribute4 != null) && attribute4.equalsIgnoreCase("y")) {
                        batchCanNotProducts.add(product);
                        if (!found1) {
                            allPrintProducts.add(product);
                        }
                    }
                }

                // These three check objects are reused: their index is changed before each group's
                // checks, so the index set must match the group being printed.
                SupportPrintType supportPrintType1 = new SupportPrintType(UnmergedTicketPrinter.class, 1);
                SupportPrintType supportPrintType2 = new SupportPrintType(MergedTicketPrinter.class, 1);
                SupportPrintType supportPrintType3 = new SupportPrintType(KitchenOrder.class, 1);
                // Group 1 goes to a kitchen order if supported, and then to an unmerged or merged
                // printer depending on printOne.
                if (compoundCanPrintProducts.size() > 0) {
                    if (backgroundExecutor.isSupported(supportPrintType3)) {
                        HangManager.sendKitchenOrder(soldTicket,
                                compoundCanPrintProducts, null, 1, 0);
                    }
                    if (GlobalState.printOne) {
                        if (backgroundExecutor.isSupported(supportPrintType1)) {
                            UnmergedTicketPrinter unmergedTicketPrinter = new UnmergedTicketPrinter(soldTicket,
                                    compoundCanPrintProducts, 1);
                            unmergedTicketPrinter.setPrintMode(printPeiSong);
                            backgroundExecutor.addIndexedJob(unmergedTicketPrinter, 1);
                        }
                    } else {
                        if (backgroundExecutor.isSupported(supportPrintType2)) {
                            MergedTicketPrinter mergedTicketPrinter = new MergedTicketPrinter(soldTicket,
                                    compoundCanPrintProducts, 1);
                            mergedTicketPrinter.setPrintMode(printPeiSong);
                            backgroundExecutor.addIndexedJob(mergedTicketPrinter, 1);
                        }
                    }
                }

                // Group 2 follows the same steps as group 1, under index 2.
                if (onceCanPrintProducts.size() > 0) {
                    supportPrintType1.setIndex(2);
                    supportPrintType2.setIndex(2);
                    supportPrintType3.setIndex(2);

                    if (backgroundExecutor.isSupported(supportPrintType3)) {
                        HangManager.sendKitchenOrder(soldTicket,
                                onceCanPrintProducts, null, 2, 0);
                    }
                    if (GlobalState.printOne) {
                        if (backgroundExecutor.isSupported(supportPrintType1)) {
                            UnmergedTicketPrinter unmergedTicketPrinter = new UnmergedTicketPrinter(soldTicket,
                                    onceCanPrintProducts, 2);
                            unmergedTicketPrinter.setPrintMode(printPeiSong);
                            backgroundExecutor.addIndexedJob(unmergedTicketPrinter, 2);
                        }
                    } else {
                        if (backgroundExecutor.isSupported(supportPrintType2)) {
                            MergedTicketPrinter mergedTicketPrinter = new MergedTicketPrinter(soldTicket,
                                    onceCanPrintProducts, 2);
                            mergedTicketPrinter.setPrintMode(printPeiSong);
                            backgroundExecutor.addIndexedJob(mergedTicketPrinter, 2);
                        }
                    }
                }

                // Group 3 follows the same steps, under index 3.
                if (batchCanNotProducts.size() > 0) {
                    supportPrintType1.setIndex(3);
                    supportPrintType2.setIndex(3);
                    supportPrintType3.setIndex(3);

                    if (backgroundExecutor.isSupported(supportPrintType3)) {
                        HangManager.sendKitchenOrder(soldTicket,
                                batchCanNotProducts, null, 3, 0);
                    }
                    if (GlobalState.printOne) {
                        if (backgroundExecutor.isSupported(supportPrintType1)) {
                            UnmergedTicketPrinter unmergedTicketPrinter = new UnmergedTicketPrinter(soldTicket,
                                    batchCanNotProducts, 3);
                            unmergedTicketPrinter.setPrintMode(printPeiSong);
                            backgroundExecutor.addIndexedJob(unmergedTicketPrinter, 3);
                        }
                    } else {
                        if (backgroundExecutor.isSupported(supportPrintType2)) {
                            MergedTicketPrinter mergedTicketPrinter = new MergedTicketPrinter(soldTicket,
                                    batchCanNotProducts, 3);
                            mergedTicketPrinter.setPrintMode(printPeiSong);
                            backgroundExecutor.addIndexedJob(mergedTicketPrinter, 3);
                        }
                    }
                }

                // The combined group uses index 0 and plain addJob. Here printOneZero, not
                // printOne, chooses between unmerged and merged printing.
                if (allPrintProducts.size() > 0) {
                    // Reset to index 0 for the combined group.
                    supportPrintType1.setIndex(0);
                    supportPrintType2.setIndex(0);
                    supportPrintType3.setIndex(0);

                    if (backgroundExecutor.isSupported(supportPrintType3)) {
                        HangManager.sendKitchenOrder(soldTicket,
                                allPrintProducts, null, 0, 0);
                    }
                    if (GlobalState.printOneZero) {
                        if (backgroundExecutor.isSupported(supportPrintType1)) {
                            UnmergedTicketPrinter unmergedTicketPrinter = new UnmergedTicketPrinter(soldTicket,
                                    allPrintProducts, 0);
                            unmergedTicketPrinter.setPrintMode(printPeiSong);
                            backgroundExecutor.addJob(unmergedTicketPrinter);
                        }
                    } else {
                        if (backgroundExecutor.isSupported(supportPrintType2)) {
                            MergedTicketPrinter mergedTicketPrinter = new MergedTicketPrinter(soldTicket,
                                    allPrintProducts, 0);
                            mergedTicketPrinter.setPrintMode(printPeiSong);
                            backgroundExecutor.addJob(mergedTicketPrinter);
                        }
                    }
                }
            } else {
                // Demo mode routes products through their categories' printer lists instead of the
                // attribute groups.
                CateDao cateDao = CateDao.getInstance();
                Map<Long, List<Product>> productMap = new HashMap<>();
                for (Product product : products) {
                    List<SyncCate> cates = cateDao.queryCates("productUid=?", new String[]{product.getSdkProduct().getUid() + ""});
                    if (cates.size() > 0) {
                        String printUids;
                        String[] printUidArray;
                        for (SyncCate syncCate : cates) {
                            // A category with no printer list is skipped.
                            printUids = syncCate.getPrinterUids();

                            if (printUids == null || printUids.equals("")) {
                                continue;
                            }

                            // Each entry must be a bare number, since Long.parseLong throws on
                            // spaces or blanks. A product whose categories name the same printer
                            // twice is added to that printer's list twice.
                            printUidArray = printUids.split(",");
                            for (String printUidStr : printUidArray) {
                                Long printUid = Long.parseLong(printUidStr);
                                List<Product> pProducts = productMap.get(printUid);
                                if (pProducts == null) {
                                    pProducts = new ArrayList<>(5);
                                }

                                pProducts.add(product);
                                productMap.put(printUid, pProducts);
                            }
                        }
                    }
                }

                // Each printer uid goes to the first local printer with that uid. Device type 0
                // prints locally, merged or unmerged by the printer's print type. Other device
                // types get a kitchen order. A uid with no matching local printer is dropped.
                for (Long printUid : productMap.keySet()) {
                    List<Product> pProducts = productMap.get(printUid);
                    if (pProducts == null || pProducts.size() == 0) {
                        continue;
                    }

                    for (LocalUserPrinter localPrinter : GlobalState.localPrinters) {
                        if (localPrinter.getSyncUserPrinter().getUid() == printUid) {
                            DebugLog.logDebug("localUserPrinter.getDeviceType() = " + localPrinter.getDeviceType());
                            if (localPrinter.getDeviceType() == 0) {
                                if (localPrinter.getSyncUserPrinter().getPrintType() == 0) {
                                    // 非合并打印
                                    UnmergedTicketPrinter unmergedTicketPrinter = new UnmergedTicketPrinter(soldTicket,
                                            pProducts, printUid);
                                    unmergedTicketPrinter.setPrintMode(printPeiSong);
                                    backgroundExecutor.addIndexedJob(unmergedTicketPrinter, printUid);
                                } else {
                                    // 合并打印
                                    MergedTicketPrinter mergedTicketPrinter = new MergedTicketPrinter(soldTicket,
                                            pProducts, printUid);
                                    mergedTicketPrinter.setPrintMode(printPeiSong);

                                    backgroundExecutor.addIndexedJob(mergedTicketPrinter, printUid);
                                }
                            } else {
                                HangManager.sendKitchenOrder(soldTicket,
                                        pProducts, null, printUid, 0);
                            }
                            break;
                        }
                    }
                }
            }

            // Queued once, after the kitchen jobs, whenever the kitchen condition above holds, in
            // demo and non-demo mode alike.
            backgroundExecutor.addJob(new TicketPrinter(soldTicket, products));
        }
    }

    public void setRestaurantTables(List<SdkRestaurantTable> restaurantTables) {
        this.restaurantTables = restaurantTables;
    }

    /**
     * Must be set before settle. buildTicket replaces this list with its expanded copy.
     */
    public void setProducts(List<Product> products) {
        this.products = products;
    }

    /**
     * Saved only when non-empty, each one stamped with the ticket serial.
     */
    public void setThirdPartyPayments(List<SdkThirdPartyPayment> thirdPartyPayments) {
        this.thirdPartyPayments = thirdPartyPayments;
    }

    public void setMarkNO(String markNO) {
        this.markNO = markNO;
    }

    /**
     * Default guider for lines whose product has no guider of its own.
     */
    public void setSdkGuider(SdkGuider sdkGuider) {
        this.sdkGuider = sdkGuider;
    }

    public void setSdkTicketDeliveryType(SdkTicketDeliveryType sdkTicketDeliveryType) {
        this.sdkTicketDeliveryType = sdkTicketDeliveryType;
    }
}
