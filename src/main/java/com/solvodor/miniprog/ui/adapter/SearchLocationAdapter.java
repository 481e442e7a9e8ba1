/*
 * Turns SearchLocationBean results from a map search into rows with a short address, a full
 * address and a distance. Binding picks the short address from the building or street fields and
 * colors the first occurrence of the search keyword in it. The distance string is formatted as
 * meters or kilometers. Every view is set on each bind because rows are reused, and clicks go
 * through the holder to the listener.
 */
package com.solvodor.miniprog.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvodor.miniprog.R;
import com.solvodor.miniprog.bean.SearchLocationBean;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 地图搜索返回结果适配器
 */
public final class SearchLocationAdapter extends BaseRecyclerAdapter {

    /**
     * One decimal place for kilometers; for example, 1534 becomes 1.534 and is shown as "1.5km".
     */
    private DecimalFormat kmFormat = new DecimalFormat("#.0");
    /**
     * Whole numbers for meters; for example, 87.6 is shown as "88m".
     */
    private DecimalFormat meterFormat = new DecimalFormat("0");

    public SearchLocationAdapter(Context context, List items) {
        super(context, items);
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LocationViewHolder(inflater.inflate(R.layout.minsdk_item_select_location, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LocationViewHolder locationViewHolder = (LocationViewHolder) holder;
        // Items must be SearchLocationBean instances; any other type fails this cast.
        SearchLocationBean searchLocationBean = (SearchLocationBean) items.get(position);
        String address = searchLocationBean.getAddress();
        String distance = searchLocationBean.getDistance();
        String simpleAddressText = null;
        // 简要地址：优先使用建筑物名称，否则使用街道名加门牌号
        if (TextUtils.isEmpty(searchLocationBean.getBuilding())) {
            if (!TextUtils.isEmpty(searchLocationBean.getStreet())) {
                simpleAddressText = searchLocationBean.getStreet();
                if (!TextUtils.isEmpty(searchLocationBean.getStreetNumber())) {
                    // Appended with no separator, so street "Main Rd" and number "12" become "Main
                    // Rd12".
                    simpleAddressText += searchLocationBean.getStreetNumber();
                }
            }
        } else {
            simpleAddressText = searchLocationBean.getBuilding();
        }
        CharSequence simpleAddress = simpleAddressText;
        // When neither building nor street is set, the null from above is shown as empty text.
        if (TextUtils.isEmpty(simpleAddress)) {
            simpleAddress = "";
        } else {
            if (!TextUtils.isEmpty(searchLocationBean.getKeyword())) {
                // indexOf is case-sensitive and finds only the first match. For example, "Central
                // Plaza" with keyword "Plaza" gives startIdx 8 and colors characters 8 to 13, end
                // exclusive. If the keyword is absent, the text stays plain.
                int startIdx = simpleAddressText.indexOf(searchLocationBean.getKeyword());
                if (startIdx >= 0) {
                    SpannableString spannableString = new SpannableString(simpleAddress);
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(searchLocationBean.getKeywordColor());
                    spannableString.setSpan(foregroundColorSpan, startIdx, startIdx + searchLocationBean.getKeyword().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    simpleAddress = spannableString;
                }
            }
        }
        locationViewHolder.simpleAddress.setText(simpleAddress);
        // Cleared rather than left alone, so a recycled row does not show an old address.
        if (TextUtils.isEmpty(address)) {
            locationViewHolder.fullAddress.setText("");
        } else {
            locationViewHolder.fullAddress.setText(address);
        }
        // Hidden and cleared when missing, so a reused row does not keep an old distance.
        if (TextUtils.isEmpty(distance)) {
            locationViewHolder.distance.setVisibility(View.GONE);
            locationViewHolder.distance.setText("");
        } else {
            // The string must hold a number, since Double.parseDouble throws NumberFormatException
            // on anything else; the suffixes below treat the value as meters.
            double distanceDouble = Double.parseDouble(distance);
            String distanceText;
            // For example, 1000 gives "1.0km" and 420 gives "420m".
            if (distanceDouble >= 1000) {
                distanceText = kmFormat.format(distanceDouble / 1000.0) + "km";
            } else {
                distanceText = meterFormat.format(distanceDouble) + "m";
            }
            locationViewHolder.distance.setVisibility(View.VISIBLE);
            locationViewHolder.distance.setText(distanceText);
        }
    }

    /**
     * The inner holder reads the enclosing adapter's listener and getItem, and it registers itself
     * for both click kinds on the whole row view.
     */
    final class LocationViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {

        public TextView simpleAddress;
        public TextView fullAddress;
        public TextView distance;

        LocationViewHolder(View itemView) {
            super(itemView);
            simpleAddress = (TextView) itemView.findViewById(R.id.item_selectLocation_tv_simpleAddress);
            fullAddress = (TextView) itemView.findViewById(R.id.item_selectLocation_tv_fullAddress);
            distance = (TextView) itemView.findViewById(R.id.item_selectLocation_tv_distance);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null && this.getAdapterPosition() != RecyclerView.NO_POSITION) {
                // getAdapterPosition can return NO_POSITION (-1) while the row is being removed or
                // rebound, and that value is checked before getItem.
                listener.onItemClick(this.getAdapterPosition(), getItem(this.getAdapterPosition()));
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (listener != null && this.getAdapterPosition() != RecyclerView.NO_POSITION) {
                return listener.onItemLongClick(this.getAdapterPosition(), getItem(this.getAdapterPosition()));
            }
            // Returning false leaves the long press unconsumed when no listener is set or the
            // row has no position.
            return false;
        }
    }
}
