package com.raldemex.obj;

/**
 * 收藏 (本地表 favorite).
 */
public class FavoriteObj {

	private String id;
	private int type;
	private String icon;
	private String msg;
	private String name;
	private String tips;
	private String tips2;

	public FavoriteObj(String id, int type, String icon, String name, String msg, String tips, String tips2) {
		this.id = id;
		this.type = type;
		this.icon = icon;
		this.name = name;
		this.msg = msg;
		this.tips = tips;
		this.tips2 = tips2;
	}

	public String getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getIcon() {
		return icon;
	}

	public String getMsg() {
		return msg;
	}

	public String getName() {
		return name;
	}

	public String getTips() {
		return tips;
	}

	public String getTips2() {
		return tips2;
	}
}
