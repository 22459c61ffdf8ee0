/*
 * Loads point reward and exchange rules from the SQLite table customerpointrule into
 * PointExchangeRule objects; this class only reads and creates the table. Decimal columns are
 * declared DECIMAL(10,2) but read back as text and parsed with DecimalUtil.parseDecimalOrZero,
 * while flag and type columns are read as ints. The singleton holds the handle from
 * DatabaseManager, refreshed by createTable.
 */
package cn.valririo.www.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.garravan.valririo.checkout.promotion.PointExchangeRule;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net2.DecimalUtil;

import java.util.ArrayList;

public class CustomerPointRuleTable {
	private static CustomerPointRuleTable instance;
	
	private SQLiteDatabase database;
	
	public static synchronized CustomerPointRuleTable getInstance() {
		if (instance == null) {
			instance = new CustomerPointRuleTable();
		}
		
		return instance;
	}
	
	private CustomerPointRuleTable() {
		database = DatabaseManager.getDatabase();
	}
	
	public ArrayList<PointExchangeRule> queryData(String searchKeywords, String[] values) {
		ArrayList<PointExchangeRule> objs=new ArrayList<>();
		DebugLog.logDebug("GGG database = "+database + ", tbname = "+"customerpointrule"+", searchKeywords = "+searchKeywords +", values = "+values);
		// All columns come back in schema order: 1 uid, 3 through 11 the reward and exchange
		// settings, 12 barcodeProductPoint; 0 id and 2 userId are skipped, so these indexes must
		// move with any change to the CREATE TABLE column list.
		Cursor cursor = database.query("customerpointrule", null, searchKeywords, values, null, null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();			//移动游标至第一个
				while (!cursor.isAfterLast()) {
					long uid=cursor.getLong(1);
					int enablePointReward=cursor.getInt(3);
					int pointRewardType=cursor.getInt(4);
					// Fetching amounts as strings and parsing them yields BigDecimal values
					// without passing through a double.
					String pointRewardRequiredAmount=cursor.getString(5);
					String amountExchangePoint=cursor.getString(6);
					int enablePointExchange=cursor.getInt(7);
					int pointExchangeType=cursor.getInt(8);
					String pointExchangeAmount=cursor.getString(9);
					String amountToExchange=cursor.getString(10);
					String pointExchangeOneProduct=cursor.getString(11);
					int barcodeProductPoint=cursor.getInt(12);
					
					PointExchangeRule o =new PointExchangeRule();
					o.setUid(uid);
					o.setEnablePointReward(enablePointReward);
					o.setPointRewardType(pointRewardType);
					o.setPointRewardRequiredAmount(DecimalUtil.parseDecimalOrZero(pointRewardRequiredAmount));
					o.setAmountExchangePoint(DecimalUtil.parseDecimalOrZero(amountExchangePoint));
					o.setEnablePointExchange(enablePointExchange);
					o.setPointExchangeType(pointExchangeType);
					o.setPointExchangeAmount(DecimalUtil.parseDecimalOrZero(pointExchangeAmount));
					o.setAmountToExchange(DecimalUtil.parseDecimalOrZero(amountToExchange));
					o.setPointExchangeOneProduct(DecimalUtil.parseDecimalOrZero(pointExchangeOneProduct));
					o.setBarcodeProductPoint(barcodeProductPoint);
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
		// Columns left out of an insert fall back to these defaults: the enable flags, the two
		// type fields and barcodeProductPoint to 1, the amounts and both uids to NULL.
		database.execSQL("CREATE TABLE IF NOT EXISTS customerpointrule (id INTEGER PRIMARY KEY AUTOINCREMENT," 
				+ "uid INT(19) DEFAULT NULL,userId INT(19) DEFAULT NULL,enablePointReward TINYINT(2) DEFAULT 1,"
				+ "pointRewardType TINYINT(2) DEFAULT 1,pointRewardRequiredAmount DECIMAL(10,2) DEFAULT NULL,"
				+ "amountExchangePoint DECIMAL(10,2) DEFAULT NULL,enablePointExchange TINYINT(2) DEFAULT 1,"
				+ "pointExchangeType TINYINT(2) DEFAULT 1,pointExchangeAmount DECIMAL(10,2) DEFAULT NULL,"
				+ "amountToExchange DECIMAL(10,2) DEFAULT NULL,pointExchangeOneProduct DECIMAL(10,2) DEFAULT NULL,"
				+ "barcodeProductPoint TINYINT(2) DEFAULT 1,UNIQUE(uid));");
		
		return true;
	}
	
	
}
