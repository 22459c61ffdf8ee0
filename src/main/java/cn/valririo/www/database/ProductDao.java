/*
 * Keeps rows of the SQLite product table in step with SdkProduct objects through one shared
 * database handle. Writes build a ContentValues from the product's fields and, when asked, replace
 * its image rows through ProductImageTable. Reads pass their cursor to one mapping routine that
 * turns each row into an SdkProduct and looks up its category through CategoryDao. The insert,
 * update and stock methods first query for an existing row by uid or barcode, then skip, insert or
 * update. They are synchronized on the single instance, so two writers here cannot interleave
 * their check and write. The cursor readers index columns by position, so they depend on the
 * column order declared in createTable.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.valririo.www.config.GlobalState;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.ProductStock;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;
import cn.valririo.www.vo.SdkSupplier;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

/**
 * Only one instance exists, obtained through getInstance, so all callers share its database handle
 * and the lastCategory cache below.
 */
public class ProductDao {
    private static ProductDao instance;
    /**
     * Category carried from row to row inside one readProducts pass; it is reset to null before
     * that method returns, so it never carries into the next call.
     */
    private SdkCategory lastCategory = null;
    /**
     * Taken from DatabaseManager when the singleton is built, and fetched again in createTable.
     */
    private SQLiteDatabase database;

    private ProductDao() {
        // Private constructor to prevent instantiation
        database = DatabaseManager.getDatabase();
    }

    /**
     * Read products from Cursor
     */
    private List<SdkProduct> readProducts(Cursor cursor, boolean isCategoryFiltered) {
        // Maps each cursor row to an SdkProduct in cursor order and closes the cursor afterwards;
        // a null or empty cursor yields an empty list. When isCategoryFiltered is true, the caller
        // promises that every row shares one category, so the category lookup is done once and
        // reused.
        List<SdkProduct> products = new LinkedList<>();
        SdkProduct product;

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                // A fresh cursor sits before the first row, so it must be moved onto it; the loop
                // then runs until isAfterLast.
                cursor.moveToFirst();
                CategoryDao categoryDao = CategoryDao.getInstance();

                while (!cursor.isAfterLast()) {
                    // Columns are read by position in the order createTable declares them: index 2
                    // is name, 25 uid and 30 quickTick. With SELECT * over product JOIN category,
                    // the product columns come first, so these positions still point at product
                    // fields. Adding or reordering schema columns shifts every index here and in
                    // findProduct.
                    long id = cursor.getLong(1);
                    String name = cursor.getString(2);
                    String barcode = cursor.getString(3);
                    BigDecimal buyPrice = DecimalUtil.parseDecimalOrZero(cursor.getString(4));
                    BigDecimal sellPrice = DecimalUtil.parseDecimalOrZero(cursor.getString(5));
                    BigDecimal stock = DecimalUtil.parseDecimalOrZero(cursor.getString(6));
                    BigDecimal maxStock = DecimalUtil.parseDecimalOrZero(cursor.getString(7));
                    BigDecimal minStock = DecimalUtil.parseDecimalOrZero(cursor.getString(8));
                    String pinyin = cursor.getString(9);
                    BigDecimal sellPrice2 = DecimalUtil.parseDecimalOrZero(cursor.getString(10));
                    BigDecimal customerPrice = DecimalUtil.parseDecimalOrZero(cursor.getString(11));
                    String productionDate = cursor.getString(12);
                    int shelfLife = cursor.getInt(13);
                    String attribute1 = cursor.getString(14);
                    String attribute2 = cursor.getString(15);
                    String attribute3 = cursor.getString(16);
                    String attribute4 = cursor.getString(17);
                    int isPoint = cursor.getInt(18);
                    int isCustomerDiscount = cursor.getInt(19);
                    int enable = cursor.getInt(20);
                    // A NULL description becomes an empty string; the other nullable text columns
                    // stay null.
                    String description = cursor.getString(21) != null ? cursor.getString(21) : "";
                    String createdDatetime = cursor.getString(22);
                    String updatedDatetime = cursor.getString(23);
                    int isGift = cursor.getInt(24);
                    long uid = cursor.getLong(25);
                    long categoryUid = cursor.getLong(26);
                    long supplierUid = cursor.getLong(27);
                    int productOrder = cursor.getInt(28);
                    int isCaseProduct = cursor.getInt(29);
                    int quickTick = cursor.getInt(30);

                    // Optimization: cache the last used category
                    if (!isCategoryFiltered || (isCategoryFiltered && lastCategory == null)) {
                        List<SdkCategory> sdkCategories = categoryDao.queryCategories("uid=?", new String[]{"" + categoryUid});
                        if (sdkCategories.size() > 0) {
                            lastCategory = sdkCategories.get(0);
                        } else {
                            // A missing category row leaves the product with a null category, but
                            // its raw categoryUid is still set on it below.
                            lastCategory = null;
                        }
                    }

                    // Only the supplier uid is known here, so the SdkSupplier carries nothing
                    // else.
                    SdkSupplier sdkSupplier = new SdkSupplier(supplierUid);
                    product = new SdkProduct(uid, lastCategory, sdkSupplier, null, name, barcode,
                            buyPrice, sellPrice, stock, maxStock, minStock, pinyin, sellPrice2,
                            customerPrice, productionDate, shelfLife, attribute1, attribute2,
                            attribute3, attribute4, isPoint, isCustomerDiscount, isGift, description,
                            enable, createdDatetime, updatedDatetime);
                    // Keeps the row's categoryUid even when the category object is null, so insert
                    // and update can still write it back.
                    product.setCategoryUid(categoryUid);
                    product.setIsCaseProduct(isCaseProduct);
                    product.setQuickTick(quickTick);

                    products.add(product);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        // Clearing the cache here stops a filtered call from reusing a category left by an earlier
        // call on this shared instance.
        lastCategory = null;
        return products;
    }

    /**
     * Get singleton instance
     */
    public static synchronized ProductDao getInstance() {
        // Lazy creation under the class lock, so concurrent first calls still build one instance
        // and fetch the database once.
        if (instance == null) {
            instance = new ProductDao();
        }
        return instance;
    }

    /**
     * Search products by keyword
     */
    public List<SdkProduct> searchProducts(String searchString) {
        // productOrder sorts first. Ties fall back to name and then the four attributes, all
        // compared with the LOCALIZED collation for a locale-aware text order.
        String orderBy = " ORDER BY productOrder asc, name COLLATE LOCALIZED asc, "
                + "attribute1 COLLATE LOCALIZED asc, attribute2 COLLATE LOCALIZED asc, "
                + "attribute3 COLLATE LOCALIZED asc, attribute4 COLLATE LOCALIZED asc";

        // The term is wrapped in % for a substring match and passed as a bound argument, yet any %
        // or _ typed by the user still acts as a LIKE wildcard. SQLite's LIKE ignores ASCII case
        // by default. Searching "ab" matches any barcode, name or pinyin containing "ab" or "AB".
        String pattern = "%" + searchString + "%";
        String whereClause = " WHERE category.enable=1 AND product.enable=1 AND ("
                + "product.barcode LIKE ? OR "
                + "product.name LIKE ? OR "
                + "product.pinyin LIKE ?)";

        // The inner JOIN drops products whose category row is missing; the WHERE clause also drops
        // products in disabled categories.
        String query = "SELECT * FROM product JOIN category ON product.categoryUid=category.uid" + whereClause + orderBy;

        Cursor cursor = database.rawQuery(query, new String[]{pattern, pattern, pattern});
        // Rows can come from many categories, so each row gets its own category lookup.
        return readProducts(cursor, false);
    }

    /**
     * Get all products from a category
     */
    public List<SdkProduct> queryByCategory(long categoryUid, boolean querySubCategories) {
        String query;

        // In function mode 4, unless hysUseAllProduct is set, only products whose cate row has
        // canSelfHelp=1 are listed. The querySubCategories flag has no effect on this path.
        if (GlobalState.functionMode == 4 && !GlobalState.hysUseAllProduct) {
            query = "SELECT product.* FROM product "
                    + "LEFT JOIN productoption ON product.uid=productoption.productUid "
                    + " LEFT JOIN cate ON cate.productUid=product.uid"
                    + " WHERE product.categoryUid=" + categoryUid
                    + " AND product.enable=1 AND cate.canSelfHelp=1"
                    + " ORDER BY productoption.productOrder;";
        } else {
            // querySubCategories adds a filter that keeps only rows whose iscaseproduct is NULL or
            // 0. The LEFT JOIN keeps products that have no productoption row. Their productOrder
            // is NULL, which SQLite sorts ahead of every number in ascending order.
            query = "SELECT product.* FROM product "
                    + "LEFT JOIN productoption ON product.uid=productoption.productUid "
                    + "WHERE product.categoryUid=" + categoryUid + " AND product.enable=1 "
                    + (querySubCategories ? "AND (product.iscaseproduct IS NULL OR product.iscaseproduct=0) " : "")
                    + "ORDER BY productoption.productOrder;";
        }

        // categoryUid is a long, so concatenating it yields only digits and possibly a minus sign,
        // and no selection arguments are needed.
        Cursor cursor = database.rawQuery(query, null);
        // Every row shares the same categoryUid, so the lastCategory cache needs only one lookup.
        return readProducts(cursor, true);
    }

    /**
     * Update product stock
     */
    public synchronized void updateStock(ProductStock productStock) {
        // Stock is written only when a row with this uid already exists; an unknown uid is ignored
        // rather than inserted.
        List<SdkProduct> existingProducts = queryProducts("uid=?", new String[]{"" + productStock.getProductUid()});
        if (existingProducts.size() != 0) {
            ContentValues values = new ContentValues();
            // toPlainString keeps the text free of exponent notation, so a stock of 1E+3 is stored
            // as "1000".
            values.put("stock", productStock.getStock().toPlainString());
            database.update("product", values, "uid=?", new String[]{"" + productStock.getProductUid()});
        }
    }

    /**
     * Insert product and its images
     */
    public synchronized void insertProduct(SdkProduct product, int searchType) {
        // Delegates with images enabled, so the searchType rules of insertProductAndImages apply.
        insertProductAndImages(product, searchType, true);
    }

    /**
     * Insert product and optionally images.
     * searchType 0 checks for an existing uid, 1 for an existing barcode.
     */
    public synchronized void insertProductAndImages(SdkProduct product, int searchType, boolean insertImages) {
        // A uid of 0 is treated as missing, and nothing is written.
        if(0 == product.getUid()){
            return;
        }

        // searchType 0 skips the insert when the uid is already stored, and 1 when the barcode is.
        // Any other value skips the check and leaves duplicates to the UNIQUE(uid) constraint.
        if(searchType == 0){
            List<SdkProduct> results = this.queryProducts("uid=?", new String[]{"" + product.getUid()});
            if(results.size()>0){
                return;
            }
        }else if(searchType == 1){
            List<SdkProduct> results = this.queryProducts("barcode=?", new String[]{product.getBarcode()});
            if(results.size()>0){
                return;
            }
        }

        // userId is always written as 0, and prices and stock quantities are written as decimal
        // strings.
        ContentValues values = new ContentValues();
        values.put("userId", 0);
        values.put("name", product.getName());
        DebugLog.logDebug("KKKKK barcode = " + product.getBarcode());
        values.put("barcode", product.getBarcode());
        values.put("buyPrice", DecimalUtil.toStringOrZero(product.getBuyPrice()));
        values.put("sellPrice", DecimalUtil.toStringOrZero(product.getSellPrice()));
        values.put("stock", DecimalUtil.toStringOrZero(product.getStock()));
        values.put("maxStock", DecimalUtil.toStringOrZero(product.getMaxStock()));
        values.put("minStock", DecimalUtil.toStringOrZero(product.getMinStock()));
        values.put("pinyin", product.getPinyin());
        values.put("sellPrice2", DecimalUtil.toStringOrZero(product.getSellPrice2()));
        values.put("customerPrice", DecimalUtil.toStringOrZero(product.getCustomerPrice()));
        values.put("productionDate", product.getProductionDate());
        values.put("shelfLife", product.getShelfLife());
        values.put("attribute1", product.getAttribute1());
        values.put("attribute2", product.getAttribute2());
        values.put("attribute3", product.getAttribute3());
        values.put("attribute4", product.getAttribute4());
        values.put("isPoint", product.getIsPoint());
        values.put("isCustomerDiscount", product.getIsCustomerDiscount());
        values.put("enable", product.getEnable());
        values.put("description", product.getDescription());
        values.put("createdDatetime", product.getCreatedDatetime());
        values.put("updatedDatetime", product.getUpdatedDatetime());
        values.put("isGift", product.getIsGift());
        values.put("uid", product.getUid());
        // The attached category's uid takes precedence over the raw categoryUid field. A product
        // read without a matching category still carries the raw value from its cursor.
        values.put("categoryUid", product.getSdkCategory() == null ?
                                  product.getCategoryUid() :
                                  product.getSdkCategory().getUid());
        SdkSupplier sdkSupplier = product.getSdkSupplier();
        // A missing supplier is stored as uid 0.
        values.put("supplierUid", sdkSupplier != null ? sdkSupplier.getUid() : 0L);
        values.put("iscaseproduct", product.getIsCaseProduct());
        values.put("quickTick", product.getQuickTick());

        DebugLog.logDebug("FFFFFF getQuickTick() = " + product.getQuickTick());
        // SQLiteDatabase.insert returns -1 instead of throwing when the row cannot be inserted,
        // for example on a duplicate uid. The result is not checked, and the image step below runs
        // either way.
        database.insert("product", null, values);

        if (insertImages) {
            ProductImageTable productImageTable = ProductImageTable.getInstance();
            // Delete old images
            List<SdkProductImage> oldImages = productImageTable.query("productUid=?", new String[]{"" + product.getUid()});
            for (SdkProductImage image : oldImages) {
                productImageTable.delete(image);
            }

            // Insert new images
            List<SdkProductImage> sdkProductImages = product.getSdkProductImages();
            DebugLog.logDebug("QQQQQQQ sdkProductImages = " + sdkProductImages);
            if (sdkProductImages != null && sdkProductImages.size() > 0) {
                for (SdkProductImage image : sdkProductImages) {
                    // Each image is pointed at this product before it is saved.
                    image.setSdkProduct(product);
                    productImageTable.save(image);
                }
            }
        }
    }

    /**
     * Query products by condition
     */
    public List<SdkProduct> queryProducts(String selection, String[] selectionArgs) {
        // A null column list selects every column in schema order, which readProducts relies on; a
        // null selection returns the whole table.
        Cursor cursor = database.query("product", null, selection, selectionArgs, null, null,
                "productOrder asc, name COLLATE LOCALIZED asc, attribute1 COLLATE LOCALIZED asc, "
                        + "attribute2 COLLATE LOCALIZED asc, attribute3 COLLATE LOCALIZED asc, "
                        + "attribute4 COLLATE LOCALIZED asc");

        // Rows may belong to different categories, so none share a cached category lookup.
        return readProducts(cursor, false);
    }

    /**
     * Toggle product enable status
     */
    public synchronized void toggleEnable(SdkProduct newProduct, int searchType) {
        // A uid of 0 is ignored. searchType is not used, because the row is always found by uid.
        if(newProduct.getUid()==0){
            return;
        }

        List<SdkProduct> existingProducts = null;

        {
            existingProducts = this.queryProducts("uid=?", new String[]{""+newProduct.getUid()});
        }
        if(existingProducts.size()==0){
            return;
        }
        // The stored row is what gets written back, so the other fields of newProduct are ignored.
        SdkProduct origProduct = existingProducts.get(0);

        // 根据原有的商品状态取反
        origProduct.setEnable(origProduct.getEnable() != -1? -1: 1);

        // The flip above maps -1 to 1 and every other value to -1, so 0 also becomes -1. The write
        // then goes by uid and leaves images alone.
        this.updateProductData(origProduct, 0);
    }

    /**
     * Update product data and optionally its images.
     * searchType 0 matches by uid, 1 by barcode.
     */
    public synchronized void updateProductAndImages(SdkProduct product, int searchType, boolean updateImages) {
        // A uid of 0 is rejected, as on insert.
        if(0 == product.getUid()){
            return;
        }

        // searchType 0 requires an existing row with this uid, and 1 a row with this barcode. Any
        // other value skips both the check and the update below, but images are still replaced
        // when updateImages is set.
        if(searchType == 0){
            List<SdkProduct> results = this.queryProducts("uid=?", new String[]{""+product.getUid()});
            if(results.size()==0){
                return;
            }
        }else if(searchType == 1){
            List<SdkProduct> results = this.queryProducts("barcode=?", new String[]{product.getBarcode()});
            if(results.size()==0){
                return;
            }
        }

        // uid is not among these values, so an update never changes a row's uid; the other columns
        // match the insert.
        ContentValues values = new ContentValues();
        values.put("userId", 0);
        values.put("name", product.getName());
        values.put("barcode", product.getBarcode());
        values.put("buyPrice", DecimalUtil.toStringOrZero(product.getBuyPrice()));
        values.put("sellPrice", DecimalUtil.toStringOrZero(product.getSellPrice()));
        values.put("stock", DecimalUtil.toStringOrZero(product.getStock()));
        values.put("maxStock", DecimalUtil.toStringOrZero(product.getMaxStock()));
        values.put("minStock", DecimalUtil.toStringOrZero(product.getMinStock()));
        values.put("pinyin", product.getPinyin());
        values.put("sellPrice2", DecimalUtil.toStringOrZero(product.getSellPrice2()));
        values.put("customerPrice", DecimalUtil.toStringOrZero(product.getCustomerPrice()));
        values.put("productionDate", product.getProductionDate());
        values.put("shelfLife", product.getShelfLife());
        values.put("attribute1", product.getAttribute1());
        values.put("attribute2", product.getAttribute2());
        values.put("attribute3", product.getAttribute3());
        values.put("attribute4", product.getAttribute4());
        values.put("isPoint", product.getIsPoint());
        values.put("isCustomerDiscount", product.getIsCustomerDiscount());
        values.put("enable", product.getEnable());
        values.put("description", product.getDescription());
        values.put("createdDatetime", product.getCreatedDatetime());
        values.put("updatedDatetime", product.getUpdatedDatetime());
        values.put("isGift", product.getIsGift());
        values.put("categoryUid", product.getSdkCategory() == null ?
                                  product.getCategoryUid() :
                                  product.getSdkCategory().getUid());
        SdkSupplier sdkSupplier = product.getSdkSupplier();
        values.put("supplierUid", sdkSupplier != null ? sdkSupplier.getUid() : 0L);
        values.put("iscaseproduct", product.getIsCaseProduct());
        values.put("quickTick", product.getQuickTick());

        DebugLog.logDebug("FFFFFF222 getIsCaseProduct = " + product.getIsCaseProduct());
        if(searchType == 0){
            DebugLog.logDebug("DDDDDD SEARCH_TYPE_UID = " + product.getUid());
            // Matching by uid touches at most one row, because of UNIQUE(uid).
            database.update("product", values, "uid=?", new String[]{""+product.getUid()});
        }else if(searchType == 1){
            DebugLog.logDebug("DDDDDD SEARCH_TYPE_BARCODE = " + product.getBarcode());
            // Matching by barcode writes the same values to every row that shares that barcode.
            database.update("product", values, "barcode=?", new String[]{product.getBarcode()});
        }

        if (updateImages) {
            ProductImageTable productImageTable = ProductImageTable.getInstance();
            // Delete old images
            List<SdkProductImage> oldImages = productImageTable.query("productUid=?", new String[]{"" + product.getUid()});
            for (SdkProductImage image : oldImages) {
                productImageTable.delete(image);
            }

            // Insert new images
            List<SdkProductImage> sdkProductImages = product.getSdkProductImages();
            DebugLog.logDebug("QQQQQQQ sdkProductImages = " + sdkProductImages);
            if (sdkProductImages != null && sdkProductImages.size() > 0) {
                for (SdkProductImage image : sdkProductImages) {
                    image.setSdkProduct(product);
                    productImageTable.save(image);
                }
            }
        }
    }

    /**
     * Update product data without images
     */
    public synchronized void updateProductData(SdkProduct product, int searchType) {
        // Same as updateProductAndImages, with images left untouched.
        updateProductAndImages(product, searchType, false);
    }

    /**
     * Find one product by condition
     */
    public SdkProduct findProduct(String selection, String[] selectionArgs) {
        SdkProduct product = null;
        // The "1" limit returns at most one row, the first in the shared ordering. The selection
        // and its arguments go directly to SQLiteDatabase.query.
        Cursor cursor = database.query("product", null, selection, selectionArgs, null, null,
                "productOrder asc, name COLLATE LOCALIZED asc, "
                        + "attribute1 COLLATE LOCALIZED asc, attribute2 COLLATE LOCALIZED asc, "
                        + "attribute3 COLLATE LOCALIZED asc, attribute4 COLLATE LOCALIZED asc", "1");
        DebugLog.logDebug("searchOneData cursor = " + cursor);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                CategoryDao categoryDao = CategoryDao.getInstance();
                while (!cursor.isAfterLast()) {
                    long id = cursor.getLong(1);
                    String name = cursor.getString(2);
                    String barcode = cursor.getString(3);
                    BigDecimal buyPrice = DecimalUtil.parseDecimalOrZero(cursor.getString(4));
                    BigDecimal sellPrice = DecimalUtil.parseDecimalOrZero(cursor.getString(5));
                    BigDecimal stock = DecimalUtil.parseDecimalOrZero(cursor.getString(6));
                    BigDecimal maxStock = DecimalUtil.parseDecimalOrZero(cursor.getString(7));
                    BigDecimal minStock = DecimalUtil.parseDecimalOrZero(cursor.getString(8));
                    String pinyin = cursor.getString(9);
                    BigDecimal sellPrice2 = DecimalUtil.parseDecimalOrZero(cursor.getString(10));
                    BigDecimal customerPrice = DecimalUtil.parseDecimalOrZero(cursor.getString(11));
                    String productionDate = cursor.getString(12);
                    int shelfLife = cursor.getInt(13);
                    String attribute1 = cursor.getString(14);
                    String attribute2 = cursor.getString(15);
                    String attribute3 = cursor.getString(16);
                    String attribute4 = cursor.getString(17);
                    int isPoint = cursor.getInt(18);
                    int isCustomerDiscount = cursor.getInt(19);
                    int enable = cursor.getInt(20);
                    String description = cursor.getString(21) != null ? cursor.getString(21) : "";
                    String createdDatetime = cursor.getString(22);
                    String updatedDatetime = cursor.getString(23);
                    int isGift = cursor.getInt(24);
                    long uid = cursor.getLong(25);
                    long categoryUid = cursor.getLong(26);
                    long supplierUid = cursor.getLong(27);
                    int productOrder = cursor.getInt(28);
                    int isCaseProduct = cursor.getInt(29);
                    int quickTick = cursor.getInt(30);

                    DebugLog.logDebug("searchOneData name = " + name);
                    // Unlike readProducts, a row whose category is missing yields no product, so
                    // the method returns null. The raw categoryUid is also not set on the product
                    // here.
                    List<SdkCategory> sdkCategories = categoryDao.queryCategories("uid=?", new String[]{categoryUid + ""});
                    DebugLog.logDebug("searchOneData sdkCategories.size = " + sdkCategories.size());
                    if (sdkCategories.size() > 0) {
                        SdkCategory sdkCategory = sdkCategories.get(0);
                        SdkSupplier sdkSupplier = new SdkSupplier(supplierUid);
                        product = new SdkProduct(uid, sdkCategory, sdkSupplier, null, name, barcode,
                                buyPrice, sellPrice, stock, maxStock, minStock, pinyin, sellPrice2,
                                customerPrice, productionDate, shelfLife, attribute1, attribute2,
                                attribute3, attribute4, isPoint, isCustomerDiscount, isGift,
                                description, enable, createdDatetime, updatedDatetime);
                        product.setIsCaseProduct(isCaseProduct);
                        product.setQuickTick(quickTick);
                        cursor.moveToNext();
                        // The scan ends at the first row whose category is found.
                        break;
                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        // Returns null when nothing matched or when the matched row had no category.
        return product;
    }

    /**
     * Insert or update product based on barcode
     */
    public synchronized void insertOrUpdateProduct(SdkProduct sdkProduct) {
        // The barcode decides between update and insert; a uid of 0 is rejected first.
        if(sdkProduct.getUid()==0){
            return;
        }
        List<SdkProduct> results = this.queryProducts("barcode=?", new String[]{sdkProduct.getBarcode()});
        DebugLog.logDebug("DDDDD insertOrUpdateData, barcode=" + sdkProduct.getBarcode() + ", size=" + results.size());
        if(results.size()>0){
            // Taking the stored uid makes the barcode update and the uid-based image replacement
            // both hit the existing product. The caller's own uid is discarded.
            sdkProduct.setUid(results.get(0).getUid());
            this.updateProductAndImages(sdkProduct, 1, true);
        }else{
            // insertProduct repeats the barcode check and then writes the product's images.
            this.insertProduct(sdkProduct, 1);
        }
    }

    /**
     * Get product by uid
     */
    public SdkProduct getProductByUid(long productUid) {
        String orderBy = " ORDER BY productOrder asc, name COLLATE LOCALIZED asc, "
                + "attribute1 COLLATE LOCALIZED asc, attribute2 COLLATE LOCALIZED asc, "
                + "attribute3 COLLATE LOCALIZED asc, attribute4 COLLATE LOCALIZED asc";

        // productUid is a long, so concatenation gives only digits. When getStockBelowZero()
        // returns 1, the stock>0 term hides products with zero or negative stock, so a product
        // with stock 0 returns null.
        String whereClause = " WHERE category.enable=1 AND product.enable=1 AND product.uid="
                + productUid
                + (GlobalState.syncUserOption.getStockBelowZero() == 1 ? " AND stock>0" : "");

        // LIMIT 0,1 skips no rows and takes only the first.
        String limitClause = " LIMIT 0,1";
        String query = "SELECT * FROM product JOIN category ON product.categoryUid=category.uid"
                + whereClause + orderBy + limitClause;

        Cursor cursor = database.rawQuery(query, null);
        // At most one row comes back, so no category caching is needed.
        List<SdkProduct> products = readProducts(cursor, false);

        // null if the product is missing, disabled, in a missing or disabled category, or removed
        // by the stock filter.
        return products.size() > 0 ? products.get(0) : null;
    }

    /**
     * Add stock to product
     */
    public synchronized void addStock(SdkProduct newProduct) {
        // A uid of 0 is ignored, and existing rows are matched by barcode.
        if(newProduct.getUid()==0){
            return;
        }
        List<SdkProduct> results = this.queryProducts("barcode=?", new String[]{newProduct.getBarcode()});
        if(results.size()>0){
            // A record with this barcode exists: update it instead of inserting

            DebugLog.logDebug("DDDDDDD kkkk=" + newProduct.getStock());
            newProduct.setUid(results.get(0).getUid());
            // The incoming stock is added to the stored stock: stored 5 plus incoming 3 writes 8.
            // All other fields are overwritten with the incoming values, and images stay
            // unchanged. With no stored row, the incoming stock is inserted as is.
            newProduct.setStock(results.get(0).getStock().add(newProduct.getStock()));
            this.updateProductAndImages(newProduct, 1, false);
        }else{
            this.insertProductAndImages(newProduct, 1, false);
        }
    }

    /**
     * Subtract stock from product
     */
    public synchronized void subtractStock(SdkProduct newProduct) {
        // A uid of 0 is ignored, as in addStock.
        if(newProduct.getUid()==0){
            return;
        }
        List<SdkProduct> results = this.queryProducts("barcode=?", new String[]{newProduct.getBarcode()});
        if(results.size()>0){
            // A record with this barcode exists: update it instead of inserting

            newProduct.setUid(results.get(0).getUid());
            // Stored minus incoming, with no floor: stored 2 minus 3 writes -1. With no stored
            // row, the incoming value is inserted negated, as if subtracted from 0.
            newProduct.setStock(results.get(0).getStock().subtract(newProduct.getStock()));
            this.updateProductAndImages(newProduct, 1, false);
        }else{
            // A null stock is passed on as null rather than negated.
            newProduct.setStock(newProduct.getStock() == null ? null : newProduct.getStock().negate());
            this.insertProductAndImages(newProduct, 1, false);
        }
    }

    /**
     * Create product table
     */
    public boolean createTable() {
        // The handle is refreshed, so later calls use whatever database DatabaseManager now
        // returns.
        database = DatabaseManager.getDatabase();
        // IF NOT EXISTS makes repeated calls harmless, but it also leaves an existing table's
        // columns as they are. The column order here fixes the positional indices in readProducts
        // and findProduct. UNIQUE(uid) rejects a second row with the same uid. The decimal(10,5)
        // columns get NUMERIC affinity, so decimal strings that look numeric are stored as
        // numbers.
        String createTableSql = "CREATE TABLE IF NOT EXISTS product (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "name TEXT," +
                "barcode TEXT," +
                "buyPrice decimal(10,5)," +
                "sellPrice decimal(10,5)," +
                "stock decimal(10,5)," +
                "maxStock decimal(10,5)," +
                "minStock decimal(10,5)," +
                "pinyin TEXT," +
                "sellPrice2 decimal(10,5)," +
                "customerPrice TEXT," +
                "productionDate TEXT," +
                "shelfLife INTEGER," +
                "attribute1 TEXT," +
                "attribute2 TEXT," +
                "attribute3 TEXT," +
                "attribute4 TEXT," +
                "isPoint INTEGER," +
                "isCustomerDiscount INTEGER," +
                "enable INTEGER," +
                "description TEXT," +
                "createdDatetime TEXT," +
                "updatedDatetime TEXT," +
                "isGift INTEGER," +
                "uid INTEGER," +
                "categoryUid INTEGER," +
                "supplierUid INTEGER," +
                "productOrder INTEGER default 9999999," +
                "iscaseproduct INTEGER default 0," +
                "quickTick INTEGER default 0," +
                "UNIQUE(uid));";

        database.execSQL(createTableSql);
        // Always returns true; if execSQL fails, it throws instead of returning.
        return true;
    }

    public int countEnabledProducts() {
        // Counts rows through the cursor size, without joining category. Products in disabled
        // categories still count, but rows with categoryUid 0 do not.
        Cursor cursor = database.rawQuery("SELECT uid FROM product where enable=1 AND categoryUid <> 0", null);
        int size = cursor.getCount();
        cursor.close();
        return size;
    }
}
