/*
 * Fetches e-commerce data (categories, goods lists, goods by id, new goods, price drops, price
 * history) from a remote server and hands each result to a caller-supplied JsonCallBack. Every
 * method follows the same path. It builds a Handler on the calling thread and checks connectivity.
 * On a new background thread it then builds a query holding the package name and the EBUS_APPKEY
 * key, encrypts it with AesUtil, fetches it through CommonFun.get, and posts the outcome back to
 * the Handler. The callback receives 0 with the JSON on success, 30001 with null when the fetch
 * returned null, and 30002 with null when no network was detected.
 */
package com.normetor.eData;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.normetor.check.util.AesUtil;
import com.normetor.common.CommonFun;
import com.normetor.common.JsonCallBack;

import org.json.JSONObject;

/**
 * 类名称：EBusinessData 类描述：电子商务相关数据
 *
 */
public class EBusinessData {
	/**
	 * Shared base for every endpoint; each method appends its script name and "?" followed by the
	 * encrypted query.
	 */
	private static String server = "http://203.0.113.10/op/v1_sdk/";

	/**
	 * 货品分类 方法名：getCategory
	 *
	 * @param fid       货品的父类id
	 * @param jsonCallBack 回调
	 */

	public static void getCategory(final Context context, final String fid, final JsonCallBack jsonCallBack) {
		// The no-argument Handler binds to the Looper of the thread that calls this method, so the
		// callback runs on that thread; the caller therefore needs a prepared Looper, such as the
		// main thread.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
					// what 0 is sent as an empty message when CommonFun.get returned null, so
					// msg.obj, and the JSONObject handed to the callback, is null.
					case 0:
						jsonCallBack.jsonLoaded(30001, (JSONObject) msg.obj);
						break;
					case 1:
						jsonCallBack.jsonLoaded(0, (JSONObject) msg.obj);
						break;
					// what 2 comes only from the offline branch and likewise carries no object.
					case 2:
						jsonCallBack.jsonLoaded(30002, (JSONObject) msg.obj);
						break;

					default:
						break;
				}
			}
		};

		// Connectivity is checked on the calling thread before any worker thread is started, so an
		// offline call never touches the server.
		if (CommonFun.checkNetWork(context)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The package name and appkey are read inside the worker, when the request
					// runs rather than when the method is called.
					String packName = CommonFun.getPName(context);
					String appkey = CommonFun.getKey(context, "EBUS_APPKEY");
					// The whole parameter string, key included, is encrypted as one unit and
					// appended after "?"; values are joined without escaping, and a null fid
					// becomes the text "null".
					String urlpath = server + "ecategory.php?"
							+ AesUtil.Encrypt("packname=" + packName + "&fid=" + fid + "&key=" + appkey);
					// 结果随消息交给本次调用的回调
					JSONObject jsonObject = CommonFun.get(urlpath);

					if (jsonObject != null) {
						// obtainMessage attaches the JSON as msg.obj with what 1, which the
						// handler maps to result code 0.
						handler.obtainMessage(1, jsonObject).sendToTarget();
					} else {
						handler.sendEmptyMessage(0);
					}
				}
			}).start();

		} else {
			// Even offline the callback is not invoked synchronously; the message is queued and
			// runs on the caller's Looper after this method returns.
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * 指定货品分类下的商品列表
	 *
	 * @param page         第几页
	 * @param q            搜索关键字
	 * @param shop         指定商家名称
	 */
	public static void getEGoods(final Context context, final int page, final int rn, final int catid,
								 final String q, final String shop, final JsonCallBack jsonCallBack) {
		// Same result mapping as getCategory: 1 gives 0, 0 gives 30001, 2 gives 30002.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0:
						jsonCallBack.jsonLoaded(30001, (JSONObject) msg.obj);
						break;
					case 1:
						jsonCallBack.jsonLoaded(0, (JSONObject) msg.obj);
						break;
					case 2:
						jsonCallBack.jsonLoaded(30002, (JSONObject) msg.obj);
						break;

					default:
						break;
				}
			}
		};

		if (CommonFun.checkNetWork(context)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String packName = CommonFun.getPName(context);
					String appkey = CommonFun.getKey(context, "EBUS_APPKEY");
					// Parameters go in the order page, rn, catid, key, q, shop; for example page 2
					// and rn 20 start the plain text with "packname=...&page=2&rn=20", and a null
					// q or shop is sent as "null".
					String urlpath = server + "egoods.php?" + AesUtil.Encrypt("packname=" + packName + "&page=" + page + "&rn=" + rn + "&catid=" + catid + "&key=" + appkey + "&q=" + q + "&shop=" + shop);
					// 结果随消息交给本次调用的回调
					JSONObject jsonObject = CommonFun.get(urlpath);

					if (jsonObject != null) {
						handler.obtainMessage(1, jsonObject).sendToTarget();
					} else {
						handler.sendEmptyMessage(0);
					}
				}
			}).start();

		} else {
			// Offline result: the callback later receives 30002 with a null object.
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * 商品的ID 方法名：getEGoodsIds
	 *
	 * @param page     当前第几页
	 * @param ids      商品的ID
	 */
	public static void getEGoodsIds(final Context context, final int page, final int rn, final String ids, final JsonCallBack callBack) {
		// Callback dispatch here goes through the parameter named callBack.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0:
						callBack.jsonLoaded(30001, (JSONObject) msg.obj);
						break;
					case 1:
						callBack.jsonLoaded(0, (JSONObject) msg.obj);
						break;
					case 2:
						callBack.jsonLoaded(30002, (JSONObject) msg.obj);
						break;

					default:
						break;
				}
			}
		};

		if (CommonFun.checkNetWork(context)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String packName = CommonFun.getPName(context);
					String appkey = CommonFun.getKey(context, "EBUS_APPKEY");
					// ids is inserted exactly as given, so any separator between several ids must
					// already be in the string.
					String urlpath = server + "egoodsids.php?" + AesUtil.Encrypt("packname=" + packName + "&page=" + page + "&rn=" + rn + "&ids=" + ids + "&key=" + appkey);
					// 结果随消息交给本次调用的回调
					JSONObject jsonObject = CommonFun.get(urlpath);

					if (jsonObject != null) {
						handler.obtainMessage(1, jsonObject).sendToTarget();
					} else {
						handler.sendEmptyMessage(0);
					}
				}
			}).start();

		} else {
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * 新品 方法名：getENewGoods
	 */
	public static void getENewGoods(final Context context, final int page, final int rn, final int catid, final String q, final String shop, final JsonCallBack callBack) {
		// Handler is created before the connectivity check, so the offline branch can post to it
		// too.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0:
						callBack.jsonLoaded(30001, (JSONObject) msg.obj);
						break;
					case 1:
						callBack.jsonLoaded(0, (JSONObject) msg.obj);
						break;
					case 2:
						callBack.jsonLoaded(30002, (JSONObject) msg.obj);
						break;

					default:
						break;
				}
			}
		};

		if (CommonFun.checkNetWork(context)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String packName = CommonFun.getPName(context);
					String appkey = CommonFun.getKey(context, "EBUS_APPKEY");
					// Sends the same parameter set as getEGoods; only the script name differs.
					String urlpath = server + "enewgoods.php?" + AesUtil.Encrypt("packname=" + packName + "&page=" + page + "&rn=" + rn + "&catid=" + catid + "&key=" + appkey + "&q=" + q + "&shop=" + shop);
					// 结果随消息交给本次调用的回调
					JSONObject jsonObject = CommonFun.get(urlpath);

					if (jsonObject != null) {
						handler.obtainMessage(1, jsonObject).sendToTarget();
					} else {
						handler.sendEmptyMessage(0);
					}
				}
			}).start();

		} else {
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * 降价商品 方法名：getPriceChange
	 */
	public static void getPriceChange(final Context context, final int page, final int rn, final JsonCallBack callBack) {
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0:
						callBack.jsonLoaded(30001, (JSONObject) msg.obj);
						break;
					case 1:
						callBack.jsonLoaded(0, (JSONObject) msg.obj);
						break;
					case 2:
						callBack.jsonLoaded(30002, (JSONObject) msg.obj);
						break;

					default:
						break;
				}
			}
		};

		if (CommonFun.checkNetWork(context)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String packName = CommonFun.getPName(context);
					String appkey = CommonFun.getKey(context, "EBUS_APPKEY");
					// Only paging and the key are sent; this endpoint has no category, search, or
					// shop filters.
					String urlpath = server + "epricechange.php?" + AesUtil.Encrypt("packname=" + packName + "&page=" + page + "&rn=" + rn + "&key=" + appkey);
					// 结果随消息交给本次调用的回调
					JSONObject jsonObject = CommonFun.get(urlpath);
					// A null fetch result, whatever its cause inside CommonFun.get, is reported as
					// 30001.
					if (jsonObject != null) {
						handler.obtainMessage(1, jsonObject).sendToTarget();
					} else {
						handler.sendEmptyMessage(0);
					}
				}
			}).start();

		} else {
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * 价格历史 方法名：getEPriceHistory
	 *
	 * @param shopname 商家名称
	 * @param id       商品id
	 */
	public static void getEPriceHistory(final Context context, final String shopname, final String id, final JsonCallBack callBack) {
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0:
						callBack.jsonLoaded(30001, (JSONObject) msg.obj);
						break;
					case 1:
						callBack.jsonLoaded(0, (JSONObject) msg.obj);
						break;
					case 2:
						callBack.jsonLoaded(30002, (JSONObject) msg.obj);
						break;

					default:
						break;
				}
			}
		};

		if (CommonFun.checkNetWork(context)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String packName = CommonFun.getPName(context);
					String appkey = CommonFun.getKey(context, "EBUS_APPKEY");
					// The id argument is sent under the name item_id, and shopname follows the
					// key.
					String urlpath = server + "epricehistory.php?" + AesUtil.Encrypt("packname=" + packName + "&key=" + appkey + "&shopname=" + shopname + "&item_id=" + id);
					// 结果随消息交给本次调用的回调
					JSONObject jsonObject = CommonFun.get(urlpath);
					if (jsonObject != null) {
						handler.obtainMessage(1, jsonObject).sendToTarget();
					} else {
						handler.sendEmptyMessage(0);
					}
				}
			}).start();

		} else {
			// Offline result: callback receives 30002 with null, queued on the caller's Looper.
			handler.sendEmptyMessage(2);
		}
	}

}
