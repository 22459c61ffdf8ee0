/*
 * Persists promotion combo entries. On reading, each row is joined to four other sources: its rule
 * through PromotionRuleDao, its product through ProductDao, its group through
 * PromotionComboGroupTable.query, and its option package by a scan of the in-memory list
 * GlobalState.promotionPackages. Writes store only the uids of those linked objects, so a combo
 * read back is only as complete as those sources are at query time. insertIfAbsent, update and
 * deleteByRule each run query first and return early when the write is pointless; insertOrUpdate
 * picks insertIfAbsent or update from the same lookup.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.garravan.valririo.sync.entity.SyncPromotionOptionPackage;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkPromotionCombo;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import cn.valririo.www.vo.SdkPromotionRule;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Operation interface for table promotioncombo
 */
public class PromotionComboTable {
    private static PromotionComboTable instance;
    /**
     * Taken in the constructor and replaced by createTable; all reads and writes share it.
     */
    private SQLiteDatabase database;

    private PromotionComboTable() {
        database = DatabaseManager.getDatabase();
    }

    public synchronized static PromotionComboTable getInstance() {
        if (instance == null) {
            instance = new PromotionComboTable();
        }

        return instance;
    }

    public ArrayList<SdkPromotionCombo> query(String selection, String[] selectionArgs) {
        ArrayList<SdkPromotionCombo> sdkPromotionCombos = new ArrayList<SdkPromotionCombo>();

        // Selecting all columns keeps schema order: 1 uid, 3 promotionRuleUid, 4 productUid, 5
        // productQuantity, 6 promotionComboGroupUid, 7 promotionOptionPackageUid. Index 0 id and
        // index 2 userId are not read.
        Cursor cursor = database.query("promotioncombo", null, selection, selectionArgs, null, null, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                long uid;
                long promotionRuleUid;
                long productUid;
                String productQuantity;
                long promotionComboGroupUid;
                long promotionOptionPackageUid;

                SdkPromotionRule sdkPromotionRule;
                SdkProduct sdkProduct;
                SdkPromotionComboGroup sdkPromotionComboGroup;
                SyncPromotionOptionPackage syncPromotionOptionPackage;

                // The four lookup objects are fetched once before the loop and reused for every
                // row.
                PromotionRuleDao promotionRuleDao = PromotionRuleDao.getInstance();
                ProductDao productDao = ProductDao.getInstance();
                PromotionComboGroupTable promotionComboGroupTable = PromotionComboGroupTable.getInstance();
                PromotionOptionPackageDao promotionOptionPackageDao = PromotionOptionPackageDao.getInstance();

                while (!cursor.isAfterLast()) {
                    uid = cursor.getLong(1);
                    promotionRuleUid = cursor.getLong(3);
                    productUid = cursor.getLong(4);
                    productQuantity = cursor.getString(5);
                    promotionComboGroupUid = cursor.getLong(6);
                    promotionOptionPackageUid = cursor.getLong(7);

                    DebugLog.logDebug("promotionOptionPackageUid = " + promotionOptionPackageUid);

                    ArrayList<SdkPromotionRule> list = promotionRuleDao.queryRules("uid=?", new String[]{promotionRuleUid + ""});
                    sdkPromotionRule = null;
                    if (list.size() > 0) {
                        sdkPromotionRule = list.get(0);
                    }

                    // findProduct can return null, as the check below allows for. In that case the
                    // combo carries a null product.
                    sdkProduct = productDao.findProduct("uid=?", new String[]{productUid + ""});
                    DebugLog.logDebug("XXXXX productUid = " + productUid);
                    DebugLog.logDebug("XXXXX sdkProduct = " + sdkProduct);
                    if (sdkProduct != null) {
                        DebugLog.logDebug("XXXXXX name = " + sdkProduct.getName());
                    }

                    // Each combo row triggers a rule query, a product lookup and this group query.
                    // The group query in turn runs its own rule query.
                    ArrayList<SdkPromotionComboGroup> sdkPromotionComboGroups = promotionComboGroupTable.query("uid=?", new String[]{promotionComboGroupUid + ""});
                    sdkPromotionComboGroup = null;
                    if (sdkPromotionComboGroups.size() > 0) {
                        sdkPromotionComboGroup = sdkPromotionComboGroups.get(0);
                    }

                    syncPromotionOptionPackage = null;
                    // A stored 0 means no package, so the scan is skipped. Otherwise the first
                    // entry in GlobalState.promotionPackages with the same uid is taken; a uid
                    // that is not in the list also leaves the package null.
                    if (promotionOptionPackageUid != 0) {
                        for (SyncPromotionOptionPackage popg : GlobalState.promotionPackages) {
                            if (promotionOptionPackageUid == popg.getUid()) {
                                syncPromotionOptionPackage = popg;
                                break;
                            }
                        }
                    }

                    SdkPromotionCombo promotionCombo = new SdkPromotionCombo();
                    promotionCombo.setUid(uid);
                    promotionCombo.setSdkPromotionRule(sdkPromotionRule);
                    promotionCombo.setSdkProduct(sdkProduct);
                    // productQuantity is kept as text, so a stored "2" becomes BigDecimal 2 here.
                    promotionCombo.setProductQuantity(new BigDecimal(productQuantity));
                    promotionCombo.setSdkPromotionComboGroup(sdkPromotionComboGroup);
                    promotionCombo.setSyncPromotionOptionPackage(syncPromotionOptionPackage);

                    sdkPromotionCombos.add(promotionCombo);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return sdkPromotionCombos;
    }

    public void insertIfAbsent(SdkPromotionCombo data) {
        // Any existing row with this uid stops the insert, whatever product that row holds.
        ArrayList<SdkPromotionCombo> list = query("uid=?", new String[]{data.getUid() + ""});
        if (list.size() > 0) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("uid", data.getUid());
        values.put("userId", 0);
        // Rule, product and group must all be non-null, since each is dereferenced for its uid.
        // A null option package is written as 0, the value query treats as no package.
        values.put("promotionRuleUid", data.getSdkPromotionRule().getUid());
        values.put("productUid", data.getSdkProduct().getUid());
        values.put("productQuantity", DecimalUtil.toStringOrZero(data.getProductQuantity()));
        values.put("promotionComboGroupUid", data.getSdkPromotionComboGroup().getUid());
        values.put("promotionOptionPackageUid", data.getSyncPromotionOptionPackage() == null ? 0L : data.getSyncPromotionOptionPackage().getUid());
        database.insert("promotioncombo", null, values);
    }

    public void deleteByRule(SdkPromotionRule sdkPromotionRule) {
        // Removes every combo of the rule at once. No delete is sent when the rule has none.
        ArrayList<SdkPromotionCombo> list = query("promotionRuleUid=?", new String[]{sdkPromotionRule.getUid() + ""});
        if (list.size() == 0) {
            return;
        }

        database.delete("promotioncombo", "promotionRuleUid=?", new String[]{sdkPromotionRule.getUid() + ""});
    }

    public void update(SdkPromotionCombo data) {
        // Rows are matched by uid only, so every row sharing the uid receives the same product,
        // quantity, group and package. The rule, product and group must be non-null here too.
        ArrayList<SdkPromotionCombo> list = query("uid=?", new String[]{data.getUid() + ""});
        if (list.size() == 0) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("uid", data.getUid());
        values.put("userId", 0);
        values.put("promotionRuleUid", data.getSdkPromotionRule().getUid());
        values.put("productUid", data.getSdkProduct().getUid());
        values.put("productQuantity", DecimalUtil.toStringOrZero(data.getProductQuantity()));
        values.put("promotionComboGroupUid", data.getSdkPromotionComboGroup().getUid());
        values.put("promotionOptionPackageUid", data.getSyncPromotionOptionPackage() == null ? 0L : data.getSyncPromotionOptionPackage().getUid());
        database.update("promotioncombo", values, "uid=?", new String[]{data.getUid() + ""});
    }

    /**
     * Synchronized on this instance, so one call's lookup and write are not interleaved with
     * another call's.
     */
    public synchronized void insertOrUpdate(SdkPromotionCombo data) {
        ArrayList<SdkPromotionCombo> list = query("uid=?", new String[]{data.getUid() + ""});
        if (list.size() == 0) {
            insertIfAbsent(data);
        } else {
            update(data);
        }
    }

    public boolean createTable() {
        database = DatabaseManager.getDatabase();
        // The column order fixes the positions query reads. promotionOptionPackageUid defaults to
        // 0, the same no-package value used on read and write.
        String sql = "CREATE TABLE IF NOT EXISTS promotioncombo (" +
                "id integer primary key autoincrement," +
                "uid integer COLLATE NOCASE," +
                "userId INTEGER," +  //用户标识
                "promotionRuleUid integer COLLATE NOCASE," +
                "productUid integer COLLATE NOCASE," +
                "productQuantity decimal(10,5) COLLATE NOCASE," +
                "promotionComboGroupUid integer COLLATE NOCASE," +
                "promotionOptionPackageUid integer DEFAULT 0 COLLATE NOCASE," +
                "UNIQUE(uid, productUid)" + ");";
        database.execSQL(sql);
        return true;
    }

}
