/*
 * Lists the product uids stored in the SQLite table CustomerPointExchangeProduct, wrapping each in
 * a PointExchangeProduct whose only field set here is productUid. The singleton takes its database
 * handle from DatabaseManager, and createTable refreshes that handle and creates the table with
 * productUid unique, so a query returns each product at most once.
 */
package cn.valririo.www.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.garravan.valririo.checkout.promotion.PointExchangeProduct;
import cn.valririo.www.log.DebugLog;

import java.util.ArrayList;

public class CustomerPointExchangeProductTable {
	private static CustomerPointExchangeProductTable instance;
	
	private SQLiteDatabase database;

	public static synchronized CustomerPointExchangeProductTable getInstance() {
		if (instance == null) {
			instance = new CustomerPointExchangeProductTable();
		}
		
		return instance;
	}
	
	private CustomerPointExchangeProductTable() {
		database = DatabaseManager.getDatabase();
	}

	public ArrayList<PointExchangeProduct> queryData(String searchKeywords, String[] values) {
		ArrayList<PointExchangeProduct> objs=new ArrayList<>();
		DebugLog.logDebug("GGG database = "+database + ", tbname = "+"CustomerPointExchangeProduct"+", searchKeywords = "+searchKeywords +", values = "+values);
		// A null searchKeywords selects all rows.
		Cursor cursor = database.query("CustomerPointExchangeProduct", null, searchKeywords, values, null, null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();			//移动游标至第一个
				while (!cursor.isAfterLast()) {
					// Index 2 is productUid in schema order (0 id, 1 userId, 3
					// customerPointRuleUid), so userId and the rule uid are not carried into the
					// result.
					long productUid=cursor.getLong(2);
					
					PointExchangeProduct o =new PointExchangeProduct();
					o.setProductUid(productUid);
					objs.add(o);
					cursor.moveToNext();		//游标移向下一个
				} // while
			} // if

			cursor.close();
		}

		return objs;
	}
	
	public boolean createTable() {
		this.database = DatabaseManager.getDatabase();
		
		database.execSQL("CREATE TABLE IF NOT EXISTS CustomerPointExchangeProduct (id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "userId INT(10) NOT NULL,productUid INT(19) NOT NULL,customerPointRuleUid INT(19),UNIQUE(productUid));");
	
		return true;
	}
	
}
