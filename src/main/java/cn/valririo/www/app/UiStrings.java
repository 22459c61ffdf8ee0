/*
 * Holds display text in public static String fields that any class reads directly. loadStrings
 * fills them by calling getString on the application context from ManagerApp, one call per field,
 * mostly with ids from StringResources and three with ids from R.string. Every field except
 * currencySymbol stays null until loadStrings has run, so it must be called before any of them is
 * read. Calling it again overwrites each loaded field with the resource's current text.
 */
package cn.valririo.www.app;

import android.content.Context;

import cn.valririo.www.R;
import cn.valririo.www.res.StringResources;

/**
 * UI 字符串集中管理 —— 从字符串资源读取。
 */
public class UiStrings {

  /**
   * Read from pay_type_cash, pay_type_customer and pay_type_uion; the last key is spelled that way
   * in loadStrings, so search for it as written.
   */
  public static String payTypeCash;
  public static String payTypeCustomer;
  public static String payTypeUnion;
  public static String productName;
  public static String price;
  public static String money;
  /**
   * The only field with an initializer and the only one loadStrings never assigns, so it already
   * holds this literal before loading and no resource lookup can change it.
   */
  public static String currencySymbol = "￥";
  /**
   * Read from paihao_str; from here on many field names differ from their resource keys, so trace
   * a label by its field name in loadStrings rather than by guessing the key.
   */
  public static String queueNumber;
  public static String timeLabel;
  public static String cashierLabel;
  /**
   * customerRecharge reads customer_recharge and lastMessage reads bys_last_msg.
   */
  public static String customerRecharge;
  public static String lastMessage;
  /**
   * allQuantity and allMoney read all_qty_str and all_money_str; numLabel and carNumber read
   * num_str and car_num_str.
   */
  public static String allQuantity;
  public static String allMoney;
  public static String numLabel;
  public static String carNumber;
  /**
   * Read from before_money_str, recharge_money_str, gift_money_str, after_money_str and
   * recharge_type_str, in that order.
   */
  public static String beforeMoney;
  public static String rechargeMoney;
  public static String giftMoneyLabel;
  public static String afterMoney;
  public static String rechargeType;
  public static String handoverData;
  /**
   * allOrders is read from all_odd and allAmount from all_amount.
   */
  public static String allOrders;
  public static String allAmount;
  public static String cash;
  public static String bankCard;
  public static String customerCard;
  public static String alipay;
  public static String resolveMoney;
  /**
   * giftMoney reads gift_money, while giftMoneyLabel above reads gift_money_str; they are separate
   * resources, so swapping one for the other changes the displayed text.
   */
  public static String giftMoney;
  public static String returnMoney;
  public static String onlinePay;
  public static String checkData;
  public static String stock;
  public static String check;
  /**
   * Read from check_1_str, check_2_str and check_3_str; these are separate from checkZero1Label,
   * which reads check_zero_1_str.
   */
  public static String checkStep1Label;
  public static String checkStep2Label;
  public static String checkStep3Label;
  public static String checkFinish;
  public static String checkList;
  public static String flowIn;
  public static String flowOut;
  /**
   * NAME reads the resource name, while nameLabel further down reads name_str; the upper-case
   * identifier is the real field name that callers use.
   */
  public static String NAME;
  /**
   * quantity reads qty and markLabel reads mark_str.
   */
  public static String quantity;
  public static String markLabel;
  public static String allFlowIn;
  public static String allFlowOut;
  /**
   * Read from flow_out_1_str and flow_out_2_str.
   */
  public static String flowOut1Label;
  public static String flowOut2Label;
  public static String flowDataDone;
  public static String flowDataUndo;
  public static String flowRequest;
  public static String flowRequestAll;
  /**
   * Read from flow_request_1_str and flow_request_2_str; flowRequestReject, declared further down,
   * belongs to the same key family.
   */
  public static String flowRequest1Label;
  public static String flowRequest2Label;
  public static String flowRequestDone;
  public static String flowRequestUndo;
  /**
   * kitchenAll and kitchenPrinter read kichen_all and kichen_printer, keys spelled that way in
   * loadStrings.
   */
  public static String kitchenAll;
  public static String kitchenPrinter;
  public static String returnGoods;
  public static String tableNum;
  public static String typeLabel;
  /**
   * payTypeLabel, payLastLabel and payMoneyLabel read pay_type_str, pay_last_str and
   * pay_money_str.
   */
  public static String payTypeLabel;
  public static String payLastLabel;
  public static String payMoneyLabel;
  /**
   * currentPointLabel, realPayMoneyLabel, chargeLabel and receiptUndoLabel read keys ending in
   * _str with the same words.
   */
  public static String currentPointLabel;
  public static String realPayMoneyLabel;
  public static String chargeLabel;
  public static String receiptUndoLabel;
  /**
   * countFen reads cnt_fen.
   */
  public static String countFen;

  /**
   * Six fields read from table_receipt_num, table_receipt_msg, table_receipt_name,
   * table_receipt_price, table_receipt_remarks and table_receipt_qty; tableReceipt, declared
   * further down, reads the bare table_receipt.
   */
  public static String tableReceiptNum;
  public static String tableReceiptMsg;
  public static String tableReceiptName;
  public static String tableReceiptPrice;
  public static String tableReceiptRemarks;
  public static String tableReceiptQty;
  public static String sendReceipt;
  public static String balancePay;
  public static String payFace;
  /**
   * pointExMoneyLabel reads point_ex_money_str.
   */
  public static String pointExMoneyLabel;
  public static String addPrintReceipt;
  /**
   * nameLabel, telLabel, addrLabel and customerRemarksLabel read name_str, tel_str, addr_str and
   * customer_remarks_str.
   */
  public static String nameLabel;
  public static String telLabel;
  public static String addrLabel;
  public static String customerRemarksLabel;
  /**
   * nullLabel reads null_str; it is a normal resource text, not a Java null.
   */
  public static String nullLabel;
  public static String notPay;
  public static String customerLabel;
  /**
   * customerNumLabel, balanceLabel and pointLabel read customer_num_str, balance_str and
   * point_str.
   */
  public static String customerNumLabel;
  public static String balanceLabel;
  public static String pointLabel;
  public static String tableReceipt;
  /**
   * delSaleReceipt, delReturnReceipt and returnReceipt read del_sale_receipt, del_return_receipt
   * and return_receipt.
   */
  public static String delSaleReceipt;
  public static String delReturnReceipt;
  public static String returnReceipt;
  public static String forPay;
  /**
   * From here the http fields read keys with the same words in snake case; for example,
   * httpErrorAccountLogin reads http_error_account_login and httpSuccessUseCoupon reads
   * http_success_use_coupon.
   */
  public static String httpErrorAccountLogin;
  public static String httpErrorCashierLogin;
  public static String httpErrorHandover;
  public static String httpErrorValidateCoupon;
  public static String httpSuccessUseCoupon;
  public static String httpErrorUseCoupon;
  public static String httpSuccessAddCoupon;
  public static String httpErrorAddCoupon;
  public static String httpErrorValidateCustomer;
  public static String httpErrorSearchCustomer;
  public static String httpErrorRechargeCustomer;
  public static String httpErrorAddCustomer;
  /**
   * Reads http_error_get_customer_ctg; the field keeps the same Ctg suffix.
   */
  public static String httpErrorGetCustomerCtg;
  public static String httpErrorGetUserConf;
  /**
   * Reads http_error_regist_user, and the field keeps the same spelling.
   */
  public static String httpErrorRegistUser;
  public static String httpErrorAccountPassword;
  public static String httpErrorSync;
  public static String httpErrorSyncTimeOut;
  /**
   * httpErrorSync1 and httpErrorSync2 read http_error_sync_1 and http_error_sync_2, which are
   * separate from httpErrorSync and httpErrorSyncTimeOut.
   */
  public static String httpErrorSync1;
  public static String httpErrorSync2;
  public static String httpErrorGetStock;
  public static String httpErrorCheck;
  public static String httpErrorStockIn;
  public static String httpErrorRequest;
  /**
   * httpErrorGetStocks reads http_error_get_stocks, a different resource from httpErrorGetStock
   * above.
   */
  public static String httpErrorGetStocks;
  public static String httpErrorGuessProduct;
  public static String httpErrorAddProduct;
  public static String httpErrorGetUserInfo;
  public static String httpErrorGetStoreInfo;
  public static String httpErrorPay;
  public static String httpErrorValidPay;
  public static String httpSuccessSend;
  public static String httpSuccessDel;
  public static String httpErrorSend;
  public static String httpErrorDel;
  /**
   * Reads http_error_comfirm_weborder, a key whose spelling differs from the field name.
   */
  public static String httpErrorConfirmWebOrder;
  public static String usePassProduct;
  public static String buyPassProduct;
  /**
   * The three numbered fields and printUsePassProductLast read print_use_pass_product_1, _2, _3
   * and _last.
   */
  public static String printUsePassProduct1;
  public static String printUsePassProduct2;
  public static String printUsePassProduct3;
  public static String printUsePassProductLast;
  /**
   * Read from print_use_pass_product_customer_name, _card and _tel.
   */
  public static String printUsePassProductCustomerName;
  public static String printUsePassProductCustomerCard;
  public static String printUsePassProductCustomerTel;
  /**
   * Three separate resources with the suffixes 32, 42 and 48; loadStrings reads all three, and
   * nothing in this class chooses between them.
   */
  public static String printBuyPassProductInfo32;
  public static String printBuyPassProductInfo42;
  public static String printBuyPassProductInfo48;
  public static String payTypePassProduct;
  public static String flowRequestReject;
  public static String payTypeCredit;
  /**
   * cashboxMoney reads cashbox_money and tableEnd reads table_end.
   */
  public static String cashboxMoney;
  public static String tableEnd;
  public static String printerTest;
  /**
   * receiptModifyLabel reads receipt_mdf_str and receiptQuickLabel reads receipt_quick_str.
   */
  public static String receiptModifyLabel;
  public static String receiptQuickLabel;
  public static String saleProductTable;
  public static String statisticalTime;
  public static String startLabel;
  /**
   * Unlike the others, these three are loaded through R.string ids rather than StringResources,
   * and they are assigned last, after comboCategory.
   */
  public static String summaryKindsLabel;
  public static String summaryQtyLabel;
  public static String summaryAmountLabel;
  /**
   * END reads the resource end and pairs with startLabel, which reads start.
   */
  public static String END;
  public static String refundPassProduct;
  public static String containPassProduct;
  /**
   * notContainReturnAmount reads not_contain_return_amount.
   */
  public static String notContainReturnAmount;
  /**
   * Reads http_error_generate_pay_qrcode.
   */
  public static String httpErrorGeneratePayQrcode;
  public static String payTypeKoolpos;
  public static String httpErrorProductConf;
  public static String httpErrorProductProduce;
  public static String httpErrorProduceNull;
  /**
   * Loaded after scanFeedback although declared before it; each assignment stands alone, so the
   * order of fields and of loads can differ freely.
   */
  public static String httpErrorOnlineReverse;
  public static String scanFeedback;
  public static String flowToStore;
  public static String exchangeTableTo;
  /**
   * checkZeroData, checkZero, checkZero1Label, checkZeroFinish and checkZeroList read
   * check_zero_data, check_zero, check_zero_1_str, check_zero_finish and check_zero_list.
   */
  public static String checkZeroData;
  public static String checkZero;
  public static String checkZero1Label;
  public static String checkZeroFinish;
  public static String checkZeroList;
  /**
   * Reads http_error_check_zero.
   */
  public static String httpErrorCheckZero;
  public static String recovery;
  public static String errorReprint;
  public static String receiptBackup;
  /**
   * Reads combo_ctg.
   */
  public static String comboCategory;

  /*
   * Load all UI strings from the string resources.
   */
  public static void loadStrings() {
    // The application context comes from ManagerApp; if it is null, the first getString throws
    // NullPointerException and no field is assigned.
    Context ctx = ManagerApp.getAppContext();
    // getString resolves each id under the context's configuration at the moment of the call, so
    // the texts match the locale in effect when loadStrings runs and stay fixed until it runs
    // again.
    payTypeCash = ctx.getString(StringResources.pay_type_cash);
    payTypeCustomer = ctx.getString(StringResources.pay_type_customer);
    payTypeUnion = ctx.getString(StringResources.pay_type_uion);
    productName = ctx.getString(StringResources.product_name);
    price = ctx.getString(StringResources.price);
    money = ctx.getString(StringResources.money);
    // getString throws Resources.NotFoundException for an id with no resource, so a failure
    // partway leaves the earlier fields loaded and the later ones with their previous values.
    queueNumber = ctx.getString(StringResources.paihao_str);
    timeLabel = ctx.getString(StringResources.time_str);
    cashierLabel = ctx.getString(StringResources.cashier_str);
    customerRecharge = ctx.getString(StringResources.customer_recharge);
    lastMessage = ctx.getString(StringResources.bys_last_msg);
    allQuantity = ctx.getString(StringResources.all_qty_str);
    allMoney = ctx.getString(StringResources.all_money_str);
    numLabel = ctx.getString(StringResources.num_str);
    carNumber = ctx.getString(StringResources.car_num_str);
    beforeMoney = ctx.getString(StringResources.before_money_str);
    rechargeMoney = ctx.getString(StringResources.recharge_money_str);
    giftMoneyLabel = ctx.getString(StringResources.gift_money_str);
    afterMoney = ctx.getString(StringResources.after_money_str);
    rechargeType = ctx.getString(StringResources.recharge_type_str);
    handoverData = ctx.getString(StringResources.handover_data);
    allOrders = ctx.getString(StringResources.all_odd);
    allAmount = ctx.getString(StringResources.all_amount);
    cash = ctx.getString(StringResources.cash);
    bankCard = ctx.getString(StringResources.bank_card);
    customerCard = ctx.getString(StringResources.customer_card);
    alipay = ctx.getString(StringResources.alipay);
    resolveMoney = ctx.getString(StringResources.resolve_money);
    giftMoney = ctx.getString(StringResources.gift_money);
    returnMoney = ctx.getString(StringResources.return_money);
    onlinePay = ctx.getString(StringResources.online_pay);
    checkData = ctx.getString(StringResources.check_data);
    stock = ctx.getString(StringResources.stock);
    check = ctx.getString(StringResources.check);
    checkStep1Label = ctx.getString(StringResources.check_1_str);
    checkStep2Label = ctx.getString(StringResources.check_2_str);
    checkStep3Label = ctx.getString(StringResources.check_3_str);
    checkFinish = ctx.getString(StringResources.check_finish);
    checkList = ctx.getString(StringResources.check_list);
    flowIn = ctx.getString(StringResources.flow_in);
    flowOut = ctx.getString(StringResources.flow_out);
    // Assigns the upper-case NAME field; nameLabel is filled separately from name_str further
    // down.
    NAME = ctx.getString(StringResources.name);
    quantity = ctx.getString(StringResources.qty);
    markLabel = ctx.getString(StringResources.mark_str);
    allFlowIn = ctx.getString(StringResources.all_flow_in);
    allFlowOut = ctx.getString(StringResources.all_flow_out);
    flowOut1Label = ctx.getString(StringResources.flow_out_1_str);
    flowOut2Label = ctx.getString(StringResources.flow_out_2_str);
    flowDataDone = ctx.getString(StringResources.flow_data_done);
    flowDataUndo = ctx.getString(StringResources.flow_data_undo);
    flowRequest = ctx.getString(StringResources.flow_request);
    flowRequestAll = ctx.getString(StringResources.flow_request_all);
    flowRequest1Label = ctx.getString(StringResources.flow_request_1_str);
    flowRequest2Label = ctx.getString(StringResources.flow_request_2_str);
    flowRequestDone = ctx.getString(StringResources.flow_request_done);
    flowRequestUndo = ctx.getString(StringResources.flow_request_undo);
    // The key uses the kichen spelling even though the field uses kitchen.
    kitchenAll = ctx.getString(StringResources.kichen_all);
    kitchenPrinter = ctx.getString(StringResources.kichen_printer);
    returnGoods = ctx.getString(StringResources.return_goods);
    tableNum = ctx.getString(StringResources.table_num);
    typeLabel = ctx.getString(StringResources.type_str);
    payTypeLabel = ctx.getString(StringResources.pay_type_str);
    payLastLabel = ctx.getString(StringResources.pay_last_str);
    payMoneyLabel = ctx.getString(StringResources.pay_money_str);
    currentPointLabel = ctx.getString(StringResources.current_point_str);
    realPayMoneyLabel = ctx.getString(StringResources.real_pay_money_str);
    chargeLabel = ctx.getString(StringResources.charge_str);
    receiptUndoLabel = ctx.getString(StringResources.receipt_undo_str);
    countFen = ctx.getString(StringResources.cnt_fen);
    tableReceiptNum = ctx.getString(StringResources.table_receipt_num);
    tableReceiptMsg = ctx.getString(StringResources.table_receipt_msg);
    tableReceiptName = ctx.getString(StringResources.table_receipt_name);
    tableReceiptPrice = ctx.getString(StringResources.table_receipt_price);
    tableReceiptRemarks = ctx.getString(StringResources.table_receipt_remarks);
    tableReceiptQty = ctx.getString(StringResources.table_receipt_qty);
    sendReceipt = ctx.getString(StringResources.send_receipt);
    balancePay = ctx.getString(StringResources.balance_pay);
    payFace = ctx.getString(StringResources.pay_face);
    pointExMoneyLabel = ctx.getString(StringResources.point_ex_money_str);
    addPrintReceipt = ctx.getString(StringResources.add_print_receipt);
    nameLabel = ctx.getString(StringResources.name_str);
    telLabel = ctx.getString(StringResources.tel_str);
    addrLabel = ctx.getString(StringResources.addr_str);
    customerRemarksLabel = ctx.getString(StringResources.customer_remarks_str);
    nullLabel = ctx.getString(StringResources.null_str);
    notPay = ctx.getString(StringResources.not_pay);
    customerLabel = ctx.getString(StringResources.customer_str);
    customerNumLabel = ctx.getString(StringResources.customer_num_str);
    balanceLabel = ctx.getString(StringResources.balance_str);
    pointLabel = ctx.getString(StringResources.point_str);
    tableReceipt = ctx.getString(StringResources.table_receipt);
    delSaleReceipt = ctx.getString(StringResources.del_sale_receipt);
    delReturnReceipt = ctx.getString(StringResources.del_return_receipt);
    returnReceipt = ctx.getString(StringResources.return_receipt);
    forPay = ctx.getString(StringResources.for_pay);
    // The http message block starts here; its key and field order match the declarations, so a new
    // entry can be added in the same place in both lists.
    httpErrorAccountLogin = ctx.getString(StringResources.http_error_account_login);
    httpErrorCashierLogin = ctx.getString(StringResources.http_error_cashier_login);
    httpErrorHandover = ctx.getString(StringResources.http_error_handover);
    httpErrorValidateCoupon = ctx.getString(StringResources.http_error_validate_coupon);
    httpSuccessUseCoupon = ctx.getString(StringResources.http_success_use_coupon);
    httpErrorUseCoupon = ctx.getString(StringResources.http_error_use_coupon);
    httpSuccessAddCoupon = ctx.getString(StringResources.http_success_add_coupon);
    httpErrorAddCoupon = ctx.getString(StringResources.http_error_add_coupon);
    httpErrorValidateCustomer = ctx.getString(StringResources.http_error_validate_customer);
    httpErrorSearchCustomer = ctx.getString(StringResources.http_error_search_customer);
    httpErrorRechargeCustomer = ctx.getString(StringResources.http_error_recharge_customer);
    httpErrorAddCustomer = ctx.getString(StringResources.http_error_add_customer);
    httpErrorGetCustomerCtg = ctx.getString(StringResources.http_error_get_customer_ctg);
    httpErrorGetUserConf = ctx.getString(StringResources.http_error_get_user_conf);
    httpErrorRegistUser = ctx.getString(StringResources.http_error_regist_user);
    httpErrorAccountPassword = ctx.getString(StringResources.http_error_account_password);
    httpErrorSync = ctx.getString(StringResources.http_error_sync);
    httpErrorSyncTimeOut = ctx.getString(StringResources.http_error_sync_time_out);
    httpErrorSync1 = ctx.getString(StringResources.http_error_sync_1);
    httpErrorSync2 = ctx.getString(StringResources.http_error_sync_2);
    httpErrorGetStock = ctx.getString(StringResources.http_error_get_stock);
    httpErrorCheck = ctx.getString(StringResources.http_error_check);
    httpErrorStockIn = ctx.getString(StringResources.http_error_stock_in);
    httpErrorRequest = ctx.getString(StringResources.http_error_request);
    httpErrorGetStocks = ctx.getString(StringResources.http_error_get_stocks);
    httpErrorGuessProduct = ctx.getString(StringResources.http_error_guess_product);
    httpErrorAddProduct = ctx.getString(StringResources.http_error_add_product);
    httpErrorGetUserInfo = ctx.getString(StringResources.http_error_get_user_info);
    httpErrorGetStoreInfo = ctx.getString(StringResources.http_error_get_store_info);
    httpErrorPay = ctx.getString(StringResources.http_error_pay);
    httpErrorValidPay = ctx.getString(StringResources.http_error_valid_pay);
    httpSuccessSend = ctx.getString(StringResources.http_success_send);
    httpSuccessDel = ctx.getString(StringResources.http_success_del);
    httpErrorSend = ctx.getString(StringResources.http_error_send);
    httpErrorDel = ctx.getString(StringResources.http_error_del);
    // The key reads comfirm_weborder while the field reads ConfirmWebOrder, so search for the key
    // as spelled here.
    httpErrorConfirmWebOrder = ctx.getString(StringResources.http_error_comfirm_weborder);
    usePassProduct = ctx.getString(StringResources.use_pass_product);
    buyPassProduct = ctx.getString(StringResources.buy_pass_product);
    printUsePassProduct1 = ctx.getString(StringResources.print_use_pass_product_1);
    printUsePassProduct2 = ctx.getString(StringResources.print_use_pass_product_2);
    printUsePassProduct3 = ctx.getString(StringResources.print_use_pass_product_3);
    printUsePassProductLast = ctx.getString(StringResources.print_use_pass_product_last);
    printUsePassProductCustomerName = ctx.getString(StringResources.print_use_pass_product_customer_name);
    printUsePassProductCustomerCard = ctx.getString(StringResources.print_use_pass_product_customer_card);
    printUsePassProductCustomerTel = ctx.getString(StringResources.print_use_pass_product_customer_tel);
    // Each width-suffixed variant is read on its own, and any one can be missing without the
    // others being affected, unless getString throws.
    printBuyPassProductInfo32 = ctx.getString(StringResources.print_buy_pass_product_info_32);
    printBuyPassProductInfo42 = ctx.getString(StringResources.print_buy_pass_product_info_42);
    printBuyPassProductInfo48 = ctx.getString(StringResources.print_buy_pass_product_info_48);
    payTypePassProduct = ctx.getString(StringResources.pay_type_pass_product);
    flowRequestReject = ctx.getString(StringResources.flow_request_reject);
    payTypeCredit = ctx.getString(StringResources.pay_type_credit);
    cashboxMoney = ctx.getString(StringResources.cashbox_money);
    tableEnd = ctx.getString(StringResources.table_end);
    printerTest = ctx.getString(StringResources.printer_test);
    receiptModifyLabel = ctx.getString(StringResources.receipt_mdf_str);
    receiptQuickLabel = ctx.getString(StringResources.receipt_quick_str);
    saleProductTable = ctx.getString(StringResources.sale_product_table);
    statisticalTime = ctx.getString(StringResources.statistical_time);
    startLabel = ctx.getString(StringResources.start);
    // END is assigned right after startLabel, before the pass product refund fields.
    END = ctx.getString(StringResources.end);
    refundPassProduct = ctx.getString(StringResources.refund_pass_product);
    containPassProduct = ctx.getString(StringResources.contain_pass_product);
    notContainReturnAmount = ctx.getString(StringResources.not_contain_return_amount);
    httpErrorGeneratePayQrcode = ctx.getString(StringResources.http_error_generate_pay_qrcode);
    payTypeKoolpos = ctx.getString(StringResources.pay_type_koolpos);
    httpErrorProductConf = ctx.getString(StringResources.http_error_product_conf);
    httpErrorProductProduce = ctx.getString(StringResources.http_error_product_produce);
    httpErrorProduceNull = ctx.getString(StringResources.http_error_produce_null);
    scanFeedback = ctx.getString(StringResources.scan_feedback);
    // Assigned after scanFeedback, the reverse of the declaration order, which has no effect
    // because each line sets one field.
    httpErrorOnlineReverse = ctx.getString(StringResources.http_error_online_reverse);
    flowToStore = ctx.getString(StringResources.flow_to_store);
    exchangeTableTo = ctx.getString(StringResources.exchange_table_to);
    checkZeroData = ctx.getString(StringResources.check_zero_data);
    checkZero = ctx.getString(StringResources.check_zero);
    checkZero1Label = ctx.getString(StringResources.check_zero_1_str);
    checkZeroFinish = ctx.getString(StringResources.check_zero_finish);
    checkZeroList = ctx.getString(StringResources.check_zero_list);
    httpErrorCheckZero = ctx.getString(StringResources.http_error_check_zero);
    recovery = ctx.getString(StringResources.recovery);
    errorReprint = ctx.getString(StringResources.error_reprint);
    receiptBackup = ctx.getString(StringResources.receipt_backup);
    // comboCategory is the last field read through StringResources.
    comboCategory = ctx.getString(StringResources.combo_ctg);
    // The only ids taken from R.string; a missing entry there fails at compile time, not at run
    // time.
    summaryKindsLabel = ctx.getString(R.string.summary_kinds_label);
    summaryQtyLabel = ctx.getString(R.string.summary_qty_label);
    summaryAmountLabel = ctx.getString(R.string.summary_amount_label);
  }
}
