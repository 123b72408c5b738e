/*
 * Reads and writes the shop, category and produce tables through one writable database that is
 * opened when the manager is built. Each set method wipes its whole table and then inserts the
 * given rows inside a transaction. Each get method maps cursor columns by position into beans. The
 * positions therefore must follow the column order in DBHelper's CREATE statements.
 */
package drarolio.common.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import drarolio.bean.ClassContent;
import drarolio.bean.ClassName;
import drarolio.bean.ShopInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite数据库管理器类 负责对各表的增删查改
 */
public class DBManager {
	// 增加店铺信息
	private static final String INTO_SQL_SHOPINFO = "INSERT INTO ShopInfo VALUES(?,?,?,?,?,?,?)";
	// 增加果蔬分类
	private static final String INTO_SQL_GREENSSORT = "INSERT INTO GreensSort(id,shopinfoid,name,parentid) VALUES(?,?,?,?)";
	// 增加果蔬信息
	private static final String INTO_SQL_GREENSINFO = "INSERT INTO GreensInfo(id,name,initial,price,greenssortid,imgaddress,description,label,IsTiaoZheng) VALUES(?,?,?,?,?,?,?,?,?)";
	// 获取店铺信息
	private static final String SELECT_SQL_SHOPINFO = "SELECT * FROM ShopInfo WHERE id=?";
	// 获取果蔬分类
	private static final String SELECT_SQL_GREENSSORT = "SELECT * FROM GreensSort WHERE shopinfoid=? and parentid=?";
	// 获取果蔬信息
	private static final String SELECT_SQL_GREENSINFO = "SELECT * FROM GreensInfo WHERE greenssortid=?";
	// 获取轮播广告
	private static final String SELECT_SQL_WALLS = "SELECT * FROM Walls";
	// 按首字母获取果蔬信息
	private static final String SELECT_SQL_INGREENSINFO = "SELECT * FROM GreensInfo WHERE initial=?";

	private DBHelper helper;
	private SQLiteDatabase db;

	public DBManager(Context context) {
		this.helper = new DBHelper(context);
		// The first call creates the file and runs DBHelper.onCreate. Later calls reuse the
		// existing tables.
		this.db = helper.getWritableDatabase();
	}

	/**
	 * 按首字母搜索果蔬信息
	 */
	public List<ClassContent> getSearch(String key) {
		// The match on Initial is exact, so key "B" finds only rows stored with Initial "B". Index
		// 6 (Number) is skipped, and label and IsTiaoZheng are not read here, unlike
		// getGreensInfo.
		List<ClassContent> beans = new ArrayList<ClassContent>();
		Cursor cursor = db.rawQuery(SELECT_SQL_INGREENSINFO,
				new String[] { key });
		ClassContent bean;
		while (cursor.moveToNext()) {
			bean = new ClassContent();
			bean.setId(cursor.getString(0));
			bean.setName(cursor.getString(1));
			bean.setInitial(cursor.getString(2));
			bean.setPrice(cursor.getDouble(3));
			bean.setGreensSortId(cursor.getString(4));
			bean.setImgAddress(cursor.getString(5));
			bean.setDescription(cursor.getString(7));
			beans.add(bean);
		}
		cursor.close();
		return beans;
	}

	public void setShopInfoData(ShopInfo bean) {
		// The delete runs before the transaction begins. If the insert then throws, only the
		// insert is rolled back, and ShopInfo stays empty.
		this.db.delete("ShopInfo", null, null);
		this.db.beginTransaction();
		try {
			// The seven positional values must follow the ShopInfo column order Id, Name,
			// LogoAddress, TelePhone, Address, WifiAccount, WifiPassword.
			this.db.execSQL(INTO_SQL_SHOPINFO, new Object[] { bean.getId(),
					bean.getName(), bean.getLogoAddress(), bean.getTelePhone(),
					bean.getAddress(), bean.getWifiAccount(),
					bean.getWifiPassword() });
			this.db.setTransactionSuccessful();
		} finally {
			this.db.endTransaction();
		}
	}

	public ShopInfo getShopInfo(String id) {
		// When no row has this id, the method returns a fresh ShopInfo with no fields set rather
		// than null. If several rows match, only the first is read.
		ShopInfo bean = new ShopInfo();
		Cursor c = this.db.rawQuery(SELECT_SQL_SHOPINFO, new String[] { id });
		if (c.moveToFirst()) {
			bean.setId(c.getString(0));
			bean.setName(c.getString(1));
			bean.setLogoAddress(c.getString(2));
			bean.setTelePhone(c.getString(3));
			bean.setAddress(c.getString(4));
			bean.setWifiAccount(c.getString(5));
			bean.setWifiPassword(c.getString(6));
		}
		c.close();
		return bean;
	}

	public void updataShopInfor(ShopInfo bean) {
		ContentValues cv = new ContentValues();
		cv.put("Id", bean.getId());
		cv.put("Name", bean.getName());
		cv.put("LogoAddress", bean.getLogoAddress());
		cv.put("TelePhone", bean.getTelePhone());
		cv.put("Address", bean.getAddress());
		cv.put("WifiAccount", bean.getWifiAccount());
		cv.put("WifiPassword", bean.getWifiPassword());
		// This only changes an existing row whose id matches. If no row has that id, nothing is
		// written and no row is inserted.
		this.db.update("ShopInfo", cv, "id=?", new String[] { bean.getId() });
	}

	public boolean hasShopInfo(String id) {
		Cursor c = this.db.rawQuery(SELECT_SQL_SHOPINFO, new String[] { id });
		// True for one or more rows with this id. An id that was never stored gives a count of 0
		// and returns false.
		boolean exists = c.getCount() != 0;
		c.close();
		return exists;
	}

	public void setGreensSort(String id, List<ClassName> cnList) {
		// The whole GreensSort table is cleared, not only the rows for one shop, so the list
		// passed in becomes the complete set of categories.
		this.db.delete("GreensSort", null, null);
		this.db.beginTransaction();
		try {
			for (ClassName bean : cnList) {
				this.db.execSQL(INTO_SQL_GREENSSORT, new Object[] {
						bean.getId(), bean.getShopInfoId(), bean.getName(),
						bean.getParentId() });
			}
			// The inserts are committed together. An exception in any insert rolls back all of
			// them, while the earlier delete stays.
			this.db.setTransactionSuccessful();
		} finally {
			this.db.endTransaction();
		}
	}

	public List<ClassName> getGreensSort(String shopInfoId, String parentId) {
		List<ClassName> beans = new ArrayList<ClassName>();
		// A row is returned only when both its ShopInfoId and its ParentId equal the arguments.
		Cursor cursor = db.rawQuery(SELECT_SQL_GREENSSORT, new String[] {
				shopInfoId, parentId });
		ClassName bean;
		while (cursor.moveToNext()) {
			bean = new ClassName();
			bean.setId(cursor.getString(0));
			bean.setShopInfoId(cursor.getString(1));
			bean.setName(cursor.getString(2));
			bean.setParentId(cursor.getString(3));
			beans.add(bean);
		}
		cursor.close();
		return beans;
	}

	public void setGreensInfo(String id, List<ClassContent> ccList) {
		this.db.delete("GreensInfo", null, null);
		this.db.beginTransaction();
		try {
			for (ClassContent bean : ccList) {
				// The Number column is not in the insert list, so it stays NULL. For that reason
				// both getters skip index 6.
				this.db.execSQL(INTO_SQL_GREENSINFO, new Object[] {
						bean.getId(), bean.getName(), bean.getInitial(),
						bean.getPrice(), bean.getGreensSortId(),
						bean.getImgAddress(), bean.getDescription(),
						bean.getLabel(), bean.getIsTiaoZheng() });
			}
			this.db.setTransactionSuccessful();
		} finally {
			this.db.endTransaction();
		}
	}

	public List<ClassContent> getGreensInfo(String id) {
		List<ClassContent> beans = new ArrayList<ClassContent>();
		// The rows returned are those whose GreensSortId equals id, in no set order, because the
		// query has no ORDER BY.
		Cursor cursor = db.rawQuery(SELECT_SQL_GREENSINFO, new String[] { id });
		ClassContent bean;
		while (cursor.moveToNext()) {
			bean = new ClassContent();
			bean.setId(cursor.getString(0));
			bean.setName(cursor.getString(1));
			bean.setInitial(cursor.getString(2));
			bean.setPrice(cursor.getDouble(3));
			bean.setGreensSortId(cursor.getString(4));
			bean.setImgAddress(cursor.getString(5));
			bean.setDescription(cursor.getString(7));
			bean.setLabel(cursor.getInt(8));
			bean.setIsTiaoZheng(cursor.getInt(9));
			beans.add(bean);
		}
		cursor.close();
		return beans;
	}
}
