/*
 * A card view for one on-duty person. The constructor inflates the layout into itself and looks up
 * its child views, and putDuty then fills them from a SecondNowDuty. The avatar is loaded with
 * Glide, cropped to a circle.
 */
package com.solvodor.portal.view.ui.main.duty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solvodor.common.models.mainlist.SecondNowDuty;
import com.solvodor.common.utils.GlideCircleTransform;
import com.solvodor.portal.R;

public class DutyIn extends FrameLayout {

    Context mContext;

    View itemView;

    ImageView ivAvatar;

    TextView tvName;

    TextView tvJob;

    TextView tvTime;

    TextView tvTomorrow;

    public DutyIn(Context context) {
        this(context, null);
    }

    public DutyIn(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The layout is inflated into this view, which shows the child views that putDuty fills.
        itemView = LayoutInflater.from(context).inflate(R.layout.item_2_duty_in, this);
        ivAvatar = itemView.findViewById(R.id.iv_avatar);
        tvName = itemView.findViewById(R.id.tv_name);
        tvJob = itemView.findViewById(R.id.tv_job);
        tvTime = itemView.findViewById(R.id.tv_time);
        tvTomorrow = itemView.findViewById(R.id.tv_timesuperscript);
    }

    public DutyIn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Requires the one- or two-argument constructor; the three-argument one leaves mContext and
     * the child views null, so this call would throw.
     */
    public void putDuty(SecondNowDuty duty) {
        // Glide loads the avatar asynchronously into ivAvatar, cropped by GlideCircleTransform,
        // and shows icon_head_portrait if the load fails.
        Glide.with(mContext)
                .load(duty.getIconUrl())
                .transform(new GlideCircleTransform(mContext))
                .error(R.drawable.icon_head_portrait)
                .into(ivAvatar);

        tvName.setText(duty.getName());
        tvJob.setText(duty.getPost());
        tvTime.setText(duty.getTime());

        String superscript = duty.getTimeSuperscript();
        // A null or empty superscript leaves tvTomorrow exactly as it was. This branch only ever
        // sets text and shows the view; nothing here hides it again.
        if (superscript != null && !superscript.isEmpty()) {
            tvTomorrow.setText(superscript);
            tvTomorrow.setVisibility(VISIBLE);
        }
    }
}
