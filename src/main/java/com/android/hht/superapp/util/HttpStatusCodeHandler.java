package com.android.hht.superapp.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.hht.superapp.R;
import com.android.hht.superproject.http.JsonResultParser;

import org.json.JSONObject;

/**
 * Checks a server reply and tells the user when it failed.
 */
public class HttpStatusCodeHandler {
	/**
	 * @return true for a successful reply; otherwise shows the reply's message, or a
	 *         communication failure when there is no reply, and returns false
	 */
	public static boolean handleStatusCode(Context context, JSONObject result) {
		if (JsonResultParser.isSuccess(result)) {
			return true;
		}
		String message = JsonResultParser.getMessage(result);
		if (TextUtils.isEmpty(message)) {
			message = context.getString(R.string.communication_with_service_failed);
		}
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		return false;
	}
}
