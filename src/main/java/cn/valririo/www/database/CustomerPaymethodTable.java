/*
 * Reads customer payment methods from the SQLite table custompaymethod into SdkCustomerPaymethod
 * objects; nothing here writes rows. The singleton takes its handle from DatabaseManager at first
 * use, and createTable refreshes it and creates the table, with code required and unique.
 */
package cn.valririo.www.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.valririo.www.log.DebugLog;
import cn.valririo.www.vo.SdkCustomerPaymethod;

import java.util.ArrayList;

public class CustomerPaymethodTable {
	private static CustomerPaymethodTable instance;
	
	private SQLiteDatabase database;

	public static synchronized CustomerPaymethodTable getInstance() {
		if (instance == null) {
			instance = new CustomerPaymethodTable();
		}
		
		return instance;
	}
	
	private CustomerPaymethodTable() {
		database = DatabaseManager.getDatabase();
	}
	
	
	public ArrayList<SdkCustomerPaymethod> queryData(String searchKeywords, String[] values) {
		ArrayList<SdkCustomerPaymethod> objs=new ArrayList<>();
		// values is printed with the array's default toString, not its contents.
		DebugLog.logDebug("GGG database = "+database + ", tbname = "+"custompaymethod"+", searchKeywords = "+searchKeywords +", values = "+values);
		// With all columns returned in schema order, index 2 is uid, 3 code, 4 name, 5 enable and
		// 6 datetime; 0 id and 1 userId are not read.
		Cursor cursor = database.query("custompaymethod", null, searchKeywords, values, null, null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();			//移动游标至第一个
				while (!cursor.isAfterLast()) {
					long uid=cursor.getLong(2);
					int code=cursor.getInt(3);
					String name=cursor.getString(4);
					int enable=cursor.getInt(5);
					String datetime=cursor.getString(6);
					
					SdkCustomerPaymethod o=new SdkCustomerPaymethod();
					o.setUid(uid);
					o.setCode(code);
					o.setName(name);
					o.setEnable(enable);
					o.setDatetime(datetime);
					objs.add(o);
					cursor.moveToNext();		//游标移向下一个
				} // while
			} // if

			// The list is returned even when the cursor is null or empty, so callers get an empty
			// list rather than null.
			cursor.close();
		}

		return objs;
	}
	
	public boolean createTable() {
		this.database = DatabaseManager.getDatabase();
		
		database.execSQL("CREATE TABLE IF NOT EXISTS custompaymethod (id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"userId INT(19),uid INT(19),"
				+ "code INTEGER NOT NULL,name VARCHAR NOT NULL,enable INT,datetime DATETIME"
				+ ",UNIQUE(code));");
	
		return true;
	}
	
	
}
