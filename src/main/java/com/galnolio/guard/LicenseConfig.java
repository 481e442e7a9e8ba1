/*
 * Decodes a license string with Codec, parses it as JSON and fixes the results in final fields:
 * agent id as text, download and business URL lists, offline enablement and validity. Validity is
 * checked only when offline.enable is true; then the end date must fall after today's UTC date and
 * the caller package must match package_binding. Otherwise the license counts as valid. Malformed
 * JSON, or a non-integer agent_id, throws JSONException out of the constructor.
 */
package com.galnolio.guard;

import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LicenseConfig {
    public final String encryptedConfig;

    public final String agentId;
    public final boolean offlineEnabled;
    public final boolean licenseValid;
    public final List<String> downloadUrls;
    public final List<String> businessUrls;

    public LicenseConfig(Context context, String encryptedLicense, String callerPackage) throws JSONException {
        encryptedConfig = encryptedLicense;

        String license = Codec.decode(encryptedLicense);
        JSONObject licenseObj = new JSONObject(license);

        // Parse agent_id.
        agentId = licenseObj.has("agent_id")
                ? Integer.toString(licenseObj.getInt("agent_id"))
                : null;

        // Parse business_url and download_url.
        downloadUrls = parseUrls(licenseObj, "download_url");
        // Missing keys give empty lists, never null.
        businessUrls = parseUrls(licenseObj, "business_url");

        boolean valid = true;

        // optBoolean is false when enable is missing, which takes the else branch and treats the
        // license as valid.
        JSONObject offlineObj = licenseObj.optJSONObject("offline");
        if (offlineObj != null && offlineObj.optBoolean("enable")) {
            offlineEnabled = true;

            // Parse end time.
            boolean endTimeStatus = true;
            String endTime = offlineObj.optString("end_time");
            String pkgList = offlineObj.optString("package_binding");
            try {
                // Only two-digit year, month and day are compared, so both dates fall on midnight
                // UTC. An end_time equal to today's date therefore fails, since the test needs it
                // to be strictly later.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy-MM-dd");
                // Formatting and parsing in one zone keeps today and the end date on the same UTC
                // calendar.
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Etc/GMT+0"));
                Date date = new Date();
                String curTime = simpleDateFormat.format(date);
                // A missing end_time is an empty string, which parse rejects; the catch then marks
                // the date check as failed.
                Date endTimeDate = simpleDateFormat.parse(endTime);
                Date curTimeDate = simpleDateFormat.parse(curTime);
                if (endTimeDate.getTime() > curTimeDate.getTime()) {
                    endTimeStatus = true;
                } else {
                    endTimeStatus = false;
                    String logMsg = "invalid license: curtime=" + curTime +
                            ", endTime=" + endTime;
                    // Code -105 is recorded only for an expired date, not for a parse failure.
                    InitStatus.record("-105");
                }
            } catch (Exception e) {
                endTimeStatus = false;
            }

            // Both the date test and the package binding must pass for the license to be valid.
            if (endTimeStatus && matchesPackage(pkgList, callerPackage, context)) {
                valid = true;
            } else {
                valid = false;
            }

            licenseValid = valid;
        } else {
            offlineEnabled = false;
            licenseValid = true;
        }
    }

    public final List<String> parseUrls(JSONObject jsonObj, String key) {
        List<String> urls = new ArrayList<>();

        JSONArray jsonArray = jsonObj.optJSONArray(key);
        if (jsonArray == null)
            return urls;

        for (int i = 0; i < jsonArray.length(); ++i) {
            // optString never returns null here, so every array entry is added, with non-string
            // values converted to text.
            String url = jsonArray.optString(i);
            if (url != null) {
                urls.add(url);
            }
        }

        return urls;
    }

    public final boolean matchesPackage(String packageList,  String callerPackage, Context context) {
        boolean matched = false;
        // An empty or null caller never matches, even with an empty binding list.
        if (TextUtils.isEmpty(callerPackage)) {
            return matched;
        }

        // An empty package_binding splits into one empty element, which the first test accepts, so
        // a missing binding lets any non-empty caller match.
        String[] pkgArray = packageList.split(",");

        for (String pkg : pkgArray) {
            // Matches by substring in either direction or by equality with the app's own package;
            // for example, binding com.example matches caller com.example.app.
            if (pkg.length() == 0 ||
                    pkg.contains(callerPackage) || callerPackage.contains(pkg) ||
                    context.getPackageName().equals(pkg)) {
                matched = true;
                break;
            }
        }
        return matched;
    }
}
