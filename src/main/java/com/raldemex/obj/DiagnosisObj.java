package com.raldemex.obj;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 诊断结果 (视频问诊后医生开出), 带处方药品; 作为 Intent 的 extra 传递.
 */
public class DiagnosisObj implements Serializable {

	public String DiagnosisID;
	public String DoctorId;
	public String patientId;
	public String DoctorName;
	public String Advice;
	public String Complaint;
	public String Cost;
	public String Diagnosis;
	public String Time;
	/** 处方 */
	public ArrayList<DiaDrug> mDiaDrugs;

	/**
	 * 处方中的一味药
	 */
	public static class DiaDrug implements Serializable {
		public String DiagnosisID;
		public String DrugId;
		public String DrugName;
		public String Amount;
		public String Spec;
		public String Channel;
		public String Memo;
		public String Dosage;
		public String Dosage_unit;
		public String Freq;
		public String Price;
	}
}
