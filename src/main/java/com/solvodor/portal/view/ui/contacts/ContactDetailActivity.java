/*
 * Shows one contact's details, looked up in the local database by the "contactId" extra with type
 * 2, and closes if no such record exists. onCreate binds the views and builds two bottom popups,
 * one for the phone and one for the email, before initData fills the views from the loaded
 * Contact. The phone actions read the raw number from mContact, while the shown number may be
 * masked. The email actions read whatever text the email view currently shows.
 */
package com.solvodor.portal.view.ui.contacts;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.solvodor.common.customview.NTPopupWindow;
import com.solvodor.common.database.DBManager;
import com.solvodor.common.models.Contact;
import com.solvodor.common.models.ContactsModel;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.common.utils.GlideCircleTransform;
import com.solvodor.portal.R;
import com.solvodor.portal.presenter.ContactDetailPresenter;
import com.solvodor.portal.view.base.BaseActivity;
import com.solvodor.portal.view.iview.IContactDetailView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @ComponentName WBGPortal/com.solvodor.portal.view.ui.contacts
 * @Description 联系人-详情页
 */
public class ContactDetailActivity extends BaseActivity<IContactDetailView, ContactDetailPresenter> implements IContactDetailView {

    /**
     * Assigned only in initData. The popup and avatar click handlers dereference it, so they rely
     * on initData having found a record.
     */
    private Contact mContact;
    private Toolbar toolbar;
    private TextView mTvContactName;
    private TextView mTvContactAccount;
    private ImageView mImgContactIcon;
    private TextView mTvContactArea;
    private TextView mTvContactDepartment;
    private RelativeLayout mRlPhone;
    private TextView mTvPhone;
    private RelativeLayout mRlEmail;
    private TextView mTvEmail;
    private ImageView mImgContactSex;
    /**
     * Both popups use the same popup_options layout, with two option rows and a cancel row. They
     * are shown from the phone and email rows set up in initData.
     */
    private NTPopupWindow popupPhone;
    private NTPopupWindow popupEmail;
    private TextView mTvPhoneOptions0;
    private TextView mTvPhoneOptions1;
    private TextView mTvEmailOptions0;
    private TextView mTvEmailOptions1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_detail);
        initToolbar();
        mImgContactIcon = (ImageView) findViewById(R.id.img_icon);
        mTvContactName = (TextView) findViewById(R.id.tv_contact_name);
        mImgContactSex = (ImageView) findViewById(R.id.img_sex_icon);
        mTvContactAccount = (TextView) findViewById(R.id.tv_contact_account);
        mTvContactArea = (TextView) findViewById(R.id.tv_detail_area_value);
        mTvContactDepartment = (TextView) findViewById(R.id.tv_department_name_value);
        mRlPhone = (RelativeLayout) findViewById(R.id.rl_detail_phone);
        mTvPhone = (TextView) findViewById(R.id.tv_detail_phone_value);
        mRlEmail = (RelativeLayout) findViewById(R.id.rl_detail_email);
        mTvEmail = (TextView) findViewById(R.id.tv_detail_email_value);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View viewPhone = layoutInflater.inflate(R.layout.popup_options, null);
        viewPhone.findViewById(R.id.tv_options_cancel).setOnClickListener(v -> popupPhone.dismiss());
        mTvPhoneOptions0 = (TextView) viewPhone.findViewById(R.id.tv_options_0);
        mTvPhoneOptions0.setText("拨打");
        // Dials mContact's full number, not the masked text on screen. ACTION_DIAL opens the
        // dialer with the number filled in, and any exception is reported as a missing permission.
        mTvPhoneOptions0.setOnClickListener(v -> {
            popupPhone.dismiss();
            try {
                if (mContact.getPhone() != null) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + mContact.getPhone()));
                    startActivity(intent);
                }
            } catch (Exception e) {
                showToast("缺少拨打电话权限，请于 设置->权限 中打开所需权限", Toast.LENGTH_SHORT);
            }
        });
        mTvPhoneOptions1 = (TextView) viewPhone.findViewById(R.id.tv_options_1);
        mTvPhoneOptions1.setText("复制");
        // Copies the unmasked number. If the phone is null, nothing is copied but the popup still
        // closes.
        mTvPhoneOptions1.setOnClickListener(v -> {
            if (mContact.getPhone() != null) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText(null, mContact.getPhone()));
                showToast("已复制到剪切板", Toast.LENGTH_SHORT);
            }
            popupPhone.dismiss();
        });
        popupPhone = new NTPopupWindow(this, viewPhone);
        View viewEmail = layoutInflater.inflate(R.layout.popup_options, null);
        mTvEmailOptions0 = (TextView) viewEmail.findViewById(R.id.tv_options_0);
        mTvEmailOptions0.setText("发送邮件");
        // The mailto address is taken from the displayed email text. A failure to start a mail app
        // shows a toast instead of crashing.
        mTvEmailOptions0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupEmail.dismiss();
                try {
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:" + mTvEmail.getText().toString()));
                    startActivity(intent);
                } catch (Exception e) {
                    showToast("系统邮箱调用失败", Toast.LENGTH_SHORT);
                }
            }
        });
        mTvEmailOptions1 = (TextView) viewEmail.findViewById(R.id.tv_options_1);
        mTvEmailOptions1.setText("复制邮箱");
        mTvEmailOptions1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText(null, mTvEmail.getText()));
                showToast("已复制到剪切板", Toast.LENGTH_SHORT);
                popupEmail.dismiss();
            }
        });
        popupEmail = new NTPopupWindow(this, viewEmail);
        // Runs last because it needs every view and both popups to be assigned already.
        initData();
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.tb_toolbar);
        TextView tvTitle = (TextView) toolbar.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.contact_detail_info);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setNavigationOnClickListener(v -> {
            finish();
        });
    }

    private void initData() {
        // Type 2 selects a person record. A missing record closes the screen before any view is
        // filled.
        ContactsModel modelsById = DBManager.getInstance().getContactsModelByIdAndType(getIntent().getStringExtra("contactId"), 2);
        if (modelsById == null) {
            finish();
            return;
        }
        mContact = modelsById.getContact();
        // The signature is the current time formatted to the second. Once the second changes,
        // Glide sees a new key and reloads the avatar instead of reusing its cached image.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        //加载圆形头像
        Glide.with(this).load(mContact.getPic_url())
                .signature(new StringSignature(sdf.format(new Date(System.currentTimeMillis()))))
                .transform(new GlideCircleTransform(this))
                .error(R.drawable.icon_head_portrait)
                .into(mImgContactIcon);
        mImgContactIcon.setOnClickListener(v -> {
            Intent intent = new Intent(this, FullImageActivity.class);
            // The full-size image URL is built from the contact's alias, not from pic_url.
            intent.putExtra("url", CommonUtils.getAvatar(mContact.getAlias(),false));
            startActivity(intent);
        });
        mTvContactName.setText(mContact.getAccount_name());
        // A sex value of 0 shows the woman icon, and any other value shows the man icon.
        mImgContactSex.setImageDrawable(getResources().getDrawable(mContact.getSex() == 0 ? R.drawable.icon_woman : R.drawable.icon_man));
        mTvContactAccount.setText("账号：" + mContact.getAlias());
        mTvContactArea.setText(mContact.getAddress());
        mTvContactDepartment.setText(mContact.getOrgnm());
        String phone = mContact.getPhone();
        if (phone != null) {
            // Only 11-character numbers are masked: the first three and last four characters are
            // kept. For example, "13812345678" becomes "138****5678". Other lengths are shown
            // unchanged.
            if (phone.length() == 11) {
                phone = phone.substring(0, 3) + "****" + phone.substring(7);
            }
            mTvPhone.setText(phone);
        }
        mRlPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup opens only when some phone text is shown. A null phone leaves the
                // view's layout text in place.
                if (!TextUtils.isEmpty(mTvPhone.getText())) {
                    popupPhone.showAtLocation(mRlPhone, Gravity.BOTTOM, 0, 0);
                }
            }
        });
        mTvEmail.setText(mContact.getEmail());
        mRlEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mTvEmail.getText())) {
                    // This popup is anchored to the email text view rather than its row.
                    popupEmail.showAtLocation(mTvEmail, Gravity.BOTTOM, 0, 0);
                }
            }
        });
    }

    @Override
    public ContactDetailPresenter initPresenter() {
        return new ContactDetailPresenter();
    }
}
