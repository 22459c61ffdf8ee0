/*
 * Remembers USB printers as rows in the SQLite table printer, each identified by its vendor id and
 * product id. savePrinter inserts only when queryPrinters finds no row for that pair, and
 * deletePrinter removes rows by the same pair. queryPrinters turns rows back into SdkUsbInfo
 * objects by column position.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.valririo.www.mo.SdkUsbInfo;

import java.util.ArrayList;

public class PrinterDao {
    /**
     * Lazily created single instance handed out by getInstance.
     */
    private static PrinterDao printerDao;
    private SQLiteDatabase database;

    private PrinterDao() {
        this.database = DatabaseManager.getDatabase();
    }

    public static synchronized PrinterDao getInstance() {
        if (printerDao == null) {
            printerDao = new PrinterDao();
        }
        return printerDao;
    }

    /**
     * Column indexes follow createTable: 1 vendorId, 2 productId, 3 deviceName, 4 protocolType, 5
     * type, 6 extraType. A null selection returns every stored printer.
     */
    public ArrayList<SdkUsbInfo> queryPrinters(String selection, String[] selectionArgs) {
        ArrayList<SdkUsbInfo> printers = new ArrayList<>();
        Cursor cursor = this.database.query("printer", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    int vendorId = cursor.getInt(1);
                    int productId = cursor.getInt(2);
                    String deviceName = cursor.getString(3);
                    int protocolType = cursor.getInt(4);
                    int type = cursor.getInt(5);
                    int extraType = cursor.getInt(6);
                    SdkUsbInfo usb = new SdkUsbInfo();
                    usb.setVendorId(vendorId);
                    usb.setProductId(productId);
                    usb.setDeviceName(deviceName);
                    usb.setProtocolType(protocolType);
                    usb.setType(type);
                    usb.setExtraType(extraType);
                    printers.add(usb);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return printers;
    }

    public synchronized void savePrinter(SdkUsbInfo sdkUsbInfo) {
        int vendorId = sdkUsbInfo.getVendorId();
        int productId = sdkUsbInfo.getProductId();
        // Example: if a row with vendor 10 and product 20 already exists, a new save for 10/20
        // inserts nothing, even when its device name differs, so the stored fields stay as first
        // saved.
        if (queryPrinters("vendorId=? AND productId=?", new String[]{"" + vendorId, "" + productId}).size() <= 0) {
            ContentValues cv = new ContentValues();
            cv.put("vendorId", Integer.valueOf(sdkUsbInfo.getVendorId()));
            cv.put("productId", Integer.valueOf(sdkUsbInfo.getProductId()));
            cv.put("deviceName", sdkUsbInfo.getDeviceName());
            cv.put("protocolType", Integer.valueOf(sdkUsbInfo.getProtocolType()));
            cv.put("type", Integer.valueOf(sdkUsbInfo.getType()));
            cv.put("extraType", Integer.valueOf(sdkUsbInfo.getExtraType()));
            this.database.insert("printer", null, cv);
        }
    }

    /**
     * Removes the row for the vendor/product pair; UNIQUE(vendorId, productId) allows at most one
     * such row.
     */
    public synchronized void deletePrinter(SdkUsbInfo sdkUsbInfo) {
        this.database.delete("printer", "vendorId=? AND productId=?", new String[]{"" + sdkUsbInfo.getVendorId(), "" + sdkUsbInfo.getProductId()});
    }

    public boolean createTable() {
        this.database = DatabaseManager.getDatabase();
        // IF NOT EXISTS keeps saved printers across repeated calls; the method always returns
        // true.
        this.database.execSQL("CREATE TABLE IF NOT EXISTS printer (id INTEGER PRIMARY KEY AUTOINCREMENT,vendorId INTEGER,productId INTEGER,deviceName TEXT,protocolType TEXT,type TEXT,extraType INTEGER,UNIQUE(vendorId, productId));");
        return true;
    }
}
