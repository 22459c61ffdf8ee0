/*
 * Stores product attributes in the SQLite table productAttr and keeps each attribute's product
 * mappings in step through ProductAttributeMappingDao. The insert and update paths compare the
 * incoming attribute's mapping list with the stored rows for its uid. They add the missing pairs
 * and delete the stale ones, or drop every mapping when the list is null or empty, before they
 * write the attribute row itself. queryAttributes is used throughout as the existence check by
 * uid, and save chooses insert or update from its result. Column positions read back by
 * queryAttributes depend on the column order in createTable.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductAttributeMapping;

import java.util.ArrayList;
import java.util.List;

public class ProductAttributeDao {

    /**
     * Taken from DatabaseManager when the singleton is built, and taken again each time
     * createTable runs.
     */
    private SQLiteDatabase database;
    private static ProductAttributeDao instance;

    private ProductAttributeDao() {
        database = DatabaseManager.getDatabase();
    }

    /**
     * Lazily creates the one shared instance; the method is synchronized on the class, so
     * concurrent first calls cannot build two instances.
     */
    public synchronized static ProductAttributeDao getInstance() {
        if (instance == null) {
            instance = new ProductAttributeDao();
        }
        return instance;
    }

    /**
     * searchKeywords is a WHERE clause with ? placeholders filled from values in order; passing
     * null for both returns every row. Results are ordered by sortValue, and an empty or null
     * cursor yields an empty list, never null.
     */
    public ArrayList<SdkProductAttribute> queryAttributes(String searchKeywords, String[] values) {
        ArrayList<SdkProductAttribute> attributeArrayList = new ArrayList<SdkProductAttribute>();

        Cursor cursor = database.query("productAttr", null, searchKeywords, values, null, null, "sortValue");
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                for (; !cursor.isAfterLast(); ) {
                    // Index 0 is the autoincrement id and is skipped, so indexes 1 to 7 follow the
                    // createTable order uid, attributeGroup, attributeName, attributeValue,
                    // packageUid, isDefault, sortValue.
                    long uid = cursor.getLong(1);
                    String attributeGroup = cursor.getString(2);
                    String attributeName = cursor.getString(3);
                    String attributeValue = cursor.getString(4);
                    long packageUid = cursor.getLong(5);
                    int isDefault = cursor.getInt(6);
                    int sortValue = cursor.getInt(7);

                    SdkProductAttribute attribute = new SdkProductAttribute();
                    attribute.setUid(uid);
                    attribute.setAttributeGroup(attributeGroup);
                    attribute.setAttributeName(attributeName);
                    attribute.setAttributeValue(attributeValue);
                    attribute.setPackageUid(packageUid);
                    attribute.setIsDefault(isDefault);
                    attribute.setSortValue(sortValue);

                    attributeArrayList.add(attribute);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return attributeArrayList;
    }

    public synchronized void insert(SdkProductAttribute attribute) {
        // Everything below, including the mapping sync, runs only when no row has this uid yet; an
        // existing uid makes the call do nothing.
        List<SdkProductAttribute> attributeArrayList = queryAttributes("uid=?", new String[]{attribute.getUid() + ""});
        if (attributeArrayList.size() <= 0) {
            ProductAttributeMappingDao pamDao = ProductAttributeMappingDao.getInstance();
            List<SdkProductAttributeMapping> mappings = attribute.getSdkProductAttributeMappings();
            if (mappings != null && mappings.size() > 0) {
                // The stored mappings minus the incoming ones leaves the stale pairs. For example,
                // stored products 1,2,3 and incoming 2,3,4 give {1} to delete and a new pair for
                // 4, provided mapping equality compares the two uids.
                List<SdkProductAttributeMapping> oldMappings = pamDao.queryMappings("productAttributeUid=?", new String[]{attribute.getUid() + ""});
                oldMappings.removeAll(mappings);

                for (SdkProductAttributeMapping mapping : mappings) {
                    pamDao.insertIfAbsent(mapping);
                }

                // 删除跟SdkproductAttribute关联的已经删除了的映射产品
                if (oldMappings != null && oldMappings.size() > 0) {
                    for (SdkProductAttributeMapping mapping : oldMappings) {
                        pamDao.delete(mapping);
                    }
                }
            } else {
                // A null or empty mapping list clears every stored mapping of this attribute uid.
                pamDao.deleteByAttributeUid(attribute);
            }

            // Keys must match the productAttr column names from createTable; the id column is left
            // to AUTOINCREMENT.
            ContentValues cv = new ContentValues();
            cv.put("uid", attribute.getUid());
            cv.put("attributeGroup", attribute.getAttributeGroup());
            cv.put("attributeName", attribute.getAttributeName());
            cv.put("attributeValue", attribute.getAttributeValue());
            cv.put("packageUid", attribute.getPackageUid());
            cv.put("isDefault", attribute.getIsDefault());
            cv.put("sortValue", attribute.getSortValue());

            database.insert("productAttr", null, cv);
        }
    }

    /**
     * Deletes the attribute row by uid and then all of its mappings; an unknown uid changes
     * nothing.
     */
    public synchronized void delete(SdkProductAttribute attribute) {
        List<SdkProductAttribute> attributeArrayList = queryAttributes("uid=?", new String[]{"" + attribute.getUid()});
        if (attributeArrayList.size() != 0) {
            database.delete("productAttr", "uid=?", new String[]{attribute.getUid() + ""});
            ProductAttributeMappingDao.getInstance().deleteByAttributeUid(attribute);
        }
    }

    /**
     * Same mapping sync as insert, but it runs only when the uid already exists, and then it
     * rewrites every attribute column of that row.
     */
    public synchronized void update(SdkProductAttribute attribute) {
        List<SdkProductAttribute> attributeArrayList = queryAttributes("uid=?", new String[]{"" + attribute.getUid()});
        if (attributeArrayList.size() != 0) {
            ProductAttributeMappingDao pamDao = ProductAttributeMappingDao.getInstance();
            List<SdkProductAttributeMapping> mappings = attribute.getSdkProductAttributeMappings();
            if (mappings != null && mappings.size() > 0) {
                List<SdkProductAttributeMapping> oldMappings = pamDao.queryMappings("productAttributeUid=?", new String[]{attribute.getUid() + ""});
                oldMappings.removeAll(mappings);

                for (SdkProductAttributeMapping mapping : mappings) {
                    pamDao.insertIfAbsent(mapping);
                }

                // 删除跟SdkproductAttribute关联的已经删除了的映射产品
                if (oldMappings != null && oldMappings.size() > 0) {
                    for (SdkProductAttributeMapping mapping : oldMappings) {
                        pamDao.delete(mapping);
                    }
                }
            } else {
                pamDao.deleteByAttributeUid(attribute);
            }

            ContentValues cv = new ContentValues();
            cv.put("uid", attribute.getUid());
            cv.put("attributeGroup", attribute.getAttributeGroup());
            cv.put("attributeName", attribute.getAttributeName());
            cv.put("attributeValue", attribute.getAttributeValue());
            cv.put("packageUid", attribute.getPackageUid());
            cv.put("isDefault", attribute.getIsDefault());
            cv.put("sortValue", attribute.getSortValue());

            database.update("productAttr", cv, "uid=?", new String[]{attribute.getUid() + ""});
        }
    }

    /**
     * Not synchronized itself; insert and update each repeat the uid lookup under the instance
     * lock before writing.
     */
    public void save(SdkProductAttribute attribute) {
        List<SdkProductAttribute> attributeArrayList = queryAttributes("uid=?", new String[]{attribute.getUid() + ""});
        if (attributeArrayList.size() == 0) {
            insert(attribute);
        } else {
            update(attribute);
        }
    }

    public boolean createTable() {
        database = DatabaseManager.getDatabase();
        // UNIQUE(uid) allows one row per attribute uid; insert's lookup avoids a constraint clash
        // when the same uid is inserted twice.
        String sql = "CREATE TABLE IF NOT EXISTS productAttr (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,attributeGroup TEXT,attributeName TEXT,attributeValue TEXT,packageUid INTEGER,isDefault INT(2) DEFAULT 0,sortValue INTEGER,UNIQUE(uid));";
        database.execSQL(sql);
        return true;
    }
}
