/*
 * Collects database table and column names as string constants, one abstract nested class per
 * table, so other code reads DbContract.Table.COLUMN instead of repeating literals. Each nested
 * class implements BaseColumns and so also carries the _ID and _COUNT names. Nothing here creates
 * a table or runs a query; the strings matter only where other code builds SQL or column maps from
 * them. Many tables reuse the same column strings, such as uid, which matters when results from
 * several tables are mixed.
 */
package com.raldemex.utils;

import android.provider.BaseColumns;

/**
 * Final, so it cannot be subclassed; each nested class is abstract and cannot be instantiated
 * directly.
 */
public final class DbContract {

	/**
	 * Columns of userprofile; the uid string recurs in many tables below, so their rows can be
	 * filtered by the same user value.
	 */
	public static abstract class User implements BaseColumns {
		public static final String TABLE_NAME = "userprofile";
		public static final String UID = "uid";
		public static final String USERNAME = "username";
		public static final String BIRTH = "birth";
		public static final String HEIGHT = "height";
		public static final String WEIGHT = "weight";
		public static final String NICKNAME = "nickname";
		public static final String SEX = "sex";
		public static final String CONTACT = "contact";
		public static final String EMAIL = "email"; 
		public static final String ISMEMBER = "ismember";
	}

	public static abstract class Patients implements BaseColumns {
		public static final String TABLE_NAME = "mypatients";
		public static final String UID = "uid";
		public static final String PATIENTID = "patientid";
		public static final String USERNAME = "username";
		public static final String IDCARDTYPE = "idcardtype";
		public static final String IDCARD = "idcard";
		/**
		 * NAME maps to realname, not name.
		 */
		public static final String NAME = "realname";
		/**
		 * The constant is BIRTHDAY but its column is birth, the same string as User.BIRTH.
		 */
		public static final String BIRTHDAY = "birth";
		public static final String GENDER = "gender";
		public static final String PASSWORD = "password";
		/**
		 * FROM is an SQL keyword, so the trailing underscore gives a column name that needs no
		 * quoting.
		 */
		public static final String FROM = "from_";
		public static final String ADDRESS = "address";
		/**
		 * HASUPLOAD maps to upload, the same string the step tables use.
		 */
		public static final String HASUPLOAD = "upload";
		public static final String PHONE = "phone";
	}

	/**
	 * MID is mid, the same string as MEDICAL.MEDICALID, and image and price also appear in
	 * MEDICAL.
	 */
	public static abstract class Med implements BaseColumns {
		public static final String TABLE_NAME = "med";
		public static final String UID = "uid";
		public static final String MID = "mid";
		public static final String IMAGE = "image";
		public static final String PRICE = "price";
		public static final String CNAME = "cname";
		public static final String BRAND = "brand";
		public static final String FORM = "form";
		public static final String STANDARD = "standard";
		public static final String LICENSE = "license";
		public static final String BARCODE = "barcode";
		public static final String MOBILEADD = "mobileadd";
	}

	/**
	 * stepraw and step share upload, updatetime, uid, type and date; stepraw adds hour and data,
	 * and step adds step, calorie, distance and lvl.
	 */
	public static abstract class PdSpRaw implements BaseColumns {
		public static final String TABLE_NAME = "stepraw";
		public static final String UPLOAD = "upload";
		public static final String UPDATETIME = "updatetime";
		public static final String UID = "uid";
		public static final String TYPE = "type";
		public static final String DATE = "date";
		public static final String HOUR = "hour";
		public static final String DATA = "data";
	}

	public static abstract class PdSpBasic implements BaseColumns {
		public static final String TABLE_NAME = "step";
		public static final String UPLOAD = "upload";
		public static final String UPDATETIME = "updatetime";
		public static final String UID = "uid";
		public static final String TYPE = "type";
		public static final String DATE = "date";
		/**
		 * The column step shares its string with this table's name; SQL keeps table and column
		 * names apart, so both can coexist.
		 */
		public static final String STEP = "step";
		public static final String CALORIE = "calorie";
		public static final String DISTANCE = "distance";
		public static final String LVL = "lvl";
	}

	/**
	 * Every field here holds its own name as its value, except MEDICALID, whose column is mid.
	 */
	public static abstract class MEDICAL implements BaseColumns {
		public static final String TABLE_NAME = "medical";
		public static final String MEDICALID = "mid";
		public static final String chinese_name = "chinese_name";
		public static final String chemicals = "chemicals";
		public static final String effects = "effects";
		public static final String storage = "storage";
		public static final String pharmacology = "pharmacology";
		public static final String interaction = "interaction";
		public static final String image = "image";
		public static final String contrindiction = "contrindiction";
		public static final String precautions = "precautions";
		public static final String side_effect = "side_effect";
		public static final String ad_url = "ad_url";
		public static final String price = "price";
	}

	public static abstract class ILLS implements BaseColumns {
		public static final String TABLE_NAME = "ills";
		/**
		 * The field id holds disid, not id; it is the same string as AllDisease.DiseaseId.
		 */
		public static final String id = "disid";
		public static final String name = "name";
		public static final String alias = "alias";
		public static final String symptoms = "symptoms";
		public static final String diagnosis = "diagnosis";
		public static final String con_symptoms = "con_symptoms";
		public static final String cause = "cause";
		public static final String cure = "cure";
		public static final String description = "description";
		public static final String department = "department";
		public static final String checkups = "checkups";
		public static final String prevention = "prevention";
		public static final String attention = "attention";
	}
	
	/**
	 * Besides the inherited BaseColumns names, the only column is lable.
	 */
	public static abstract class History implements BaseColumns {
		public static final String TABLE_NAME = "history";
		public static final String lable = "lable";
	}

	public static abstract class Telephone implements BaseColumns {
		public static final String TABLE_NAME = "telephone";
		public static final String pid = "pid";
		/**
		 * order is an SQL keyword, so the leading underscore gives a column name usable without
		 * quoting.
		 */
		public static final String _order = "_order";
		public static final String category = "category";
		public static final String area = "area";
		public static final String hosname = "hosname";
		public static final String hosaddr = "hosaddr";
		public static final String mainphone = "mainphone";
		public static final String departname = "departname";
		public static final String departphone = "departphone";
		public static final String phone = "phone";
	}

	/**
	 * The table is newclass, with a single column, classname.
	 */
	public static abstract class NEWSCLASS implements BaseColumns {
		public static final String TABLE_NAME = "newclass";
		public static final String CLASSNAME = "classname";
	}
	
	/**
	 * newdetail and newlist share nid, title, img, count, focal and time; detail rows add message
	 * and list rows add cid.
	 */
	public static abstract class NEWDETAIL implements BaseColumns {
		public static final String TABLE_NAME = "newdetail";
		public static final String NID = "nid";
		public static final String TITLE = "title";
		public static final String MESSAGE = "message";
		public static final String IMG = "img";
		public static final String COUNT = "count";
		public static final String FOCAL = "focal";
		public static final String TIME = "time";
	}
	
	public static abstract class NEWLIST implements BaseColumns {
		public static final String TABLE_NAME = "newlist";
		public static final String NID = "nid";
		public static final String TITLE = "title";
		public static final String CID = "cid";
		public static final String IMG = "img";
		public static final String COUNT = "count";
		public static final String FOCAL = "focal";
		public static final String TIME = "time";
	}
	
	
	public static abstract class PRICECATEGORY implements BaseColumns {
		public static final String TABLE_NAME = "pricecategory";
		public static final String CID = "cid";
		public static final String CNAME = "cname";
	}
	
	/**
	 * Unlike the step tables, this table has no uid column.
	 */
	public static abstract class SOFTSTEP implements BaseColumns {
		public static final String TABLE_NAME = "softstep";
		public static final String STEP_TODAY = "step_today";
		public static final String CAL_TODAY = "cal_today";
		public static final String SAVETIME = "savetime";
	}
	
	public static abstract class AllDrugs implements BaseColumns {
		public static final String TABLE_NAME = "alldrugs";
		public static final String UID = "uid";
		public static final String DrugId = "did";
		/**
		 * DrugCName uses ttitle, the same string as TestItem.TestTitle.
		 */
		public static final String DrugCName = "ttitle";
	}
	public static abstract class AllDisease implements BaseColumns {
		public static final String TABLE_NAME = "alldisease";
		public static final String UID = "uid";
		/**
		 * disid is also the value of ILLS.id.
		 */
		public static final String DiseaseId = "disid";
		public static final String DiseaseName = "dname";
	}
	public static abstract class TestItem implements BaseColumns {
		public static final String TABLE_NAME = "testitem";
		public static final String UID = "uid";
		public static final String TestID = "tid";//tid
		public static final String TestTitle = "ttitle";//ttitle
		public static final String TestTitleSub = "ttitlesub";//ttitlesub
		/**
		 * HospID is hosid, while the other hospital tables use hospid.
		 */
		public static final String HospID = "hosid";
		public static final String HospName = "hospname";//hospname
		public static final String Recommend = "recommend";//recommend
		public static final String OPrice = "oprice";
		public static final String TestPrice = "tprice";
		public static final String TestImageUrl = "image";
		public static final String Discount = "discount";//优惠信息
		/**
		 * savetime is also the column string in SOFTSTEP and ExcellentHospital.
		 */
		public static final String savetime = "savetime";//保存时间
	}
	public static abstract class ExcellentHospital implements BaseColumns {
		public static final String TABLE_NAME = "exhospital";
		public static final String UID = "uid";
		public static final String HospId = "hospid";
		public static final String HospLevel = "level";
		public static final String HospTel = "tel";
		/**
		 * The constant says icon, but the column string is url.
		 */
		public static final String HospIcon = "url";
		public static final String HospAddr = "addr";
		public static final String HospName = "hospname";
		public static final String AreaID = "areaid";
		public static final String HospSaveTime = "savetime";
	}
	
	
	public static abstract class GHRecord implements BaseColumns {
        public static final String TABLE_NAME = "ghrecord";
        public static final String UID = "uid";
        public static final String UserPatientId = "userpid";
        /**
         * UserIdCard maps to uidid.
         */
        public static final String UserIdCard = "uidid";
        public static final String UserName = "username";
        public static final String UserTel = "usertel";
        public static final String DocName = "docname";
        public static final String HospName = "hospname";
        public static final String DepartName = "dename";
        public static final String HospTel = "hosptel";
        public static final String Ordertime = "otime";
        public static final String Money = "money";
        /**
         * The only column string in this class that starts with a capital letter.
         */
        public static final String Depid = "Depid";
        public static final String HospId = "hospid";
        public static final String OrderId = "orderid";
        public static final String doc_img = "doc_img";
        public static final String doc_des = "doc_des";
        public static final String doc_excel = "doc_excel";
        public static final String doc_id = "doc_id";
    }
	
	public static abstract class Hosps implements BaseColumns {
		public static final String TABLE_NAME = "hosps";
		public static final String UID = "uid";
		public static final String Hospid = "hospid";
		public static final String Hospname = "hospname";
		/**
		 * Hosps stores the address under address, but HospHistroy uses addr; code moving rows
		 * between them must map the two.
		 */
		public static final String Hospaddr = "address";
		public static final String Hospimage = "image";
		public static final String CITYID = "cityid";
		public static final String HospLevel = "level";
	}
	public static abstract class HospHistroy implements BaseColumns {
		public static final String TABLE_NAME = "hosphistroy";
		public static final String UID = "uid";
		public static final String Hospid = "hospid";
		public static final String Hospname = "hospname";
		public static final String Hospaddr = "addr";
		public static final String Hospimage = "image";
		public static final String CITYID = "cityid";
		public static final String HospLevel = "level";
		/**
		 * lasttime is the one column HospHistroy has beyond the Hosps set.
		 */
		public static final String LastTime = "lasttime";
	}
	public static abstract class Diagnosis implements BaseColumns {
		/**
		 * The table name is capitalized, as are the Diagnosisid columns here and in DiagnosisDrug.
		 */
		public static final String TABLE_NAME = "Diagnosis";
		public static final String UID = "uid";//userid
		public static final String DiagnosisID = "Diagnosisid";//Diagnosisid
		public static final String Time = "time";
		public static final String DoctorName = "docname";//docname
		public static final String DoctorId = "docid";//docid
		public static final String Complaint = "complaint";//complaint
		/**
		 * This field shares its class's name, so outside code writes
		 * DbContract.Diagnosis.Diagnosis to reach it.
		 */
		public static final String Diagnosis = "diagnosis";//diagnosis
		public static final String Advice = "advice";//advice
		public static final String Cost = "cost";//cost
	}

	public static abstract class DiagnosisDrug implements BaseColumns {
        public static final String TABLE_NAME = "Diagnosisdrg";
        /**
         * The same Diagnosisid string as Diagnosis.DiagnosisID, so drug rows can be matched to a
         * diagnosis row by that value.
         */
        public static final String DiagnosisID = "Diagnosisid";//Diagnosisid
        public static final String DrugId = "drugid";//drugid
        public static final String DrugName = "drug";
        public static final String Channel = "channel";
        public static final String Price = "price";
        public static final String Amount = "amount";
        public static final String Dosage = "dosage";
        public static final String Dosage_unit = "dosage_unit";
        public static final String Freq = "freq";
        public static final String Spec = "spec";
        public static final String Memo = "memo";
    }
	
}
