/*
 * Launches the app's screens from a web URL, a light-app id or a class name, and tracks which
 * hybrid activity classes and instances are in use so that each light app gets its own activity
 * slot. Activities register and unregister their class and their light-app id through the
 * add/put/remove methods, and startActivity reads that state to reuse, fill or free a slot. The
 * two launch paths share one timestamp to drop repeated taps within a second. All state is static
 * and guarded by the class monitor.
 */
package com.solvodor.hybrid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.solvodor.common.log.NTLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class HybridActivityJumpUtils {

	/**
	 * Slot count, matching the HybridActivity, HybridActivity1 and HybridActivity2 names the slot
	 * search tries.
	 */
	private static final int			MAX_HYBRID_ACTIVITY_COUNT	= 3;
	/**
	 * Activity classes currently occupied by a running light app; add ignores duplicates.
	 */
	private static List<Class>			hybridActivityClass			= new ArrayList<Class>(
																			MAX_HYBRID_ACTIVITY_COUNT);
	/**
	 * Light-app id to its running activity; values must be non-null because
	 * getHybridActivityLightAppId calls getClass on them.
	 */
	private static Map<String, Activity> hybridActivityMap	= new HashMap<String, Activity>(
																	MAX_HYBRID_ACTIVITY_COUNT);

	/**
	 * Time of the last accepted launch, shared by both startWebActivity and startActivity, so a
	 * web launch also restarts the one-second window for app launches.
	 */
	private static long					lastTime;
	private static String				lastLightAppId;
	private static String				lastLightAppIdForStart;
	private static String				lastUrl;

	// 新增
	public static void addHybridActivityClass(Class activityClass) {
		// Static synchronized methods lock this same Class object, so these blocks are reentrant
		// from startActivity.
		synchronized (HybridActivityJumpUtils.class) {
			if (!hybridActivityClass.contains(activityClass))
				hybridActivityClass.add(activityClass);
		}
	}

	// 删除
	// The slot stays taken while another registered activity of its class runs: the one a full
	// set of slots gave up is destroyed after the new app's activity took the slot.
	public static void removeHybridActivityClass(Class activityClass) {
		synchronized (HybridActivityJumpUtils.class) {
			int running = 0;
			for (Activity act : hybridActivityMap.values()) {
				if (act.getClass() == activityClass)
					running++;
			}
			if (running < 2)
				hybridActivityClass.remove(activityClass);
		}
	}

	// 新增
	public static void putHybridActivityMap(String lightAppId, Activity act) {
		synchronized (HybridActivityJumpUtils.class) {
			hybridActivityMap.put(lightAppId, act);
		}
	}

	// 删除
	public static void removeHybridActivityMap(String lightAppId) {
		synchronized (HybridActivityJumpUtils.class) {
			hybridActivityMap.remove(lightAppId);
		}
	}

	// 获取
	public static Activity getHybridActivityMap(String lightAppId) {
		synchronized (HybridActivityJumpUtils.class) {
			return hybridActivityMap.get(lightAppId);
		}
	}

	/**
	 * Returns the id of an app running in the base HybridActivity class, or null; with several
	 * matches the HashMap iteration order decides.
	 */
	private static String getHybridActivityLightAppId() {
		synchronized (HybridActivityJumpUtils.class) {
			for (String id : hybridActivityMap.keySet()) {
				if (hybridActivityMap.get(id).getClass() == HybridActivity.class) {
					return id;
				}
			}
			return null;
		}
	}

	public static synchronized void startWebActivity(Context ctx, String url,
			String name, String lightAppId) {
		startWebActivity(ctx, url, name, lightAppId,null);
	}

	public static synchronized void startWebActivity(Context ctx, String url,
			String name, String lightAppId, Intent received) {
		if (TextUtils.isEmpty(url))
			return;
		long timeStamp = System.currentTimeMillis();
		if (lastTime == 0l) {
			lastTime = timeStamp;
		} else {
			// Debounce: the same URL within 1000 ms is dropped without updating the timestamp, so
			// repeated taps at 0, 400 and 900 ms launch once.
			if ((timeStamp - lastTime) < 1000l && url.equals(lastUrl)) {
				return;
			}
		}
		lastTime = timeStamp;
		lastUrl = url;
		Intent intent = new Intent(ctx, HybridWebActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("name", name);
		if (lightAppId != null)
			intent.putExtra("lightAppId", lightAppId);
		if(received!=null){
			// Only the goHome extra of the received intent is forwarded.
			intent.putExtra("goHome", received.getStringExtra("goHome"));
		}
		ctx.startActivity(intent);
	}

	public static synchronized void startWebActivity(Context ctx, String url,
			String name) {
		startWebActivity(ctx, url, name, null, null);
	}

	public static synchronized void startActivity(Context ctx, String lightAppId,
			String message) {
		if (TextUtils.isEmpty(lightAppId))
			return;
		try {
			long timeStamp = System.currentTimeMillis();
			if (lastTime == 0l) {
				lastTime = timeStamp;
			} else {
				if ((timeStamp - lastTime) < 1000l && lightAppId.equals(lastLightAppId)) {
					return;
				}
			}
			lastTime = timeStamp;
			lastLightAppId = lightAppId;
			Class startClass = null;
			// An app that already has an activity reuses that class; otherwise a free slot is
			// picked.
			Activity act = getHybridActivityMap(lightAppId);
			if(act!=null)
				startClass = act.getClass();
			else if(hybridActivityClass.size() == 0)
				startClass = HybridActivity.class;
			else if (hybridActivityClass.size() == MAX_HYBRID_ACTIVITY_COUNT){
				// All slots full: the app running in the base class is finished and the new app
				// takes that class.
				startClass = HybridActivity.class;
				String wast = getHybridActivityLightAppId();
				if(!TextUtils.isEmpty(wast)){
					act = getHybridActivityMap(wast);
					if(act!=null)
						act.finish();
				}
			}
			else {
				startClass = HybridActivity.class;
				// Walks the slots in order; with HybridActivity and HybridActivity1 registered,
				// i=1 gives HybridActivity1, still taken, so i=2 gives HybridActivity2, which is
				// free.
				for (int i = 1; hybridActivityClass.contains(startClass) && i < MAX_HYBRID_ACTIVITY_COUNT; i++)
					startClass = Class.forName("com.solvodor.hybrid.HybridActivity" + i);
			}
			Intent viewPage = new Intent(ctx, startClass);
			viewPage.putExtra("lightAppId", lightAppId);
			viewPage.putExtra("message", message);
			viewPage.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			NTLog.i("hybridA===>", "HybridActivity"
					+ hybridActivityClass.size());
			NTLog.i("hybridA===>lightAppId", lightAppId);
			// setFlags replaces all flags; relaunching the most recently started app keeps
			// SINGLE_TOP, and a different app gets CLEAR_TASK and becomes the remembered one.
			if (lightAppId != null && lightAppId.equals(lastLightAppIdForStart)) {
				viewPage.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			} else {
				viewPage.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				lastLightAppIdForStart = lightAppId;
			}
			ctx.startActivity(viewPage);
		} catch (Exception e) {
			// 不加此catch会报错
		}
	}

	public static synchronized void startActivity(Context ctx,String activityName) {
		startActivity(ctx, activityName, "", "");
	}

	public static synchronized void startActivity(Context ctx,String activityName, String message, String url) {
		if (TextUtils.isEmpty(activityName))
			return;
		try {
			// The name must be a fully qualified class name; if it cannot be loaded, nothing is
			// launched.
			Class<?> cls = Class.forName(activityName);
			Intent viewPage = new Intent(ctx, cls);
			viewPage.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			viewPage.putExtra("arg", message);
			ctx.startActivity(viewPage);
		} catch (Exception e) {
			// 不加此catch会报错
		}
	}

	public static synchronized void startActivityForResult(Activity ctx,
			String activityName, String message, String url,int code) {
		if (TextUtils.isEmpty(activityName))
			return;
		try {
			Class<?> cls = Class.forName(activityName);
			Intent viewPage = new Intent(ctx, cls);
			viewPage.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			viewPage.putExtra("arg", message);
			ctx.startActivityForResult(viewPage, code);
		} catch (Exception e) {
			// 不加此catch会报错
		}
	}

	public static synchronized void startActivity(Context ctx,
			String activityName, JSONArray json, String url) {
		if (TextUtils.isEmpty(activityName))
			return;
		try {
			Class<?> cls = Class.forName(activityName);
			Intent viewPage = new Intent(ctx, cls);
			viewPage.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			// Each array element becomes its own extra: ["a","b"] gives arg0=a, arg1=b and
			// count=2; a null array throws inside the try, so nothing is launched.
			for (int i = 0; i < json.length(); i++) {
				viewPage.putExtra("arg" + i, json.getString(i));
			}
			viewPage.putExtra("count", json.length());
			ctx.startActivity(viewPage);
		} catch (Exception e) {
			// 不加此catch会报错
		}
	}
}
