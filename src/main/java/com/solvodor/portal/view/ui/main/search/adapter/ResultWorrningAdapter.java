/*
 * Shows alarm search results of four kinds in one RecyclerView, each kind with its own row layout
 * and holder. getItemViewType maps an item's type string to the ordinal of an ITEM_TYPE constant,
 * and RecyclerView passes that number to onCreateViewHolder to inflate the matching layout.
 * onBindViewHolder then tells the kinds apart again by holder class and casts the item to the
 * matching Search.Worrning subclass. The chain from type string to view type, holder and item
 * subclass must stay in step across these three methods. Every bound row gets an
 * OnLightClickListenerNoDeal built from getAppId and the item's jsonJump.
 */
package com.solvodor.portal.view.ui.main.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvodor.portal.R;
import com.solvodor.portal.view.ui.main.search.listener.OnLightClickListenerNoDeal;
import com.solvodor.portal.view.ui.main.search.model.Search;
import com.solvodor.portal.view.ui.main.search.utils.SearchTextUtils;

import java.util.ArrayList;

public abstract class ResultWorrningAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    /**
     * Shared with the caller; each element's runtime class must match its type string, since
     * binding casts on that basis.
     */
    private ArrayList<Search.Worrning.WorningOne> searchList;

    /**
     * Only the ordinals are used, as RecyclerView view types: Deal_Head is 0, Deal_Branch 1, Res 2
     * and Net 3. Reordering the constants renumbers them, but getItemViewType and
     * onCreateViewHolder both read ordinal(), so the two stay matched.
     */
    public static enum ITEM_TYPE {
        ITEM_TYPE_Worring_Deal_Head,
        ITEM_TYPE_Worring_Deal_Branch,
        ITEM_TYPE_Worring_Res,
        ITEM_TYPE_Worring_Net,
    }

    protected ResultWorrningAdapter(Context context, ArrayList<Search.Worrning.WorningOne> searchList) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.searchList = searchList;
    }

    /**
     * For example, an item whose type is "resourceAlarm" yields 2, so onCreateViewHolder inflates
     * search_worrning_resouse into a HolderRes and onBindViewHolder casts the item to
     * WorrningOne_Resouse.
     */
    @Override
    public int getItemViewType(int position) {
        String type = searchList.get(position).type;
        // type must not be null, because a switch on a null String throws NullPointerException.
        // Matching is exact and case-sensitive.
        switch (type) {
            case "tradeAlarmHeadBank":
                return ITEM_TYPE.ITEM_TYPE_Worring_Deal_Head.ordinal();
            case "tradeAlarmBranchBank":
                return ITEM_TYPE.ITEM_TYPE_Worring_Deal_Branch.ordinal();
            case "resourceAlarm":
                return ITEM_TYPE.ITEM_TYPE_Worring_Res.ordinal();
            case "netAlarm":
                return ITEM_TYPE.ITEM_TYPE_Worring_Net.ordinal();
        }
        // Any type outside the four cases, including an empty string, reaches this return.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Compares against the same ordinals getItemViewType returns. Adding a kind needs a new
        // constant, a case in that switch, a branch here and a branch in onBindViewHolder.
        if (viewType == ITEM_TYPE.ITEM_TYPE_Worring_Deal_Head.ordinal()) {
            return new HolderHead(mLayoutInflater.inflate(R.layout.search_worrning_trade_head, parent, false));
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_Worring_Deal_Branch.ordinal()) {
            return new HolderBranch(mLayoutInflater.inflate(R.layout.search_worrning_trade_brach, parent, false));
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_Worring_Res.ordinal()) {
            return new HolderRes(mLayoutInflater.inflate(R.layout.search_worrning_resouse, parent, false));
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_Worring_Net.ordinal()) {
            return new HolderNet(mLayoutInflater.inflate(R.layout.search_worrning_net, parent, false));
        }
        // A viewType matching no constant still gets a holder: HolderEmpty wrapping a bare View
        // built from mContext.
        return new HolderEmpty(new View(mContext));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Dispatch is by holder class, so each branch assumes the holder was created for this
        // position's view type.
        if (holder instanceof HolderHead) {
            HolderHead itemView = (HolderHead) holder;
            // The cast holds only if every item with type "tradeAlarmHeadBank" is a
            // WorrningOne_Trades_Headquarters; otherwise it throws ClassCastException.
            Search.Worrning.WorrningOne_Trades_Headquarters one = (Search.Worrning.WorrningOne_Trades_Headquarters) searchList.get(position);
            itemView.tvStart.setText(SearchTextUtils.em2html(one.startTime));
            itemView.tvEnd.setText(SearchTextUtils.em2html(one.finishTime));
            itemView.tvWay.setText(SearchTextUtils.em2html(one.way));
            itemView.tvDepartment.setText(SearchTextUtils.em2html(one.department));
            itemView.tvService.setText(SearchTextUtils.em2html(one.service));
            itemView.tvCode.setText(SearchTextUtils.em2html(one.code));
            itemView.tvFrom.setText(SearchTextUtils.em2html(one.from));
            // Each branch sets a fresh listener, so a recycled row never keeps the previous item's
            // click target.
            itemView.itemView.setOnClickListener(new OnLightClickListenerNoDeal(mContext, getAppId(position), searchList.get(position).jsonJump));
        } else if (holder instanceof HolderBranch) {
            HolderBranch itemView = (HolderBranch) holder;
            // Requires items typed "tradeAlarmBranchBank" to be WorrningOne_Trades_Branch
            // instances.
            Search.Worrning.WorrningOne_Trades_Branch one = (Search.Worrning.WorrningOne_Trades_Branch) searchList.get(position);
            itemView.tvStart.setText(SearchTextUtils.em2html(one.startTime));
            itemView.tvEnd.setText(SearchTextUtils.em2html(one.finishTime));
            itemView.tvName.setText(SearchTextUtils.em2html(one.name));
            itemView.tvTrend.setText(SearchTextUtils.em2html(one.trend));
            itemView.tvResponse.setText(SearchTextUtils.em2html(one.response));
            itemView.itemView.setOnClickListener(new OnLightClickListenerNoDeal(mContext, getAppId(position), searchList.get(position).jsonJump));
        } else if (holder instanceof HolderRes) {
            HolderRes itemView = (HolderRes) holder;
            // Requires items typed "resourceAlarm" to be WorrningOne_Resouse instances.
            Search.Worrning.WorrningOne_Resouse one = (Search.Worrning.WorrningOne_Resouse) searchList.get(position);
            itemView.tvName.setText(SearchTextUtils.em2html(one.title));
            itemView.tvDatetime.setText(SearchTextUtils.em2html(one.datetime));
            itemView.tvIp.setText(SearchTextUtils.em2html(one.ip));
            itemView.tvYellowpage.setText(SearchTextUtils.em2html(one.yellowpage));
            itemView.tvDetail.setText(SearchTextUtils.em2html(one.detail));
            itemView.itemView.setOnClickListener(new OnLightClickListenerNoDeal(mContext, getAppId(position), searchList.get(position).jsonJump));
        } else if (holder instanceof HolderNet) {
            HolderNet itemView = (HolderNet) holder;
            // Requires items typed "netAlarm" to be WorrningOne_Net instances.
            Search.Worrning.WorrningOne_Net one = (Search.Worrning.WorrningOne_Net) searchList.get(position);
            // In this layout, title, datetime and ip fill the views named tvHistory, tvTime and
            // tvIP.
            itemView.tvHistory.setText(SearchTextUtils.em2html(one.title));
            itemView.tvTime.setText(SearchTextUtils.em2html(one.datetime));
            itemView.tvIP.setText(SearchTextUtils.em2html(one.ip));
            itemView.tvBranch.setText(SearchTextUtils.em2html(one.brach));
            itemView.tvDetail.setText(SearchTextUtils.em2html(one.detail));
            itemView.itemView.setOnClickListener(new OnLightClickListenerNoDeal(mContext, getAppId(position), searchList.get(position).jsonJump));
        }
        // HolderEmpty rows fall past every branch: they show nothing and take no clicks.
    }

    @Override
    public int getItemCount() {
        return searchList.size();
    }

    public abstract String getAppId(int position);

    /**
     * Holds no child views, so binding leaves it untouched.
     */
    public static class HolderEmpty extends RecyclerView.ViewHolder {
        HolderEmpty(View itemView) {
            super(itemView);
        }
    }

    /**
     * The ids tv_ip and tv_detail also appear in other layouts. Each holder looks them up inside
     * its own inflated row, so they never clash.
     */
    public static class HolderNet extends RecyclerView.ViewHolder {
        TextView tvHistory;
        TextView tvTime;
        TextView tvIP;
        TextView tvBranch;
        TextView tvDetail;

        HolderNet(View itemView) {
            super(itemView);
            tvHistory = itemView.findViewById(R.id.tv_history);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvIP = itemView.findViewById(R.id.tv_ip);
            tvBranch = itemView.findViewById(R.id.tv_brach);
            tvDetail = itemView.findViewById(R.id.tv_detail);
        }
    }

    /**
     * Caches the five text views of a search_worrning_resouse row.
     */
    public static class HolderRes extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvDatetime;
        TextView tvIp;
        TextView tvYellowpage;
        TextView tvDetail;

        HolderRes(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvDatetime = itemView.findViewById(R.id.tv_datetime);
            tvIp = itemView.findViewById(R.id.tv_ip);
            tvYellowpage = itemView.findViewById(R.id.tv_yellowpage);
            tvDetail = itemView.findViewById(R.id.tv_detail);
        }
    }

    /**
     * Caches the five text views of a search_worrning_trade_brach row; tv_start, tv_end and
     * tv_name are shared ids, each resolved inside this row.
     */
    public static class HolderBranch extends RecyclerView.ViewHolder {
        TextView tvStart;
        TextView tvEnd;
        TextView tvName;
        TextView tvTrend;
        TextView tvResponse;

        HolderBranch(View itemView) {
            super(itemView);
            tvStart = itemView.findViewById(R.id.tv_start);
            tvEnd = itemView.findViewById(R.id.tv_end);
            tvName = itemView.findViewById(R.id.tv_name);
            tvTrend = itemView.findViewById(R.id.tv_trend);
            tvResponse = itemView.findViewById(R.id.tv_response);
        }
    }

    /**
     * Caches the seven text views of a search_worrning_trade_head row, found once when the row is
     * inflated.
     */
    public static class HolderHead extends RecyclerView.ViewHolder {
        TextView tvStart;
        TextView tvEnd;
        TextView tvWay;
        TextView tvDepartment;
        TextView tvService;
        TextView tvCode;
        TextView tvFrom;

        HolderHead(View itemView) {
            super(itemView);
            tvStart = itemView.findViewById(R.id.tv_start);
            tvEnd = itemView.findViewById(R.id.tv_end);
            tvWay = itemView.findViewById(R.id.tv_way);
            tvDepartment = itemView.findViewById(R.id.tv_department);
            tvService = itemView.findViewById(R.id.tv_service);
            tvCode = itemView.findViewById(R.id.tv_code);
            tvFrom = itemView.findViewById(R.id.tv_from);
        }
    }
}
