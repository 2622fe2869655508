package com.raldemex.obj;

/**
 * 药品详情 (本地表 medical, 药品库); drugsId 未设置时为空串, 表示本地没有缓存.
 */
public class Drugs {

	private String drugsId = "";
	private String chinese_name;
	private String ad_url;
	private String chemicals;
	private String contrindiction;
	private String effects;
	private String image;
	private String interaction;
	private String pharmacology;
	private String precautions;
	private String price;
	private String side_effect;
	private String storage;

	public String getDrugsId() {
		return drugsId;
	}

	public void setDrugsId(String drugsId) {
		this.drugsId = drugsId;
	}

	public String getChinese_name() {
		return chinese_name;
	}

	public void setChinese_name(String chinese_name) {
		this.chinese_name = chinese_name;
	}

	public String getAd_url() {
		return ad_url;
	}

	public void setAd_url(String ad_url) {
		this.ad_url = ad_url;
	}

	public String getChemicals() {
		return chemicals;
	}

	public void setChemicals(String chemicals) {
		this.chemicals = chemicals;
	}

	public String getContrindiction() {
		return contrindiction;
	}

	public void setContrindiction(String contrindiction) {
		this.contrindiction = contrindiction;
	}

	public String getEffects() {
		return effects;
	}

	public void setEffects(String effects) {
		this.effects = effects;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getInteraction() {
		return interaction;
	}

	public void setInteraction(String interaction) {
		this.interaction = interaction;
	}

	public String getPharmacology() {
		return pharmacology;
	}

	public void setPharmacology(String pharmacology) {
		this.pharmacology = pharmacology;
	}

	public String getPrecautions() {
		return precautions;
	}

	public void setPrecautions(String precautions) {
		this.precautions = precautions;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSide_effect() {
		return side_effect;
	}

	public void setSide_effect(String side_effect) {
		this.side_effect = side_effect;
	}

	public String getStorage() {
		return storage;
	}

	public void setStorage(String storage) {
		this.storage = storage;
	}

}
