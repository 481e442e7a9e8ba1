/*
 * Renders a single portal card with an animated icon, an optional red dot, and the titles of the
 * first two Portal entries, each with how long ago it was updated. Each entry's update_time string
 * goes through string2Date, which parses it as a GMT+8 date-time, and then through
 * getTimeFormatText, which turns its age into a text such as so many hours ago. setList copies
 * entries into the adapter's own list and setRedPoint toggles the dot; each is followed by a full
 * refresh of the one item. The gif is loaded once per holder, in its constructor, rather than on
 * bind.
 */
package com.solvodor.portal.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solvodor.common.models.Portal;
import com.solvodor.portal.R;
import com.solvodor.portal.view.base.BaseHolder;
import com.solvodor.portal.view.base.BaseVirtualLayoutAdapter;
import com.solvodor.portal.view.base.ItemClickListener;
import com.solvodor.portal.view.base.ItemLongClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class NewPortalAdapter2 extends BaseVirtualLayoutAdapter<NewPortalAdapter2.LoadMoreViewHolder> {

    private Context mContext;
    private LayoutHelper mLayoutHelper;
    /**
     * Null until setList or the four-argument constructor supplies a list. While it is null, bind
     * leaves the two message rows as they were.
     */
    private ArrayList<Portal> portals;
    /**
     * Starts false, as neither constructor assigns it; only setRedPoint changes it.
     */
    private boolean hasMore;
    private static final long minute = 60 * 1000;//1分钟
    private static final long hour = 60 * minute;//1小时
    private static final long day = 24 * hour;//1天
    /**
     * A month is taken as 31 days and a year as 12 such months, or 372 days. So an item 365 days
     * old reads as 11 months ago, since 365 / 31 = 11.77, floored.
     */
    private static final long month = 31 * day;//月
    private static final long year = 12 * month;//年

    public NewPortalAdapter2(Context context, LayoutHelper layoutHelper, ArrayList<Portal> portals, boolean hasMore) {
        mContext = context;
        mLayoutHelper = layoutHelper;
        // Keeps the caller's list object itself, so a later setList clears and refills that same
        // object.
        this.portals = portals;
    }

    public NewPortalAdapter2(Context context, LayoutHelper layoutHelper, boolean hasMore) {
        mContext = context;
        mLayoutHelper = layoutHelper;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @Override
    public LoadMoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NewPortalAdapter2.LoadMoreViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.item_new_protal, parent, false), mItemClickListener, mItemLongClickListener);
    }

    @Override
    public void onBindViewHolder(LoadMoreViewHolder holder, int position) {
        // 只显示前两条消息
        if (portals != null) {
            // Rows without a message are hidden and cleared, so a holder never keeps a row's
            // last text when the list shrinks.
            if (portals.size() > 0 && portals.get(0) != null) {
                holder.point1.setVisibility(View.VISIBLE);
                holder.message1.setText(portals.get(0).getTitle());
                holder.time1.setText(getTimeFormatText(string2Date(portals.get(0).getUpdate_time())));
            } else {
                holder.point1.setVisibility(View.GONE);
                holder.message1.setText("");
                holder.time1.setText("");
            }
            if (portals.size() > 1 && portals.get(1) != null) {
                holder.point2.setVisibility(View.VISIBLE);
                holder.message2.setText(portals.get(1).getTitle());
                holder.time2.setText(getTimeFormatText(string2Date(portals.get(1).getUpdate_time())));
            } else {
                holder.point2.setVisibility(View.GONE);
                holder.message2.setText("");
                holder.time2.setText("");
            }
        }
        // Set on every bind so a recycled holder never keeps a stale dot.
        if (hasMore) {
            holder.redPoint.setVisibility(View.VISIBLE);
        } else {
            holder.redPoint.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The identity hash as view type keeps this card's holder from being recycled into other
        // adapters sharing the RecyclerView.
        return this.hashCode();
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    /**
     * list must be non-null, since addAll throws on null. Its entries are copied, so later changes
     * to list show only after the next setList.
     */
    public void setList(ArrayList<Portal> list) {
        if (portals == null) {
            portals = new ArrayList<>();
        } else {
            portals.clear();
        }
        portals.addAll(list);
        this.notifyDataSetChanged();//刷新列表
    }

    /**
     * 通过时间的不同返回相应的时间差的字符串,并且以前一种，多少多少时间前的样式展现
     */
    private String getTimeFormatText(Date date) {
        if (date == null) {
            return null;
        }
        // The age is measured against the device clock. A future date gives a negative diff and
        // falls through to the just-now text. Example: 90 minutes is 5,400,000 ms, which is above
        // hour but not above day, so 5,400,000 / 3,600,000 = 1 hour ago.
        long diff = new Date().getTime() - date.getTime();
        long result;
        // Each test is strictly greater-than and each division floors. So exactly 60,000 ms still
        // counts as just now, and 119 seconds reads as 1 minute.
        if (diff > year) {
            result = diff / year;
            return (result + "年前");
        }
        if (diff > month) {
            result = diff / month;
            return (result + "个月前");
        }
        if (diff > day) {
            result = diff / day;
            return (result + "天前");
        }
        if (diff > hour) {
            result = diff / hour;
            return (result + "小时前");
        }
        if (diff > minute) {
            result = diff / minute;
            return (result + "分钟前");
        }
        return "刚刚";
    }

    /**
     * 按给定格式将字符串时间转化为Date对象（东八区），格式为空时使用 "yyyy-MM-dd HH:mm:ss"
     * 无法解析时结果为null
     *
     * @param data        字符串时间
     * @param dataFormat  时间格式
     * @return 转化后的时间Date对象
     */
    private Date string2Date(String data, String dataFormat) {
        if (dataFormat == null || dataFormat.isEmpty())
            dataFormat = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(dataFormat, Locale.CHINESE);
        // Parsing in GMT+8 makes the result independent of the device time zone.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        Date date = null;
        try {
            // A malformed or null string throws inside parse. The exception is swallowed and date
            // stays null, so getTimeFormatText returns null for it.
            date = sdf.parse(data);
        } catch (Exception e) {
        }
        return date;
    }

    /*
     * 小红点展示和添加
     */
    public void setRedPoint(boolean hasMore) {
        // Redraws the whole card, and the new dot state is read on the next bind.
        this.hasMore = hasMore;
        this.notifyDataSetChanged();//刷新列表
    }

    /**
     * 将 "yyyy-MM-dd HH:mm:ss" 格式的字符串时间转化为Date对象，无法解析时结果为null
     *
     * @param data 字符串时间
     * @return 转化后的时间Date对象
     */
    private Date string2Date(String data) {
        return string2Date(data, null);
    }

    public class LoadMoreViewHolder extends BaseHolder {

        private ImageView ivGif;
        private View point1, point2;
        private TextView message1, time1, message2, time2;
        private View redPoint;

        public LoadMoreViewHolder(View itemView, ItemClickListener itemClickListener, ItemLongClickListener itemLongClickListener) {
            super(itemView, itemClickListener, itemLongClickListener);
            ivGif = (ImageView) findView(R.id.iv_protal_gif);
            point1 = findView(R.id.point_message_1);
            message1 = (TextView) findView(R.id.tv_message_1);
            time1 = (TextView) findView(R.id.tv_time_1);
            point2 = findView(R.id.point_message_2);
            message2 = (TextView) findView(R.id.tv_message_2);
            time2 = (TextView) findView(R.id.tv_time_2);
            redPoint = findView(R.id.red_point);

            // Loaded once when the holder is created, not on each bind. DiskCacheStrategy.SOURCE
            // keeps the original gif data in the disk cache.
            Glide.with(mContext)
                    .load(R.drawable.icon_portal_gif)
                    .asGif()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(ivGif);
        }
    }
}
