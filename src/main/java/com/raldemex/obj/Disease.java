package com.raldemex.obj;

/**
 * 疾病详情 (本地表 ills, 疾病库); id 未设置时为 -1, 表示本地没有缓存.
 */
public class Disease {

	private int id = -1;
	private String name;
	private String alias;
	private String attention;
	private String cause;
	private String checkups;
	private String con_symptoms;
	private String cure;
	private String department;
	private String description;
	private String diagnosis;
	private String prevention;
	private String symptoms;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getAttention() {
		return attention;
	}

	public void setAttention(String attention) {
		this.attention = attention;
	}

	public String getCause() {
		return cause;
	}

	public void setCause(String cause) {
		this.cause = cause;
	}

	public String getCheckups() {
		return checkups;
	}

	public void setCheckups(String checkups) {
		this.checkups = checkups;
	}

	public String getCon_symptoms() {
		return con_symptoms;
	}

	public void setCon_symptoms(String con_symptoms) {
		this.con_symptoms = con_symptoms;
	}

	public String getCure() {
		return cure;
	}

	public void setCure(String cure) {
		this.cure = cure;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDiagnosis() {
		return diagnosis;
	}

	public void setDiagnosis(String diagnosis) {
		this.diagnosis = diagnosis;
	}

	public String getPrevention() {
		return prevention;
	}

	public void setPrevention(String prevention) {
		this.prevention = prevention;
	}

	public String getSymptoms() {
		return symptoms;
	}

	public void setSymptoms(String symptoms) {
		this.symptoms = symptoms;
	}

}
