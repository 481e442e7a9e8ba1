/*
 * A contact card for an IVAMakePhonecall. All three constructors share init, which inflates the
 * layout into this view and looks up its children. setData fills name, department, displayed phone
 * and a circular avatar. It also wires the SMS and phone icons to intents built from getPhone, not
 * from the displayed getPhoneShow.
 */
package com.solvodor.portal.view.ui.main.iva.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solvodor.common.models.IVAMakePhonecall;
import com.solvodor.common.utils.GlideCircleTransform;
import com.solvodor.portal.R;

public class IVACardPersonView extends LinearLayout {

    private Context mContext;

    private TextView tvName;

    private TextView tvDepartment;

    private TextView tvPhone;

    private View vSMS;

    private View vPhone;

    private ImageView ivAvatar;

    public IVACardPersonView(Context context) {
        super(context);
        init(context);
    }

    public IVACardPersonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IVACardPersonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, the returned view is this layout itself, so the lookups
        // search the inflated children.
        View view = layoutInflater.inflate(R.layout.item_iva_contactdetail, this,true);
        tvName = view.findViewById(R.id.tv_name);
        tvDepartment = view.findViewById(R.id.tv_department);
        tvPhone = view.findViewById(R.id.tv_phone);
        vSMS = view.findViewById(R.id.iv_sms);
        vPhone = view.findViewById(R.id.iv_phone);
        ivAvatar = view.findViewById(R.id.iv_avatar);
    }

    public void setData(IVAMakePhonecall phonecall) {
        tvName.setText(phonecall.getNameWithAccount());
        tvDepartment.setText(phonecall.getDepartment());
        tvPhone.setText(phonecall.getPhoneShow());
        // No error placeholder is set, unlike the duty card, so a failed load leaves ivAvatar
        // without the loaded image.
        Glide.with(mContext).load(phonecall.getAvatar()).transform(new GlideCircleTransform(mContext)).into(ivAvatar);

        // Each setData call replaces both click listeners, so they always use the latest
        // phonecall. ACTION_DIAL only opens the dialer with the number filled in; it does not
        // place the call.
        vSMS.setOnClickListener(v -> mContext.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phonecall.getPhone()))));
        vPhone.setOnClickListener(v -> mContext.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phonecall.getPhone()))));
    }
}
