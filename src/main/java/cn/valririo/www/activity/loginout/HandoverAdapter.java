/*
 * Builds the rows of a handover summary list, pairing a payment-category label with an amount or
 * breakdown read from GlobalState.cashierData. The constructor fills the label list in a fixed
 * order, and getView's switch maps each row position to a specific cashierData getter. Adding,
 * removing or reordering labels in the constructor therefore shifts every later row onto the wrong
 * amount. Each row view is recycled through its tag and filled by HandoverViewHolder.bind.
 */
package cn.valririo.www.activity.loginout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.valririo.www.R;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.vo.SdkCustomerPaymethod;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class HandoverAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Row labels in display order; index i is the position handled by case i in getView, and the
     * list is capped at 11 entries.
     */
    List<String> items = new ArrayList<>();
    private BaseActivity host;

    public HandoverAdapter(BaseActivity context) {
        host = context;
        inflater = (LayoutInflater) host.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // These eight fixed labels take positions 0 to 7, matching switch cases 0 to 7 in getView.
        items.add(host.getString(R.string.clerk_excange_crash));
        items.add(host.getString(R.string.clerk_excange_customer));//client pay
        // The third label depends on GlobalState.company, and getView case 2 repeats the same test
        // so that label and amount stay paired.
        if (GlobalState.company.equals("koolpos")) {
            items.add(host.getString(R.string.pay_type_koolpos));
        } else {
            items.add(host.getString(R.string.clerk_excange_uion));
        }
        items.add(host.getString(R.string.clerk_excange_online_pay));
        items.add(host.getString(R.string.clerk_excange_customer_recharge));
        items.add(host.getString(R.string.clerk_excange_gift));
        items.add(host.getString(R.string.clerk_excange_revolving));
        items.add(host.getString(R.string.buy_pass_product));
        //加载顾客自定义支付方式
        int size = GlobalState.customerPayMethods.size() - 3;
        // Custom pay methods are read from index 3 onward, so the first three entries are skipped;
        // with 5 entries, size is 2, and entries 3 and 4 become rows 8 and 9. With 3 or fewer
        // entries nothing is added.
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                SdkCustomerPaymethod payMethod = GlobalState.customerPayMethods.get(i + 3);
                items.add(payMethod.getName());
            }
        }
        // getView has cases only up to 10, so rows are cut at 11: 8 fixed labels plus 4 custom
        // names give 12, and the fourth custom name is dropped. subList returns a view backed by
        // the original list.
        if (items.size() > 11) {
            items = items.subList(0, 11);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no item object, so callers work from the position alone.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HandoverViewHolder holder = null;
        View view;
        // A new row view gets a holder stored in its tag, and a recycled view reuses the holder
        // already stored there.
        if (convertView == null) {
            view = inflater.inflate(R.layout.item_handover, null);
            holder = new HandoverViewHolder(this);
            holder.findViews(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (HandoverViewHolder) view.getTag();
        }

        String name = items.get(position);
        // Names are matched without regard to case against three in-store pay keys and replaced
        // with localized labels; any other name is shown as it is.
        if (name.equalsIgnoreCase("alipayInStore")) {
            name = host.getString(R.string.alipay);
        } else if (name.equalsIgnoreCase("wxpayInStore")) {
            name = host.getString(R.string.wxpay);
        } else if (name.equalsIgnoreCase("jdpayInStore")) {
            name = host.getString(R.string.jdpay);
        }
        // Each position reads its own cashierData value, and toStringOrZero formats it; the 11-row
        // cap keeps positions within these cases.
        switch (position) {
            case 0:
                BigDecimal cash = GlobalState.cashierData.getCashAmount();
                holder.bind(name, DecimalUtil.toStringOrZero(cash));
                break;
            case 1:
                BigDecimal imeiVal = GlobalState.cashierData.getCustomerAmount();
                holder.bind(name, DecimalUtil.toStringOrZero(imeiVal));
                break;
            case 2:
                if (GlobalState.company.equals("koolpos")) {
                    BigDecimal union = GlobalState.cashierData.getKoolpayAmount();
                    holder.bind(name, DecimalUtil.toStringOrZero(union));
                } else {
                    BigDecimal union = GlobalState.cashierData.getUniomAmount();
                    holder.bind(name, DecimalUtil.toStringOrZero(union));
                }

                break;
            case 3:
                BigDecimal memberValue = GlobalState.cashierData.getOnlinePayAmount();
                holder.bind(name, DecimalUtil.toStringOrZero(memberValue));
                break;
            case 4:
                String desc;
                Integer customerRechargeToHeadquarter = GlobalState.syncUserOption.getCustomerRechargeToHeadquarter();//判断充值类型，如果为空或者0则执行原流程
                // A non-null, non-zero option starts the text with the R.string.alipay amount and
                // then adds cash and union only when non-zero; alipay 10, cash 0 and union 5 give
                // "alipay:10,union:5" in localized labels.
                if (customerRechargeToHeadquarter != null && customerRechargeToHeadquarter != 0) {
                    desc = host.getString(R.string.alipay) + ":" + DecimalUtil.toStringOrZero(GlobalState.cashierData.getChargeAlipayAmount());
                    // compareTo is used instead of equals so that zeros with different scales,
                    // such as 0.00 and 0, both count as zero.
                    if (GlobalState.cashierData.getChargeCashAmount().compareTo(BigDecimal.ZERO) != 0) {
                        desc += "," + host.getString(R.string.clerk_excange_crash) + ":" + DecimalUtil.toStringOrZero(GlobalState.cashierData.getChargeCashAmount());
                    }
                    if (GlobalState.cashierData.getChargeUnionAmount().compareTo(BigDecimal.ZERO) != 0) {
                        desc += "," + host.getString(R.string.clerk_excange_uion) + ":" + DecimalUtil.toStringOrZero(GlobalState.cashierData.getChargeUnionAmount());
                    }
                } else {
                    // In the null-or-zero case, cash and union are always shown and the alipay
                    // amount is added only when it is non-zero; cash 3, union 0 and alipay 0 give
                    // "cash:3,union:0".
                    desc = host.getString(R.string.clerk_excange_crash) + ":" + DecimalUtil.toStringOrZero(GlobalState.cashierData.getChargeCashAmount()) + "," +
                            host.getString(R.string.clerk_excange_uion) + ":" + DecimalUtil.toStringOrZero(GlobalState.cashierData.getChargeUnionAmount());
                    if (GlobalState.cashierData.getChargeAlipayAmount().compareTo(BigDecimal.ZERO) != 0) {
                        desc += "," + host.getString(R.string.alipay) + ":" + DecimalUtil.toStringOrZero(GlobalState.cashierData.getChargeAlipayAmount());
                    }
                }

                holder.bind(name, desc);
                break;
            case 5:
                BigDecimal giftValue = GlobalState.cashierData.getGiftAmount();
                holder.bind(name, DecimalUtil.toStringOrZero(giftValue));
                break;
            case 6:
                BigDecimal revolvingValue = GlobalState.cashierData.getRevolvingAmount();
                holder.bind(name, DecimalUtil.toStringOrZero(revolvingValue));
                break;
            case 7:
                BigDecimal buyPassProductCashAmount = GlobalState.cashierData.getBuyPassProductCashAmount();
                BigDecimal buyPassProductUnionAmount = GlobalState.cashierData.getBuyPassProductUnionAmount();
                // The pass-product row always shows both the cash and union parts, even when they
                // are zero.
                desc = host.getString(R.string.clerk_excange_crash) + ":" + DecimalUtil.toStringOrZero(buyPassProductCashAmount)
                        + "," + host.getString(R.string.clerk_excange_uion) + ":" + DecimalUtil.toStringOrZero(buyPassProductUnionAmount);
                holder.bind(name, desc);
                break;
            case 8:
                // Positions 8 to 10 show customerPayment1 to 3, in line with custom pay method
                // entries 3 to 5 added by the constructor.
                BigDecimal customerPayment1 = GlobalState.cashierData.getCustomerPayment1();
                holder.bind(name, DecimalUtil.toStringOrZero(customerPayment1));
                break;
            case 9:
                BigDecimal customerPayment2 = GlobalState.cashierData.getCustomerPayment2();
                holder.bind(name, DecimalUtil.toStringOrZero(customerPayment2));
                break;
            case 10:
                BigDecimal customerPayment3 = GlobalState.cashierData.getCustomerPayment3();
                holder.bind(name, DecimalUtil.toStringOrZero(customerPayment3));
                break;
        }

        return view;
    }
}
