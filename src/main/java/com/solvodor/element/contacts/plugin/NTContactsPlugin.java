/*
 * Serves two Cordova actions: getAllContacts reads every contact through the contacts content
 * provider and returns a hand-built JSON array text of names with phone lists, and call opens the
 * dialer with a given number. For each contact id from the first query, a second query fetches
 * that contact's name and phone data rows, so the work grows with the number of contacts. The
 * callback is kept in a static field that each execute call overwrites.
 */
package com.solvodor.element.contacts.plugin;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NTContactsPlugin extends CordovaPlugin {
	private static CallbackContext mCallbackContext;
	
	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
	}
	
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		mCallbackContext = callbackContext;
		if (action.equals("getAllContacts")) {
			this.permissions = new String[] { Manifest.permission.READ_CONTACTS };
			// When the permission check fails, the method returns without any success or error
			// callback.
			if (!this.hasPermissions()) return true;
			
			Uri uri = Uri.parse("content://com.android.contacts/contacts");
			ContentResolver let = cordova.getActivity().getContentResolver();
			// Only the _id column is read; each id feeds the per-contact data query below.
			Cursor cursor = let.query(uri, new String[] { "_id" }, null, null, null);
			
			StringBuilder sb = new StringBuilder("");
			sb.append("[");
			
			while (cursor.moveToNext()) {
				int id = cursor.getInt(0);
				
				Uri dataUri = Uri.parse("content://com.android.contacts/contacts/" + id + "/data");
				Cursor data = let.query(dataUri, new String[] { "mimetype", "data1" },
						"mimetype in (?,?)",
						new String[] { "vnd.android.cursor.item/name", "vnd.android.cursor.item/phone_v2" }, null);
				
				String name = "";
				List<String> list = new ArrayList<String>();
				
				// If a contact has several name rows, the last one read wins, while every phone
				// row is kept in order.
				while (data.moveToNext()) {
					String data1 = data.getString(data.getColumnIndex("data1"));
					String mimeType = data.getString(data.getColumnIndex("mimetype"));
					
					if ("vnd.android.cursor.item/name".equals(mimeType)) {
						name = data1;
					} else if ("vnd.android.cursor.item/phone_v2".equals(mimeType)) {
						list.add(data1);
					}
				}
				
				data.close();
				
				// Contacts without a name or without any phone are left out, e.g. a contact with
				// only an email adds nothing.
				if (!TextUtils.isEmpty(name) && list.size() != 0) {
					// separate from an entry already written
					if (sb.length() > 1) sb.append(",");
					sb.append("{\"name\":" + JSONObject.quote(name) + ",\"phone\":[");
					
					for (int i = 0; i < list.size(); i ++) {
						// Dashes and spaces are stripped, so "138-0000 1111" is written as
						// "13800001111".
						String phone = list.get(i).replace("-", "").replace(" ", "");
						sb.append("\"" + phone + "\"");
						if (i != list.size() - 1) sb.append(",");
					}
					sb.append("]}");
				}
			}
			
			cursor.close();
			// With no qualifying contacts the result is the text "[]".
			sb.append("]");
			
			mCallbackContext.success(sb.toString());
		} else if (action.equals("call")) {
			String phone = args.getString(0);
			if (TextUtils.isEmpty(phone)) {
				mCallbackContext.error("号码为空");
				return true;
			}

			// ACTION_DIAL only opens the dialer with the trimmed number filled in; the user still
			// places the call.
			Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
			cordova.getActivity().startActivity(call);
			callbackContext.success();
		} else {
			// Unknown actions get an error carrying the integer 0 instead of a message.
			mCallbackContext.error(0);
		}
		return true;
	}
	
}
