/*
 * Mirrors customer pass-product records, keyed by uid, into the SQLite table customerPassProduct.
 * The singleton holds the handle from DatabaseManager, and createTable refreshes it and creates
 * the table with a UNIQUE(uid) constraint. insertData, updateData and deleteData each first look
 * the uid up through queryData and return without writing when the row is respectively present,
 * absent or absent. saveData uses the same lookup to choose between insert and update. Writes and
 * reads cover only uid, chargeUserId, customerUid, passProductUid, availableTimes and payMethod;
 * the userId and buyDate columns are neither set nor read here.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;

import java.util.ArrayList;
import java.util.List;

public class CustomerPassProductTable {
	private static CustomerPassProductTable instance;
	
	private SQLiteDatabase database;

	public static synchronized CustomerPassProductTable getInstance() {
		if (instance == null) {
			instance = new CustomerPassProductTable();
		}
		
		return instance;
	}
	
	private CustomerPassProductTable() {
		database = DatabaseManager.getDatabase();
	}

	public synchronized void insertData(SyncCustomerPassProduct obj) {
		String searchKeywords="uid=?";
		// The long uid becomes its decimal text for the bound ? argument, e.g. 1001 becomes
		// "1001".
		String[] values={obj.getUid()+""};
		List<SyncCustomerPassProduct> objList=queryData(searchKeywords,values);
		if (objList.size() > 0) {
			return;		//此菜品已存在
		}
		
		ContentValues values_ = new ContentValues();
		values_.put("uid", obj.getUid());
		values_.put("chargeUserId", obj.getChargeUserId());
		values_.put("customerUid", obj.getCustomerUid());
		values_.put("passProductUid", obj.getPassProductUid());
		values_.put("availableTimes", obj.getAvailableTimes());
		values_.put("payMethod", obj.getPayMethod());
		// With the lookup above and UNIQUE(uid) in the schema, a second insert for the same uid is
		// stopped before it adds a row.
		database.insert("customerPassProduct", null, values_);
		
	}

	public List<SyncCustomerPassProduct> queryData(String searchKeywords, String[] values) {
		List<SyncCustomerPassProduct> objList=new ArrayList<>();
		
		// Columns come back in schema order: 1 uid, 3 chargeUserId, 4 customerUid, 5
		// passProductUid, 6 availableTimes, 8 payMethod; indexes 0, 2 and 7 (id, userId, buyDate)
		// are skipped, so changing the CREATE TABLE column order breaks these reads.
		Cursor cursor = database.query("customerPassProduct", null, searchKeywords, values, null, null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();			//移动游标至第一个
				while (!cursor.isAfterLast()) {
					long uid=cursor.getLong(1);
					int chargeUserId=cursor.getInt(3);
					long customerUid=cursor.getLong(4);
					long passProductUid=cursor.getLong(5);
					int availableTimes=cursor.getInt(6);
					String payMethod=cursor.getString(8);

					SyncCustomerPassProduct o=new SyncCustomerPassProduct();
					o.setUid(uid);
					o.setChargeUserId(chargeUserId);
					o.setCustomerUid(customerUid);
					o.setPassProductUid(passProductUid);
					o.setAvailableTimes(availableTimes);
					o.setPayMethod(payMethod);
					objList.add(o);
					cursor.moveToNext();		//游标移向下一个
				} // while
			} // if

			cursor.close();
		}

		return objList;
	}

	public synchronized void deleteData(SyncCustomerPassProduct obj) {
		String searchKeywords="uid=?";
		String[] values={obj.getUid()+""};
		List<SyncCustomerPassProduct> objList=queryData(searchKeywords,values);
		if (objList.size() == 0) {
			return;		//此菜品不存在
		}
		
		// Deletes every row matching uid, which the unique constraint limits to one.
		database.delete("customerPassProduct", "uid=?", new String[]{obj.getUid()+""} );
	}

	public synchronized void updateData(SyncCustomerPassProduct obj) {
		String searchKeywords="uid=?";
		String[] values={obj.getUid()+""};
		List<SyncCustomerPassProduct> objList=queryData(searchKeywords,values);
		if (objList.size()==0) {
			return;		//此菜品不存在
		}
		
		ContentValues values_ = new ContentValues();
		values_.put("uid", obj.getUid());
		values_.put("chargeUserId", obj.getChargeUserId());
		values_.put("customerUid", obj.getCustomerUid());
		values_.put("passProductUid", obj.getPassProductUid());
		values_.put("availableTimes", obj.getAvailableTimes());
		values_.put("payMethod", obj.getPayMethod());
		// The whole row is rewritten from obj, uid included with its unchanged value.
		database.update("customerPassProduct", values_, "uid=?", new String[]{obj.getUid()+""} );
		
	}
	
	/**
	 * Unsynchronized; insertData and updateData recheck existence under the instance lock before
	 * writing.
	 */
	public void saveData(SyncCustomerPassProduct obj) {
		String searchKeywords="uid=?";
		String[] values={obj.getUid()+""};
		List<SyncCustomerPassProduct> objList=queryData(searchKeywords,values);
		if (objList.size()==0) {
			insertData(obj);
		}else{
			updateData(obj);
		}
	}
	
	public boolean createTable() {
		// Refreshes the cached handle so later calls use DatabaseManager's current database.
		this.database = DatabaseManager.getDatabase();
		database.execSQL("CREATE TABLE IF NOT EXISTS customerPassProduct (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,"
				+ "userId INTEGER,chargeUserId INTEGER,customerUid INTEGER,passProductUid INTEGER,availableTimes INTEGER,"
				+ "buyDate TEXT,payMethod VARCHAR,UNIQUE(uid));");
		
		return true;
	}
	
}
