/*
 * Keeps one row per product in the SQLite table currentPrice, holding its barcode and an old and a
 * current price stored as decimal text. A single lazily created instance holds the database handle
 * taken from DatabaseManager, and createTable refreshes that handle and creates the table if it is
 * absent. saveData looks up an existing row by productUid and hands off to insertData or
 * updateData, which each repeat that lookup before writing. All reads go through queryData, which
 * maps rows by column position.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.vo.SdkCurrentPrice;

import java.util.ArrayList;
import java.util.List;

public class CurrentPriceTable {
	private static CurrentPriceTable instance;
	
	private SQLiteDatabase database;
	
	/**
	 * Lazily creates the single instance; synchronized so concurrent first calls cannot build two.
	 */
	public static synchronized CurrentPriceTable getInstance() {
		if (instance == null) {
			instance = new CurrentPriceTable();
		}
		
		return instance;
	}
	
	private CurrentPriceTable() {
		database = DatabaseManager.getDatabase();
	}
	
	public synchronized void insertData(SdkCurrentPrice obj) {
		DebugLog.logDebug("TableCurrentPrice insertData");
		String searchKeywords="productUid=?";
		String[] values={obj.getProductUid()+""};
		// The schema puts no unique constraint on productUid, so this lookup is what keeps
		// insertData from adding a second row for the same product.
		List<SdkCurrentPrice> priceList=queryData(searchKeywords,values);
		if (priceList.size() > 0) {
			return;		//此菜品已存在
		}
		
		ContentValues values_ = new ContentValues();
		values_.put("productUid", obj.getProductUid());
		
		values_.put("productBarcode", obj.getProductBarcode());
		values_.put("oldPrice", DecimalUtil.toStringOrZero(obj.getOldPrice()));
		values_.put("currentPrice", DecimalUtil.toStringOrZero(obj.getCurrentPrice()));
		database.insert("currentPrice", null, values_);
		
		DebugLog.logDebug("TableCurrentPrice insertData ok");
	}
	
	public List<SdkCurrentPrice> queryData(String searchKeywords, String[] values) {
		List<SdkCurrentPrice> priceList=new ArrayList<>();
		
		// Passing null columns returns every column in table order, so the indexes below follow
		// createTable: 1 productUid, 2 productBarcode, 3 oldPrice, 4 currentPrice; index 0, the
		// autoincrement id, is not read.
		Cursor cursor = database.query("currentPrice", null, searchKeywords, values, null, null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();			//移动游标至第一个
				while (!cursor.isAfterLast()) {
					long productUid=cursor.getLong(1);
					String productBarcode=cursor.getString(2);
					String oldPrice=cursor.getString(3);
					String currentPrice=cursor.getString(4);
					SdkCurrentPrice p=new SdkCurrentPrice();
					p.setProductUid(productUid);
					p.setProductBarcode(productBarcode);
					p.setOldPrice(DecimalUtil.parseDecimalOrZero(oldPrice));
					p.setCurrentPrice(DecimalUtil.parseDecimalOrZero(currentPrice));
					priceList.add(p);
					cursor.moveToNext();		//游标移向下一个
				} // while
			} // if

			cursor.close();
		}

		return priceList;
	}
	
	public synchronized void updateData(SdkCurrentPrice obj) {
		DebugLog.logDebug("TableCurrentPrice editData");
		String searchKeywords="productUid=?";
		String[] values={obj.getProductUid()+""};
		List<SdkCurrentPrice> priceList=queryData(searchKeywords,values);
		if (priceList.size()==0) {
			return;		//此菜品不存在
		}
		ContentValues values_ = new ContentValues();
		values_.put("productUid", obj.getProductUid());
		
		values_.put("productBarcode", obj.getProductBarcode());
		values_.put("oldPrice", DecimalUtil.toStringOrZero(obj.getOldPrice()));
		values_.put("currentPrice", DecimalUtil.toStringOrZero(obj.getCurrentPrice()));
		// All four data columns are overwritten from obj; nothing from the stored row is merged
		// in.
		database.update("currentPrice", values_, "productUid=?", new String[]{obj.getProductUid()+""} );
		DebugLog.logDebug("TableCurrentPrice editData ok");
	}
	
	/**
	 * Not synchronized itself; the branch it picks is rechecked inside insertData or updateData,
	 * which return without writing if the row's presence no longer matches.
	 */
	public void saveData(SdkCurrentPrice obj) {
		String searchKeywords="productUid=?";
		String[] values={obj.getProductUid()+""};
		List<SdkCurrentPrice> priceList=queryData(searchKeywords,values);
		if(priceList.size()==0){
			insertData(obj);
		}else{
			updateData(obj);
		}
	}
	
	public boolean createTable() {
		// Refetching the handle lets the singleton follow whatever database DatabaseManager
		// currently returns; IF NOT EXISTS makes repeat calls leave an existing table untouched.
		this.database = DatabaseManager.getDatabase();
		database.execSQL("CREATE TABLE IF NOT EXISTS currentPrice (id INTEGER PRIMARY KEY AUTOINCREMENT,productUid INTEGER,productBarcode TEXT,oldPrice decimal(10,5),currentPrice decimal(10,5));");
		
		return true;
	}
	
}
