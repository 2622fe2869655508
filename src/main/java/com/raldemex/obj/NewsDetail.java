package com.raldemex.obj;

/**
 * 新闻详情 (本地表 newdetail).
 */
public class NewsDetail {

	private int nid;
	private String title;
	private String image;
	private String message;
	private int count;
	private int focal;
	private String time;

	public NewsDetail() {
	}

	public NewsDetail(int nid, String title, String image, String message, int count, int focal, String time) {
		this.nid = nid;
		this.title = title;
		this.image = image;
		this.message = message;
		this.count = count;
		this.focal = focal;
		this.time = time;
	}

	public int getNid() {
		return nid;
	}

	public void setNid(int nid) {
		this.nid = nid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getFocal() {
		return focal;
	}

	public void setFocal(int focal) {
		this.focal = focal;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
