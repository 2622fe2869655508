/*
 * Application subclass that, at process start, initializes the Baidu map SDK and the HWP library's
 * server addresses and user id, and keeps two static registries of open Activities. Each static
 * method takes a guahao flag that selects list when false and ghlist when true, so screens can
 * register, unregister and later be finished as a group. Both lists are null until onCreate has
 * run. Before that, every static method does nothing, except getActivity, which returns null.
 */
package com.raldemex.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDexApplication;
import android.view.ContextThemeWrapper;

import cn.velmeria.hwp.config.HttpUrlConfig;
import cn.velmeria.hwp.entity.HWPMaster;

import com.baidu.mapapi.SDKInitializer;

import java.util.LinkedList;

public class BestToneApplication extends MultiDexApplication{

    private static LinkedList<Activity> list;
    private static LinkedList<Activity> ghlist;

    /**
     * No duplicate check, so an Activity added twice stays listed until it is removed twice.
     */
    public static void addActivity(Activity ac, boolean guahao) {
        if (!guahao) {
            if (null != list)
                list.add(ac);
        } else {
            if (null != ghlist)
                ghlist.add(ac);
        }
    }

    /**
     * LinkedList.remove drops only the first matching entry, so one call undoes one add.
     */
    public static void removeActivity(Activity ac, boolean guahao) {
        if (!guahao) {
            if (null != list) {
                if (list.contains(ac))
                    list.remove(ac);
            }
        } else {
            if (null != ghlist) {
                if (ghlist.contains(ac))
                    ghlist.remove(ac);
            }
        }
    }

    public static LinkedList<Activity> getActivity(boolean guahao) {
        return !guahao ? list : ghlist;
    }

    public static void cleraActivities(boolean guahao) {
        if (!guahao) {
            if (null != list)
                list.clear();
        } else {
            if (null != ghlist)
                ghlist.clear();
        }
    }

    /**
     * Each finish call is wrapped so that an exception is printed and the loop moves on to the
     * rest; entries stay in the list until cleraActivities or removeActivity drops them.
     */
    public static void finishAll(boolean guahao) {
        if (!guahao) {
            if (null != list && list.size() > 0)
                for (Activity ac : list) {
                    try {
                        ac.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
        } else {
            if (null != ghlist && ghlist.size() > 0)
                for (Activity ac : ghlist) {
                    try {
                        ac.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
        }
    }

    @Override
    public void onCreate() {
        // Library setup runs before the registries are prepared and before super.onCreate.
        SDKInitializer.initialize(this);
        HttpUrlConfig.setAskServerUrl("http://askapi.39.net/");
        HttpUrlConfig.setServerUrl("http://hws.health.langma.cn/");
        HWPMaster.setSid("YOUR_SID");
        // The user id is read from private preferences under UID and is 0 when none is stored.
        HWPMaster.setUserId(getSharedPreferences("cn.raldemex.app", Context.MODE_PRIVATE).getInt("UID", 0));
        // An existing registry has its Activities finished and is then emptied; a missing one is
        // created empty. ghlist goes through the same step below.
        if (null == list) {
            list = new LinkedList<Activity>();
        } else {
            for (Activity ac : list) {
                try {
                    ac.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            list.clear();
        }
        if (null == ghlist) {
            ghlist = new LinkedList<Activity>();
        } else {
            for (Activity ac : ghlist) {
                try {
                    ac.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ghlist.clear();
        }
        super.onCreate();
    }
    /**
     * Wraps the context in Material Light on API 21 and above and in Holo Light on API 11 to 20,
     * and returns it unchanged below that; for example, API 19 yields a Holo Light wrapper.
     */
    public static Context getThemeContext(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            context = new ContextThemeWrapper(context, android.R.style.Theme_Material_Light);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            context = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light);
        }
        return context;
    }
}
