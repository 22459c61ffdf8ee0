/*
 * Persists per-category display options in the SQLite table categoryOption: discount, shop display
 * name, hide flags and ordering. Each row is keyed by the uid of its SdkCategory. Each write first
 * looks up that key through queryOptions. For every row it reads, queryOptions asks the
 * CategoryDao singleton for the matching category, so building options depends on the category
 * table as well.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

/**
 * 表名categoryOption的数据库操作
 */
public class CategoryOptionDao {
    /**
     * 数据库实体
     */
    private static CategoryOptionDao cateOpDao;

    /**
     * 数据库操作者本尊
     */
    private SQLiteDatabase database;

    /**
     * The handle is taken once when getInstance first builds the object; createTable fetches it
     * again.
     */
    private CategoryOptionDao() {
        this.database = DatabaseManager.getDatabase();
    }

    public static synchronized CategoryOptionDao getInstance() {
        if (cateOpDao == null) {
            cateOpDao = new CategoryOptionDao();
        }
        return cateOpDao;
    }

    /**
     * 保存一条新数据（sdkCategoryUid 不存在时才插入）
     *
     * @param categoryOption 要保存的分类选项
     */
    public synchronized void saveNewOption(SdkCategoryOption categoryOption) {
        // The key comes from categoryOption.getSdkCategory().getUid(), so the option must carry a
        // category.
        List<SdkCategoryOption> tmpData = queryOptions("sdkCategoryUid=?", new String[]{categoryOption.getSdkCategory().getUid() + ""});
        if (tmpData.size() <= 0) {
            ContentValues values = new ContentValues();
            values.put("sdkCategoryUid", categoryOption.getSdkCategory().getUid());
            // DecimalUtil.formatWithDefaultScale is passed "100" as its default, the same value
            // queryOptions uses for an empty discount.
            values.put("discount", DecimalUtil.formatWithDefaultScale(categoryOption.getDiscount(), "100"));
            values.put("eShopDisplayName", categoryOption.geteShopDisplayName());
            values.put("hideFromEShop", categoryOption.getHideFromEShop());
            values.put("categoryOrder", categoryOption.getCategoryOrder());
            values.put("hideFromClient", categoryOption.getHideFromClient());
            this.database.insert("categoryOption", null, values);
        }
    }

    /**
     * 根据条件查询缓存数据
     *
     * @param searchKeywords SQL where 关键词
     * @param values         where 参数
     * @return 根据条件搜索之后返回
     */
    public List<SdkCategoryOption> queryOptions(String searchKeywords, String[] values) {
        List<SdkCategoryOption> result = new LinkedList<>();

        // Column positions follow createTable: 1 sdkCategoryUid, 2 discount, 3 eShopDisplayName, 4
        // hideFromEShop, 5 categoryOrder, 6 hideFromClient.
        Cursor cursor = this.database.query("categoryOption", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Fetched once before the loop, but each row still runs its own category query.
                CategoryDao categoryDao = CategoryDao.getInstance();
                while (!cursor.isAfterLast()) {
                    long sdkCategoryUid = cursor.getLong(1);
                    String discount = cursor.getString(2);
                    String eShopDisplayName = cursor.getString(3);
                    int hideFromEShop = cursor.getInt(4);
                    int categoryOrder = cursor.getInt(5);
                    int hideFromClient = cursor.getInt(6);

                    SdkCategoryOption option = null;
                    List<SdkCategory> categories;
                    // A NULL or empty discount becomes "100" so that new BigDecimal has text to
                    // parse. Other text that is not numeric would make the constructor throw
                    // NumberFormatException.
                    if (discount == null || discount.equals("")) discount = "100";
                    categories = categoryDao.queryCategories("uid=?", new String[]{sdkCategoryUid + ""});
                    // An option whose category row is missing is still returned, with a null
                    // category.
                    option = new SdkCategoryOption(categories.size() > 0 ? categories.get(0) : null, new BigDecimal(discount), eShopDisplayName, hideFromEShop, categoryOrder, hideFromClient);
                    result.add(option);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return result;
    }

    /**
     * 更新一个对象的记录
     *
     * @param categoryOption 要更新的分类选项
     */
    public synchronized void updateOption(SdkCategoryOption categoryOption) {
        // Nothing is written when no option row has this category uid.
        List<SdkCategoryOption> tmpData = queryOptions("sdkCategoryUid=?", new String[]{categoryOption.getSdkCategory().getUid() + ""});
        if (tmpData.size() != 0) {
            ContentValues values = new ContentValues();
            values.put("sdkCategoryUid", categoryOption.getSdkCategory().getUid());
            values.put("discount", DecimalUtil.formatWithDefaultScale(categoryOption.getDiscount(), "100"));
            values.put("eShopDisplayName", categoryOption.geteShopDisplayName());
            values.put("hideFromEShop", categoryOption.getHideFromEShop());
            values.put("categoryOrder", categoryOption.getCategoryOrder());
            values.put("hideFromClient", categoryOption.getHideFromClient());
            // The key is written again along with the other columns, so it keeps its value.
            this.database.update("categoryOption", values, "sdkCategoryUid=?", new String[]{categoryOption.getSdkCategory().getUid() + ""});
        }
    }

    /**
     * 保存或者编辑数据
     *
     * @param categoryOption 要保存或更新的分类选项
     */
    public synchronized void saveOrUpdateOption(SdkCategoryOption categoryOption) {
        // Both branches query the key again inside methods synchronized on this same instance;
        // Java's reentrant locks let that nested call proceed.
        List<SdkCategoryOption> tmpData = queryOptions("sdkCategoryUid=?", new String[]{categoryOption.getSdkCategory().getUid() + ""});
        if (tmpData.size() == 0) {
            saveNewOption(categoryOption);
        } else {
            updateOption(categoryOption);
        }
    }

    /**
     * 检查是否表已经存在，不存在就创建
     *
     * @return 表的状态
     */
    public boolean createTable() {
        // UNIQUE(sdkCategoryUid) keeps at most one option per category. categoryOrder and
        // hideFromClient default to 0 when an insert leaves them out.
        this.database = DatabaseManager.getDatabase();
        this.database.execSQL(
                "CREATE TABLE IF NOT EXISTS categoryOption ("
                        + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "sdkCategoryUid INTEGER,"
                        + "discount TEXT,"
                        + "eShopDisplayName TEXT,"
                        + "hideFromEShop INTEGER,"
                        + "categoryOrder INTEGER DEFAULT 0,"
                        + "hideFromClient INTEGER DEFAULT 0,"
                        + "UNIQUE(sdkCategoryUid));");

        return true;
    }
}
