package cn.valririo.www.activity.weborder;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import cn.valririo.www.R;
import cn.valririo.www.adapter.SaleItemAdapter;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.base.WeakActivityHandler;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.database.ProductDao;
import cn.valririo.www.database.SocketOrderStore;
import cn.valririo.www.mo.SocketOrder;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.net.OrderActionSender;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.WebOrderEvent;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkSocketOrder;
import cn.valririo.www.vo.SdkSocketOrderItem;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 网单界面：列出本地保存的网单（全部，或只列状态0/1），显示选中网单的商品，
 * 并对其接单发货、取消或完成。结果由WebOrderHandler处理。
 */
public class ActivityWebOrder extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    //网单列表
    List<SocketOrder> orders = new ArrayList<>();
    WebOrderAdapter orderAdapter;
    ListView orderListView;
    //选中网单的商品列表
    ListView itemListView;
    //网单数量
    TextView orderCountText;
    //完成（结账）按钮
    Button checkoutButton;
    //接单发货按钮
    Button shipButton;
    //取消网单按钮
    Button sendButton;
    //选中网单的状态图标
    ImageView stateImage;
    //接单时是否打印
    CheckBox printCheckBox;
    //全部网单 / 未完成网单
    private CheckBox allCheckBox;
    private ImageView returnImage;

    //选中的网单，未选中时为null
    SocketOrder currentOrder;
    //接单时由选中网单生成、交给打印的小票
    Ticket orderTicket;
    List<SdkSocketOrderItem> sdkSocketOrderItems = new ArrayList<>();
    List<SdkTicketItem> ticketItems = new ArrayList<>();

    SocketOrderStore orderDao;
    OrderActionSender orderActionSender;
    WeakActivityHandler handler;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web_order);
        handler = new WebOrderHandler(this, selfActivity);
        orderDao = SocketOrderStore.getInstance();
        orderActionSender = new OrderActionSender(handler);
        BusProvider.getInstance().register(selfActivity);
    }

    @Override
    protected void initData() {
        returnImage = (ImageView) findViewById(R.id.return_iv);
        allCheckBox = (CheckBox) findViewById(R.id.all_cb);
        orderListView = (ListView) findViewById(R.id.order_lv);
        itemListView = (ListView) findViewById(R.id.item_lv);
        orderCountText = (TextView) findViewById(R.id.order_cnt_tv);
        stateImage = (ImageView) findViewById(R.id.state_iv);
        printCheckBox = (CheckBox) findViewById(R.id.print_cb);
        shipButton = (Button) findViewById(R.id.ship_btn);
        sendButton = (Button) findViewById(R.id.cancel_btn);
        checkoutButton = (Button) findViewById(R.id.checkout_btn);
    }

    @Override
    protected void bindViews() {
        returnImage.setOnClickListener(this);
        shipButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        checkoutButton.setOnClickListener(this);
        orderListView.setOnItemClickListener(this);
        // 未勾选时只列出新网单和已发货网单
        allCheckBox.setOnCheckedChangeListener(new WebOrderCheckedListener(this));
        loadOrders();
    }

    @Override
    protected void recycle() {
        BusProvider.getInstance().unregister(selfActivity);
    }

    @Override
    public void onClick(View v) {
        if (v == returnImage) {
            exitActivity(0);
            overridePendingTransition(R.animator.activity_slide_right_enter, R.animator.activity_slide_left_exit);
            return;
        }
        // The buttons show only while an order is selected (refreshOrderView).
        if (v == shipButton) {
            // Message 1 makes the handler send the ship request for currentOrder.
            handler.sendEmptyMessage(1);
        } else if (v == sendButton) {
            orderActionSender.shipOrCancel(false, currentOrder);
        } else if (v == checkoutButton) {
            orderActionSender.complete(currentOrder);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The placeholder row of an empty list selects nothing.
        if (position < orders.size()) {
            currentOrder = orders.get(position);
            refreshDetail();
        }
    }

    /**
     * New orders were saved by the sync reader; the list is read again, keeping the selection.
     */
    @Subscribe
    public void onWebOrderComing(WebOrderEvent webOrderEvent) {
        Message message = new Message();
        message.what = 1001;
        message.obj = webOrderEvent;
        handler.sendMessage(message);
    }

    final void handleWebOrderEvent(WebOrderEvent event) {
        loadOrders();
    }

    private void loadOrders() {
        if (allCheckBox.isChecked()) {
            orders = orderDao.findOrders(null, null);
        } else {
            orders = orderDao.findOrders("state=? OR state=?", new String[]{"0", "1"});
        }
        orderAdapter = new WebOrderAdapter(selfActivity, orders);
        orderListView.setAdapter(orderAdapter);
        refreshDetail();
    }

    /**
     * Shows the selected order's items. After a reload the selection is found again by order id,
     * and the selected order object takes its place in the list, so a request still running for it
     * and the list change the same object; an order no longer listed is deselected.
     */
    final void refreshDetail() {
        int index = -1;
        if (currentOrder != null) {
            for (int i = 0; i < orders.size(); i++) {
                if (orders.get(i).getSdkSocketOrder().getId() == currentOrder.getSdkSocketOrder().getId()) {
                    orders.set(i, currentOrder);
                    index = i;
                    break;
                }
            }
            if (index == -1) {
                currentOrder = null;
            }
        }
        orderAdapter.setSelectedIndex(index);

        if (currentOrder == null) {
            clearOrderItems();
        } else {
            sdkSocketOrderItems = currentOrder.getSdkSocketOrder().getSdkSocketOrderItems();
            itemListView.setAdapter(new SaleItemAdapter(selfActivity, sdkSocketOrderItems));
        }
        refreshOrderView();
    }

    final void clearOrderItems() {
        sdkSocketOrderItems = new ArrayList<>();
        itemListView.setAdapter(null);
    }

    /**
     * Redraws the order count, the list and the buttons and state icon of the selected order:
     * a new order (0) can be shipped or cancelled, a shipped one (1) completed, and a cancelled
     * (2) or completed (3) one takes no action.
     */
    final void refreshOrderView() {
        orderCountText.setText("" + orders.size());
        orderAdapter.notifyDataSetChanged();

        shipButton.setVisibility(View.INVISIBLE);
        sendButton.setVisibility(View.INVISIBLE);
        checkoutButton.setVisibility(View.INVISIBLE);
        if (currentOrder == null) {
            stateImage.setVisibility(View.INVISIBLE);
            return;
        }
        stateImage.setVisibility(View.VISIBLE);
        switch (currentOrder.getState()) {
            case 0:
                shipButton.setVisibility(View.VISIBLE);
                sendButton.setVisibility(View.VISIBLE);
                stateImage.setImageResource(R.drawable.state_new_d);
                break;
            case 1:
                checkoutButton.setText(getString(R.string.hang_checkout));
                checkoutButton.setVisibility(View.VISIBLE);
                stateImage.setImageResource(R.drawable.state_ship_d);
                break;
            case 2:
                stateImage.setImageResource(R.drawable.state_del_d);
                break;
            case 3:
                stateImage.setImageResource(R.drawable.state_finish_d);
                break;
        }
    }

    /**
     * Builds the ticket and its lines that the accepted order prints with: the order number is the
     * ticket sn, the customer's name, phone, address, remark and payment go on the ticket, and each
     * line whose barcode names a local product becomes a ticket item for the kitchen stations.
     */
    final void onOrderAccepted() {
        SdkSocketOrder order = currentOrder.getSdkSocketOrder();
        sdkSocketOrderItems = order.getSdkSocketOrderItems();

        SdkTicket sdkTicket = new SdkTicket(DecimalUtil.generateTimestampId());
        sdkTicket.setSdkCashier(GlobalState.cashierData.getLoginCashier());
        sdkTicket.setSn(order.getOrderNo());
        sdkTicket.setWebOrderNo(order.getOrderNo());
        sdkTicket.setDatetime(order.getDatetime());
        sdkTicket.setTotalAmount(DecimalUtil.parseDecimalOrZero(order.getTotalAmount()));
        sdkTicket.setDiscount(DecimalUtil.parseDecimalOrZero(order.getDiscount()));

        orderTicket = new Ticket(sdkTicket, null, null, null, null, 0, 0);
        orderTicket.setOrderName(order.getCustomerName());
        orderTicket.setOrderTel(order.getCustomerTel());
        orderTicket.setOrderAddress(order.getCustomerAddress());
        orderTicket.setOrderComment(order.getComment());
        orderTicket.setPaymentMethod(order.getPaymentMethod());

        ticketItems = new ArrayList<>();
        for (SdkSocketOrderItem item : sdkSocketOrderItems) {
            SdkProduct sdkProduct = ProductDao.getInstance().findProduct("barcode=?", new String[]{item.getProductBarcode()});
            if (sdkProduct == null) {
                continue;
            }
            SdkTicketItem ticketItem = new SdkTicketItem(DecimalUtil.generateTimestampId());
            ticketItem.setSdkTicket(sdkTicket);
            ticketItem.setSdkProduct(sdkProduct);
            ticketItem.setName(item.getProductName());
            ticketItem.setSellPrice(DecimalUtil.parseDecimalOrZero(item.getProductPrice()));
            ticketItem.setQuantity(DecimalUtil.parseDecimalOrZero(item.getProductQuantity()));
            ticketItem.setTotalAmount(DecimalUtil.parseDecimalOrZero(item.getProductTotalAmount()));
            ticketItem.setRemarks(item.getComment());
            ticketItem.setSdkProductAttributes(item.getSdkProductAttributes());
            ticketItems.add(ticketItem);
        }
    }
}
