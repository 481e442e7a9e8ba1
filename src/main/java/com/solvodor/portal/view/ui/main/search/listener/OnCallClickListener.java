/*
 * Each row builds one listener with its context and number, and a tap hands the number to the
 * dialer through an ACTION_DIAL intent.
 */
package com.solvodor.portal.view.ui.main.search.listener;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

/**
 * Calls a person found by the search: the dialer opens with the number filled in, as the contact
 * detail screen's call does; no number, no call.
 */
public class OnCallClickListener implements View.OnClickListener {
    private final Context mActivity;
    private final String phone;

    public OnCallClickListener(Context activity, String phone) {
        this.mActivity = activity;
        this.phone = phone;
    }

    @Override
    public void onClick(View view) {
        // A null context, or a null or empty number, makes the tap do nothing.
        if (mActivity == null || TextUtils.isEmpty(phone)) {
            return;
        }
        // ACTION_DIAL only fills in the dialer, and the user still places the call; trim drops
        // surrounding spaces, so " 123 " becomes "tel:123".
        mActivity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim())));
    }
}
