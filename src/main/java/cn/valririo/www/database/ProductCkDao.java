/*
 * Caches products captured during stock checking in the product_ck table, each row keyed in code
 * by syncUid plus barcode and holding a full product snapshot with the counted stock, remarks and
 * unit name. insert and update write the same column set and then replace the product's cached
 * images through ProductImageTable. save picks between them by the same syncUid and barcode
 * lookup. queryProductCks rebuilds SdkProductCK objects from rows, looking up each category
 * through CategoryDao. Decimal fields are stored as text and parsed back with BigDecimal, so the
 * write and read column lists must stay aligned with the createTable column order.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

/**
 * 盘点商品缓存
 *
 */
public class ProductCkDao {
    /**
     * Set from DatabaseManager when the singleton is built and refreshed when createTable runs.
     */
    private SQLiteDatabase database;
    private static ProductCkDao instance;

    private ProductCkDao() {
        database = DatabaseManager.getDatabase();
    }

    public synchronized static ProductCkDao getInstance() {
        if (instance == null) {
            instance = new ProductCkDao();
        }
        return instance;
    }

    /**
     * 插入
     */
    public synchronized void insert(SdkProductCK sdkProductCK) {
        // The product must have a barcode and a category, since both are read below. A matching
        // syncUid and barcode row makes the whole insert, images included, a no-op.
        List<SdkProductCK> sdkProductCKArrayList = queryProductCks("syncUid=? AND barcode=?", new String[]{sdkProductCK.getSyncUid() + "", sdkProductCK.getSdkProduct().getBarcode()});
        if (sdkProductCKArrayList.size() <= 0) {
            ContentValues cv = new ContentValues();

            SdkProduct product = sdkProductCK.getSdkProduct();

            // userId is always written as 0 by this class.
            cv.put("userId", 0);
            cv.put("name", product.getName());
            cv.put("barcode", product.getBarcode());
            // Decimals pass through DecimalUtil.toStringOrZero so that queryProductCks can rebuild
            // them with new BigDecimal(String).
            cv.put("buyPrice", DecimalUtil.toStringOrZero(product.getBuyPrice()));
            cv.put("sellPrice", DecimalUtil.toStringOrZero(product.getSellPrice()));
            cv.put("stock", DecimalUtil.toStringOrZero(product.getStock()));
            cv.put("maxStock", DecimalUtil.toStringOrZero(product.getMaxStock()));
            cv.put("minStock", DecimalUtil.toStringOrZero(product.getMinStock()));
            cv.put("pinyin", product.getPinyin());
            cv.put("sellPrice2", DecimalUtil.toStringOrZero(product.getSellPrice2()));
            cv.put("customerPrice", DecimalUtil.toStringOrZero(product.getCustomerPrice()));
            cv.put("productionDate", product.getProductionDate());
            cv.put("shelfLife", product.getShelfLife());
            cv.put("attribute1", product.getAttribute1());
            cv.put("attribute2", product.getAttribute2());
            cv.put("attribute3", product.getAttribute3());
            cv.put("attribute4", product.getAttribute4());
            cv.put("isPoint", product.getIsPoint());
            cv.put("isCustomerDiscount", product.getIsCustomerDiscount());
            cv.put("enable", product.getEnable());
            cv.put("description", product.getDescription());
            cv.put("createdDatetime", product.getCreatedDatetime());
            cv.put("updatedDatetime", product.getUpdatedDatetime());
            cv.put("isGift", product.getIsGift());
            cv.put("uid", product.getUid());
            cv.put("categoryUid", product.getSdkCategory().getUid());
            // A product without a supplier stores supplierUid 0.
            cv.put("supplierUid", product.getSdkSupplier() == null ? 0 : product.getSdkSupplier().getUid());
            cv.put("syncUid", sdkProductCK.getSyncUid());
            cv.put("updateStock", DecimalUtil.toStringOrZero(sdkProductCK.getUpdateStock()));
            cv.put("remarks", sdkProductCK.getRemarks());
            cv.put("iscaseproduct", product.getIsCaseProduct());
            cv.put("updateUnitName", sdkProductCK.getUpdateUnitName());

            // The table's UNIQUE key is (syncUid, uid), not the barcode, so a different barcode
            // with an existing syncUid and uid pair makes this insert fail at the database.
            database.insert("product_ck", null, cv);

            //缓存保存图像列表
            ProductImageTable productImageTable = ProductImageTable.getInstance();
            // Images are keyed by product uid alone, so this replacement applies to that product's
            // images whatever the syncUid.
            List<SdkProductImage> oldProductImages = productImageTable.query("productUid=?", new String[]{product.getUid() + ""});
            for (SdkProductImage image : oldProductImages) {
                productImageTable.delete(image);
            }

            List<SdkProductImage> sdkProductImages = product.getSdkProductImages();
            DebugLog.logDebug("QQQQQQQ sdkProductImages = " + sdkProductImages);
            if (sdkProductImages != null && sdkProductImages.size() > 0) {
                for (SdkProductImage img : sdkProductImages) {
                    // Each image is linked back to its product before saving so ProductImageTable
                    // can store the productUid.
                    img.setSdkProduct(product);
                    productImageTable.save(img);
                }
            }
        }
    }

    /**
     * 查询
     */
    public List<SdkProductCK> queryProductCks(String searchKeywords, String[] values) {
        // No ORDER BY is given, so row order is whatever SQLite returns.
        List<SdkProductCK> sdkProductCKArrayList = new LinkedList<>();

        Cursor cursor = database.query("product_ck", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                CategoryDao categoryDao = CategoryDao.getInstance();

                for (; !cursor.isAfterLast(); ) {

                    // Indexes follow createTable order. Index 0 (id), 1 (userId) and 27
                    // (supplierUid) are read and discarded, so the rebuilt product has no
                    // supplier.
                    cursor.getLong(0);
                    cursor.getLong(1);
                    String name = cursor.getString(2);
                    String barcode = cursor.getString(3);
                    // A NULL or non-numeric text in any decimal column throws here,
                    // NullPointerException or NumberFormatException, and the whole query fails
                    // rather than skipping the row.
                    BigDecimal buyPrice = new BigDecimal(cursor.getString(4));
                    BigDecimal sellPrice = new BigDecimal(cursor.getString(5));
                    BigDecimal stock = new BigDecimal(cursor.getString(6));
                    BigDecimal maxStock = new BigDecimal(cursor.getString(7));
                    BigDecimal minStock = new BigDecimal(cursor.getString(8));
                    String pinyin = cursor.getString(9);
                    BigDecimal sellPrice2 = new BigDecimal(cursor.getString(10));
                    BigDecimal customerPrice = new BigDecimal(cursor.getString(11));
                    String productionDate = cursor.getString(12);
                    int shelfLife = cursor.getInt(13);
                    String attribute1 = cursor.getString(14);
                    String attribute2 = cursor.getString(15);
                    String attribute3 = cursor.getString(16);
                    String attribute4 = cursor.getString(17);
                    int isPoint = cursor.getInt(18);
                    int isCustomerDiscount = cursor.getInt(19);
                    int enable = cursor.getInt(20);
                    String description = cursor.getString(21);
                    String createdDatetime = cursor.getString(22);
                    String updatedDatetime = cursor.getString(23);
                    int isGift = cursor.getInt(24);
                    long uid = cursor.getLong(25);
                    long categoryUid = cursor.getLong(26);
                    cursor.getLong(27);
                    long syncUid = cursor.getLong(28);
                    String updateStockStr = cursor.getString(29);
                    DebugLog.logDebug("XXXXXX updateStockStr = " + updateStockStr);
                    // updateStock is TEXT and parsed the same way, so it must hold a numeric
                    // string.
                    BigDecimal updateStock = new BigDecimal(updateStockStr);
                    DebugLog.logDebug("XXXXXX updateStock = " + updateStock);
                    String remarks = cursor.getString(30);
                    int isCaseProduct = cursor.getInt(31);
                    String updateUnitName = cursor.getString(32);

                    //查询各对象
                    List<SdkCategory> categories = categoryDao.queryCategories("uid=?", new String[]{"" + categoryUid});
                    SdkCategory category = null;
                    if (categories.size() > 0) {
                        category = categories.get(0);
                    }

                    // Images are not loaded here; callers that need them must query
                    // ProductImageTable.
                    SdkProduct sdkProduct = new SdkProduct(uid, category, null, null, name, barcode, buyPrice, sellPrice, stock, maxStock, minStock,
                            pinyin, sellPrice2, customerPrice, productionDate, shelfLife, attribute1, attribute2, attribute3, attribute4, isPoint, isCustomerDiscount,
                            isGift, description, enable, createdDatetime, updatedDatetime);
                    sdkProduct.setIsCaseProduct(isCaseProduct);

                    SdkProductCK sdkProductCK = new SdkProductCK(sdkProduct, syncUid);
                    sdkProductCK.setUpdateStock(updateStock);
                    sdkProductCK.setRemarks(remarks);
                    sdkProductCK.setUpdateUnitName(updateUnitName);

                    sdkProductCKArrayList.add(sdkProductCK);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return sdkProductCKArrayList;
    }

    /**
     * 更新
     */
    public synchronized void update(SdkProductCK sdkProductCK) {
        // Mirrors insert but runs only when the syncUid and barcode row exists. It updates that
        // row in place, including syncUid and uid, and then replaces the images the same way.
        List<SdkProductCK> sdkProductCKArrayList = queryProductCks("syncUid=? AND barcode=?", new String[]{sdkProductCK.getSyncUid() + "", sdkProductCK.getSdkProduct().getBarcode()});
        if (sdkProductCKArrayList.size() != 0) {
            ContentValues cv = new ContentValues();

            SdkProduct product = sdkProductCK.getSdkProduct();

            cv.put("userId", 0);
            cv.put("name", product.getName());
            cv.put("barcode", product.getBarcode());
            cv.put("buyPrice", DecimalUtil.toStringOrZero(product.getBuyPrice()));
            cv.put("sellPrice", DecimalUtil.toStringOrZero(product.getSellPrice()));
            cv.put("stock", DecimalUtil.toStringOrZero(product.getStock()));
            cv.put("maxStock", DecimalUtil.toStringOrZero(product.getMaxStock()));
            cv.put("minStock", DecimalUtil.toStringOrZero(product.getMinStock()));
            cv.put("pinyin", product.getPinyin());
            cv.put("sellPrice2", DecimalUtil.toStringOrZero(product.getSellPrice2()));
            cv.put("customerPrice", DecimalUtil.toStringOrZero(product.getCustomerPrice()));
            cv.put("productionDate", product.getProductionDate());
            cv.put("shelfLife", product.getShelfLife());
            cv.put("attribute1", product.getAttribute1());
            cv.put("attribute2", product.getAttribute2());
            cv.put("attribute3", product.getAttribute3());
            cv.put("attribute4", product.getAttribute4());
            cv.put("isPoint", product.getIsPoint());
            cv.put("isCustomerDiscount", product.getIsCustomerDiscount());
            cv.put("enable", product.getEnable());
            cv.put("description", product.getDescription());
            cv.put("createdDatetime", product.getCreatedDatetime());
            cv.put("updatedDatetime", product.getUpdatedDatetime());
            cv.put("isGift", product.getIsGift());
            cv.put("uid", product.getUid());
            cv.put("categoryUid", product.getSdkCategory().getUid());
            cv.put("supplierUid", product.getSdkSupplier() == null ? 0 : product.getSdkSupplier().getUid());
            cv.put("syncUid", sdkProductCK.getSyncUid());
            cv.put("updateStock", DecimalUtil.toStringOrZero(sdkProductCK.getUpdateStock()));
            cv.put("remarks", sdkProductCK.getRemarks());
            cv.put("iscaseproduct", product.getIsCaseProduct());
            cv.put("updateUnitName", sdkProductCK.getUpdateUnitName());

            // Matches on syncUid and barcode, the same key as the existence check above.
            database.update("product_ck", cv, "syncUid=? AND barcode=?", new String[]{sdkProductCK.getSyncUid() + "", sdkProductCK.getSdkProduct().getBarcode()});

            //缓存保存图像列表
            ProductImageTable productImageTable = ProductImageTable.getInstance();
            // Old images for the product uid are deleted before the new list is saved, so an empty
            // or null list leaves the product with no cached images.
            List<SdkProductImage> oldProductImages = productImageTable.query("productUid=?", new String[]{product.getUid() + ""});
            for (SdkProductImage image : oldProductImages) {
                productImageTable.delete(image);
            }

            List<SdkProductImage> sdkProductImages = product.getSdkProductImages();
            DebugLog.logDebug("QQQQQQQ sdkProductImages = " + sdkProductImages);
            if (sdkProductImages != null && sdkProductImages.size() > 0) {
                for (SdkProductImage img : sdkProductImages) {
                    img.setSdkProduct(product);
                    productImageTable.save(img);
                }
            }
        }
    }

    /**
     * 保存
     */
    public synchronized void save(SdkProductCK sdkProductCK) {
        // synchronized, and insert and update lock the same instance, so the reentrant lock keeps
        // this lookup and the write in one critical section.
        List<SdkProductCK> sdkProductCKArrayList = queryProductCks("syncUid=? AND barcode=?", new String[]{sdkProductCK.getSyncUid() + "", sdkProductCK.getSdkProduct().getBarcode()});
        if (sdkProductCKArrayList.size() > 0) {
            update(sdkProductCK);
        } else {
            insert(sdkProductCK);
        }
    }

    /**
     * 建表
     */
    public boolean createTable() {
        database = DatabaseManager.getDatabase();

        // The column order fixes the indexes used in queryProductCks. UNIQUE(syncUid, uid) is the
        // database's key, while the code looks rows up by syncUid and barcode.
        String sql = "CREATE TABLE IF NOT EXISTS product_ck (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,name TEXT,barcode TEXT,buyPrice decimal(10,5),sellPrice decimal(10,5),stock decimal(10,5),maxStock decimal(10,5),minStock decimal(10,5),pinyin TEXT,sellPrice2 decimal(10,5),customerPrice TEXT,productionDate TEXT,shelfLife INTEGER,attribute1 TEXT,attribute2 TEXT,attribute3 TEXT,attribute4 TEXT,isPoint INTEGER,isCustomerDiscount INTEGER,enable INTEGER,description TEXT,createdDatetime TEXT,updatedDatetime TEXT,isGift INTEGER,uid INTEGER,categoryUid INTEGER,supplierUid INTEGER,syncUid INTEGER,updateStock TEXT,remarks TEXT,iscaseproduct INTEGER,updateUnitName TEXT,UNIQUE(syncUid, uid));";
        database.execSQL(sql);
        return true;
    }
}
