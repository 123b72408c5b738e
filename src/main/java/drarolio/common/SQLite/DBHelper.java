/*
 * Creates and opens the local SQLite file drarolio.db with four tables: carousel ads, shop info,
 * produce categories and produce items. DBManager reads every table with SELECT *, so the column
 * order in these CREATE strings is the order its cursor indexes depend on.
 */
package drarolio.common.SQLite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	// SQLite数据库名称
	private static final String NAME = "drarolio.db";
	// SQLite数据库版本
	private static final int VERSION = 1;
	// 创建首页轮播广告表
	private static final String CREATE_SQL_WALLS = "CREATE TABLE Walls(url VARCHAR[50],imgStr VARCHAR[500])";
	// 创建店铺信息表
	private static final String CREATE_SQL_SHOPINFO = "CREATE TABLE ShopInfo(Id VARCHAR[50],Name VARCHAR[100],LogoAddress VARCHAR[200],TelePhone VARCHAR[100],Address VARCHAR[200],WifiAccount VARCHAR[50],WifiPassword VARCHAR[50])";
	// 创建果蔬分类表
	private static final String CREATE_SQL_GREENSSORT = "CREATE TABLE GreensSort(Id VARCHAR[50],ShopInfoId VARCHAR[50],Name VARCHAR[50],ParentId VARCHAR[50] NOT NULL)";
	// 创建果蔬信息表
	private static final String CREATE_SQL_GREENSINFO = "CREATE TABLE GreensInfo(Id VARCHAR[20],Name VARCHAR[20],Initial VARCHAR[2],Price DOUBLE,GreensSortId VARCHAR[20],ImgAddress VARCHAR[200],Number INTEGER,Description VARCHAR[50],label INTEGER,IsTiaoZheng INTEGER)";

	public DBHelper(Context context) {
		// Version 1 is passed here, and onUpgrade is empty, so raising VERSION alone leaves the
		// existing tables exactly as they are.
		super(context, NAME, null, VERSION);
	}

	/**
	 * Runs only when drarolio.db does not yet exist, so edits to the CREATE strings reach fresh
	 * installs only.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_SQL_WALLS);
		db.execSQL(CREATE_SQL_SHOPINFO);
		db.execSQL(CREATE_SQL_GREENSSORT);
		// GreensInfo columns sit at indices 0 Id through 9 IsTiaoZheng; DBManager reads index 7 as
		// Description and 8 and 9 as label and IsTiaoZheng.
		db.execSQL(CREATE_SQL_GREENSINFO);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 如果是升级使用
	}
}
