/*
 * Process-wide mutable state held in public static fields, which any code reads and writes
 * directly, with no accessors and no synchronization.
 */
package cn.valririo.www.app;

import android.bluetooth.BluetoothSocket;

import cn.valririo.www.mo.Product;
import cn.valririo.www.promotion.SaleCart;
import cn.valririo.www.vo.SdkCategoryOption;

import java.util.ArrayList;
import java.util.List;

public class AppState {

    public static boolean syncEnabled = false;
    public static boolean running = false;
    public static int serverPort = 2222;
    public static BluetoothSocket bluetoothSocket;
    /**
     * products, posSession and bluetoothSocket start as null; only sdkCategoryOptions starts as an
     * empty list.
     */
    public static ArrayList<Product> products;
    public static SaleCart posSession;
    public static List<SdkCategoryOption> sdkCategoryOptions = new ArrayList<>();

}
