/*
 * Wraps the app's local SQLite database, reached through DbHelper, with save and load methods for
 * diagnoses and their prescribed drugs, news, favorites, hospitals, patients, diseases, drugs,
 * phone numbers, step counts and several name lists. Most save methods work as an upsert: they
 * first run an update keyed on one identifying column and insert only when that update touched no
 * row. Load methods run a query, copy each cursor row into a model object or a string map, close
 * the cursor and return the result. Several tables are tagged or filtered by the uid read from
 * shared preferences when the instance is built. Batch writes use beginTransaction,
 * setTransactionSuccessful and endTransaction in that order, with endTransaction in a finally
 * block.
 */
package com.raldemex.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.raldemex.R;
import com.raldemex.obj.DiagnosisObj;
import com.raldemex.obj.DiagnosisObj.DiaDrug;
import com.raldemex.obj.Disease;
import com.raldemex.obj.Drugs;
import com.raldemex.obj.FavoriteObj;
import com.raldemex.obj.Medicine;
import com.raldemex.obj.NewsDetail;
import com.raldemex.obj.Phones;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each instance captures its Context, the helper from DbHelper.getInstance and the uid once in the
 * constructor, so a UID written to preferences later is only seen by instances created after that
 * write.
 */
public class Dbutils {
	Context context;
	/**
	 * Source of every SQLiteDatabase handle used below; methods ask it for a readable or writable
	 * database on each call instead of keeping one open in a field.
	 */
	DbHelper dbHelper;
	/**
	 * Defaults to -1 when no UID preference exists; it is written into the uid column of several
	 * tables and used as the filter in the step and userprofile queries, so rows saved under -1
	 * are only visible while uid is still -1.
	 */
	private int uid;

	public Dbutils(Context context) {
		this.context = context;
		dbHelper = DbHelper.getInstance(context);
		// MODE_MULTI_PROCESS makes this lookup reload the preferences file, so a UID stored by
		// another process is seen when the constructor runs.
		SharedPreferences mSharedPreferences = context.getSharedPreferences(
				"cn.raldemex.app", Context.MODE_MULTI_PROCESS);
		uid = mSharedPreferences.getInt("UID", -1);
	}

	/**
	 * The caller owns the returned handle and must call setTransactionSuccessful and then
	 * endTransaction on it; ending without marking success rolls back every write made since this
	 * call, as the catch and finally blocks in saveNewsClass rely on.
	 */
	public SQLiteDatabase beginTransaction() {
		SQLiteDatabase sdb = dbHelper.getWritableDatabase();
		sdb.beginTransaction();
		return sdb;
	}
	/**
	 * Takes a raw JSON response, pulls the "result" object out of it and upserts one Diagnosis row
	 * plus one Diagnosisdrg row for each entry of its "prescription" array.
	 */
	public void saveDiagnosis(String data){
		JSONObject obj=null;
		// A string that is not valid JSON is only logged; obj stays null and the method writes
		// nothing.
		try {
			obj=new JSONObject(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (obj!=null) {
			SQLiteDatabase database=dbHelper.getWritableDatabase();
			ContentValues values=new ContentValues();
			// Only a response whose "code" field equals "0000" is stored; optString returns the
			// default "" for a missing code, so such a response is skipped as well.
			if(obj!=null&&obj.optString("code","").equals("0000")){
				// From here on obj is the nested result object, so every later optString("id")
				// reads the diagnosis id and not a field of the outer response.
				obj=obj.optJSONObject("result");
				if (obj!=null) {
					// optString returns "" for a missing key, so absent fields are stored as empty
					// strings and not as NULL in the parent row.
					values.put("advice",obj.optString("advice"));
					values.put("complaint",obj.optString("complaint"));
					values.put("cost",obj.optString("cost"));
					values.put("diagnosis",obj.optString("diagnosis"));
					values.put("Diagnosisid",obj.optString("id"));
					values.put("docid",obj.optString("doctor_id"));
					values.put("docname",obj.optString("doctor"));
					values.put("time",obj.optString("time"));
					values.put("uid",obj.optString("patient_id"));
					// Upsert keyed on Diagnosisid: saving the same diagnosis twice updates the
					// existing row in place, and only a diagnosis id not yet stored causes an
					// insert.
					int rows = database.update("Diagnosis", values, "Diagnosisid=?", new String[] { obj.optString("id") });
					if (rows == 0) {
						database.insert("Diagnosis", null, values);
					}
					JSONArray arr=obj.optJSONArray("prescription");
					if (arr!=null&&arr.length()>0) {
						for (int i = 0; i < arr.length(); i++) {
							JSONObject objDrug=arr.optJSONObject(i);
							if (objDrug!=null) {
								ContentValues valuesDrug=new ContentValues();
								// Unlike the parent row, each drug field is put only when it is
								// non-empty, so an update leaves any stored value for an omitted
								// field untouched.
								if (!TextUtils.isEmpty(objDrug.optString("drug"))) {
									valuesDrug.put("drug",objDrug.optString("drug"));
								}
								if (!TextUtils.isEmpty(objDrug.optString("amount"))) {
									valuesDrug.put("amount",objDrug.optString("amount"));
								}
								if (!TextUtils.isEmpty(objDrug.optString("spec"))) {
									valuesDrug.put("spec",objDrug.optString("spec"));
								}
								if (!TextUtils.isEmpty(objDrug.optString("channel"))) {
									valuesDrug.put("channel",objDrug.optString("channel"));
								}
								if (!TextUtils.isEmpty(objDrug.optString("memo"))) {
									valuesDrug.put("memo",objDrug.optString("memo"));
								}
								// Links the drug row to its diagnosis through the parent's id,
								// which is what getDiagnosisDrug later queries on.
								if (!TextUtils.isEmpty(obj.optString("id"))) {
									valuesDrug.put("Diagnosisid",obj.optString("id"));
								}
								if (!TextUtils.isEmpty(objDrug.optString("dosage"))) {
									valuesDrug.put("dosage",objDrug.optString("dosage"));
								}
								if (!TextUtils.isEmpty(objDrug.optString("dosage_unit"))) {
									valuesDrug.put("dosage_unit",objDrug.optString("dosage_unit"));
								}
								if (!TextUtils.isEmpty(objDrug.optString("freq"))) {
									valuesDrug.put("freq",objDrug.optString("freq"));
								}
								if (!TextUtils.isEmpty(objDrug.optString("price"))) {
									valuesDrug.put("price",objDrug.optString("price"));
								}
								if (!TextUtils.isEmpty(objDrug.optString("drug_id"))) {
									valuesDrug.put("drugid",objDrug.optString("drug_id"));
								}
								// The match uses the pair of diagnosis id and drug_id; when
								// drug_id is missing the drugid column is not set but the where
								// argument is "", so the update only matches rows whose drugid is
								// the empty string.
								int rowsD = database.update("Diagnosisdrg", valuesDrug, "Diagnosisid=? and drugid=?", new String[] { obj.optString("id"), objDrug.optString("drug_id") });
								if (rowsD == 0) {
									database.insert("Diagnosisdrg", null, valuesDrug);
								}
							}

						}
					}
				}
			}
		}
	}
	 /**
	  * Same upsert as the JSON variant but reading fields from a DiagnosisObj; the parent row
	  * stores every field as given, including nulls, while each drug row only gets non-empty
	  * fields.
	  */
	 public void saveDiagnosis(DiagnosisObj diagnosis){
		 SQLiteDatabase database=dbHelper.getWritableDatabase();
		 ContentValues values=new ContentValues();
		 // A null diagnosis writes nothing, although a writable database has already been opened
		 // above.
		 if (diagnosis!=null){
			 values.put("advice",diagnosis.Advice);
			 values.put("complaint",diagnosis.Complaint);
			 values.put("cost",diagnosis.Cost);
			 values.put("diagnosis",diagnosis.Diagnosis);
			 values.put("Diagnosisid",diagnosis.DiagnosisID);
			 values.put("docid",diagnosis.DoctorId);
			 values.put("docname",diagnosis.DoctorName);
			 values.put("time",diagnosis.Time);
			 values.put("uid",diagnosis.patientId);
			 // The + "" turns a null DiagnosisID into the text "null", which is then used as the
			 // match value.
			 int rows = database.update("Diagnosis", values, "Diagnosisid=?", new String[] { diagnosis.DiagnosisID + "" });
			 if (rows == 0) {
				 database.insert("Diagnosis", null, values);
			 }
			 // The drug list may be null or empty; in both cases only the parent row is written.
			 ArrayList<DiaDrug> arr=diagnosis.mDiaDrugs;
			 if (arr!=null&&arr.size()>0){
				 for (int i = 0; i < arr.size(); i++) {
					 DiaDrug objDrug=arr.get(i);
					 if (objDrug!=null){
						 ContentValues valuesDrug=new ContentValues();
						 if (!TextUtils.isEmpty(objDrug.DrugName)) {
							 valuesDrug.put("drug", objDrug.DrugName);
						 }
						 if (!TextUtils.isEmpty(objDrug.Amount)) {
							 valuesDrug.put("amount", objDrug.Amount);
						 }
						 if (!TextUtils.isEmpty(objDrug.Spec)) {
							 valuesDrug.put("spec", objDrug.Spec);
						 }
						 if (!TextUtils.isEmpty(objDrug.Channel)) {
							 valuesDrug.put("channel", objDrug.Channel);
						 }
						 if (!TextUtils.isEmpty(objDrug.Memo)) {
							 valuesDrug.put("memo", objDrug.Memo);
						 }
						 // Each drug row is linked through the drug's own DiagnosisID rather than
						 // the parent's, so the drug objects must carry the same id as the
						 // diagnosis for getDiagnosisDrug to find them again.
						 if (!TextUtils.isEmpty(objDrug.DiagnosisID)) {
							 valuesDrug.put("Diagnosisid",objDrug.DiagnosisID);
						 }
						 if (!TextUtils.isEmpty(objDrug.Dosage)) {
							 valuesDrug.put("dosage", objDrug.Dosage);
						 }
						 if (!TextUtils.isEmpty(objDrug.Dosage_unit)) {
							 valuesDrug.put("dosage_unit", objDrug.Dosage_unit);
						 }
						 if (!TextUtils.isEmpty(objDrug.Freq)) {
							 valuesDrug.put("freq", objDrug.Freq);
						 }
						 if (!TextUtils.isEmpty(objDrug.Price)) {
							 valuesDrug.put("price", objDrug.Price);
						 }
						 if (!TextUtils.isEmpty(objDrug.DrugId)) {
							 valuesDrug.put("drugid", objDrug.DrugId);
						 }
						 // Keyed on the drug's DiagnosisID and DrugId together; a null in either
						 // becomes the text "null" because of the + "".
						 int rowsD = database.update("Diagnosisdrg", valuesDrug, "Diagnosisid=? and drugid=?", new String[] { objDrug.DiagnosisID + "", objDrug.DrugId + "" });
						 if (rowsD == 0) {
							 database.insert("Diagnosisdrg", null, valuesDrug);
						 }
					 }

				 }
			 }
		 }
	 }
	/**
	 * With a non-empty id returns at most the rows whose Diagnosisid equals it; with null or ""
	 * returns every stored diagnosis ordered by Diagnosisid descending, each with its drug list
	 * attached.
	 */
	public ArrayList<DiagnosisObj> getDiagnosis(String id){
		ArrayList<DiagnosisObj> arr=new ArrayList<DiagnosisObj>();
		SQLiteDatabase database=dbHelper.getReadableDatabase();
		String sql="select * from Diagnosis order by Diagnosisid desc";
		String[] args=null;
		// TextUtils.isEmpty treats both null and "" as empty, so either one selects the unfiltered
		// query.
		if (!TextUtils.isEmpty(id)) {
			sql="select * from Diagnosis where Diagnosisid=?";
			args=new String[] { id };
		}
		Cursor cursor=database.rawQuery(sql,args);
		while (cursor.moveToNext()) {
			DiagnosisObj diagnosis=new DiagnosisObj();
			diagnosis.Advice=cursor.getString(cursor.getColumnIndex("advice"));
			diagnosis.Complaint=cursor.getString(cursor.getColumnIndex("complaint"));
			diagnosis.Cost=cursor.getString(cursor.getColumnIndex("cost"));
			diagnosis.Diagnosis=cursor.getString(cursor.getColumnIndex("diagnosis"));
			diagnosis.DiagnosisID=cursor.getString(cursor.getColumnIndex("Diagnosisid"));
			diagnosis.DoctorId=cursor.getString(cursor.getColumnIndex("docid"));
			diagnosis.DoctorName=cursor.getString(cursor.getColumnIndex("docname"));
			// Runs a second query per row through getDiagnosisDrug while this cursor is still
			// open, so n diagnoses cost n + 1 queries.
			diagnosis.mDiaDrugs=getDiagnosisDrug(diagnosis.DiagnosisID);
			diagnosis.Time=cursor.getString(cursor.getColumnIndex("time"));
			arr.add(diagnosis);
		}
		cursor.close();
		return arr;
	}
	/**
	 * Loads every Diagnosisdrg row whose Diagnosisid matches; the + "" makes a null id search for
	 * the text "null". Returns an empty list when nothing matches, never null.
	 */
	public ArrayList<DiaDrug> getDiagnosisDrug(String id){
		ArrayList<DiaDrug> arr=new ArrayList<DiaDrug>();
		SQLiteDatabase database=dbHelper.getReadableDatabase();
		Cursor cursor=database.rawQuery("select * from Diagnosisdrg where Diagnosisid=?",new String[] { id + "" });
		while (cursor.moveToNext()){
			DiaDrug d=new DiaDrug();
			d.Amount=cursor.getString(cursor.getColumnIndex("amount"));
			d.Channel=cursor.getString(cursor.getColumnIndex("channel"));
			d.DiagnosisID=cursor.getString(cursor.getColumnIndex("Diagnosisid"));
			d.Dosage=cursor.getString(cursor.getColumnIndex("dosage"));
			d.Dosage_unit=cursor.getString(cursor.getColumnIndex("dosage_unit"));
			d.DrugId=cursor.getString(cursor.getColumnIndex("drugid"));
			d.DrugName=cursor.getString(cursor.getColumnIndex("drug"));
			d.Freq=cursor.getString(cursor.getColumnIndex("freq"));
			d.Memo=cursor.getString(cursor.getColumnIndex("memo"));
			d.Price=cursor.getString(cursor.getColumnIndex("price"));
			d.Spec=cursor.getString(cursor.getColumnIndex("spec"));
			arr.add(d);
		}
		cursor.close();
		return arr;
	}
	/**
	 * Marks the transaction opened by beginTransaction as successful so that the next
	 * endTransaction commits; no more writes should be made on the handle between this and
	 * endTransaction.
	 */
	public void setTransactionSuccessful(SQLiteDatabase sdb) {
		sdb.setTransactionSuccessful();
	}

	/**
	 * Commits when setTransactionSuccessful was called on this handle and rolls back otherwise;
	 * called from finally blocks so it runs even after an exception.
	 */
	public void endTransaction(SQLiteDatabase sdb) {
		sdb.endTransaction();
	}

	// 保存新闻分类
	public void saveNewsClass(List<String> newsclass) {
		// All class names are written in one transaction, so either every name in the list is
		// stored or, after an exception, none of them are.
		SQLiteDatabase db = beginTransaction();
		try {
			for (int i = 0; i < newsclass.size(); i++) {
				String name = newsclass.get(i);
				ContentValues cvs = new ContentValues();
				cvs.put("classname", name);
				// The update writes back the same name, so it changes nothing and only tells
				// whether the name is already stored; a list with the same name twice therefore
				// still yields one row.
				int row = db.update("newclass", cvs, " classname=?",
						new String[] { name });
				if (row < 1) {
					db.insert("newclass", null, cvs);
				}
			}
			setTransactionSuccessful(db);
		} catch (Exception e) {
			// The exception is logged and setTransactionSuccessful is skipped, so the finally
			// block rolls the whole batch back.
			e.printStackTrace();
		} finally {
			endTransaction(db);
		}
	}

	// 保存历史医院
	public void UpdateHistroy(String time, String hid, String hname,
			String level, String img, String addr, String cityid) {
		// Records a visit to a hospital; keyed on hospid, so visiting the same hospital again
		// overwrites its row, including lasttime and cityid.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("hospid", hid);
		values.put("hospname", hname);
		values.put("lasttime", time);
		values.put("image", img);
		values.put("level", level);
		values.put("addr", addr);
		values.put("cityid", cityid);

		// Refreshing lasttime on an existing row is what moves that hospital back to the top of
		// the list built by getHospHistroy.
		int row = db.update("hosphistroy", values, "hospid =?  ",
				new String[] { hid });
		if (row <= 0) {
			db.insert("hosphistroy", null, values);
		}

	}

	// 获取历史医院
	public ArrayList<HashMap<String, String>> getHospHistroy(String cityid) {
		// Returns up to ten hospitals for one city, newest lasttime first; an empty list when the
		// city has none.
		ArrayList<HashMap<String, String>> histroy = new ArrayList<HashMap<String, String>>();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// limit 0, 10 skips no rows and keeps at most ten; lasttime is compared as stored, so its
		// format decides the order.
		Cursor cursor = db.rawQuery(
				"select * from hosphistroy where cityid = ?"
						+ " order by lasttime DESC limit 0, 10 ", new String[] { cityid + "" });
		while (cursor.moveToNext()) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("hospid", cursor.getString(cursor.getColumnIndex("hospid")));
			map.put("hospname",
					cursor.getString(cursor.getColumnIndex("hospname")));
			// The same two columns are also exposed under the shorter keys id and name, so callers
			// can read either naming.
			map.put("id", cursor.getString(cursor.getColumnIndex("hospid")));
			map.put("name",
					cursor.getString(cursor.getColumnIndex("hospname")));
			map.put("lasttime",
					cursor.getString(cursor.getColumnIndex("lasttime")));
			map.put("addr", cursor.getString(cursor.getColumnIndex("addr")));
			map.put("level", cursor.getString(cursor.getColumnIndex("level")));
			map.put("image", cursor.getString(cursor.getColumnIndex("image")));
			histroy.add(map);
		}
		cursor.close();
		return histroy;
	}

	int savedDiseases = 0;

	// 获取新闻分类
	public List<String> getNewsClass() {
		// Starts from the newsclass string array resource and returns the stored class names
		// instead whenever the newclass table has at least one row.
		List<String> list = new ArrayList<String>();
		String[] listarr;
		listarr = context.getResources().getStringArray(R.array.newsclass);
		list = new ArrayList<String>(Arrays.asList(listarr));
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		try {
			Cursor cursor = db.rawQuery("select classname from newclass", null);
			// The resource defaults are dropped only when the table is non-empty; an empty table
			// leaves the defaults in place.
			if (cursor.getCount() > 0) {
				list.clear();
			}

			while (cursor.moveToNext()) {
				list.add(cursor.getString(0));
			}
			cursor.close();
		} catch (Exception e) {
		}
		return list;
	}

	// 收藏：已收藏则取消，未收藏则添加
	public void saveFav(FavoriteObj obj) {
		// Every field of the favorite is written; the row is identified by the pair of id and
		// type.
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("icon", obj.getIcon());
		values.put("id", obj.getId());
		values.put("msg", obj.getMsg());
		values.put("name", obj.getName());
		values.put("type", obj.getType());
		values.put("tips", obj.getTips());
		values.put("tips2", obj.getTips2());
		// The update doubles as an existence check: a count of zero means the favorite is new and
		// gets inserted, any other count means it existed and the following delete removes it.
		int row = database.update("favorite", values, " id =? and type =? ",
				new String[] { obj.getId(), obj.getType() + "" });
		if (row == 0) {
			database.insert("favorite", null, values);
		} else {
			database.delete("favorite", " id =? and type =? ", new String[] {
					obj.getId(), obj.getType() + "" });
		}

	}

	/**
	 * True when at least one favorite row has this id and type; the cursor is closed on both paths
	 * before returning.
	 */
	public boolean isFav(String id, int type) {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = database.rawQuery(
				"select * from favorite where id =? and type =? ",
				new String[] { id, type + "" });
		if (cursor.moveToNext()) {
			cursor.close();
			return true;
		} else {
			cursor.close();
			return false;
		}
	}

	/**
	 * Type -1 returns favorites of every type; any other value returns only rows of that type,
	 * each as a map of its stored columns.
	 */
	public ArrayList<HashMap<String, String>> getFav(int type) {
		ArrayList<HashMap<String, String>> fav = new ArrayList<HashMap<String, String>>();
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		String sql;
		if (type == -1) {
			sql = "select * from favorite";
		} else {
			sql = "select * from favorite where type ='" + type + "' ";
		}
		Cursor cursor = database.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("icon", cursor.getString(cursor.getColumnIndex("icon")));
			map.put("id", cursor.getString(cursor.getColumnIndex("id")));
			map.put("name", cursor.getString(cursor.getColumnIndex("name")));
			// The type column is read as an int and turned back into text, so the map holds a
			// decimal string such as "3".
			map.put("type", cursor.getInt(cursor.getColumnIndex("type")) + "");
			map.put("msg", cursor.getString(cursor.getColumnIndex("msg")));
			map.put("tips", cursor.getString(cursor.getColumnIndex("tips")));
			map.put("tips2", cursor.getString(cursor.getColumnIndex("tips2")));
			fav.add(map);
		}
		cursor.close();
		return fav;
	}

	/**
	 * 疾病的相关操作
	 */
	public void saveDisease(Disease mDisease) {
		// savedDiseases counts saveDisease calls on this instance and is only used in this log line.
		System.out.println(mDisease.getName() + ":" + savedDiseases++);
		// Upsert into ills keyed on disid; a disease saved again overwrites every column of its
		// existing row.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("alias", mDisease.getAlias());
		cv.put("attention", mDisease.getAttention());
		cv.put("cause", mDisease.getCause());
		cv.put("checkups", mDisease.getCheckups());
		cv.put("con_symptoms", mDisease.getCon_symptoms());
		cv.put("cure", mDisease.getCure());
		cv.put("department", mDisease.getDepartment());
		cv.put("description", mDisease.getDescription());
		cv.put("diagnosis", mDisease.getDiagnosis());
		cv.put("disid", mDisease.getId());
		cv.put("name", mDisease.getName());
		cv.put("prevention", mDisease.getPrevention());
		cv.put("symptoms", mDisease.getSymptoms());
		int row = db.update("ills", cv, "disid=? ",
				new String[] { mDisease.getId() + "" });
		if (row < 1) {
			db.insert("ills", null, cv);
		}
	}

	/**
	 * Stores one patient keyed on idcard, so saving the same idcard again replaces that patient's
	 * row instead of adding a second one.
	 */
	public void savePatient(String add, String idcard, String mob,
			String name, String pwd, String sex, String from, String patientid,
			String idcardtype, String hasup, String birth) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("address", add);
		cv.put("birth", birth);
		cv.put("from_", from);
		cv.put("gender", sex);
		cv.put("upload", hasup);
		// The owning account is taken from the uid captured at construction, not from any
		// parameter.
		cv.put("uid", uid + "");
		cv.put("idcard", idcard);
		cv.put("idcardtype", idcardtype);
		cv.put("realname", name);
		cv.put("password", pwd);
		cv.put("patientid", patientid);
		cv.put("phone", mob);
		// The name argument is stored both as realname and as username.
		cv.put("username", name);
		int row = db.update("mypatients", cv, "idcard=? ",
				new String[] { idcard + "" });
		if (row < 1) {
			db.insert("mypatients", null, cv);
		}
	}

	/**
	 * Deletes the patients with this idcard and prints how many rows were removed.
	 */
	public void delPatient(String idcard) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int i = db.delete("mypatients", "idcard =? ", new String[] { idcard });
		System.out.println(i);
	}

	/**
	 * A null cid returns every stored patient; otherwise it is a substring match on idcard.
	 */
	public ArrayList<HashMap<String, String>> getPatient(String cid) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String sql = "select * from mypatients";
		String[] args = null;
		if (cid != null) {
			sql = "select * from mypatients where idcard like ?";
			// The value is wrapped in % on both sides, so an empty string matches every row, and
			// any % or _ inside cid acts as a LIKE wildcard.
			args = new String[] { "%" + cid + "%" };
		}
		ArrayList<HashMap<String, String>> patients = new ArrayList<HashMap<String, String>>();
		Cursor cursor = db.rawQuery(sql, args);
		while (cursor.moveToNext()) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("address",
					cursor.getString(cursor.getColumnIndex("address")));
			map.put("birth", cursor.getString(cursor.getColumnIndex("birth")));
			map.put("from_", cursor.getString(cursor.getColumnIndex("from_")));
			map.put("gender", cursor.getString(cursor.getColumnIndex("gender")));
			map.put("upload", cursor.getString(cursor.getColumnIndex("upload")));
			map.put("idcard", cursor.getString(cursor.getColumnIndex("idcard")));
			map.put("idcardtype",
					cursor.getString(cursor.getColumnIndex("idcardtype")));
			map.put("realname",
					cursor.getString(cursor.getColumnIndex("realname")));
			map.put("password",
					cursor.getString(cursor.getColumnIndex("password")));
			map.put("patientid",
					cursor.getString(cursor.getColumnIndex("patientid")));
			map.put("phone", cursor.getString(cursor.getColumnIndex("phone")));
			map.put("username",
					cursor.getString(cursor.getColumnIndex("username")));
			// uid in each map comes from this instance's field and not from the stored uid column.
			map.put("uid", uid + "");
			patients.add(map);
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return patients;

	}

	/**
	 * 根据条件获取疾病信息
	 * 
	 * @param whereArgs
	 * @return
	 */
	public ArrayList<Disease> getDisease(String whereArgs) {
		// A null argument returns all stored diseases; any other value is a substring match on
		// name using the same %value% pattern as getPatient.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ArrayList<Disease> disList = new ArrayList<Disease>();
		String sql = "select * from ills";
		String[] args = null;
		if (whereArgs != null) {
			sql = "select * from ills where name like ?";
			args = new String[] { "%" + whereArgs + "%" };
		}
		Cursor cursor = db.rawQuery(sql, args);
		while (cursor.moveToNext()) {
			Disease dis = new Disease();
			dis.setAlias(cursor.getString(cursor.getColumnIndex("alias")));
			dis.setAttention(cursor.getString(cursor.getColumnIndex("attention")));
			dis.setCause(cursor.getString(cursor.getColumnIndex("cause")));
			dis.setCheckups(cursor.getString(cursor.getColumnIndex("checkups")));
			dis.setCon_symptoms(cursor.getString(cursor
					.getColumnIndex("con_symptoms")));
			dis.setCure(cursor.getString(cursor.getColumnIndex("cure")));
			dis.setDepartment(cursor.getString(cursor
					.getColumnIndex("department")));
			dis.setDescription(cursor.getString(cursor
					.getColumnIndex("description")));
			dis.setDiagnosis(cursor.getString(cursor.getColumnIndex("diagnosis")));
			// disid is read with getInt, so the id must be numeric text or a number for the
			// Disease to get its real id.
			dis.setId(cursor.getInt(cursor.getColumnIndex("disid")));
			dis.setName(cursor.getString(cursor.getColumnIndex("name")));
			dis.setPrevention(cursor.getString(cursor
					.getColumnIndex("prevention")));
			dis.setSymptoms(cursor.getString(cursor.getColumnIndex("symptoms")));
			disList.add(dis);
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return disList;

	}

	/***
	 * 将电话信息缓存到本地
	 * 
	 * @param mPhones
	 */
	public void saveTelephone(Phones mPhones) {
		// A plain insert with no prior update, so each call adds a new row even when the same pid
		// was saved before.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("pid", mPhones.getId());
		cv.put("hosname", mPhones.getHosname());
		cv.put("departname", mPhones.getDepartname());
		cv.put("category", mPhones.getCategory());
		db.insert("telephone", null, cv);
	}

	/**
	 * 通过电话关键字查询电话信息
	 * 
	 * @param whereArgs
	 *            查询条件
	 * @return
	 */
	public ArrayList<Phones> getPhoneFromKey(String whereArgs) {
		// Null returns every stored phone entry; otherwise a substring LIKE match on hosname.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ArrayList<Phones> phones = new ArrayList<Phones>();
		String sql = "select * from telephone";
		String[] args = null;
		if (whereArgs != null) {
			sql = "select * from telephone where hosname like ?";
			args = new String[] { "%" + whereArgs + "%" };
		}

		Cursor cursor = db.rawQuery(sql, args);
		while (cursor.moveToNext()) {
			Phones phone = new Phones();
			phone.setHosname(cursor.getString(cursor.getColumnIndex("hosname")));
			phone.setCategory(cursor.getString(cursor.getColumnIndex("category")));
			phone.setDepartname(cursor.getString(cursor
					.getColumnIndex("departname")));
			phone.setId(cursor.getString(cursor.getColumnIndex("pid")));
			phones.add(phone);
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return phones;

	}

	/**
	 * 通过分类id查询电话信息
	 * 
	 * @param category
	 * @return
	 */
	public ArrayList<Phones> getPhoneFromCid(String category) {
		// Null returns every entry; otherwise only entries whose category equals the argument
		// exactly.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ArrayList<Phones> phones = new ArrayList<Phones>();
		String sql = "select * from telephone";
		String[] args = null;
		if (category != null) {
			sql = "select * from telephone where category=?";
			args = new String[] { category };
		}

		Cursor cursor = db.rawQuery(sql, args);
		while (cursor.moveToNext()) {
			Phones phone = new Phones();
			phone.setHosname(cursor.getString(cursor.getColumnIndex("hosname")));
			phone.setCategory(cursor.getString(cursor.getColumnIndex("category")));
			phone.setDepartname(cursor.getString(cursor
					.getColumnIndex("departname")));
			phone.setId(cursor.getString(cursor.getColumnIndex("pid")));
			phones.add(phone);
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return phones;

	}

	/**
	 * 缓存历史记录
	 * 
	 * @param lable
	 */
	public void saveHistory(String lable) {
		// Appends one search label; every call adds a row, and any database error is swallowed.
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		try {
			database.execSQL("insert into history(lable)values( ?)",
					new Object[] { lable });
		} catch (Exception e) {
		}
	}

	/**
	 * 取出历史记录表信息
	 * 
	 * @return
	 */
	public Cursor getHistory() {
		// Returns the open cursor itself, so the caller must close it when done.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String sql = "select * from history";
		return db.rawQuery(sql, null);

	}

	/**
	 * 删除历史纪录
	 */
	public void DeleteHistory() {
		// Removes every row of history; errors are swallowed.
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		try {
			if ("history" != null) {
				database.execSQL("delete from history");
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 获取疾病信息，根据disease id号
	 */
	public Disease getDiseaseById(String id) {
		// Returns a Disease with fields left at their defaults when no row has this disid, never
		// null; only the first matching row is read.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Disease dis = new Disease();
		String sql = "select * from ills where disid=?";
		Cursor cursor = db.rawQuery(sql, new String[] { id + "" });
		if (cursor.moveToFirst()) {
			dis.setAlias(cursor.getString(cursor.getColumnIndex("alias")));
			dis.setAttention(cursor.getString(cursor.getColumnIndex("attention")));
			dis.setCause(cursor.getString(cursor.getColumnIndex("cause")));
			dis.setCheckups(cursor.getString(cursor.getColumnIndex("checkups")));
			dis.setCon_symptoms(cursor.getString(cursor
					.getColumnIndex("con_symptoms")));
			dis.setCure(cursor.getString(cursor.getColumnIndex("cure")));
			dis.setDepartment(cursor.getString(cursor
					.getColumnIndex("department")));
			dis.setDescription(cursor.getString(cursor
					.getColumnIndex("description")));
			dis.setDiagnosis(cursor.getString(cursor.getColumnIndex("diagnosis")));
			dis.setId(cursor.getInt(cursor.getColumnIndex("disid")));
			dis.setName(cursor.getString(cursor.getColumnIndex("name")));
			dis.setPrevention(cursor.getString(cursor
					.getColumnIndex("prevention")));
			dis.setSymptoms(cursor.getString(cursor.getColumnIndex("symptoms")));
		}
		cursor.close();
		return dis;
	}

	/**
	 * 药品操作
	 * 
	 * @param mDrugs
	 */
	public void saveDrugs(Drugs mDrugs) {
		// Keyed on chinese_name rather than mid, so two drugs with the same Chinese name share one
		// row and the later save wins.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("ad_url", mDrugs.getAd_url());
		cv.put("chemicals", mDrugs.getChemicals());
		cv.put("chinese_name", mDrugs.getChinese_name());
		cv.put("contrindiction", mDrugs.getContrindiction());
		cv.put("effects", mDrugs.getEffects());
		cv.put("image", mDrugs.getImage());
		cv.put("mid", mDrugs.getDrugsId());
		cv.put("interaction", mDrugs.getInteraction());
		cv.put("pharmacology", mDrugs.getPharmacology());
		cv.put("precautions", mDrugs.getPrecautions());
		cv.put("storage", mDrugs.getStorage());
		cv.put("price", mDrugs.getPrice());
		cv.put("side_effect", mDrugs.getSide_effect());
		int row = db.update("medical", cv, "chinese_name=? ",
				new String[] { mDrugs.getChinese_name() });
		if (row < 1) {
			db.insert("medical", null, cv);
		}
	}

	/**
	 * 根据条件获取药品信息
	 * 
	 * @param whereArgs
	 * @return
	 */
	public ArrayList<Drugs> getDrug(String whereArgs) {
		// Null returns all drugs; otherwise a substring match on chinese_name, with the found rows
		// copied into Drugs objects.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ArrayList<Drugs> drugList = new ArrayList<Drugs>();
		String sql = "select * from medical";
		String[] args = null;
		if (whereArgs != null) {
			sql = "select * from medical where chinese_name like ?";
			args = new String[] { "%" + whereArgs + "%" };
		}
		Cursor cursor = db.rawQuery(sql, args);
		while (cursor.moveToNext()) {
			Drugs mDrugs = new Drugs();
			mDrugs.setAd_url(cursor.getString(cursor.getColumnIndex("ad_url")));
			mDrugs.setChemicals(cursor.getString(cursor
					.getColumnIndex("chemicals")));
			mDrugs.setChinese_name(cursor.getString(cursor
					.getColumnIndex("chinese_name")));
			mDrugs.setContrindiction(cursor.getString(cursor
					.getColumnIndex("contrindiction")));
			mDrugs.setEffects(cursor.getString(cursor.getColumnIndex("effects")));
			mDrugs.setImage(cursor.getString(cursor.getColumnIndex("image")));
			mDrugs.setInteraction(cursor.getString(cursor
					.getColumnIndex("interaction")));
			mDrugs.setPharmacology(cursor.getString(cursor
					.getColumnIndex("pharmacology")));
			mDrugs.setPrecautions(cursor.getString(cursor
					.getColumnIndex("precautions")));
			mDrugs.setPrice(cursor.getString(cursor.getColumnIndex("price")));
			mDrugs.setSide_effect(cursor.getString(cursor
					.getColumnIndex("side_effect")));
			mDrugs.setStorage(cursor.getString(cursor.getColumnIndex("storage")));
			drugList.add(mDrugs);
		}

		cursor.close();
		return drugList;

	}

	/**
	 * 根据药品名称，查询药品信息
	 */
	public Drugs getDrugByName(String drugName) {
		// With a name, reads the first row whose chinese_name equals it exactly; with null, reads
		// the first row of the whole table. A Drugs with default fields is returned when no row is
		// found.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Drugs mDrugs = new Drugs();
		String sql = "select * from medical";
		String[] args = null;
		if (drugName != null) {
			sql = "select * from medical where chinese_name = ?";
			args = new String[] { drugName };
		}
		Cursor cursor = db.rawQuery(sql, args);
		if (cursor.moveToFirst()) {
			mDrugs.setAd_url(cursor.getString(cursor.getColumnIndex("ad_url")));
			mDrugs.setChemicals(cursor.getString(cursor
					.getColumnIndex("chemicals")));
			mDrugs.setChinese_name(cursor.getString(cursor
					.getColumnIndex("chinese_name")));
			mDrugs.setContrindiction(cursor.getString(cursor
					.getColumnIndex("contrindiction")));
			mDrugs.setEffects(cursor.getString(cursor.getColumnIndex("effects")));
			mDrugs.setImage(cursor.getString(cursor.getColumnIndex("image")));
			mDrugs.setInteraction(cursor.getString(cursor
					.getColumnIndex("interaction")));
			mDrugs.setPharmacology(cursor.getString(cursor
					.getColumnIndex("pharmacology")));
			mDrugs.setPrecautions(cursor.getString(cursor
					.getColumnIndex("precautions")));
			mDrugs.setPrice(cursor.getString(cursor.getColumnIndex("price")));
			mDrugs.setSide_effect(cursor.getString(cursor
					.getColumnIndex("side_effect")));
			mDrugs.setStorage(cursor.getString(cursor.getColumnIndex("storage")));
		}
		cursor.close();
		return mDrugs;
	}

	/**
	 * 根据药品id，查询药品信息
	 */
	public Drugs getDrugByID(String id) {
		// Same lookup by mid; null again reads the first row of the table, and an empty Drugs
		// object comes back when nothing matches.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Drugs mDrugs = new Drugs();
		String sql = "select * from medical";
		String[] args = null;
		if (id != null) {
			sql = "select * from medical where mid = ?";
			args = new String[] { id };
		}
		Cursor cursor = db.rawQuery(sql, args);
		if (cursor.moveToFirst()) {
			mDrugs.setAd_url(cursor.getString(cursor.getColumnIndex("ad_url")));
			// Of the drug readers here, this one alone copies mid into the returned object.
			mDrugs.setDrugsId(cursor.getString(cursor.getColumnIndex("mid")));
			mDrugs.setChemicals(cursor.getString(cursor
					.getColumnIndex("chemicals")));
			mDrugs.setChinese_name(cursor.getString(cursor
					.getColumnIndex("chinese_name")));
			mDrugs.setContrindiction(cursor.getString(cursor
					.getColumnIndex("contrindiction")));
			mDrugs.setEffects(cursor.getString(cursor.getColumnIndex("effects")));
			mDrugs.setImage(cursor.getString(cursor.getColumnIndex("image")));
			mDrugs.setInteraction(cursor.getString(cursor
					.getColumnIndex("interaction")));
			mDrugs.setPharmacology(cursor.getString(cursor
					.getColumnIndex("pharmacology")));
			mDrugs.setPrecautions(cursor.getString(cursor
					.getColumnIndex("precautions")));
			mDrugs.setPrice(cursor.getString(cursor.getColumnIndex("price")));
			mDrugs.setSide_effect(cursor.getString(cursor
					.getColumnIndex("side_effect")));
			mDrugs.setStorage(cursor.getString(cursor.getColumnIndex("storage")));
		}
		cursor.close();
		return mDrugs;
	}

	/**
	 * 新闻模块，缓存新闻列表
	 * 
	 * @param data
	 */
	public void saveNewList(ArrayList<HashMap<String, String>> data) {
		// Caches a page of news in one transaction; each map's "id" entry is the class id and
		// "nid" the news id.
		SQLiteDatabase db = beginTransaction();
		try {
			for (int i = 0; i < data.size(); i++) {
				HashMap<String, String> n = data.get(i);
				ContentValues cvs = new ContentValues();
				// The map key id is stored in the cid column, and getNewListByCid reads it back
				// under id again.
				cvs.put("cid", n.get("id"));
				cvs.put("nid", n.get("nid"));
				cvs.put("title", n.get("title"));
				cvs.put("img", n.get("img"));
				cvs.put("count", n.get("count"));
				cvs.put("focal", n.get("focal"));
				cvs.put("time", n.get("time"));
				int row = db.update("newlist", cvs, "cid =? and nid =?",
						new String[] { n.get("id") + "",n.get("nid") +""});
				if (row < 1) {
					db.insert("newlist", null, cvs);
				}
			}
			setTransactionSuccessful(db);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			endTransaction(db);
		}
	}

	/**
	 * 新闻模块，获取缓存新闻列表
	 * 
	 * @param cid
	 * @return
	 */
	public ArrayList<HashMap<String, String>> getNewListByCid(int cid) {
		// Reads columns by position, so it depends on the newlist column order: 1 nid, 2 cid, 3
		// title, 4 img, 5 count, 6 focal, 7 time.
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		try {
			Cursor cursor = db.rawQuery("select * from newlist where cid=?",
					new String[] { cid + "" });
			while (cursor.moveToNext()) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("id", cursor.getInt(2) + "");
				map.put("nid", cursor.getInt(1) + "");
				// Appending "" to a null string yields the text "null", so a missing title or img
				// reaches the map as "null".
				map.put("title", cursor.getString(3) + "");
				map.put("time", cursor.getString(7) + "");
				map.put("count", cursor.getInt(5) + "");
				map.put("focal", cursor.getInt(6) + "");
				map.put("img", cursor.getString(4) + "");
				list.add(map);
			}
			cursor.close();
		} catch (Exception e) {
		}
		return list;
	}

	/**
	 * 新闻模块，缓存新闻详细
	 */
	public void saveNewDetail(NewsDetail data) {
		// Upsert of one news detail keyed on nid, inside its own transaction so the update and the
		// insert commit together.
		SQLiteDatabase db = beginTransaction();
		try {
			ContentValues cvs = new ContentValues();
			cvs.put("nid", data.getNid());
			cvs.put("title", data.getTitle());
			cvs.put("img", data.getImage());
			cvs.put("count", data.getCount());
			cvs.put("focal", data.getFocal());
			cvs.put("message", data.getMessage());
			cvs.put("time", data.getTime());
			int row = db.update("newdetail", cvs, "nid =?",
					new String[] { data.getNid() + "" });
			if (row < 1) {
				db.insert("newdetail", null, cvs);
			}
			setTransactionSuccessful(db);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			endTransaction(db);
		}
	}

	/**
	 * 新闻模块，获取缓存新闻详细
	 */
	public NewsDetail getNewDetailByNid(int nid) {
		// Reads at most one row by position: 1 nid, 2 title, 3 message, 4 img, 5 count, 6 focal, 7
		// time; returns an empty NewsDetail when none exists or the query fails.
		NewsDetail n = new NewsDetail();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		try {
			Cursor cursor = db.rawQuery(
					"select * from newdetail where nid=? limit 1",
					new String[] { nid + "" });
			while (cursor.moveToNext()) {
				n.setNid(cursor.getInt(1));
				n.setTitle(cursor.getString(2));
				n.setMessage(cursor.getString(3));
				n.setImage(cursor.getString(4));
				n.setCount(cursor.getInt(5));
				n.setFocal(cursor.getInt(6));
				n.setTime(cursor.getString(7));
			}
			cursor.close();
		} catch (Exception e) {
		}
		return n;
	}

	/***
	 * 缓存价格目录
	 * 
	 */
	public void SavePriceCategory(JSONArray arr) {
		// Upserts each category keyed on levelid inside one transaction.
		SQLiteDatabase db = beginTransaction();
		try {

			for (int i = 0; i < arr.length(); i++) {
				ContentValues cvs = new ContentValues();
				JSONObject temp = (JSONObject) arr.get(i);
				// getString throws when levelid or name is missing, and the cast throws for an
				// element that is not an object; either one skips setTransactionSuccessful, so the
				// whole array is rolled back.
				String cid=temp.getString("levelid");
				cvs.put("cid", cid);
				cvs.put("cname",  temp.getString("name"));
				int row = db.update("pricecategory", cvs, "cid =?",
						new String[] { cid });
				if (row < 1) {
					db.insert("pricecategory", null, cvs);
				}
			}
			setTransactionSuccessful(db);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			endTransaction(db);
		}
	}

	/**
	 * 获取计步缓存
	 * 
	 * @return
	 */
	public Object[] getSoftStep() {
		// Returns the cached phone step state as {date, steps, calories}.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Defaults are today in yyyy-MM-dd form with zero steps and zero calories, so a missing
		// row or a failed query still gives the caller a usable array.
		Object[] objects = {
				new SimpleDateFormat("yyyy-MM-dd").format(Calendar
						.getInstance().getTime()), 0, 0 };
		try {
			Cursor cursor = db
					.rawQuery(
							" select savetime ,step_today, cal_today from softstep limit 1",
							null);
			// saveSoftStep keeps at most one row and the query is limited to one, so this loop
			// runs at most once.
			while (cursor.moveToNext()) {
				objects[0] = cursor.getString(0);
				objects[1] = cursor.getInt(1);
				objects[2] = cursor.getInt(2);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return objects;
	}

	/**
	 * 更新用户信息
	 */
	public void UpdateUserInfo(String name, int sex, double height, double weight) {
		// Updates the profile of the current uid, or inserts one when none is found.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Object[] obj_profile = getUserProfile();
		int _ID = 0;
		try {
			// getUserProfile returns null when no profile is found; indexing null throws, the
			// catch keeps _ID at 0 and the else branch inserts a new row.
			_ID = (Integer) obj_profile[0];
		} catch (Exception e) {
		}
		// Only a positive _ID selects the update; a stored _ID of 0 also takes the insert path.
		if (_ID > 0)
			db.execSQL(
					"update userprofile set nickname=? ,sex=? ,height=? ,weight=? where uid =?",
					new Object[] { name, sex, height, weight, uid });
		else {
			ContentValues values = new ContentValues();
			values.put("uid", uid);
			values.put("nickname", name);
			values.put("sex", sex);
			values.put("height", height);
			values.put("weight", weight);
			try {
				db.insert("userprofile", null, values);
			} catch (Exception e) {
				// Insert failures are only logged under the InitUser tag.
				MyLog.v("InitUser", e.toString());
			}
		}
	}

	/**
	 * 获取用户信息
	 * 
	 * @return
	 */
	public Object[] getUserProfile() {
		// Returns the current uid's profile as an 11-element array read by position, or null when
		// there is no row or more than one.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from userprofile where uid=?",
				new String[] { uid + "" });
        Object[] profile=null;
		if (cursor.moveToNext()) {
			int _ID =-1;
			// getCount must be exactly 1; with two rows for the same uid _ID stays -1 and null is
			// returned.
			if(cursor.getCount()==1) _ID=cursor.getInt(0);
			if (_ID>=0)
		    profile = new Object[] { cursor.getInt(0), cursor.getInt(1),
					cursor.getString(2), cursor.getInt(3), cursor.getInt(4),
					cursor.getDouble(5), cursor.getDouble(6),
					cursor.getString(7), cursor.getString(8),
					cursor.getString(9), cursor.getString(10) };
		}
		cursor.close();
		return profile;
	}

	/**
	 * 获取指定日期计步数据
	 * 
	 * @param time
	 * @return
	 */
	public Object[] getSpBasicData(String time) {
		// Returns columns 3, 4 and 5 of the first step row for this uid and date, read by
		// position, or null when none exists.
		Object[] result = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"select * from step where uid=? and date=?", new String[] {
						uid + "", time });
		if (cursor.moveToNext()) {
			result = new Object[] { cursor.getInt(3), cursor.getInt(4),
					cursor.getInt(5) };
		}
		cursor.close();
		return result;

	}

	/**
	 * 保存指定日期计步数据
	 */
	public void SaveSpBasicData(int step, int dis, int cal, int type,
			String time, String update) {
		// The id of any existing row for this uid and date decides between update and insert,
		// giving one step row per day.
		int _ID = checkSpBasicData(time);
		int upload = 0;
		// 类型 5、0、2 的记录标记为已上传
		if (type == 5 || type == 0 || type == 2)
			upload = 1;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			// checkSpBasicData returns -1 when nothing is found, so only a real row id reaches the
			// update; the update also rewrites upload, so a later save with type 1 turns a stored
			// 1 back into 0.
			if (_ID > 0)
				db.execSQL(
						"update step set step=?,distance=?,calorie=?,type=?,date=?,upload=?,updatetime=? where _id =? ",
						new Object[] { step, dis, cal, type, time, upload,
								update, _ID });
			else {
				ContentValues values = new ContentValues();
				values.put("uid", uid);
				values.put("step", step);
				values.put("distance", dis);
				values.put("calorie", cal);
				values.put("date", time);
				values.put("updatetime", update);
				values.put("type", type);
				values.put("upload", upload);
				db.insert("step", null, values);
			}
		} catch (Exception e) {
			MyLog.v("SaveSPBasicData", e.toString());
		}
	}

	/**
	 * 获取指定日期计步记录ID
	 * 
	 * @param time
	 * @return
	 */
	public int checkSpBasicData(String time) {
		// Returns the _id of the first step row for this uid and date, or -1 when there is none.
		int _ID = -1;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"select _id from step where uid=? and date=?", new String[] {
						uid + "", time });
		if (cursor.moveToNext()) {
			_ID = cursor.getInt(0);
		}
		cursor.close();
		return _ID;

	}

	/***
	 * 保存手机步数缓存
	 */
	public void saveSoftStep(String time, int step, int cal) {
		// Replaces the single cached row that getSoftStep reads.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			// Deleting every row before the insert is what keeps the table at one row at most.
			db.execSQL("delete from softstep");
			ContentValues values = new ContentValues();
			values.put("savetime", time);
			values.put("step_today", step);
			values.put("cal_today", cal);
			db.insert("softstep", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存本地药品列表
	 */
	public void saveMedicine(Medicine medicine) {
		// Upsert into med keyed on mid, tagged with this instance's uid.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("uid", uid);
		values.put("mid", medicine.getMid());
		values.put("cname", medicine.getCname());
		values.put("license", medicine.getLicense());
		values.put("brand", medicine.getBrand());
		values.put("standard", medicine.getStandard());
		values.put("form", medicine.getForm());
		values.put("barcode", medicine.getBarcode());
		values.put("mobileadd", medicine.getMobileadd());
		values.put("image", medicine.getImage());
		values.put("price", medicine.getPrice());
		int row = db.update("med", values, "mid =?",
				new String[] { medicine.getMid() + "" });
		if (row < 1) {
			db.insert("med", null, values);
		}
	}

	/**
	 * 根据条形码在本地数据库查找药品号
	 */
	public ArrayList<Medicine> searchMedByCode(String barcode) {
		// Exact barcode match, read by position: 1 mid, 3 license, 4 cname, 5 brand, 6 standard, 7
		// form, 8 barcode, 9 price, 10 mobileadd, 11 image.
		ArrayList<Medicine> med = new ArrayList<Medicine>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select *  from med where barcode=?",
				new String[] { barcode });
		while (cursor.moveToNext()) {
			Medicine mm = new Medicine();
			mm.setMid(cursor.getInt(1));
			mm.setLicense(cursor.getString(3));
			mm.setCname(cursor.getString(4));
			mm.setBrand(cursor.getString(5));
			mm.setStandard(cursor.getString(6));
			mm.setForm(cursor.getString(7));
			mm.setBarcode(cursor.getString(8));
			mm.setPrice(cursor.getString(9));
			mm.setMobileadd(cursor.getString(10));
			mm.setImage(cursor.getString(11));
			med.add(mm);
		}
		cursor.close();
		return med;
	}

	/**
	 * 模糊查询药品信息
	 */
	public ArrayList<Medicine> searchMed(String keyword, String index) {
		ArrayList<Medicine> med = new ArrayList<Medicine>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Pages a substring search on cname; index is the offset and the page size is 10, so index
		// "20" skips twenty matches and returns at most the next ten.
		Cursor cursor = db.rawQuery("select *  from med where cname like ? limit "
				+ "?,10", new String[] { "%" + keyword + "%", index });
		while (cursor.moveToNext()) {
			Medicine mm = new Medicine();
			mm.setMid(cursor.getInt(1));
			mm.setLicense(cursor.getString(3));
			mm.setCname(cursor.getString(4));
			mm.setBrand(cursor.getString(5));
			mm.setStandard(cursor.getString(6));
			mm.setForm(cursor.getString(7));
			mm.setBarcode(cursor.getString(8));
			mm.setPrice(cursor.getString(9));
			mm.setMobileadd(cursor.getString(10));
			mm.setImage(cursor.getString(11));
			med.add(mm);
		}
		cursor.close();
		return med;
	}
	/**
	 * 一定区间内的步数
	 * @param from
	 * @param to
	 * @return
	 */
	public Map<String, Integer> getStepBasicData(String from ,String to) {
		// Maps each date to its step count for this uid; between is inclusive at both ends, and
		// dates are compared as stored text.
		SQLiteDatabase db =dbHelper.getReadableDatabase();
		Map<String, Integer> steps= new HashMap<String, Integer>();
		Cursor cursor=db.rawQuery("select step,date from step where uid=? and date between ? and ? ",
				new String[] {uid+"",from,to});
		while(cursor.moveToNext()){
			// When two rows share a date, the later one read overwrites the earlier in the map.
			steps.put(cursor.getString(1), cursor.getInt(0));
		}
		cursor.close() ;
		return steps;
	}
	/**
	 * 一定区间内的卡路里
	 * @param from
	 * @param to
	 * @return
	 */
	public Map<String, Integer> getCalBasicData(String from ,String to) {
		SQLiteDatabase db =dbHelper.getReadableDatabase();
		Map<String, Integer> cal= new HashMap<String, Integer>();
		Cursor cursor=   db.rawQuery("select calorie,date from step where uid=? and date between ? and ? ",
				new String[] {uid+"",from,to});
		while(cursor.moveToNext()){
			// The stored calorie value is divided by 1000 and rounded half up, so 2499 becomes 2
			// and 2500 becomes 3.
			cal.put(cursor.getString(1), (int) Math.round(cursor.getInt(0)/1000.0));
		}
		cursor.close();
		return cal;
	}

	/**
	 * 一定区间内的距离
	 * @param from
	 * @param to
	 * @return
	 */
	public Map<String, Integer> getDisBasicData(String from ,String to) {

		SQLiteDatabase db =dbHelper.getReadableDatabase();
		Map<String, Integer> dis= new HashMap<String, Integer>();
		Cursor cursor=db.rawQuery("select distance,date from step where uid=? and date between ? and ? ",
				new String[] {uid+"",from,to});
		while(cursor.moveToNext()){
			// Distance is copied as stored, without the scaling applied to calories.
			dis.put(cursor.getString(1), cursor.getInt(0));
		}
		cursor.close();
		return dis;
	}
	/***
	 * 缓存外地医院
	 * 
	 */
	public void saveExHospital(String add, String hid, String tel,
			String level, String url, String name, String time,String AreaID) {
		// Upsert into exhospital keyed on hospid, tagged with this instance's uid.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("addr", add);
		values.put("savetime", time);
		values.put("url", url);
		values.put("hospid", hid);
		values.put("level", level);
		values.put("hospname", name);
		values.put("tel", tel);
		values.put("areaid", AreaID);
		values.put("uid", uid + "");
		int row = db.update("exhospital", values, "hospid=? ",
				new String[] { hid + "" });
		if (row < 1) {
			db.insert("exhospital", null, values);
		}
	}
	/**
	 * Returns true for null and for any city id not in the list, and false only when cityid equals
	 * one of the listed ids exactly.
	 */
	public static boolean isJiuKangCity(String cityid){
		boolean result=true;
		if(cityid!=null){
			String[] city=new String[]{"8"};
			for(String cid:city){
				if(cid.equals(cityid)){
					result=false;
					break;
				}
			}

		}
		return result;
	}
	
	/**
	 * Removes every cached hospital and prints the number of deleted rows.
	 */
	public void delExhospital() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int i = db.delete("exhospital", null, null);
		System.out.println(i);
	}
	/**
	 * Null returns all cached hospitals in no set order; with an area id only that area's rows,
	 * ordered by savetime ascending.
	 */
	public ArrayList<HashMap<String, String>> getExhospital(String aid) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String sql = "select * from exhospital";
		String[] args = null;
		if (aid != null) {
			sql = "select * from exhospital where areaid = ? order by savetime";
			args = new String[] { aid };
		}
		ArrayList<HashMap<String, String>> hosps = new ArrayList<HashMap<String, String>>();
		Cursor cursor = db.rawQuery(sql, args);
		while (cursor.moveToNext()) {
			HashMap<String, String> map = new HashMap<String, String>();
			// Columns are exposed under renamed keys such as hosp_addr and _id, which is what
			// callers of this method read.
			map.put("hosp_addr",
					cursor.getString(cursor.getColumnIndex("addr")));
			map.put("hosp_url", cursor.getString(cursor.getColumnIndex("url")));
			map.put("_id", cursor.getString(cursor.getColumnIndex("hospid")));
			map.put("hosp_level",
					cursor.getString(cursor.getColumnIndex("level")));
			map.put("_name",
					cursor.getString(cursor.getColumnIndex("hospname")));
			map.put("hosp_tel", cursor.getString(cursor.getColumnIndex("tel")));
			map.put("uid", uid + "");
			map.put("savetime",
					cursor.getString(cursor.getColumnIndex("savetime")));
			hosps.add(map);
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return hosps;
	}
	/**
	 * Today's date as yyyyMMdd, for example 20240305, in the default time zone; this differs from
	 * the yyyy-MM-dd form used by getSoftStep.
	 */
	public static String getToday() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		return dateFormat.format(new Date());
	}
	/**
	 * Same as getToday with a caller-given SimpleDateFormat pattern; a pattern SimpleDateFormat
	 * rejects throws.
	 */
	public static String getTodayByFormat(String format) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		return dateFormat.format(new Date());
	}
	/**
	 * Upsert of one booking record keyed on orderid, so saving the same order again updates it.
	 */
	public void saveGHRecord(String departname,String docname ,String hospid ,String hospname ,String hosptel ,String money ,String otime ,
			String uidid ,String uname ,String upid ,String utel ,String oid ,String doc_img,String doc_id,String Depid,
							 String doc_excel,String doc_des){
		SQLiteDatabase database=dbHelper.getWritableDatabase();
		ContentValues values=new ContentValues();
		values.put("dename", departname);
		values.put("docname", docname);
		values.put("hospid", hospid);
		values.put("hospname", hospname);
		values.put("hosptel", hosptel);
		values.put("money", money);
		values.put("otime", otime);
		// The uid column gets this instance's uid, while the uidid argument goes to its own
		// column.
		values.put("uid", uid);
		values.put("uidid", uidid);
		values.put("username", uname);
		values.put("userpid", upid);
		values.put("usertel", utel);
		values.put("orderid", oid);
		values.put("doc_img", doc_img);
		values.put("doc_id", doc_id);
		values.put("Depid", Depid);
		values.put("doc_excel", doc_excel);
		values.put("doc_des", doc_des);
		int row=database.update("ghrecord", values, "orderid=? ", new String[]{oid +""});
		if (row<1) {
			database.insert("ghrecord", null, values);
		}
	}
	/**
	 * Returns every stored booking record as a map of its columns, with uid taken from the field.
	 */
	public ArrayList<HashMap<String, String>> getGHRecords() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String sql = "select * from ghrecord";
		ArrayList<HashMap<String, String>> records = new ArrayList<HashMap<String, String>>();
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("dename", cursor.getString(cursor.getColumnIndex("dename")));
			map.put("docname", cursor.getString(cursor.getColumnIndex("docname")));
			map.put("hospid", cursor.getString(cursor.getColumnIndex("hospid")));
			map.put("hospname",
					cursor.getString(cursor.getColumnIndex("hospname")));
			map.put("hosptel", cursor.getString(cursor.getColumnIndex("hosptel")));
			map.put("money", cursor.getString(cursor.getColumnIndex("money")));
			map.put("uid", uid + "");
			map.put("orderid",
					cursor.getString(cursor.getColumnIndex("orderid")));
			map.put("otime", cursor.getString(cursor.getColumnIndex("otime")));
			map.put("uidid", cursor.getString(cursor.getColumnIndex("uidid")));
			map.put("username",
					cursor.getString(cursor.getColumnIndex("username")));
			map.put("userpid",
					cursor.getString(cursor.getColumnIndex("userpid")));
			map.put("usertel",
					cursor.getString(cursor.getColumnIndex("usertel")));
			map.put("doc_id", (cursor.getString(cursor.getColumnIndex("doc_id"))));
			map.put("Depid", (cursor.getString(cursor.getColumnIndex("Depid"))));
			map.put("doc_img",
					(cursor.getString(cursor.getColumnIndex("doc_img"))));
			map.put("doc_excel", (cursor.getString(cursor.getColumnIndex("doc_excel"))));
			map.put("doc_des", (cursor.getString(cursor.getColumnIndex("doc_des"))));
			records.add(map);
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return records;
	}
	/**
	 * 新保存的检查项目
	 */
	public void saveTestItem(String discount ,String hid,String op,String rec ,String hname,String tid,String image,String price,String title,String titlesub,String savetime){
		// Upsert keyed on tid; note the hospital id column is hosid, which getTestItems reads back
		// under the same key.
		SQLiteDatabase database=dbHelper.getWritableDatabase();
		ContentValues values=new ContentValues();
		values.put("discount",discount);
		values.put("hosid", hid);
		values.put("oprice", op);
		values.put("hospname", hname);
		values.put("recommend", rec);
		values.put("tid", tid);
		values.put("image", image);
		values.put("uid", uid);
		values.put("tprice", price);
		values.put("ttitle", title);
		values.put("ttitlesub", titlesub);
		values.put("savetime", savetime);
		int row=database.update("testitem", values, "tid=? ", new String[]{tid +""});
		if (row<1) {
			database.insert("testitem", null, values);
		}
	}
	/**
	 * Removes every stored test item and prints the count.
	 */
	public void delTestItem() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int i = db.delete("testitem", null, null);
		System.out.println(i);
	}
	/**
	 * Returns all test items as maps keyed by column name, with uid from the instance field.
	 */
	public ArrayList<HashMap<String, String>> getTestItems() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String sql = "select * from testitem";
		ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("discount",
					cursor.getString(cursor.getColumnIndex("discount")));
			map.put("hosid", cursor.getString(cursor.getColumnIndex("hosid")));
			map.put("hospname",
					cursor.getString(cursor.getColumnIndex("hospname")));
			map.put("oprice", cursor.getString(cursor.getColumnIndex("oprice")));
			map.put("recommend",
					cursor.getString(cursor.getColumnIndex("recommend")));
			map.put("tid", cursor.getString(cursor.getColumnIndex("tid")));
			map.put("uid", uid + "");
			map.put("image", cursor.getString(cursor.getColumnIndex("image")));
			map.put("tprice", cursor.getString(cursor.getColumnIndex("tprice")));
			map.put("ttitle", cursor.getString(cursor.getColumnIndex("ttitle")));
			map.put("ttitlesub",
					cursor.getString(cursor.getColumnIndex("ttitlesub")));
			map.put("savetime",
					cursor.getString(cursor.getColumnIndex("savetime")));
			items.add(map);
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return items;
	}
	/**
	 * Upsert into alldrugs keyed on did; the name is stored in the ttitle column.
	 */
	public void saveDrugsName(String name ,String did){
		SQLiteDatabase database=dbHelper.getWritableDatabase();
		ContentValues values=new ContentValues();
		values.put("ttitle", name);
		values.put("did", did);
		values.put("uid", uid +"");
		int row=database.update("alldrugs", values, "did=? ", new String[]{did +""});
		if(row<1){
			database.insert("alldrugs", null, values);
		}
	}
	/**
	 * Returns every alldrugs row as a map with keys name and id.
	 */
	public ArrayList<HashMap<String,String>> getDrugsName(){
		SQLiteDatabase database=dbHelper.getReadableDatabase();
		String sql = "select * from alldrugs";
		ArrayList<HashMap<String,String>> ds=new ArrayList<HashMap<String, String>>();
		Cursor cursor = database.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("name",
					cursor.getString(cursor.getColumnIndex("ttitle")));
			map.put("id", cursor.getString(cursor.getColumnIndex("did")));
			ds.add(map);
		}
		cursor.close();
		return ds;
	}
	/**
	 * Upsert into alldisease keyed on disid, with the name in dname.
	 */
	public void saveDisName(String name ,String did){
		SQLiteDatabase database=dbHelper.getWritableDatabase();
		ContentValues values=new ContentValues();
		values.put("dname", name);
		values.put("disid", did);
		values.put("uid", uid +"");
		int row=database.update("alldisease", values, "disid=? ", new String[]{did +""});
		if(row<1){
			database.insert("alldisease", null, values);
		}
	}
	/**
	 * Returns every alldisease row as a map with keys name and id, the same shape getDrugsName
	 * returns.
	 */
	public ArrayList<HashMap<String,String>> getDisName(){
		SQLiteDatabase database=dbHelper.getReadableDatabase();
		String sql = "select * from alldisease";
		ArrayList<HashMap<String,String>> ds=new ArrayList<HashMap<String, String>>();
		Cursor cursor = database.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("name",
					cursor.getString(cursor.getColumnIndex("dname")));
			map.put("id", cursor.getString(cursor.getColumnIndex("disid")));
			ds.add(map);
		}
		cursor.close();
		return ds;
	}
}
