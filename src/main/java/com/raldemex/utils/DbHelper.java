/*
 * Defines and maintains the app's local SQLite database through Android's SQLiteOpenHelper. Static
 * strings hold the CREATE and ALTER statements. onCreate runs every CREATE on a new file, while
 * onUpgrade and onDowngrade replay a tolerant subset whenever the stored version differs from the
 * requested one. getInstance hands out one process-wide helper, so callers share the database
 * object that helper caches. Every table statement uses IF NOT EXISTS, so running it again is
 * harmless, and most ALTER and later steps are wrapped so that an existing column does not stop
 * the migration.
 */
package com.raldemex.utils;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLiteOpenHelper opens the file lazily on the first getWritableDatabase or getReadableDatabase
 * call, and only then invokes onCreate, onUpgrade or onDowngrade inside a transaction.
 */
public class DbHelper extends SQLiteOpenHelper {
	/**
	 * Set lazily by getInstance and never cleared, so it lives for the rest of the process.
	 */
	private static DbHelper mInstance;
	/**
	 * This value is stored in the file's user_version. Opening a file with a lower stored version
	 * runs onUpgrade, and a higher one runs onDowngrade. Raising this number is how a schema
	 * change reaches existing installs, so the change must also be added to onUpgrade.
	 */
	public static final int DATABASE_VERSION = 11;
	public static final String DATABASE_NAME = "besttone.db";
	private static final String SQL_CREATE_NEWSCLASS = "CREATE TABLE IF NOT EXISTS newclass (_id INTEGER PRIMARY KEY,classname TEXT  )";
	/**
	 * Types written as TEXT_TYPE are literal text inside the SQL, not the constant below. SQLite
	 * accepts any type name and gives TEXT affinity to one that contains TEXT, so these columns
	 * behave as TEXT.
	 */
	private static final String SQL_CREATE_MEDICAL = "CREATE TABLE IF NOT EXISTS medical (_id INTEGER PRIMARY KEY,"
			+ "ad_url TEXT_TYPE ,"
			+ "chemicals TEXT_TYPE ,"
			+ "chinese_name TEXT_TYPE ,"
			+ "contrindiction TEXT_TYPE ,"
			+ "effects TEXT_TYPE ,"
			+ "image TEXT_TYPE ,"
			+ "interaction TEXT_TYPE ,"
			+ "pharmacology TEXT_TYPE ,"
			+ "precautions TEXT_TYPE ,"
			+ "price TEXT_TYPE ,"
			+ "mid TEXT_TYPE ,"
			+ "side_effect TEXT_TYPE ,"
			+ "storage TEXT  "
			+ ")";

	private static final String SQL_CREATE_ILLS = "CREATE TABLE IF NOT EXISTS ills (_id INTEGER PRIMARY KEY,"
			+ "alias TEXT_TYPE ,"
			+ "attention TEXT_TYPE ,"
			+ "cause TEXT_TYPE ,"
			+ "checkups TEXT_TYPE ,"
			+ "con_symptoms TEXT_TYPE ,"
			+ "cure TEXT_TYPE ,"
			+ "department TEXT_TYPE ,"
			+ "description TEXT_TYPE ,"
			+ "diagnosis TEXT_TYPE ,"
			+ "disid TEXT_TYPE ,"
			+ "name TEXT_TYPE ,"
			+ "prevention TEXT_TYPE ,"
			+ "symptoms TEXT  "
			+ ")";

	private static final String SQL_CREATE_NEWLIST = "CREATE TABLE IF NOT EXISTS newlist (_id INTEGER PRIMARY KEY,"
			+ "nid INTEGER,"
			+ "cid INTEGER ,"
			+ "title TEXT_TYPE ,"
			+ "img TEXT_TYPE ,"
			+ "count INTEGER,"
			+ "focal INTEGER,"
			+ "time TEXT_TYPE  " 
			+ ")";

	private static final String SQL_CREATE_NEWDETAIL = "CREATE TABLE IF NOT EXISTS newdetail (_id INTEGER PRIMARY KEY,"
			+ "nid INTEGER,"
			+ "title TEXT_TYPE ,"
			+ "message TEXT_TYPE ,"
			+ "img TEXT_TYPE ,"
			+ "count INTEGER,"
			+ "focal INTEGER,"
			+ "time TEXT_TYPE  " 
			+ ")";
	private static final String SQL_CREATE_TELEPHONE = "CREATE TABLE IF NOT EXISTS telephone (_id INTEGER PRIMARY KEY ,"
			+ "pid TEXT "
			+ "  ,"
			+ "hosname TEXT "
			+ "  ,"
			+ "departname TEXT "
			+ "  ,"
			+ "departphone TEXT "
			+ "  ,"
			+ "phone TEXT "
			+ "  ,"
			+ "_order TEXT "
			+ "  ,"
			+ "hosaddr TEXT "
			+ "  ,"
			+ "mainphone TEXT "
			+ "  ,"
			+ "area TEXT "
			+ "  ,"
			+ "category TEXT  "
			+ ")";
	// 价格目录 (DbContract.PRICECATEGORY), 由 Dbutils.SavePriceCategory 写入; 版本 11 起建表
	private static final String SQL_CREATE_PRICECATEGORY = "CREATE TABLE IF NOT EXISTS pricecategory (_id INTEGER PRIMARY KEY,cid TEXT ,cname TEXT )";
	private static final String SQL_CREATE_HISTORY = "CREATE TABLE IF NOT EXISTS history (_id INTEGER PRIMARY KEY,"
			+ "" + "lable TEXT  " + ")";
	/**
	 * hour is set to 24 when an insert leaves it out. data is the only BLOB column in the schema.
	 */
	private static final String SQL_CREATE_SPRAW = "CREATE TABLE IF NOT EXISTS stepraw (_id INTEGER PRIMARY KEY,"
			+ "uid INTEGER,"
			+ "date TEXT ,"
			+ "hour INTEGER default 24,"
			+ "data BLOB,"
			+ "type INTEGER,"
			+ "upload INTEGER,"
			+ "updatetime TEXT " + ")";
	private static final String SQL_CREATE_SPBASIC = "CREATE TABLE IF NOT EXISTS step (_id INTEGER PRIMARY KEY,"
			+ "uid INTEGER,"
			+ "date TEXT ,"
			+ "step INTEGER,"
			+ "distance INTEGER,"
			+ "calorie INTEGER,"
			+ "lvl INTEGER,"
			+ "type INTEGER,"
			+ "upload INTEGER,"
			+ "updatetime TEXT " + ")";
	private static final String SQL_CREATE_SOFTSTEP = "CREATE TABLE IF NOT EXISTS softstep (_id INTEGER PRIMARY KEY,"
			+ "step_today INTEGER," + "cal_today INTEGER," + "savetime TEXT " + ")";
	private static final String SQL_CREATE_USER = "CREATE TABLE IF NOT EXISTS userprofile (_id INTEGER PRIMARY KEY,"
			+ "uid INTEGER,"
			+ "nickname TEXT ,"
			+ "ismember INTEGER,"
			+ "sex INTEGER,"
			+ "height REAL,"
			+ "weight REAL,"
			+ "contact TEXT ,"
			+ "email TEXT ,"
			+ "birth TEXT ,"
			+ "username TEXT  " + ")";

	private static final String SQL_CREATE_MEDICINE = "CREATE TABLE IF NOT EXISTS med (_id INTEGER PRIMARY KEY,"
			+ "mid INTEGER,"
			+ "uid INTEGER,"
			+ "license TEXT ,"
			+ "cname TEXT ,"
			+ "brand TEXT ,"
			+ "standard TEXT ,"
			+ "form TEXT ,"
			+ "barcode TEXT ," + "price TEXT ," + "mobileadd TEXT ," + "image TEXT " + ")";
	private static final String SQL_CREATE_PATIENTS = "CREATE TABLE IF NOT EXISTS mypatients (_id INTEGER PRIMARY KEY,"
			+ "uid INTEGER,"
			+ "address TEXT  ,"
			+ "birth TEXT_TYPE "
			+ ","
			+ "from_ TEXT_TYPE "
			+ ","
			+ "gender TEXT ,"
			+ "upload TEXT ,"
			+ "idcard TEXT ,"
			+ "idcardtype TEXT ,"
			+ "realname TEXT ,"
			+ "password TEXT ,"
			+ "username TEXT ,"
			+ "patientid TEXT ,"
			+ "phone TEXT_TYPE "
			+ " "
			+ ")";
	/**
	 * areaid is already part of this CREATE, so on a database built by onCreate the ALTER in
	 * onUpgrade that adds areaid throws and is caught.
	 */
	private static final String SQL_CREATE_EX_HOSP = "CREATE TABLE IF NOT EXISTS exhospital (_id INTEGER PRIMARY KEY,"
			+ "uid INTEGER,"
			+ "addr TEXT  ,"
			+ "url TEXT_TYPE "
			+ ","
			+ "hospid TEXT_TYPE "
			+ ","
			+ "level TEXT ,"
			+ "hospname TEXT ,"
			+ "areaid TEXT ,"
			+ "savetime TEXT ,"
			+ "tel TEXT_TYPE "
			+ " "
			+ ")";
	//新建表ghrecord 用于存储挂号记录
	private static final String SQL_CREATE_GHRecord = "CREATE TABLE IF NOT EXISTS ghrecord (_id INTEGER PRIMARY KEY,"
			+ "dename TEXT_TYPE "
			+ ","
			+ "orderid TEXT_TYPE "
			+ ","
			+ "docname TEXT_TYPE "
			+ ","
			+ "hospid TEXT_TYPE "
			+ ","
			+ "hospname TEXT_TYPE "
			+ ","
			+ "hosptel TEXT_TYPE "
			+ ","
			+ "Depid TEXT_TYPE "
			+ ","
			+ "doc_img TEXT_TYPE "
			+ ","
			+ "doc_id TEXT_TYPE "
			+ ","
			+ "money TEXT_TYPE "
			+ ","
			+ "otime TEXT_TYPE "
			+ ","
			+ "uidid TEXT_TYPE "
			+ ","
			+ "doc_excel TEXT_TYPE "
			+ ","
			+ "doc_des TEXT_TYPE "
			+","
			+ "username TEXT_TYPE "
			+","
			+ "userpid TEXT_TYPE "
			+","
			+ "usertel TEXT_TYPE "
			+","
			+ "uid INTEGER "
			+ ")";
			
	
	private static final String SQL_CREATE_TestItem = "CREATE TABLE IF NOT EXISTS testitem (_id INTEGER PRIMARY KEY,"
			+ "uid INTEGER,"
			+ "discount TEXT  ,"
			+ "image TEXT  ,"
			+ "tprice TEXT  ,"
			+ "ttitle TEXT  ,"
			+ "ttitlesub TEXT  ,"
			+ "hosid TEXT_TYPE "
			+ ","
			+ "hospname TEXT_TYPE "
			+ ","
			+ "oprice TEXT ,"
			+ "recommend TEXT ,"
			+ "savetime TEXT ,"
			+ "tid TEXT_TYPE "
			+ " "
			+ ")";
	
	private static final String SQL_CREATE_AllDrugs = "CREATE TABLE IF NOT EXISTS alldrugs (_id INTEGER PRIMARY KEY,"
			+ "did TEXT  ,"
			+ "ttitle TEXT  ,"
			+ "uid TEXT  "
			+ ")";
	
	private static final String SQL_CREATE_AllDisease = "CREATE TABLE IF NOT EXISTS alldisease (_id INTEGER PRIMARY KEY,"
			+ "disid TEXT  ,"
			+ "dname TEXT  ,"
			+ "uid TEXT  "
			+ ")";
	
	//新建表用于搜索历史
	private static final String SQL_CREATE_HospHistroy = "CREATE TABLE IF NOT EXISTS hosphistroy (_id INTEGER PRIMARY KEY,"
			+ "hospid TEXT  ,"
			+ "hospname TEXT  ,"
			+ "uid TEXT  ,"
			+ "lasttime TEXT  ,"
			+ "addr TEXT  ,"
			+ "cityid TEXT  ,"
			+ "image TEXT  ,"
			+ "level TEXT  "
			+ ")";
	//新建表用于收藏信息
	private static final String SQL_CREATE_FAV = "CREATE TABLE IF NOT EXISTS favorite (_id INTEGER PRIMARY KEY,"
			+ "icon TEXT  ,"
			+ "id TEXT  ,"
			+ "msg TEXT  ,"
			+ "name TEXT  ,"
			+ "type TEXT  ,"
			+ "tips TEXT  ,"
			+ "tips2 TEXT  "
			+ ")";
			/**
			 * Created in onCreate and again, inside a try, in onUpgrade; IF NOT EXISTS makes the
			 * second run do nothing where the table already exists.
			 */
			private static final String SQL_CREATE_HOSPS = "CREATE TABLE IF NOT EXISTS hosps (_id INTEGER PRIMARY KEY,"
					+ "hospid TEXT  ,"
					+ "hospname TEXT  ,"
					+ "uid TEXT  ,"
					+ "address TEXT  ,"
					+ "cityid TEXT  ,"
					+ "image TEXT  ,"
					+ "level TEXT  "
					+ ")";
	
	//新建表用于诊断信息
		private static final String SQL_CREATE_Diagnosis = "CREATE TABLE IF NOT EXISTS Diagnosis (_id INTEGER PRIMARY KEY,"
				+ "advice TEXT_TYPE "
				+ ","
				+ "complaint TEXT_TYPE "
				+ ","
				+ "cost TEXT_TYPE "
				+ ","
				+ "diagnosis TEXT_TYPE "
				+ ","
				+ "Diagnosisid TEXT_TYPE "
				+ ","
				+ "docid TEXT_TYPE "
				+ ","
				+ "docname TEXT_TYPE "
				+ ","
				+ "time TEXT_TYPE "
				+ ","
				+ "uid TEXT_TYPE "
				+ " "
				+ ")";
		
		//新建表用于诊断对应的信息
		private static final String SQL_CREATE_DiagnosisDrug = "CREATE TABLE IF NOT EXISTS Diagnosisdrg (_id INTEGER PRIMARY KEY,"
				+ "amount TEXT_TYPE "
				+ ","
				+ "channel TEXT_TYPE "
				+ ","
				+ "Diagnosisid TEXT_TYPE "
				+ ","
				+ "dosage TEXT_TYPE "
				+ ","
				+ "dosage_unit TEXT_TYPE "
				+ ","
				+ "drugid TEXT_TYPE "
				+ ","
				+ "drug TEXT_TYPE "
				+ ","
				+ "freq TEXT_TYPE "
				+ ","
				+ "memo TEXT_TYPE "
				+ ","
				+ "price TEXT_TYPE "
				+ ","
				+ "spec TEXT_TYPE "
				+ " "
				+ ")";
		
	private static final String SQL_DELETE_SPRAW = "DROP TABLE IF EXISTS stepraw";
	private static final String SQL_DELETE_SPBASIC = "DROP TABLE IF EXISTS step";
	private static final String SQL_DELETE_SOFTSTEP = "DROP TABLE IF EXISTS softstep";
	/**
	 * SQLite accepts ADD without the COLUMN keyword. varchar(11) gets TEXT affinity, and its
	 * length is not enforced. Running this when the column exists raises an SQLException.
	 */
	private static final String SQL_AlLTER_EX_HOSP = "ALTER TABLE exhospital ADD areaid varchar(11)";
	/**
	 * hosphistroy is created with cityid already, so this only succeeds on a table that was built
	 * without that column.
	 */
	private static final String SQL_AlLTER_HospHistroy = "ALTER TABLE hosphistroy ADD cityid varchar(11)";

	private static final String TEXT_TYPE = " TEXT ";
	private static final String INTEGER_TYPE = " INTEGER";
	private static final String BLOB_TYPE = " BLOB";
	private static final String REAL_TYPE = " REAL";
	private static final String COMMA_SEP = ",";

	/**
	 * synchronized makes the null check and the creation atomic, so concurrent callers get the
	 * same helper. Only the first caller's context is used, and later callers' contexts are
	 * ignored.
	 */
	public static synchronized DbHelper getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DbHelper(context);
		}
		return mInstance;
	}

	/**
	 * Calling this directly builds a helper outside the singleton, with its own cached database
	 * object.
	 */
	public DbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * A version number that differs from the one stored in the file makes the open run onUpgrade
	 * or onDowngrade with that number as newVersion.
	 */
	public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only for a file with no stored version. Existing installs never reach this, so a
		// new table must be added here and in onUpgrade. No table references another, so the order
		// of these statements does not matter.
		db.execSQL(SQL_CREATE_NEWSCLASS);
		db.execSQL(SQL_CREATE_MEDICAL);
		db.execSQL(SQL_CREATE_ILLS);
		db.execSQL(SQL_CREATE_NEWLIST);
		db.execSQL(SQL_CREATE_NEWDETAIL);
		db.execSQL(SQL_CREATE_TELEPHONE);
		db.execSQL(SQL_CREATE_HISTORY);
		db.execSQL(SQL_CREATE_SOFTSTEP);
		db.execSQL(SQL_CREATE_SPBASIC);
		db.execSQL(SQL_CREATE_SPRAW);
		db.execSQL(SQL_CREATE_USER);
		db.execSQL(SQL_CREATE_MEDICINE);
		db.execSQL(SQL_CREATE_PATIENTS);
		db.execSQL(SQL_CREATE_EX_HOSP);
		db.execSQL(SQL_CREATE_GHRecord);
		db.execSQL(SQL_CREATE_TestItem);
		db.execSQL(SQL_CREATE_AllDrugs);
		db.execSQL(SQL_CREATE_AllDisease);
		db.execSQL(SQL_CREATE_HospHistroy);
		db.execSQL(SQL_CREATE_HOSPS);
		db.execSQL(SQL_CREATE_FAV);
		db.execSQL(SQL_CREATE_Diagnosis);
		db.execSQL(SQL_CREATE_DiagnosisDrug);
		db.execSQL(SQL_CREATE_PRICECATEGORY);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every call replays these steps whatever oldVersion is, so each step must be safe to
		// repeat. These three creates are not wrapped. An error here aborts the open, and the
		// surrounding transaction keeps the stored version unchanged.
		db.execSQL(SQL_CREATE_GHRecord);
		db.execSQL(SQL_CREATE_HospHistroy);
		db.execSQL(SQL_CREATE_FAV);
		// This tests the target version, not the old one. With the default constructor newVersion
		// is 11, so this only runs for a helper built with version 9, including a downgrade from
		// 11 to 9 through onDowngrade.
		if (newVersion == 9) {
			// A null where clause removes every row but keeps the table and its columns.
			db.delete("exhospital", null, null);
		}
		// Example: opening a version 10 file with version 11 first creates any missing ghrecord,
		// hosphistroy and favorite. It skips the delete, because newVersion is 11. It then tries
		// each remaining step, and a table or column that already exists is left as it is.
		try {
			db.execSQL(SQL_CREATE_HOSPS);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		try {
			// On a table that already has areaid this throws. The catch logs the stack trace and
			// the upgrade goes on.
			db.execSQL(SQL_AlLTER_EX_HOSP);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Column may already exist; the error is ignored
		try {
			db.execSQL(SQL_AlLTER_HospHistroy);
		} catch (Exception e) {
		}
		try {
			// Errors here and in the next step are dropped without logging.
			db.execSQL(SQL_CREATE_Diagnosis);
		} catch (Exception e) {
		}
		try {
			db.execSQL(SQL_CREATE_DiagnosisDrug);
		} catch (Exception e) {
		}
		// Not wrapped, unlike the steps above; IF NOT EXISTS keeps it from failing on an existing
		// table. This is how the pricecategory table reaches databases created before version 11.
		db.execSQL(SQL_CREATE_PRICECATEGORY);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// SQLiteOpenHelper's default onDowngrade throws, so without this override opening the file
		// with a lower version would fail. Here a downgrade replays the same repeatable steps, and
		// then the stored version is lowered.
		onUpgrade(db, oldVersion, newVersion);
	}

}
