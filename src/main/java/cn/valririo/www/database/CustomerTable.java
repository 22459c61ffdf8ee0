/*
 * Stores ticket customers in the SQLite table customer, keyed by the ticket serial sn rather than
 * by the customer's uid. insertData and updateData flatten a TicketCustomer and its nested
 * SdkCustomer and category into one row, first checking the sn through queryData and returning
 * without a write when the row is respectively present or absent. queryData rebuilds
 * TicketCustomer objects from rows by column position. The singleton holds the handle from
 * DatabaseManager, which createTable refreshes while creating the table.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.TicketCustomer;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

public class CustomerTable {
	private static CustomerTable instance;
	
	private SQLiteDatabase database;
	
	public static synchronized CustomerTable getInstance() {
		if (instance == null) {
			instance = new CustomerTable();
		}
		
		return instance;
	}
	
	private CustomerTable() {
		database = DatabaseManager.getDatabase();
	}
	
	public synchronized void insertData(TicketCustomer customer) {
		DebugLog.logDebug("KKKKKK TableCustomer insertData = "+customer.getSn());
		String searchKeywords="sn=?";
		String[] values={customer.getSn()};
		List<TicketCustomer> customers=queryData(searchKeywords,values);
		
		if (customers.size() > 0) {
			return;		//此账号已经存在
		}
		
		SdkCustomer cus=customer.getSdkCustomer();
		// Discount choice: with no SdkCustomer the stored discount is DecimalUtil.HUNDRED; with a
		// category whose uid is nonzero it is the category's discount, e.g. a category with uid 3
		// and discount 90 overrides a customer discount of 95; with no category or a category uid
		// of 0 it is the customer's own discount.
		BigDecimal discount=DecimalUtil.HUNDRED;
		if(cus!=null){
			SdkCustomerCategory cate=cus.getSdkCustomerCategory();
			if(cate!=null&&cate.getUid()!=0){
				discount=cate.getDiscount();
			}else{
				discount=cus.getDiscount();
			}
		}
		
		ContentValues values_ = new ContentValues();
		// userId is always written as 0 by both insertData and updateData.
		values_.put("userId", 0);
		values_.put("point",  DecimalUtil.toStringOrZero(cus!=null?cus.getPoint():null));
		values_.put("discount",  DecimalUtil.toStringOrZero(discount));
		values_.put("money",  DecimalUtil.toStringOrZero(cus!=null?cus.getMoney():null));
		// Stays 0 when there is no SdkCustomer or no category; otherwise it takes the category's
		// uid, which may itself be 0.
		long customerCategoryUid=0;
		// Without an SdkCustomer only point, discount, money, customerCategoryUid and sn are set,
		// leaving the other columns null or at their schema defaults (active 0, expiryDate '').
		if(cus!=null){
			values_.put("number", cus.getNumber());
			values_.put("name", cus.getName());
			values_.put("tel", cus.getTel());
			values_.put("birthday", cus.getBirthday());
			values_.put("qq", cus.getQq());
			values_.put("email", cus.getEmail());
			values_.put("remarks", cus.getRemarks());
			values_.put("createdDate", cus.getCreatedDate());
			values_.put("credit", cus.getCredit());
			values_.put("enable", cus.getEnable());
			values_.put("account", cus.getAccount());
			values_.put("password", cus.getPassword());
			values_.put("active", cus.getActive());
			values_.put("uid", cus.getUid());
			SdkCustomerCategory customerCategory=cus.getSdkCustomerCategory();
			if(customerCategory!=null){
				customerCategoryUid=customerCategory.getUid();
			}
			values_.put("expiryDate", cus.getExpiryDate());
		}
		values_.put("customerCategoryUid", customerCategoryUid);
		values_.put("sn", customer.getSn());
		
		database.insert("customer", null, values_);
		
	}// insertData
	
	public List<TicketCustomer> queryData(String searchKeywords, String[] values) {
		DebugLog.logDebug("KKKKKK TableCustomer searchKeywords = "+searchKeywords);
		// Callers get an empty list when nothing matches or the cursor is null.
		List<TicketCustomer> customers=new LinkedList<>();
		
		// Indexes follow the CREATE TABLE order, 1 userId through 21 expiryDate; 0 id, 22 address
		// and 23 createUserId are not read.
		Cursor cursor = database.query("customer", null, searchKeywords, values, null, null, null);
		if (cursor != null) 
		{
			DebugLog.logDebug("KKKKK TableCustomer cursor != null");
			DebugLog.logDebug("KKKKK TableCustomer cursor.cnt = "+cursor.getCount());
			if (cursor.getCount() > 0) 
			{
				cursor.moveToFirst();			//移动游标至第一个
				while(!cursor.isAfterLast())
				{	
					long userId=cursor.getLong(1);
					String number=cursor.getString(2);
					String name=cursor.getString(3);
					// new BigDecimal needs point, discount and money each to hold decimal text;
					// the write paths here store them through DecimalUtil.toStringOrZero.
					BigDecimal point=new BigDecimal(cursor.getString(4));
					BigDecimal discount=new BigDecimal(cursor.getString(5));
					BigDecimal money=new BigDecimal(cursor.getString(6));
					String tel=cursor.getString(7);
					String birthday=cursor.getString(8);
					String qq=cursor.getString(9);
					String email=cursor.getString(10);
					String remarks=cursor.getString(11);
					String createdDate=cursor.getString(12);
					int credit=cursor.getInt(13);
					int enable=cursor.getInt(14);
					String account=cursor.getString(15);
					String password=cursor.getString(16);
					int active=cursor.getInt(17);
					long uid=cursor.getLong(18);
					long customerCategoryUid=cursor.getLong(19);
					String sn=cursor.getString(20);
					String expiryDate=cursor.getString(21);
					
					// Arguments are positional; the row's discount already reflects the
					// category-or-customer choice made when the row was written.
					SdkCustomer cus=new SdkCustomer(uid, null, number, name, point, discount, money, tel, birthday, qq, email, remarks, createdDate, account, password, credit, active, enable, expiryDate,"");
					TicketCustomer customer=new TicketCustomer(cus, sn);
					customers.add(customer);

					cursor.moveToNext();		//游标移向下一个
				} // while
			} // if

			cursor.close();
		}
		DebugLog.logDebug("DDDDD TableCustomer getMembers.size = "+customers.size());
		return customers;
	}
	
	public synchronized void updateData(TicketCustomer customer) {
		DebugLog.logDebug("KKKKKK TableCustomer editData = "+customer.getSn());
		String searchKeywords="sn=?";
		String[] values={customer.getSn()+""};
		List<TicketCustomer> members=queryData(searchKeywords,values);
		
		if (members.size()==0) {
			return;		//此账号已经没有
		}
		
		SdkCustomer cus=customer.getSdkCustomer();
		// Same discount choice as insertData, so an update can replace a customer's own discount
		// with the category's once a category with a nonzero uid is attached.
		BigDecimal discount=DecimalUtil.HUNDRED;
		if(cus!=null){
			SdkCustomerCategory cate=cus.getSdkCustomerCategory();
			if(cate!=null&&cate.getUid()!=0){
				discount=cate.getDiscount();
			}else{
				discount=cus.getDiscount();
			}
		}
		
		ContentValues values_ = new ContentValues();
		values_.put("userId", 0);
		values_.put("point", DecimalUtil.toStringOrZero(cus!=null?cus.getPoint():null));
		values_.put("discount", DecimalUtil.toStringOrZero(discount));
		values_.put("money",  DecimalUtil.toStringOrZero(cus!=null?cus.getMoney():null));
		long customerCategoryUid=0;
		if(cus!=null){
			values_.put("number", cus.getNumber());
			values_.put("name", cus.getName());
			values_.put("tel", cus.getTel());
			values_.put("birthday", cus.getBirthday());
			values_.put("qq", cus.getQq());
			values_.put("email", cus.getEmail());
			values_.put("remarks", cus.getRemarks());
			values_.put("createdDate", cus.getCreatedDate());
			values_.put("credit", cus.getCredit());
			values_.put("enable", cus.getEnable());
			values_.put("account", cus.getAccount());
			values_.put("password", cus.getPassword());
			values_.put("active", cus.getActive());
			values_.put("uid", cus.getUid());
			SdkCustomerCategory customerCategory=cus.getSdkCustomerCategory();
			if(customerCategory!=null){
				customerCategoryUid=customerCategory.getUid();
			}
			values_.put("expiryDate", cus.getExpiryDate());
		}
		values_.put("customerCategoryUid", customerCategoryUid);
		values_.put("sn", customer.getSn());
		
		// Matches on sn, so every row with that sn gets the new values, uid and category included.
		database.update("customer", values_, "sn=?", new String[]{ (customer.getSn())+"" } );
		
	}// updateData
	
	
	
	public boolean createTable() 
	{
		boolean blOK = false;
		// Refreshes the cached handle; the schema defaults expiryDate to an empty string and
		// active to 0 for rows that do not set them.
		this.database = DatabaseManager.getDatabase();
		database.execSQL("CREATE TABLE IF NOT EXISTS customer (id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "userId INTEGER,number TEXT,name TEXT,point TEXT,discount TEXT,money TEXT,tel TEXT,"
				+ "birthday TEXT,qq TEXT,email TEXT,remarks TEXT,createdDate TEXT,credit INTEGER,"
				+ "enable IINTEGER,account TEXT,password TEXT,active INTEGER DEFAULT 0,uid INTEGER,"
				+ "customerCategoryUid INTEGER,sn TEXT,expiryDate TEXT default '',address TEXT,createUserId INTEGER);");
		
		return blOK;
	}
	
	
}
