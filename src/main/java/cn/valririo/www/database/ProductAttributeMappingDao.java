/*
 * Keeps the attribute-to-product link table productAttr_mapping, one row per (productAttributeUid,
 * productUid) pair. Each write first looks the pair or attribute up through queryMappings and acts
 * only when that lookup says a row exists or is absent. ProductAttributeDao drives these methods
 * when it syncs an attribute's mapping list.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.valririo.www.log.DebugLog;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductAttributeMapping;

import java.util.ArrayList;
import java.util.List;

public class ProductAttributeMappingDao {

    private SQLiteDatabase database;
    private static ProductAttributeMappingDao instance;

    private ProductAttributeMappingDao() {
        database = DatabaseManager.getDatabase();
    }

    public synchronized static ProductAttributeMappingDao getInstance() {
        if (instance == null) {
            instance = new ProductAttributeMappingDao();
        }
        return instance;
    }

    /**
     * The WHERE clause and its ? values go straight to the query, unordered; each returned mapping
     * carries only the two uids, and the list is empty, never null, when nothing matches.
     */
    public ArrayList<SdkProductAttributeMapping> queryMappings(String searchKeywords, String[] values) {
        ArrayList<SdkProductAttributeMapping> mappingArrayList = new ArrayList<SdkProductAttributeMapping>();

        DebugLog.logDebug("GGG database = " + database + ", tbname = productAttr_mapping, searchKeywords = " + searchKeywords + ", values = " + values);
        Cursor cursor = database.query("productAttr_mapping", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                for (; !cursor.isAfterLast(); ) {
                    // Column 0 is the id; columns 1 and 2 follow createTable's order,
                    // productAttributeUid then productUid.
                    long productAttributeUid = cursor.getLong(1);
                    long productUid = cursor.getLong(2);

                    SdkProductAttributeMapping mapping = new SdkProductAttributeMapping();

                    mapping.setProductAttributeUid(productAttributeUid);
                    mapping.setProductUid(productUid);

                    mappingArrayList.add(mapping);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return mappingArrayList;
    }

    /**
     * Inserts the pair only when no identical pair is stored, which keeps inserts clear of
     * UNIQUE(productAttributeUid, productUid).
     */
    public synchronized void insert(SdkProductAttributeMapping mapping) {
        List<SdkProductAttributeMapping> mappingArrayList = queryMappings("productAttributeUid=? AND productUid=?", new String[]{mapping.getProductAttributeUid() + "", mapping.getProductUid() + ""});
        if (mappingArrayList.size() <= 0) {
            ContentValues cv = new ContentValues();

            cv.put("productAttributeUid", mapping.getProductAttributeUid());
            cv.put("productUid", mapping.getProductUid());

            database.insert("productAttr_mapping", null, cv);
        }
    }

    /**
     * Removes every mapping of the attribute's uid in one statement, skipped when none exist.
     */
    public synchronized void deleteByAttributeUid(SdkProductAttribute attribute) {
        List<SdkProductAttributeMapping> mappingArrayList = queryMappings("productAttributeUid=?", new String[]{"" + attribute.getUid()});
        if (mappingArrayList.size() != 0) {
            database.delete("productAttr_mapping", "productAttributeUid=?", new String[]{attribute.getUid() + ""});
        }
    }

    /**
     * Removes just the one pair matching both uids.
     */
    public synchronized void delete(SdkProductAttributeMapping attributeMapping) {
        List<SdkProductAttributeMapping> mappingArrayList = queryMappings("productAttributeUid=? AND productUid=?", new String[]{"" + attributeMapping.getProductAttributeUid(), "" + attributeMapping.getProductUid()});
        if (mappingArrayList.size() != 0) {
            database.delete("productAttr_mapping", "productAttributeUid=? AND productUid=?", new String[]{attributeMapping.getProductAttributeUid() + "", attributeMapping.getProductUid() + ""});
        }
    }

    /**
     * Not synchronized; its lookup is repeated inside insert under the instance lock, so the pair
     * is written at most once.
     */
    public void insertIfAbsent(SdkProductAttributeMapping mapping) {
        List<SdkProductAttributeMapping> mappingArrayList = queryMappings("productAttributeUid=? AND productUid=?", new String[]{mapping.getProductAttributeUid() + "", mapping.getProductUid() + ""});
        if (mappingArrayList.size() == 0) {
            insert(mapping);
        }
    }

    public boolean createTable() {
        database = DatabaseManager.getDatabase();

        // The composite UNIQUE key lets one attribute map to many products and one product to many
        // attributes, but it rejects a repeated pair.
        String sql = "CREATE TABLE IF NOT EXISTS productAttr_mapping (id INTEGER PRIMARY KEY AUTOINCREMENT,productAttributeUid INTEGER,productUid INTEGER,UNIQUE(productAttributeUid, productUid));";
        database.execSQL(sql);

        return true;
    }
}
