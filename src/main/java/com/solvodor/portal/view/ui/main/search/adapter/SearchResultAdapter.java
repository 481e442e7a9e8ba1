/*
 * Binds a mixed list of search results into a RecyclerView, one row per result section.
 * getItemViewType maps each entry's typeLab to an ITEM_TYPE ordinal, onCreateViewHolder inflates
 * the matching layout and holder for that ordinal, and onBindViewHolder routes the holder to a
 * make…Holder method that fills up to three preview slots (six for menus) from the entry's own
 * list. Each section's count view gets a listener built from a result activity class or section
 * label, and each preview slot's listener reports back through the abstract doDeal. setSearch
 * supplies the request id, keyword and search type that binders read, so it must run before rows
 * bind. Workflow and warning rows carry three tabs whose last selection lives in flagWorkflow or
 * flagWorrning, fields shared by every row of the adapter.
 */
package com.solvodor.portal.view.ui.main.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.solvodor.common.log.NTLog;
import com.solvodor.common.models.SearchType;
import com.solvodor.common.utils.GlideCircleTransform;
import com.solvodor.portal.R;
import com.solvodor.portal.view.ui.main.search.ResultATMActivity;
import com.solvodor.portal.view.ui.main.search.ResultAppInsActivity;
import com.solvodor.portal.view.ui.main.search.ResultAppToolsActivity;
import com.solvodor.portal.view.ui.main.search.ResultCMDBActivity;
import com.solvodor.portal.view.ui.main.search.ResultCoreActivity;
import com.solvodor.portal.view.ui.main.search.ResultDailyActivity;
import com.solvodor.portal.view.ui.main.search.ResultDutyActivity;
import com.solvodor.portal.view.ui.main.search.ResultMenuActivity;
import com.solvodor.portal.view.ui.main.search.ResultNetInsActivity;
import com.solvodor.portal.view.ui.main.search.ResultRunOvvActivity;
import com.solvodor.portal.view.ui.main.search.ResultSealActivity;
import com.solvodor.portal.view.ui.main.search.ResultSysInfoActivity;
import com.solvodor.portal.view.ui.main.search.ResultSysToolsActivity;
import com.solvodor.portal.view.ui.main.search.ResultYellowpageActivity;
import com.solvodor.portal.view.ui.main.search.listener.OnAllClickListener;
import com.solvodor.portal.view.ui.main.search.listener.OnAllWorkflowClickListener;
import com.solvodor.portal.view.ui.main.search.listener.OnAllWorrningClickListener;
import com.solvodor.portal.view.ui.main.search.listener.OnCMDBClickListener;
import com.solvodor.portal.view.ui.main.search.listener.OnCallClickListener;
import com.solvodor.portal.view.ui.main.search.listener.OnLightClickListener;
import com.solvodor.portal.view.ui.main.search.listener.OnLightClickListener2;
import com.solvodor.portal.view.ui.main.search.listener.OnMenuClickListener;
import com.solvodor.portal.view.ui.main.search.model.Search;
import com.solvodor.portal.view.ui.main.search.utils.SearchTextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Subclasses only have to implement doDeal; everything else, from view-type choice to slot
 * filling, is done here against one result list and one search context at a time.
 */
public abstract class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The ordinals of these constants are used directly as RecyclerView view types, so their order
     * is part of the contract between getItemViewType and onCreateViewHolder. For example
     * ITEM_TYPE_Worring is 4 and ITEM_TYPE_Worring_Branch is 5, so headquarters and branch warning
     * rows get different view types. values().length, 18 here, is used as the "no match" view
     * type.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_YellowPage,//通讯录
        ITEM_TYPE_Workflow,//流程审批
        ITEM_TYPE_SealAppointment,//印章预约
        ITEM_TYPE_SystemQuery,//系统查询
        ITEM_TYPE_Worring, //告警
        ITEM_TYPE_Worring_Branch, //告警-分行
        ITEM_TYPE_RunningOverview,//运行总览
        ITEM_TYPE_ATMMonitor,//atm监控
        ITEM_TYPE_Daily,//日报
        ITEM_TYPE_Duty,//值班
        ITEM_TYPE_SystemTools,//系统工具箱
        ITEM_TYPE_ApplicationTools,//应用工具箱
        ITEM_TYPE_ApplocationInspection,//应用巡检
        ITEM_TYPE_NetInspection,//网络巡检
        ITEM_TYPE_Menu,//菜单
        ITEM_TYPE_Core,//核心日结
        ITEM_TYPE_Cmdb,//配置信息
        ITEM_TYPE_TAG,
    }

    /**
     * Used for inflation, for colour lookups in the tab switchers, for every Glide load and as the
     * first argument of each click listener built here.
     */
    private final Context mContext;
    /**
     * Created once in the constructor and reused by every onCreateViewHolder call.
     */
    private final LayoutInflater mLayoutInflater;
    /**
     * Held by reference, not copied, so later edits by the owner show up on the next bind. Each
     * entry's runtime class must match the cast in the binder chosen for its view type, e.g. a
     * "menu" entry must be a Search.Menu.
     */
    private ArrayList<Search.BaseSearch> searchList;
    /**
     * tagLab of the current search, set by setSearch. It chooses the initially selected tab of
     * workflow and warning rows and is the last argument of most doDeal callbacks.
     */
    private String typeSearch;
    /**
     * Id of the current search, set by setSearch and only forwarded to doDeal.
     */
    private String requestId;
    /**
     * Search text of the current search, forwarded to doDeal and to every count-view listener.
     */
    private String keyword;
    /**
     * Label of the workflow tab last chosen by doItilClick, shared by all workflow rows. It is
     * read at tap time, not bind time, by the count-view listener and by slot callbacks; setSearch
     * resets it to null.
     */
    private String flagWorkflow;
    /**
     * Label of the warning tab last chosen by one of the do…AlarmClick methods, shared by all
     * warning rows and read at tap time by the count-view listener; setSearch resets it to null.
     */
    private String flagWorrning;

    /**
     * Protected because the class is abstract; a subclass passes the context used for inflation
     * and the list that getItemCount and every binder read.
     */
    protected SearchResultAdapter(Context mContext, ArrayList<Search.BaseSearch> list) {
        super();
        this.mContext = mContext;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.searchList = list;
    }

    /**
     * Compares viewType against each ordinal in turn and inflates that section's layout with
     * attachToRoot false, because RecyclerView attaches the item view itself. Each holder looks up
     * its slot views once here, and binders later only index into those lists.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE.ITEM_TYPE_YellowPage.ordinal()) {
            return new YellowpageHolder(mLayoutInflater.inflate(R.layout.search_yellowpage, parent, false));
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_SealAppointment.ordinal()) {
            return new SealappointmentHolder(mLayoutInflater.inflate(R.layout.search_sealappointment, parent, false));
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_SystemQuery.ordinal()) {
            return new SystemQueryHolder(mLayoutInflater.inflate(R.layout.search_systemquery, parent, false));
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_RunningOverview.ordinal()) {
            return new RunningOverviewHolder(mLayoutInflater.inflate(R.layout.search_runningoverview, parent, false));
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_ATMMonitor.ordinal()) {
            return new ATMHolder(mLayoutInflater.inflate(R.layout.search_atmmonitor, parent, false));
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_Daily.ordinal()) {
            return new DailyHolder(mLayoutInflater.inflate(R.layout.search_daily, parent, false));
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_Duty.ordinal()) {
            return new DutyHolder(mLayoutInflater.inflate(R.layout.search_duty, parent, false));
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_SystemTools.ordinal()) {
            return new SystemToolsHolder(mLayoutInflater.inflate(R.layout.search_systemtools, parent, false));
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_ApplicationTools.ordinal()) {
            return new ApplicationToolsHolder(mLayoutInflater.inflate(R.layout.search_applicationtools, parent, false));
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_ApplocationInspection.ordinal()) {
            return new ApplicationInspectionHolder(mLayoutInflater.inflate(R.layout.search_applicationinspection, parent, false));
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_NetInspection.ordinal()) {
            return new NetInspectionHolder(mLayoutInflater.inflate(R.layout.search_netinspection, parent, false));
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_Menu.ordinal()) {
            return new MenuHolder(mLayoutInflater.inflate(R.layout.search_menu, parent, false));
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_Core.ordinal()) {
            return new CoreHolder(mLayoutInflater.inflate(R.layout.search_core, parent, false));
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_Workflow.ordinal()) {
            return new WorkflowHolder(mLayoutInflater.inflate(R.layout.search_workflow, parent, false));
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_Worring.ordinal()) {
            // Headquarters and branch warning rows share one layout but differ in the isBranch
            // flag, which decides which trade container and which trade text fields the holder
            // wires. Since the two have different view types, RecyclerView never recycles one into
            // the other.
            return new WorrningHolder(mLayoutInflater.inflate(R.layout.search_worrning, parent, false), false);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_Worring_Branch.ordinal()) {
            return new WorrningHolder(mLayoutInflater.inflate(R.layout.search_worrning, parent, false), true);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_TAG.ordinal()) {
            // Builds a branch-mode warning holder over the tag layout, so that layout must contain
            // every id the WorrningHolder constructor looks up, such as v_trade_branch, v_resouse
            // and v_net.
            return new WorrningHolder(mLayoutInflater.inflate(R.layout.search_taglayout, parent, false), true);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_Cmdb.ordinal()) {
            return new CMDBHolder(mLayoutInflater.inflate(R.layout.search_cmdb, parent, false));
        } else {
            // Reached for the ITEM_TYPE.values().length view type that getItemViewType returns for
            // null or unknown typeLab values.
            View itemView = mLayoutInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
            // BaseHolder is abstract, hence the empty anonymous subclass. Its type stays null, so
            // onBindViewHolder returns at once and the row shows an empty stock list item.
            RecyclerView.ViewHolder holder = new BaseHolder(itemView) {
            };
            return holder;
        }
    }

    /**
     * Every holder from onCreateViewHolder extends BaseHolder, so the cast holds. Exactly one
     * branch matches, because each holder class sets a distinct type string and the instanceof
     * tests are on distinct classes.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseHolder baseHolder = (BaseHolder) holder;
        // Only the fallback holder has no type; there is no data layout to fill for it.
        if (baseHolder.type == null) {
            return;
        }
        // String tests and instanceof tests are interchangeable here: "通讯录" is set only by
        // YellowpageHolder, "流程审批" only by WorkflowHolder and "日报" only by DailyHolder, so the
        // casts that follow are safe.
        if (baseHolder.type.equals("通讯录")) {
            makeAddressBook((YellowpageHolder) holder, position);
        } else if (baseHolder.type.equals("流程审批")) {
            makeItilHolder((WorkflowHolder) holder, position);
        } else if (holder instanceof SealappointmentHolder) {
            makeBookingSignetHolder((SealappointmentHolder) holder, position);
        } else if (holder instanceof SystemQueryHolder) {
            makeSystemInfoHolder((SystemQueryHolder) holder, position);
        } else if (holder instanceof RunningOverviewHolder) {
            makeRunningOverviewHolder((RunningOverviewHolder) holder, position);
        } else if (holder instanceof ATMHolder) {
            makeATMHolder((ATMHolder) holder, position);
        } else if (baseHolder.type.equals("日报")) {
            makeDailyHolder((DailyHolder) holder, position);
        } else if (holder instanceof DutyHolder) {
            makeDutyHolder((DutyHolder) holder, position);
        } else if (holder instanceof SystemToolsHolder) {
            makeSystemToolboxHolder((SystemToolsHolder) holder, position);
        } else if (holder instanceof ApplicationToolsHolder) {
            makeAooToolboxHolder((ApplicationToolsHolder) holder, position);
        } else if (holder instanceof ApplicationInspectionHolder) {
            makeAppInspectHolder((ApplicationInspectionHolder) holder, position);
        } else if (holder instanceof NetInspectionHolder) {
            makeNetInspectHolder((NetInspectionHolder) holder, position);
        } else if (holder instanceof MenuHolder) {
            makeMenuHolder((MenuHolder) holder, position);
        } else if (holder instanceof CoreHolder) {
            makeCoreHolder((CoreHolder) holder, position);
        } else if (holder instanceof WorrningHolder) {
            makeWorrningHolder((WorrningHolder) holder, position);
        } else if (holder instanceof CMDBHolder) {
            makeCMDBHolder((CMDBHolder) holder, position);
        }


    }

    /**
     * Fills a workflow row. It shows the overall count and the three per-tab counts, wires the
     * three tab headers and the count view, then selects one tab from typeSearch so the slots show
     * data on first display.
     */
    private void makeItilHolder(final WorkflowHolder holder, int position) {
        final Search.Workflow workflow = (Search.Workflow) searchList.get(position);

        // The three numbers are ints turned into strings; passing an int to setText would be read
        // as a resource id instead.
        holder.tvCount.setText(workflow.getCountString());
        holder.tvCountTag1.setText(String.valueOf(workflow.agentsCount));
        holder.tvCountTag2.setText(String.valueOf(workflow.appliesCount));
        holder.tvCountTag3.setText(String.valueOf(workflow.handlesCount));
        // Arguments after the holder are: three tab text colours, three underline visibilities (0
        // is View.VISIBLE, 4 is View.INVISIBLE), the list to show and the tab label. Tab 1 shows
        // agents as "itilMyTodo", tab 2 applies as "itilMyApply", tab 3 handles as "itilMyAgency".
        holder.tvTag1.setOnClickListener(v -> doItilClick(holder, workflow, R.color.color_text_blue, R.color.color_text_black, R.color.color_text_black,
                0, 4, 4, workflow.agents, "itilMyTodo"));
        holder.tvTag2.setOnClickListener(v -> doItilClick(holder, workflow, R.color.color_text_black, R.color.color_text_blue, R.color.color_text_black,
                4, 0, 4, workflow.applies, "itilMyApply"));
        holder.tvTag3.setOnClickListener(v -> doItilClick(holder, workflow, R.color.color_text_black, R.color.color_text_black, R.color.color_text_blue,
                4, 4, 0, workflow.handles, "itilMyAgency"));
        // The counts go in as strings, e.g. agentsCount 2 becomes "2". The override returns the
        // field at call time, so the listener sees the tab last chosen on any workflow row, not
        // the tab selected when this row was bound.
        holder.tvCount.setOnClickListener(new OnAllWorkflowClickListener(mContext, keyword, new SearchType("流程审批", typeSearch),
                workflow.agentsCount + "", workflow.appliesCount + "", workflow.handlesCount + "") {
            @Override
            public String getFlagWorkflow() {
                return flagWorkflow;
            }
        });

        // Selects the tab named by the current search type, falling back to the to-do tab. A
        // switch on a null String throws NullPointerException, so setSearch must have run before
        // this row binds.
        switch (typeSearch) {
            case "itilMyTodo": //待办
                doItilClick(holder, workflow, R.color.color_text_blue, R.color.color_text_black, R.color.color_text_black,
                        0, 4, 4, workflow.agents, "itilMyTodo");
                break;
            case "itilMyApply": //申请
                doItilClick(holder, workflow, R.color.color_text_black, R.color.color_text_blue, R.color.color_text_black,
                        4, 0, 4, workflow.applies, "itilMyApply");
                break;
            case "itilMyAgency": //代理
                doItilClick(holder, workflow, R.color.color_text_black, R.color.color_text_black, R.color.color_text_blue,
                        4, 4, 0, workflow.handles, "itilMyAgency");
                break;
            default:
                doItilClick(holder, workflow, R.color.color_text_blue, R.color.color_text_black, R.color.color_text_black,
                        0, 4, 4, workflow.agents, "itilMyTodo");
                break;
        }

    }

    /**
     * Fills a seal-appointment row with the pattern most sections share: count text, a count-view
     * listener built with the section's result activity and SearchType, then up to three preview
     * slots filled from the entry's list.
     */
    private void makeBookingSignetHolder(SealappointmentHolder holder, int position) {
        final Search.Sealappointment sA = (Search.Sealappointment) searchList.get(position);

        holder.tvCount.setText(sA.getCountString());
        // The SearchType pairs the section's display name with the same label used as doDeal's
        // reply below, "bookingSignet".
        holder.tvCount.setOnClickListener(new OnAllClickListener(mContext, ResultSealActivity.class,
                keyword, new SearchType("印章预约", "bookingSignet")));

        // A recycled holder may still show slots from an earlier entry, so all three are hidden
        // first. Only slots with data are shown again; with two seals, slot 3 stays GONE.
        for (int k = 0; k < 3; k++) {
            holder.views.get(k).setVisibility(View.GONE);
        }
        // Slot i shows entry i, so the list must hold at most three entries to match the three
        // slots the holder owns.
        for (int i = 0; i < sA.seals.size(); i++) {
            // The loop variable changes on each pass and so cannot be captured by the anonymous
            // class; finalI fixes the index that the callback reads at tap time.
            final int finalI = i;
            holder.views.get(i).setVisibility(View.VISIBLE);
            // The listener gets the section's lightAppId and this entry's jsonJump. Its doDeal
            // hook reports back with the request id, keyword, "bookingSignet", the entry's
            // deal_title and typeSearch as read at tap time.
            holder.views.get(i).setOnClickListener(new OnLightClickListener(mContext, sA.lightAppId, sA.seals.get(i).jsonJump) {
                @Override
                public void doDeal() {
                    SearchResultAdapter.this.doDeal(requestId, keyword, "bookingSignet",
                            sA.seals.get(finalI).deal_title, typeSearch);
                }
            });

            // Code, time and state each pass through SearchTextUtils.em2html before display, as
            // every slot text in this adapter does except the workflow state.
            holder.tvCodes.get(i).setText(SearchTextUtils.em2html(sA.seals.get(i).code));
            holder.tvTimes.get(i).setText(SearchTextUtils.em2html(sA.seals.get(i).time));
            holder.tvStates.get(i).setText(SearchTextUtils.em2html(sA.seals.get(i).state));
        }
    }

    /**
     * Same slot pattern as the seal section, for "systemInfo" entries, whose title, level and
     * address fill each slot.
     */
    private void makeSystemInfoHolder(SystemQueryHolder holder, int position) {
        final Search.Systemquery sQ = (Search.Systemquery) searchList.get(position);

        holder.tvCount.setText(sQ.getCountString());
        holder.tvCount.setOnClickListener(new OnAllClickListener(mContext, ResultSysInfoActivity.class,
                keyword, new SearchType("系统查询", "systemInfo")));

        for (int k = 0; k < 3; k++) {
            holder.views.get(k).setVisibility(View.GONE);
        }
        for (int i = 0; i < sQ.systems.size(); i++) {
            final int finalI = i;
            holder.views.get(i).setVisibility(View.VISIBLE);
            holder.views.get(i).setOnClickListener(new OnLightClickListener(mContext, sQ.lightAppId, sQ.systems.get(i).jsonJump) {
                @Override
                public void doDeal() {
                    SearchResultAdapter.this.doDeal(requestId, keyword, "systemInfo",
                            sQ.systems.get(finalI).deal_title, typeSearch);
                }
            });

            holder.tvTitles.get(i).setText(SearchTextUtils.em2html(sQ.systems.get(i).title));
            holder.tvLevels.get(i).setText(SearchTextUtils.em2html(sQ.systems.get(i).level));
            holder.tvAddresss.get(i).setText(SearchTextUtils.em2html(sQ.systems.get(i).address));
        }
    }

    /**
     * Same slot pattern for "runningOverview" entries, plus a trend arrow chosen per slot from the
     * sign of the trend text.
     */
    private void makeRunningOverviewHolder(RunningOverviewHolder holder, int position) {
        final Search.Runningoverview r = (Search.Runningoverview) searchList.get(position);

        holder.tvCount.setText(r.getCountString());
        holder.tvCount.setOnClickListener(new OnAllClickListener(mContext, ResultRunOvvActivity.class,
                keyword, new SearchType("运行总览", "runningOverview")));

        for (int k = 0; k < 3; k++) {
            holder.views.get(k).setVisibility(View.GONE);
        }
        for (int i = 0; i < r.runnings.size(); i++) {
            final int finalI = i;
            holder.views.get(i).setVisibility(View.VISIBLE);
            holder.views.get(i).setOnClickListener(new OnLightClickListener(mContext, r.lightAppId, r.runnings.get(i).jsonJump) {
                @Override
                public void doDeal() {
                    SearchResultAdapter.this.doDeal(requestId, keyword, "runningOverview",
                            r.runnings.get(finalI).deal_title, typeSearch);
                }
            });

            holder.tvTitles.get(i).setText(SearchTextUtils.em2html(r.runnings.get(i).title));
            holder.tvIndexs.get(i).setText(SearchTextUtils.em2html(r.runnings.get(i).index));
            String trend = r.runnings.get(i).trend;
            // The percent sign is appended before conversion, so a trend of "-3.2" is shown as
            // "-3.2%" and "5" as "5%".
            holder.tvTrends.get(i).setText(SearchTextUtils.em2html(trend + "%"));
            // The sign is read from the raw text: "-3.2" loads the down icon, while "5" or "0"
            // loads the up icon.
            if (trend.startsWith("-")) {
                Glide.with(mContext).load(R.drawable.icon_search_running_down).into(holder.ivTrends.get(i));
            } else {
                Glide.with(mContext).load(R.drawable.icon_search_running_up).into(holder.ivTrends.get(i));
            }

        }
    }

    /**
     * Same slot pattern for "atm" entries; each slot shows name, state, id and department.
     */
    private void makeATMHolder(ATMHolder holder, int position) {
        final Search.Atmmonitor atmmonitor = (Search.Atmmonitor) searchList.get(position);

        holder.tvCount.setText(atmmonitor.getCountString());
        holder.tvCount.setOnClickListener(new OnAllClickListener(mContext, ResultATMActivity.class,
                keyword, new SearchType("ATM监控", "atm")));

        for (int k = 0; k < 3; k++) {
            holder.views.get(k).setVisibility(View.GONE);
        }
        for (int i = 0; i < atmmonitor.ATMs.size(); i++) {
            final int finalI = i;
            holder.views.get(i).setVisibility(View.VISIBLE);
            holder.views.get(i).setOnClickListener(new OnLightClickListener(mContext, atmmonitor.lightAppId, atmmonitor.ATMs.get(i).jsonJump) {
                @Override
                public void doDeal() {
                    SearchResultAdapter.this.doDeal(requestId, keyword, "atm",
                            atmmonitor.ATMs.get(finalI).deal_title, typeSearch);
                }
            });

            holder.tvNames.get(i).setText(SearchTextUtils.em2html(atmmonitor.ATMs.get(i).name));
            String state = atmmonitor.ATMs.get(i).state;
            holder.tvStates.get(i).setText(SearchTextUtils.em2html(state));
            holder.tvIds.get(i).setText(SearchTextUtils.em2html(atmmonitor.ATMs.get(i).id));
            holder.tvDepartments.get(i).setText(SearchTextUtils.em2html(atmmonitor.ATMs.get(i).department));
        }
    }

    /**
     * Same slot pattern for "dailyReport" entries; each slot shows title and time.
     */
    private void makeDailyHolder(DailyHolder holder, int position) {
        final Search.Daily d = (Search.Daily) searchList.get(position);

        holder.tvCount.setText(d.getCountString());
        holder.tvCount.setOnClickListener(new OnAllClickListener(mContext, ResultDailyActivity.class,
                keyword, new SearchType("日报", "dailyReport")));

        for (int k = 0; k < 3; k++) {
            holder.views.get(k).setVisibility(View.GONE);
        }
        for (int i = 0; i < d.dailies.size(); i++) {
            final int finalI = i;
            holder.views.get(i).setVisibility(View.VISIBLE);
            holder.views.get(i).setOnClickListener(new OnLightClickListener(mContext, d.lightAppId, d.dailies.get(i).jsonJump) {
                @Override
                public void doDeal() {
                    SearchResultAdapter.this.doDeal(requestId, keyword, "dailyReport",
                            d.dailies.get(finalI).deal_title, typeSearch);
                }
            });

            holder.tvTitles.get(i).setText(SearchTextUtils.em2html(d.dailies.get(i).title));
            holder.tvTimes.get(i).setText(SearchTextUtils.em2html(d.dailies.get(i).time));
        }
    }

    /**
     * Same slot pattern for "duty" entries; each slot shows name, time and job.
     */
    private void makeDutyHolder(DutyHolder holder, int position) {
        final Search.Duty d = (Search.Duty) searchList.get(position);

        holder.tvCount.setText(d.getCountString());
        holder.tvCount.setOnClickListener(new OnAllClickListener(mContext, ResultDutyActivity.class,
                keyword, new SearchType("值班", "duty")));

        for (int k = 0; k < 3; k++) {
            holder.views.get(k).setVisibility(View.GONE);
        }
        for (int i = 0; i < d.duties.size(); i++) {
            final int finalI = i;
            holder.views.get(i).setVisibility(View.VISIBLE);
            holder.views.get(i).setOnClickListener(new OnLightClickListener(mContext, d.lightAppId, d.duties.get(i).jsonJump) {
                @Override
                public void doDeal() {
                    SearchResultAdapter.this.doDeal(requestId, keyword, "duty",
                            d.duties.get(finalI).deal_title, typeSearch);
                }
            });

            holder.tvNames.get(i).setText(SearchTextUtils.em2html(d.duties.get(i).name));
            holder.tvTimes.get(i).setText(SearchTextUtils.em2html(d.duties.get(i).time));
            holder.tvJobs.get(i).setText(SearchTextUtils.em2html(d.duties.get(i).job));
        }
    }

    /**
     * Same slot pattern for "systemToolbox" entries; the tool's title goes to the name view and
     * its address to the address view.
     */
    private void makeSystemToolboxHolder(SystemToolsHolder holder, int position) {
        final Search.Systemtool s = (Search.Systemtool) searchList.get(position);

        holder.tvCount.setText(s.getCountString());
        holder.tvCount.setOnClickListener(new OnAllClickListener(mContext, ResultSysToolsActivity.class,
                keyword, new SearchType("系统工具箱", "systemToolbox")));

        for (int k = 0; k < 3; k++) {
            holder.views.get(k).setVisibility(View.GONE);
        }
        for (int i = 0; i < s.tools.size(); i++) {
            final int finalI = i;
            holder.views.get(i).setVisibility(View.VISIBLE);
            holder.views.get(i).setOnClickListener(new OnLightClickListener(mContext, s.lightAppId, s.tools.get(i).jsonJump) {
                @Override
                public void doDeal() {
                    SearchResultAdapter.this.doDeal(requestId, keyword, "systemToolbox",
                            s.tools.get(finalI).deal_title, typeSearch);
                }
            });

            holder.tvNames.get(i).setText(SearchTextUtils.em2html(s.tools.get(i).title));
            holder.tvAddresses.get(i).setText(SearchTextUtils.em2html(s.tools.get(i).address));
        }
    }

    /**
     * Same slot pattern for "appToolbox" entries. Unlike the system toolbox, the address view of
     * each slot shows the tool's department field.
     */
    private void makeAooToolboxHolder(ApplicationToolsHolder holder, int position) {
        final Search.Applicationtool aT = (Search.Applicationtool) searchList.get(position);

        holder.tvCount.setText(aT.getCountString());
        holder.tvCount.setOnClickListener(new OnAllClickListener(mContext, ResultAppToolsActivity.class,
                keyword, new SearchType("应用工具箱", "appToolbox")));

        for (int k = 0; k < 3; k++) {
            holder.views.get(k).setVisibility(View.GONE);
        }
        for (int i = 0; i < aT.tools.size(); i++) {
            final int finalI = i;
            holder.views.get(i).setVisibility(View.VISIBLE);
            holder.views.get(i).setOnClickListener(new OnLightClickListener(mContext, aT.lightAppId, aT.tools.get(i).jsonJump) {
                @Override
                public void doDeal() {
                    SearchResultAdapter.this.doDeal(requestId, keyword, "appToolbox",
                            aT.tools.get(finalI).deal_title, typeSearch);
                }
            });

            holder.tvNames.get(i).setText(SearchTextUtils.em2html(aT.tools.get(i).title));
            holder.tvAddresses.get(i).setText(SearchTextUtils.em2html(aT.tools.get(i).department));
        }
    }

    /**
     * Same slot pattern for "appInspect" entries; each slot shows only a name.
     */
    private void makeAppInspectHolder(ApplicationInspectionHolder holder, int position) {
        final Search.Applicationinspection a = (Search.Applicationinspection) searchList.get(position);

        holder.tvCount.setText(a.getCountString());
        holder.tvCount.setOnClickListener(new OnAllClickListener(mContext, ResultAppInsActivity.class,
                keyword, new SearchType("应用巡检", "appInspect")));

        for (int k = 0; k < 3; k++) {
            holder.views.get(k).setVisibility(View.GONE);
        }
        for (int i = 0; i < a.inspections.size(); i++) {
            final int finalI = i;
            holder.views.get(i).setVisibility(View.VISIBLE);
            holder.views.get(i).setOnClickListener(new OnLightClickListener(mContext, a.lightAppId, a.inspections.get(i).jsonJump) {
                @Override
                public void doDeal() {
                    SearchResultAdapter.this.doDeal(requestId, keyword, "appInspect",
                            a.inspections.get(finalI).deal_title, typeSearch);
                }
            });

            holder.tvNames.get(i).setText(SearchTextUtils.em2html(a.inspections.get(i).name));
        }
    }

    /**
     * Same slot pattern for "netInspect" entries; each slot shows only a name.
     */
    private void makeNetInspectHolder(NetInspectionHolder holder, int position) {
        final Search.Netinspection n = (Search.Netinspection) searchList.get(position);

        holder.tvCount.setText(n.getCountString());
        holder.tvCount.setOnClickListener(new OnAllClickListener(mContext, ResultNetInsActivity.class,
                keyword, new SearchType("网络巡检", "netInspect")));

        for (int k = 0; k < 3; k++) {
            holder.views.get(k).setVisibility(View.GONE);
        }
        for (int i = 0; i < n.inspections.size(); i++) {
            final int finalI = i;
            holder.views.get(i).setVisibility(View.VISIBLE);
            holder.views.get(i).setOnClickListener(new OnLightClickListener(mContext, n.lightAppId, n.inspections.get(i).jsonJump) {
                @Override
                public void doDeal() {
                    SearchResultAdapter.this.doDeal(requestId, keyword, "netInspect",
                            n.inspections.get(finalI).deal_title, typeSearch);
                }
            });

            holder.tvNames.get(i).setText(SearchTextUtils.em2html(n.inspections.get(i).name));
        }
    }


    /**
     * Fills a warning row. The first tab counts either branch or headquarters trade warnings by
     * isBranch, the other two count resource and network warnings, and one tab is selected from
     * typeSearch before the count-view listener is built.
     */
    private void makeWorrningHolder(final WorrningHolder holder, final int position) {
        final Search.Worrning worrning = (Search.Worrning) searchList.get(position);

        holder.tvCount.setText(worrning.getCountString());

        // 2 marks a branch row and 1 a headquarters row; the value is handed to the count-view
        // listener and picks which trade count it receives.
        int tag;
        if (worrning.isBranch) {
            holder.tvCountTag1.setText(String.valueOf(worrning.dealsCount_branch));
            tag = 2;
        } else {
            holder.tvCountTag1.setText(String.valueOf(worrning.dealsCount_headquarters));
            tag = 1;
        }
        // Tab 1 opens whichever trade list matches the row, so a branch row never fills the
        // headquarters-only text views, which are empty lists in a branch-mode holder.
        holder.tvTag1.setOnClickListener((v) -> {
            if (worrning.isBranch) {
                doBrachquartersAlarmClick(holder, worrning);
            } else {
                doHeadquartersAlarmClick(holder, worrning);
            }
        });

        holder.tvCountTag2.setText(String.valueOf(worrning.resouseCount));
        holder.tvTag2.setOnClickListener((v) -> doResourceAlarmClick(holder, worrning));


        holder.tvCountTag3.setText(String.valueOf(worrning.netCount));
        holder.tvTag3.setOnClickListener((v) -> doNetAlarmClick(holder, worrning));

        // Copied so the default branch can name the tab it picked without overwriting the shared
        // typeSearch field that other rows still read.
        String typeLab = typeSearch;
        switch (typeLab) {
            case "tradeAlarmHeadBank": //总行交易告警
                doHeadquartersAlarmClick(holder, worrning);
                break;
            case "tradeAlarmBranchBank": //分行交易告警
                doBrachquartersAlarmClick(holder, worrning);
                break;
            case "resourceAlarm": //资源告警
                doResourceAlarmClick(holder, worrning);
                break;
            case "netAlarm": //网络告警
                doNetAlarmClick(holder, worrning);
                break;
            // An unknown or unrelated search type opens the trade tab matching the row, e.g.
            // isBranch true gives "tradeAlarmBranchBank", and that label is passed to the listener
            // below.
            default:
                if (worrning.isBranch) {
                    doBrachquartersAlarmClick(holder, worrning);
                    typeLab = "tradeAlarmBranchBank";
                } else {
                    doHeadquartersAlarmClick(holder, worrning);
                    typeLab = "tradeAlarmHeadBank";
                }
                break;
        }
        // Counts go in as strings: for tag 2 with dealsCount_branch 7 the first count is "7". The
        // override reads flagWorrning at tap time, so it reflects the last tab chosen on any
        // warning row.
        holder.tvCount.setOnClickListener(new OnAllWorrningClickListener(mContext, keyword,
                new SearchType("告警", typeLab), (tag == 2 ? worrning.dealsCount_branch : worrning.dealsCount_headquarters) + "",
                worrning.resouseCount + "", worrning.netCount + "", tag) {
            @Override
            public String getFlagWorrning() {
                return flagWorrning;
            }
        });

    }

    /**
     * Fills an address-book row with the common slot pattern and additionally loads each person's
     * avatar as a circle.
     */
    private void makeAddressBook(YellowpageHolder holder, int position) {
        final Search.Yellowpages yP = (Search.Yellowpages) searchList.get(position);

        holder.tvCount.setText(yP.getCountString());
        holder.tvCount.setOnClickListener(new OnAllClickListener(mContext, ResultYellowpageActivity.class,
                keyword, new SearchType("通讯录", "addressBook")));

        for (int k = 0; k < 3; k++) {
            holder.views.get(k).setVisibility(View.GONE);
        }
        for (int i = 0; i < yP.yellows.size(); i++) {
            final int finalI = i;
            holder.views.get(i).setVisibility(View.VISIBLE);
            holder.views.get(i).setOnClickListener(new OnLightClickListener(mContext, yP.lightAppId, yP.yellows.get(i).jsonJump) {
                @Override
                public void doDeal() {
                    SearchResultAdapter.this.doDeal(requestId, keyword, "addressBook",
                            yP.yellows.get(finalI).deal_title, typeSearch);
                }
            });

            holder.tvNames.get(i).setText(SearchTextUtils.em2html(yP.yellows.get(i).name));
            // The "OA：" prefix is added before conversion, so it passes through em2html together
            // with the value.
            holder.tvOAs.get(i).setText(SearchTextUtils.em2html("OA：" + yP.yellows.get(i).OA));
            holder.tvPhones.get(i).setText(SearchTextUtils.em2html(yP.yellows.get(i).phone));
            holder.tvDepartments.get(i).setText(SearchTextUtils.em2html(yP.yellows.get(i).department));
            // The signature is the current time to the second, e.g. "20240101120000" format, so
            // the cache key changes each second and an avatar bound later is fetched again rather
            // than taken from an earlier entry. The thumbnail at 0.1 shows a tenth-size image
            // first, and a failed load shows the default head icon.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            Glide.with(mContext).load(yP.yellows.get(i).avatar)
                    .signature(new StringSignature(sdf.format(new Date(System.currentTimeMillis()))))
                    .transform(new GlideCircleTransform(mContext))
                    .thumbnail(0.1f)
                    .error(R.drawable.icon_head_portrait)
                    .into(holder.ivAvatars.get(i));

            // A view keeps a single click listener, so this replaces the one set above. Tapping an
            // address-book slot goes to OnCallClickListener with the entry's phoneCall, and this
            // section's doDeal hook is not reached from the slot.
            holder.views.get(i).setOnClickListener(new OnCallClickListener(mContext, yP.yellows.get(i).phoneCall));
        }
    }

    /**
     * Switches a workflow row to one tab. It records the tab label first, recolours the three
     * headers, shows one underline, then hides all three slots and refills them from datas with
     * the same hide-then-fill rule as the other sections.
     */
    private void doItilClick(final WorkflowHolder holder, Search.Workflow workflow, int tagColor1, int tagColor2, int tagColor3,
                             int v1, int v2, int v3,
                             ArrayList<Search.Workflow.WorkOne> datas, final String typeThis) {
        // Set before the slots are filled, since their callbacks and the row's count-view listener
        // read this field when tapped.
        flagWorkflow = typeThis;
        holder.tvTag1.setTextColor(mContext.getResources().getColor(tagColor1));
        holder.tvTag2.setTextColor(mContext.getResources().getColor(tagColor2));
        holder.tvTag3.setTextColor(mContext.getResources().getColor(tagColor3));
        // The ints are View visibility constants passed by the caller: 0 shows the underline, 4
        // hides it but keeps its space.
        holder.lineTag1.setVisibility(v1);
        holder.lineTag2.setVisibility(v2);
        holder.lineTag3.setVisibility(v3);


        for (int k = 0; k < 3; k++) {
            holder.views.get(k).setVisibility(View.GONE);
        }

        // datas must hold at most three entries, one per slot.
        for (int i = 0; i < datas.size(); i++) {
            final int finalI = i;
            holder.views.get(i).setVisibility(View.VISIBLE);
            // This listener variant receives the whole workflow entry instead of just its
            // lightAppId.
            holder.views.get(i).setOnClickListener(new OnLightClickListener2(mContext, workflow, datas.get(i).jsonJump) {
                @Override
                public void doDeal() {
                    // The reply is the tab label captured when the listener was built, while the
                    // last argument is flagWorkflow read at tap time and so may name a tab chosen
                    // later on another row.
                    SearchResultAdapter.this.doDeal(requestId, keyword, typeThis,
                            datas.get(finalI).deal_title, flagWorkflow);
                }
            });

            holder.tvTitles.get(i).setText(SearchTextUtils.em2html(datas.get(i).title));
            holder.tvTimes.get(i).setText(SearchTextUtils.em2html(datas.get(i).time));
            holder.tvOAs.get(i).setText(SearchTextUtils.em2html(datas.get(i).work_id));
            // Only the workflow state uses string2html, which also receives the entry's
            // colorOfState.
            holder.tvDepartments.get(i).setText(SearchTextUtils.string2html(datas.get(i).state, datas.get(i).colorOfState));
        }


    }

    /**
     * Fills a menu row, which has six slots instead of three, each with a name and an icon loaded
     * with a default placeholder.
     */
    private void makeMenuHolder(MenuHolder holder, int position) {
        final Search.Menu m = (Search.Menu) searchList.get(position);

        holder.tvCount.setText(m.getCountString());
        holder.tvCount.setOnClickListener(new OnAllClickListener(mContext, ResultMenuActivity.class,
                keyword, new SearchType("菜单", "menu")));

        // Hides all six first so a recycled holder drops old items before the loop decides each
        // slot again.
        for (int k = 0; k < 6; k++) {
            holder.views.get(k).setVisibility(View.GONE);
        }
        // Slots with data become visible. Empty slots in the first three become INVISIBLE so they
        // keep their space, and empty slots 4–6 become GONE. With two menus: slots 1–2 shown, slot
        // 3 blank, slots 4–6 gone. Entries past the sixth are not shown.
        for (int i = 0; i < 6; i++) {
            if (i < m.menus.size()) {
                final int finalI = i;
                holder.views.get(i).setVisibility(View.VISIBLE);
                holder.tvMenus.get(i).setText(SearchTextUtils.em2html(m.menus.get(i).name));
                Glide.with(mContext).load(m.menus.get(i).icon)
                        .placeholder(R.drawable.icon_app_default)
                        .error(R.drawable.icon_app_default)
                        .into(holder.ivMenus.get(i));
                // The listener gets the menu entry and the string "3"; its doDeal hook reports
                // back with "menu" and the entry's deal_title.
                holder.views.get(i).setOnClickListener(new OnMenuClickListener(mContext, m.menus.get(i), "3") {
                    @Override
                    public void doDeal() {
                        SearchResultAdapter.this.doDeal(requestId, keyword, "menu",
                                m.menus.get(finalI).deal_title, typeSearch);
                    }
                });
            } else if (i < 3) {
                holder.views.get(i).setVisibility(View.INVISIBLE);
            } else {
                holder.views.get(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills a core daily-settlement row with the common slot pattern. Its label is "alarm", the
     * same label getItemViewType maps to ITEM_TYPE_Core.
     */
    private void makeCoreHolder(CoreHolder holder, int position) {
        final Search.Coresettle cs = (Search.Coresettle) searchList.get(position);

        holder.tvCount.setText(cs.getCountString());
        holder.tvCount.setOnClickListener(new OnAllClickListener(mContext, ResultCoreActivity.class,
                keyword, new SearchType("核心日结", "alarm")));

        for (int k = 0; k < 3; k++) {
            holder.views.get(k).setVisibility(View.GONE);
        }
        for (int i = 0; i < cs.Cores.size(); i++) {
            final int finalI = i;
            holder.views.get(i).setVisibility(View.VISIBLE);
            holder.views.get(i).setOnClickListener(new OnLightClickListener(mContext, cs.lightAppId, cs.Cores.get(i).jsonJump){
                @Override
                public void doDeal() {
                    SearchResultAdapter.this.doDeal(requestId, keyword, "alarm",
                            cs.Cores.get(finalI).deal_title, typeSearch);
                }
            });

            holder.tvDates.get(i).setText(SearchTextUtils.em2html(cs.Cores.get(i).date));
            // The start, end and duration texts get fixed prefixes before conversion, so each
            // prefix passes through em2html with its value.
            holder.tvStarts.get(i).setText(SearchTextUtils.em2html("始：" + cs.Cores.get(i).start));
            holder.tvEnds.get(i).setText(SearchTextUtils.em2html("止：" + cs.Cores.get(i).end));
            holder.tvDurings.get(i).setText(SearchTextUtils.em2html("用时：" + cs.Cores.get(i).during));
        }
    }

    /**
     * Fills a configuration row. Each of up to three entries takes one slot with a main title and
     * up to three title/data pairs. The slot listener gets the entry's goUrl and titleMain, and no
     * doDeal hook is built for this section.
     */
    private void makeCMDBHolder(CMDBHolder holder, int position) {
        final Search.CMDB cmdb = (Search.CMDB) searchList.get(position);

        holder.tvCount.setText(cmdb.getCountString());
        holder.tvCount.setOnClickListener(new OnAllClickListener(mContext, ResultCMDBActivity.class,
                keyword, new SearchType("配置信息", "ci")));

        // Logs every title with its data. datas.get(j) is read for each title index, so each
        // entry's datas must be at least as long as its titles.
        for (int i = 0; i < cmdb.cmdbs.size(); i++) {
            for (int j = 0; j < cmdb.cmdbs.get(i).titles.size(); j++) {
                NTLog.i("CMDB===>", cmdb.cmdbs.get(i).titles.get(j) + cmdb.cmdbs.get(i).datas.get(j));
            }
        }
        for (int k = 0; k < 3; k++) {
            holder.views.get(k).setVisibility(View.GONE);
        }
        // Slot i shows entry i, so at most three entries fit the holder's three slots.
        for (int i = 0; i < cmdb.cmdbs.size(); i++) {
            holder.views.get(i).setVisibility(View.VISIBLE);
            holder.views.get(i).setOnClickListener(new OnCMDBClickListener(mContext, cmdb.cmdbs.get(i).goUrl, cmdb.cmdbs.get(i).titleMain));

            holder.tvTitleMains.get(i).setText(SearchTextUtils.em2html(cmdb.cmdbs.get(i).titleMain));
            // Each slot owns three title and three data views at indexes i*3 to i*3+2, e.g. slot 1
            // uses 3, 4 and 5. All three are cleared first so an entry with fewer pairs leaves no
            // text from a recycled holder.
            for (int l = 0; l < 3; l++) {
                holder.tvTitles.get(i * 3 + l).setText("");
                holder.tvDatas.get(i * 3 + l).setText("");
            }
            // Caps at three pairs per entry: with five titles, only the first three are shown;
            // with one, views i*3+1 and i*3+2 stay empty.
            for (int j = 0; j < Math.min(cmdb.cmdbs.get(i).titles.size(), 3); j++) {
                holder.tvTitles.get(i * 3 + j).setText(SearchTextUtils.em2html(cmdb.cmdbs.get(i).titles.get(j)));
                holder.tvDatas.get(i * 3 + j).setText(SearchTextUtils.em2html(cmdb.cmdbs.get(i).datas.get(j)));
            }
        }
    }


    /**
     * Selects the network tab of a warning row. It records "netAlarm", highlights tab 3, then
     * hides all three sections and the three network rows before showing the network section and
     * one row per entry.
     */
    private void doNetAlarmClick(WorrningHolder holder, Search.Worrning w) {

        flagWorrning = "netAlarm";
        holder.tvTag1.setTextColor(mContext.getResources().getColor(R.color.color_text_black));
        holder.tvTag2.setTextColor(mContext.getResources().getColor(R.color.color_text_black));
        holder.tvTag3.setTextColor(mContext.getResources().getColor(R.color.color_text_blue));
        holder.lineTag1.setVisibility(View.INVISIBLE);
        holder.lineTag2.setVisibility(View.INVISIBLE);
        holder.lineTag3.setVisibility(View.VISIBLE);

        for (int k = 0; k < 3; k++) {
            holder.views.get(k).setVisibility(View.GONE);
            holder.viewsNet.get(k).setVisibility(View.GONE);
        }
        // Index 2 is the network section because the WorrningHolder constructor adds trade,
        // resource and network containers in that order.
        holder.views.get(2).setVisibility(View.VISIBLE);
        // Row i shows entry i, so at most three network warnings fit.
        for (int i = 0; i < w.worrnings_nets.size(); i++) {
            final int finalI = i;
            holder.viewsNet.get(i).setVisibility(View.VISIBLE);
            holder.viewsNet.get(i).setOnClickListener(new OnLightClickListener(mContext, w.lightAppId, w.worrnings_nets.get(i).jsonJump) {
                @Override
                public void doDeal() {
                    SearchResultAdapter.this.doDeal(requestId, keyword, "netAlarm",
                            w.worrnings_nets.get(finalI).deal_title, typeSearch);
                }
            });

            holder.tvNHistory.get(i).setText(SearchTextUtils.em2html(w.worrnings_nets.get(i).title));
            holder.tvNTime.get(i).setText(SearchTextUtils.em2html(w.worrnings_nets.get(i).datetime));
            holder.tvNIP.get(i).setText(SearchTextUtils.em2html(w.worrnings_nets.get(i).ip));
            holder.tvNDetail.get(i).setText(SearchTextUtils.em2html(w.worrnings_nets.get(i).detail));
            holder.tvNBrach.get(i).setText(SearchTextUtils.em2html(w.worrnings_nets.get(i).brach));
        }
    }

    /**
     * Selects the resource tab: records "resourceAlarm", highlights tab 2, shows section 1
     * (resources) and refills its rows from worrnings_resouses, with at most three entries.
     */
    private void doResourceAlarmClick(WorrningHolder holder, Search.Worrning w) {

        flagWorrning = "resourceAlarm";
        holder.tvTag1.setTextColor(mContext.getResources().getColor(R.color.color_text_black));
        holder.tvTag2.setTextColor(mContext.getResources().getColor(R.color.color_text_blue));
        holder.tvTag3.setTextColor(mContext.getResources().getColor(R.color.color_text_black));
        holder.lineTag1.setVisibility(View.INVISIBLE);
        holder.lineTag2.setVisibility(View.VISIBLE);
        holder.lineTag3.setVisibility(View.INVISIBLE);

        for (int k = 0; k < 3; k++) {
            holder.views.get(k).setVisibility(View.GONE);
            holder.viewsRes.get(k).setVisibility(View.GONE);
        }
        holder.views.get(1).setVisibility(View.VISIBLE);
        for (int i = 0; i < w.worrnings_resouses.size(); i++) {
            final int finalI = i;
            holder.viewsRes.get(i).setVisibility(View.VISIBLE);
            holder.viewsRes.get(i).setOnClickListener(new OnLightClickListener(mContext, w.lightAppId, w.worrnings_resouses.get(i).jsonJump) {
                @Override
                public void doDeal() {
                    SearchResultAdapter.this.doDeal(requestId, keyword, "resourceAlarm",
                            w.worrnings_resouses.get(finalI).deal_title, typeSearch);
                }
            });

            holder.tvRName.get(i).setText(SearchTextUtils.em2html(w.worrnings_resouses.get(i).title));
            holder.tvRDatetime.get(i).setText(SearchTextUtils.em2html(w.worrnings_resouses.get(i).datetime));
            holder.tvRIP.get(i).setText(SearchTextUtils.em2html(w.worrnings_resouses.get(i).ip));
            holder.tvRYellowpage.get(i).setText(SearchTextUtils.em2html(w.worrnings_resouses.get(i).yellowpage));
            holder.tvRDetail.get(i).setText(SearchTextUtils.em2html(w.worrnings_resouses.get(i).detail));
        }
    }

    /**
     * Selects the headquarters trade tab: records "tradeAlarmHeadBank", highlights tab 1, shows
     * section 0 and fills each row with start, finish, way, department, service, code and from.
     */
    private void doHeadquartersAlarmClick(WorrningHolder holder, Search.Worrning w) {

        flagWorrning = "tradeAlarmHeadBank";
        holder.tvTag1.setTextColor(mContext.getResources().getColor(R.color.color_text_blue));
        holder.tvTag2.setTextColor(mContext.getResources().getColor(R.color.color_text_black));
        holder.tvTag3.setTextColor(mContext.getResources().getColor(R.color.color_text_black));
        holder.lineTag1.setVisibility(View.VISIBLE);
        holder.lineTag2.setVisibility(View.INVISIBLE);
        holder.lineTag3.setVisibility(View.INVISIBLE);

        for (int k = 0; k < 3; k++) {
            holder.views.get(k).setVisibility(View.GONE);
            holder.viewsTrade.get(k).setVisibility(View.GONE);
        }
        holder.views.get(0).setVisibility(View.VISIBLE);
        for (int i = 0; i < w.worrnings_trades_headquarters.size(); i++) {
            final int finalI = i;
            holder.viewsTrade.get(i).setVisibility(View.VISIBLE);
            holder.viewsTrade.get(i).setOnClickListener(new OnLightClickListener(mContext, w.lightAppId, w.worrnings_trades_headquarters.get(i).jsonJump) {
                @Override
                public void doDeal() {
                    SearchResultAdapter.this.doDeal(requestId, keyword, "tradeAlarmHeadBank",
                            w.worrnings_trades_headquarters.get(finalI).deal_title, typeSearch);
                }
            });

            // These text-view lists are filled only by a headquarters-mode holder; in branch mode
            // they are empty, which is why only non-branch rows reach this method from tab 1.
            holder.tvTStarts.get(i).setText(SearchTextUtils.em2html(w.worrnings_trades_headquarters.get(i).startTime));
            holder.tvTEnds.get(i).setText(SearchTextUtils.em2html(w.worrnings_trades_headquarters.get(i).finishTime));
            holder.tvTWays.get(i).setText(SearchTextUtils.em2html(w.worrnings_trades_headquarters.get(i).way));
            holder.tvTDepartments.get(i).setText(SearchTextUtils.em2html(w.worrnings_trades_headquarters.get(i).department));
            holder.tvTServices.get(i).setText(SearchTextUtils.em2html(w.worrnings_trades_headquarters.get(i).service));
            holder.tvTCodes.get(i).setText(SearchTextUtils.em2html(w.worrnings_trades_headquarters.get(i).code));
            holder.tvTFroms.get(i).setText(SearchTextUtils.em2html(w.worrnings_trades_headquarters.get(i).from));
        }
    }

    /**
     * Selects the branch trade tab. It records "tradeAlarmBranchBank" and shares section 0 and the
     * trade row views with the headquarters tab, but fills the branch-only name, trend and
     * response fields.
     */
    private void doBrachquartersAlarmClick(WorrningHolder holder, Search.Worrning w) {
        flagWorrning = "tradeAlarmBranchBank";
        holder.tvTag1.setTextColor(mContext.getResources().getColor(R.color.color_text_blue));
        holder.tvTag2.setTextColor(mContext.getResources().getColor(R.color.color_text_black));
        holder.tvTag3.setTextColor(mContext.getResources().getColor(R.color.color_text_black));
        holder.lineTag1.setVisibility(View.VISIBLE);
        holder.lineTag2.setVisibility(View.INVISIBLE);
        holder.lineTag3.setVisibility(View.INVISIBLE);

        for (int k = 0; k < 3; k++) {
            holder.views.get(k).setVisibility(View.GONE);
            holder.viewsTrade.get(k).setVisibility(View.GONE);
        }
        holder.views.get(0).setVisibility(View.VISIBLE);
        for (int i = 0; i < w.worrnings_trades_branch.size(); i++) {
            final int finalI = i;
            holder.viewsTrade.get(i).setVisibility(View.VISIBLE);
            holder.viewsTrade.get(i).setOnClickListener(new OnLightClickListener(mContext, w.lightAppId, w.worrnings_trades_branch.get(i).jsonJump) {
                @Override
                public void doDeal() {
                    SearchResultAdapter.this.doDeal(requestId, keyword, "tradeAlarmBranchBank",
                            w.worrnings_trades_branch.get(finalI).deal_title, typeSearch);
                }
            });

            // Start and finish views exist in both trade modes; name, trend and response lists are
            // filled only by a branch-mode holder.
            holder.tvTStarts.get(i).setText(SearchTextUtils.em2html(w.worrnings_trades_branch.get(i).startTime));
            holder.tvTEnds.get(i).setText(SearchTextUtils.em2html(w.worrnings_trades_branch.get(i).finishTime));
            holder.tvTNameB.get(i).setText(SearchTextUtils.em2html(w.worrnings_trades_branch.get(i).name));
            holder.tvTTrendB.get(i).setText(SearchTextUtils.em2html(w.worrnings_trades_branch.get(i).trend));
            holder.tvTResponseB.get(i).setText(SearchTextUtils.em2html(w.worrnings_trades_branch.get(i).response));
        }
    }

    /**
     * Maps each row's typeLab to a view type; the returned number is an ITEM_TYPE ordinal, so
     * reordering or inserting enum constants changes every view type and must be mirrored in
     * onCreateViewHolder. A null or unlisted typeLab returns ITEM_TYPE.values().length, which
     * matches no constant, so such a row gets the plain fallback layout and is not bound.
     */
    @Override
    public int getItemViewType(int position) {

        String typeLab = searchList.get(position).typeLab;
        if (typeLab == null) {
            return ITEM_TYPE.values().length;
        }
        switch (typeLab) {
            case "addressBook"://通讯录
                return ITEM_TYPE.ITEM_TYPE_YellowPage.ordinal();
            case "itil": //流程审批
                return ITEM_TYPE.ITEM_TYPE_Workflow.ordinal();
            case "bookingSignet": //印章预约
                return ITEM_TYPE.ITEM_TYPE_SealAppointment.ordinal();
            case "systemInfo": //系统查询
                return ITEM_TYPE.ITEM_TYPE_SystemQuery.ordinal();
            // The entry behind "alarm2" must be a Search.Worrning, since its isBranch flag decides
            // between the two warning view types.
            case "alarm2": //告警
                NTLog.i("tradeAlarmBranchBank", searchList.get(position).type == null ? "null" : (searchList.get(position).type));
                if (((Search.Worrning) searchList.get(position)).isBranch) {
                    return ITEM_TYPE.ITEM_TYPE_Worring_Branch.ordinal();
                } else {
                    return ITEM_TYPE.ITEM_TYPE_Worring.ordinal();
                }
            case "runningOverview": //运行总览
                return ITEM_TYPE.ITEM_TYPE_RunningOverview.ordinal();
            case "atm": //ATM监控
                return ITEM_TYPE.ITEM_TYPE_ATMMonitor.ordinal();
            case "dailyReport": //日报
                return ITEM_TYPE.ITEM_TYPE_Daily.ordinal();
            case "duty": //值班
                return ITEM_TYPE.ITEM_TYPE_Duty.ordinal();
            case "systemToolbox": //系统工具箱
                return ITEM_TYPE.ITEM_TYPE_SystemTools.ordinal();
            case "appToolbox": //应用工具箱
                return ITEM_TYPE.ITEM_TYPE_ApplicationTools.ordinal();
            case "appInspect": //应用巡检
                return ITEM_TYPE.ITEM_TYPE_ApplocationInspection.ordinal();
            case "netInspect": //网络巡检
                return ITEM_TYPE.ITEM_TYPE_NetInspection.ordinal();
            case "menu": //菜单
                return ITEM_TYPE.ITEM_TYPE_Menu.ordinal();
            // "alarm" leads to the core daily-settlement section, not to the warning section,
            // which uses "alarm2".
            case "alarm": //核心日结
                return ITEM_TYPE.ITEM_TYPE_Core.ordinal();
            case "ci": //配置信息
                return ITEM_TYPE.ITEM_TYPE_Cmdb.ordinal();
            default:
                return ITEM_TYPE.values().length;

        }

    }

    /**
     * One row per result section in the list, including entries that fall back to the empty
     * layout.
     */
    @Override
    public int getItemCount() {
        return searchList.size();
    }

    /**
     * search.searchType must not be null. Both tab flags are cleared so a tab chosen for an
     * earlier search does not leak into the new one. The method only stores values; rows bound
     * earlier are not refreshed by it.
     */
    public void setSearch(Search search) {
        this.requestId = search.id;
        this.keyword = search.keyword;
        this.typeSearch = search.searchType.tagLab;
        flagWorkflow = null;
        flagWorrning = null;
    }

    /**
     * Called from preview-slot listeners with the current request id and keyword, the section or
     * tab label as reply, the tapped entry's deal_title and a search type: typeSearch for most
     * sections, flagWorkflow for workflow slots.
     */
    public abstract void doDeal(String requestId, String keyword, String reply, String deal_title, String typeSearch);


    /**
     * Base for every holder created here; the binder dispatch reads the type string each subclass
     * sets in its constructor.
     */
    public abstract class BaseHolder extends RecyclerView.ViewHolder {
        String typeLab;
        /**
         * Null only for the fallback holder, which makes onBindViewHolder skip binding.
         */
        public String type;

        public BaseHolder(View itemView) {
            super(itemView);
        }
    }

    //通讯录
    public class YellowpageHolder extends BaseHolder {

        /**
         * Every list here has one element per slot in slot order, so index i of each list belongs
         * to the i-th preview slot.
         */
        List<View> views = new ArrayList<>();
        List<ImageView> ivAvatars = new ArrayList<>();
        List<TextView> tvNames = new ArrayList<>();
        List<TextView> tvOAs = new ArrayList<>();
        List<TextView> tvPhones = new ArrayList<>();
        List<TextView> tvDepartments = new ArrayList<>();
        TextView tvCount;

        /**
         * Looks up the three person slots and, inside each, the same child ids, so all three slots
         * must share one inner layout.
         */
        YellowpageHolder(View itemView) {
            super(itemView);
            type = "通讯录";
            typeLab = "address";
            tvCount = itemView.findViewById(R.id.tv_count);
            View page1 = itemView.findViewById(R.id.page1);
            View page2 = itemView.findViewById(R.id.page2);
            View page3 = itemView.findViewById(R.id.page3);
            views.add(page1);
            views.add(page2);
            views.add(page3);
            ivAvatars.add((ImageView) page1.findViewById(R.id.iv_page_avatar));
            ivAvatars.add((ImageView) page2.findViewById(R.id.iv_page_avatar));
            ivAvatars.add((ImageView) page3.findViewById(R.id.iv_page_avatar));
            tvNames.add((TextView) page1.findViewById(R.id.tv_page_name));
            tvNames.add((TextView) page2.findViewById(R.id.tv_page_name));
            tvNames.add((TextView) page3.findViewById(R.id.tv_page_name));
            tvOAs.add((TextView) page1.findViewById(R.id.tv_page_oa));
            tvOAs.add((TextView) page2.findViewById(R.id.tv_page_oa));
            tvOAs.add((TextView) page3.findViewById(R.id.tv_page_oa));
            tvPhones.add((TextView) page1.findViewById(R.id.tv_page_phone));
            tvPhones.add((TextView) page2.findViewById(R.id.tv_page_phone));
            tvPhones.add((TextView) page3.findViewById(R.id.tv_page_phone));
            tvDepartments.add((TextView) page1.findViewById(R.id.tv_page_department));
            tvDepartments.add((TextView) page2.findViewById(R.id.tv_page_department));
            tvDepartments.add((TextView) page3.findViewById(R.id.tv_page_department));
        }
    }

    //印章预约
    public class SealappointmentHolder extends BaseHolder {
        /**
         * Slot-ordered views for up to three appointments.
         */
        List<View> views = new ArrayList<>();
        List<TextView> tvTimes = new ArrayList<>();
        List<TextView> tvCodes = new ArrayList<>();
        List<TextView> tvStates = new ArrayList<>();
        TextView tvCount;

        /**
         * Looks up three appointment slots and their time, code and state texts.
         */
        SealappointmentHolder(View itemView) {
            super(itemView);
            type = "印章预约";
            typeLab = "bookingSignet";
            tvCount = itemView.findViewById(R.id.tv_count);
            View page1 = itemView.findViewById(R.id.appointment1);
            View page2 = itemView.findViewById(R.id.appointment2);
            View page3 = itemView.findViewById(R.id.appointment3);
            views.add(page1);
            views.add(page2);
            views.add(page3);
            tvTimes.add((TextView) page1.findViewById(R.id.tv_appointment_time));
            tvTimes.add((TextView) page2.findViewById(R.id.tv_appointment_time));
            tvTimes.add((TextView) page3.findViewById(R.id.tv_appointment_time));
            tvCodes.add((TextView) page1.findViewById(R.id.tv_appointment_code));
            tvCodes.add((TextView) page2.findViewById(R.id.tv_appointment_code));
            tvCodes.add((TextView) page3.findViewById(R.id.tv_appointment_code));
            tvStates.add((TextView) page1.findViewById(R.id.tv_appointment_state));
            tvStates.add((TextView) page2.findViewById(R.id.tv_appointment_state));
            tvStates.add((TextView) page3.findViewById(R.id.tv_appointment_state));
        }
    }

    //系统查询
    public class SystemQueryHolder extends BaseHolder {
        /**
         * Slot-ordered views for up to three systems.
         */
        List<View> views = new ArrayList<>();
        List<TextView> tvLevels = new ArrayList<>();
        List<TextView> tvTitles = new ArrayList<>();
        List<TextView> tvAddresss = new ArrayList<>();
        TextView tvCount;

        /**
         * Looks up three query slots and their level, title and address texts.
         */
        SystemQueryHolder(View itemView) {
            super(itemView);
            type = "系统查询";
            typeLab = "systemInfo";
            tvCount = itemView.findViewById(R.id.tv_count);
            View page1 = itemView.findViewById(R.id.query1);
            View page2 = itemView.findViewById(R.id.query2);
            View page3 = itemView.findViewById(R.id.query3);
            views.add(page1);
            views.add(page2);
            views.add(page3);
            tvLevels.add((TextView) page1.findViewById(R.id.tv_query_level));
            tvLevels.add((TextView) page2.findViewById(R.id.tv_query_level));
            tvLevels.add((TextView) page3.findViewById(R.id.tv_query_level));
            tvTitles.add((TextView) page1.findViewById(R.id.tv_query_title));
            tvTitles.add((TextView) page2.findViewById(R.id.tv_query_title));
            tvTitles.add((TextView) page3.findViewById(R.id.tv_query_title));
            tvAddresss.add((TextView) page1.findViewById(R.id.tv_query_address));
            tvAddresss.add((TextView) page2.findViewById(R.id.tv_query_address));
            tvAddresss.add((TextView) page3.findViewById(R.id.tv_query_address));
        }
    }

    //运行总览
    public class RunningOverviewHolder extends BaseHolder {
        /**
         * Slot-ordered views for up to three overview items, each with a trend text and a trend
         * icon.
         */
        List<View> views = new ArrayList<>();
        List<TextView> tvTitles = new ArrayList<>();
        List<TextView> tvIndexs = new ArrayList<>();
        List<TextView> tvTrends = new ArrayList<>();
        List<ImageView> ivTrends = new ArrayList<>();
        TextView tvCount;

        /**
         * Looks up three running slots with title, index, trend text and trend icon.
         */
        RunningOverviewHolder(View itemView) {
            super(itemView);
            type = "运行总览";
            tvCount = itemView.findViewById(R.id.tv_count);
            View page1 = itemView.findViewById(R.id.running1);
            View page2 = itemView.findViewById(R.id.running2);
            View page3 = itemView.findViewById(R.id.running3);
            views.add(page1);
            views.add(page2);
            views.add(page3);
            tvTitles.add((TextView) page1.findViewById(R.id.tv_running_title));
            tvTitles.add((TextView) page2.findViewById(R.id.tv_running_title));
            tvTitles.add((TextView) page3.findViewById(R.id.tv_running_title));
            tvIndexs.add((TextView) page1.findViewById(R.id.tv_running_index));
            tvIndexs.add((TextView) page2.findViewById(R.id.tv_running_index));
            tvIndexs.add((TextView) page3.findViewById(R.id.tv_running_index));
            tvTrends.add((TextView) page1.findViewById(R.id.tv_running_trend));
            tvTrends.add((TextView) page2.findViewById(R.id.tv_running_trend));
            tvTrends.add((TextView) page3.findViewById(R.id.tv_running_trend));
            ivTrends.add((ImageView) page1.findViewById(R.id.iv_running_trend));
            ivTrends.add((ImageView) page2.findViewById(R.id.iv_running_trend));
            ivTrends.add((ImageView) page3.findViewById(R.id.iv_running_trend));
        }
    }

    //ATM监控
    public class ATMHolder extends BaseHolder {
        /**
         * Slot-ordered views for up to three ATM entries.
         */
        List<View> views = new ArrayList<>();
        List<TextView> tvNames = new ArrayList<>();
        List<TextView> tvIds = new ArrayList<>();
        List<TextView> tvDepartments = new ArrayList<>();
        List<TextView> tvStates = new ArrayList<>();
        TextView tvCount;

        /**
         * Looks up three ATM slots and their name, id, department and state texts.
         */
        ATMHolder(View itemView) {
            super(itemView);
            type = "ATM监控";
            tvCount = itemView.findViewById(R.id.tv_count);
            View page1 = itemView.findViewById(R.id.atm1);
            View page2 = itemView.findViewById(R.id.atm2);
            View page3 = itemView.findViewById(R.id.atm3);
            views.add(page1);
            views.add(page2);
            views.add(page3);
            tvNames.add((TextView) page1.findViewById(R.id.tv_atm_name));
            tvNames.add((TextView) page2.findViewById(R.id.tv_atm_name));
            tvNames.add((TextView) page3.findViewById(R.id.tv_atm_name));
            tvIds.add((TextView) page1.findViewById(R.id.tv_atm_id));
            tvIds.add((TextView) page2.findViewById(R.id.tv_atm_id));
            tvIds.add((TextView) page3.findViewById(R.id.tv_atm_id));
            tvDepartments.add((TextView) page1.findViewById(R.id.tv_atm_department));
            tvDepartments.add((TextView) page2.findViewById(R.id.tv_atm_department));
            tvDepartments.add((TextView) page3.findViewById(R.id.tv_atm_department));
            tvStates.add((TextView) page1.findViewById(R.id.tv_atm_state));
            tvStates.add((TextView) page2.findViewById(R.id.tv_atm_state));
            tvStates.add((TextView) page3.findViewById(R.id.tv_atm_state));
        }
    }

    //日报
    public class DailyHolder extends BaseHolder {
        /**
         * Slot-ordered views for up to three daily reports.
         */
        List<View> views = new ArrayList<>();
        List<TextView> tvTitles = new ArrayList<>();
        List<TextView> tvTimes = new ArrayList<>();
        TextView tvCount;

        /**
         * Looks up three report slots with title and time texts.
         */
        DailyHolder(View itemView) {
            super(itemView);
            type = "日报";
            tvCount = itemView.findViewById(R.id.tv_count);
            View page1 = itemView.findViewById(R.id.daily1);
            View page2 = itemView.findViewById(R.id.daily2);
            View page3 = itemView.findViewById(R.id.daily3);
            views.add(page1);
            views.add(page2);
            views.add(page3);
            tvTitles.add((TextView) page1.findViewById(R.id.tv_daily_title));
            tvTitles.add((TextView) page2.findViewById(R.id.tv_daily_title));
            tvTitles.add((TextView) page3.findViewById(R.id.tv_daily_title));
            tvTimes.add((TextView) page1.findViewById(R.id.tv_daily_time));
            tvTimes.add((TextView) page2.findViewById(R.id.tv_daily_time));
            tvTimes.add((TextView) page3.findViewById(R.id.tv_daily_time));
        }
    }

    //值班
    public class DutyHolder extends BaseHolder {
        /**
         * Slot-ordered views for up to three duty entries.
         */
        List<View> views = new ArrayList<>();
        List<TextView> tvNames = new ArrayList<>();
        List<TextView> tvJobs = new ArrayList<>();
        List<TextView> tvTimes = new ArrayList<>();
        TextView tvCount;

        /**
         * Looks up three duty slots with name, job and time texts.
         */
        DutyHolder(View itemView) {
            super(itemView);
            type = "值班";
            tvCount = itemView.findViewById(R.id.tv_count);
            View page1 = itemView.findViewById(R.id.duty1);
            View page2 = itemView.findViewById(R.id.duty2);
            View page3 = itemView.findViewById(R.id.duty3);
            views.add(page1);
            views.add(page2);
            views.add(page3);
            tvNames.add((TextView) page1.findViewById(R.id.tv_duty_name));
            tvNames.add((TextView) page2.findViewById(R.id.tv_duty_name));
            tvNames.add((TextView) page3.findViewById(R.id.tv_duty_name));
            tvJobs.add((TextView) page1.findViewById(R.id.tv_duty_job));
            tvJobs.add((TextView) page2.findViewById(R.id.tv_duty_job));
            tvJobs.add((TextView) page3.findViewById(R.id.tv_duty_job));
            tvTimes.add((TextView) page1.findViewById(R.id.tv_duty_time));
            tvTimes.add((TextView) page2.findViewById(R.id.tv_duty_time));
            tvTimes.add((TextView) page3.findViewById(R.id.tv_duty_time));
        }
    }

    //系统工具箱
    public class SystemToolsHolder extends BaseHolder {
        /**
         * Slot-ordered views for up to three system tools.
         */
        List<View> views = new ArrayList<>();
        List<TextView> tvNames = new ArrayList<>();
        List<TextView> tvAddresses = new ArrayList<>();
        TextView tvCount;

        /**
         * Uses the same tool1–tool3 and tool text ids as the application toolbox holder, so both
         * layouts must share that slot structure.
         */
        SystemToolsHolder(View itemView) {
            super(itemView);
            type = "系统工具箱";
            tvCount = itemView.findViewById(R.id.tv_count);
            View page1 = itemView.findViewById(R.id.tool1);
            View page2 = itemView.findViewById(R.id.tool2);
            View page3 = itemView.findViewById(R.id.tool3);
            views.add(page1);
            views.add(page2);
            views.add(page3);
            tvNames.add((TextView) page1.findViewById(R.id.tv_tool_title));
            tvNames.add((TextView) page2.findViewById(R.id.tv_tool_title));
            tvNames.add((TextView) page3.findViewById(R.id.tv_tool_title));
            tvAddresses.add((TextView) page1.findViewById(R.id.tv_tool_address));
            tvAddresses.add((TextView) page2.findViewById(R.id.tv_tool_address));
            tvAddresses.add((TextView) page3.findViewById(R.id.tv_tool_address));
        }
    }

    //应用工具箱
    public class ApplicationToolsHolder extends BaseHolder {
        /**
         * Slot-ordered views for up to three application tools.
         */
        List<View> views = new ArrayList<>();
        List<TextView> tvNames = new ArrayList<>();
        List<TextView> tvAddresses = new ArrayList<>();
        TextView tvCount;

        /**
         * Same slot ids as SystemToolsHolder, but over the application toolbox layout.
         */
        ApplicationToolsHolder(View itemView) {
            super(itemView);
            type = "应用工具箱";
            tvCount = itemView.findViewById(R.id.tv_count);
            View page1 = itemView.findViewById(R.id.tool1);
            View page2 = itemView.findViewById(R.id.tool2);
            View page3 = itemView.findViewById(R.id.tool3);
            views.add(page1);
            views.add(page2);
            views.add(page3);
            tvNames.add((TextView) page1.findViewById(R.id.tv_tool_title));
            tvNames.add((TextView) page2.findViewById(R.id.tv_tool_title));
            tvNames.add((TextView) page3.findViewById(R.id.tv_tool_title));
            tvAddresses.add((TextView) page1.findViewById(R.id.tv_tool_address));
            tvAddresses.add((TextView) page2.findViewById(R.id.tv_tool_address));
            tvAddresses.add((TextView) page3.findViewById(R.id.tv_tool_address));
        }
    }

    //应用巡检
    public class ApplicationInspectionHolder extends BaseHolder {
        /**
         * Slot-ordered views for up to three inspection names.
         */
        List<View> views = new ArrayList<>();
        List<TextView> tvNames = new ArrayList<>();
        TextView tvCount;

        ApplicationInspectionHolder(View itemView) {
            super(itemView);
            type = "应用巡检";
            tvCount = itemView.findViewById(R.id.tv_count);
            // The first slot is itself the name TextView, while slots 2 and 3 are containers
            // holding tv_title2 and tv_title3, so the two lists share their first element.
            TextView tv1 = itemView.findViewById(R.id.applicationinspection_1);
            View tv2 = itemView.findViewById(R.id.applicationinspection_2);
            View tv3 = itemView.findViewById(R.id.applicationinspection_3);
            views.add(tv1);
            views.add(tv2);
            views.add(tv3);
            tvNames.add((TextView) tv1);
            tvNames.add((TextView) tv2.findViewById(R.id.tv_title2));
            tvNames.add((TextView) tv3.findViewById(R.id.tv_title3));
        }
    }

    //网络巡检
    public class NetInspectionHolder extends BaseHolder {
        /**
         * Slot-ordered views for up to three network inspection names.
         */
        List<View> views = new ArrayList<>();
        List<TextView> tvNames = new ArrayList<>();
        TextView tvCount;

        NetInspectionHolder(View itemView) {
            super(itemView);
            type = "网络巡检";
            tvCount = itemView.findViewById(R.id.tv_count);
            // Same structure as the application inspection holder: slot 1 is the TextView itself,
            // slots 2 and 3 wrap tv_title2 and tv_title3.
            TextView tv1 = itemView.findViewById(R.id.netinspection_1);
            View tv2 = itemView.findViewById(R.id.netinspection_2);
            View tv3 = itemView.findViewById(R.id.netinspection_3);
            views.add(tv1);
            views.add(tv2);
            views.add(tv3);
            tvNames.add((TextView) tv1);
            tvNames.add((TextView) tv2.findViewById(R.id.tv_title2));
            tvNames.add((TextView) tv3.findViewById(R.id.tv_title3));
        }
    }

    //流程审批
    public class WorkflowHolder extends BaseHolder {
        /**
         * Slot-ordered views for the three workflow preview slots, plus the tab headers,
         * underlines and per-tab counts that doItilClick recolours and toggles.
         */
        List<View> views = new ArrayList<>();
        List<TextView> tvTitles = new ArrayList<>();
        List<TextView> tvTimes = new ArrayList<>();
        List<TextView> tvOAs = new ArrayList<>();
        List<TextView> tvDepartments = new ArrayList<>();
        TextView tvCount;
        TextView tvTag1;
        TextView tvTag2;
        TextView tvTag3;
        View lineTag1;
        View lineTag2;
        View lineTag3;
        TextView tvCountTag1;
        TextView tvCountTag2;
        TextView tvCountTag3;

        /**
         * Looks up the overall count, the three tab headers, underlines and counts, then three
         * work slots with title, time, OA and department texts.
         */
        WorkflowHolder(View itemView) {
            super(itemView);
            type = "流程审批";
            tvCount = itemView.findViewById(R.id.tv_count);
            tvTag1 = itemView.findViewById(R.id.tv_tag1);
            tvTag2 = itemView.findViewById(R.id.tv_tag2);
            tvTag3 = itemView.findViewById(R.id.tv_tag3);
            lineTag1 = itemView.findViewById(R.id.v_tag1);
            lineTag2 = itemView.findViewById(R.id.v_tag2);
            lineTag3 = itemView.findViewById(R.id.v_tag3);
            tvCountTag1 = itemView.findViewById(R.id.tv_tag1_count);
            tvCountTag2 = itemView.findViewById(R.id.tv_tag2_count);
            tvCountTag3 = itemView.findViewById(R.id.tv_tag3_count);
            View page1 = itemView.findViewById(R.id.work1);
            View page2 = itemView.findViewById(R.id.work2);
            View page3 = itemView.findViewById(R.id.work3);
            views.add(page1);
            views.add(page2);
            views.add(page3);
            tvTitles.add((TextView) page1.findViewById(R.id.tv_work_title));
            tvTitles.add((TextView) page2.findViewById(R.id.tv_work_title));
            tvTitles.add((TextView) page3.findViewById(R.id.tv_work_title));
            tvTimes.add((TextView) page1.findViewById(R.id.tv_work_time));
            tvTimes.add((TextView) page2.findViewById(R.id.tv_work_time));
            tvTimes.add((TextView) page3.findViewById(R.id.tv_work_time));
            tvOAs.add((TextView) page1.findViewById(R.id.tv_work_oa));
            tvOAs.add((TextView) page2.findViewById(R.id.tv_work_oa));
            tvOAs.add((TextView) page3.findViewById(R.id.tv_work_oa));
            tvDepartments.add((TextView) page1.findViewById(R.id.tv_work_department));
            tvDepartments.add((TextView) page2.findViewById(R.id.tv_work_department));
            tvDepartments.add((TextView) page3.findViewById(R.id.tv_work_department));
        }
    }

    //菜单
    public class MenuHolder extends BaseHolder {
        /**
         * Slot-ordered views for six menu slots, each with a name and an icon.
         */
        List<View> views = new ArrayList<>();
        List<TextView> tvMenus = new ArrayList<>();
        List<ImageView> ivMenus = new ArrayList<>();
        TextView tvCount;

        /**
         * Each menu slot uses its own numbered ids for text and icon, so slot n must contain
         * tv_menun and iv_menun.
         */
        MenuHolder(View itemView) {
            super(itemView);
            type = "菜单";
            tvCount = itemView.findViewById(R.id.tv_count);
            View page1 = itemView.findViewById(R.id.menu1);
            View page2 = itemView.findViewById(R.id.menu2);
            View page3 = itemView.findViewById(R.id.menu3);
            View page4 = itemView.findViewById(R.id.menu4);
            View page5 = itemView.findViewById(R.id.menu5);
            View page6 = itemView.findViewById(R.id.menu6);
            views.add(page1);
            views.add(page2);
            views.add(page3);
            views.add(page4);
            views.add(page5);
            views.add(page6);
            tvMenus.add((TextView) page1.findViewById(R.id.tv_menu1));
            tvMenus.add((TextView) page2.findViewById(R.id.tv_menu2));
            tvMenus.add((TextView) page3.findViewById(R.id.tv_menu3));
            tvMenus.add((TextView) page4.findViewById(R.id.tv_menu4));
            tvMenus.add((TextView) page5.findViewById(R.id.tv_menu5));
            tvMenus.add((TextView) page6.findViewById(R.id.tv_menu6));
            ivMenus.add((ImageView) page1.findViewById(R.id.iv_menu1));
            ivMenus.add((ImageView) page2.findViewById(R.id.iv_menu2));
            ivMenus.add((ImageView) page3.findViewById(R.id.iv_menu3));
            ivMenus.add((ImageView) page4.findViewById(R.id.iv_menu4));
            ivMenus.add((ImageView) page5.findViewById(R.id.iv_menu5));
            ivMenus.add((ImageView) page6.findViewById(R.id.iv_menu6));
        }
    }

    //告警
    public class WorrningHolder extends BaseHolder {
        /**
         * Holds the three section containers in the order trade, resource, network; the
         * do…AlarmClick methods show one of them by index 0, 1 or 2.
         */
        List<View> views = new ArrayList<>();
        List<View> viewsTrade = new ArrayList<>();//交易告警
        List<TextView> tvTStarts = new ArrayList<>();
        List<TextView> tvTEnds = new ArrayList<>();
        List<TextView> tvTWays = new ArrayList<>();
        List<TextView> tvTDepartments = new ArrayList<>();
        List<TextView> tvTServices = new ArrayList<>();
        List<TextView> tvTCodes = new ArrayList<>();
        List<TextView> tvTFroms = new ArrayList<>();

        /**
         * Branch-only trade fields; only a branch-mode holder fills them, while the headquarters
         * fields above stay empty in that mode.
         */
        List<TextView> tvTNameB = new ArrayList<>();
        List<TextView> tvTTrendB = new ArrayList<>();
        List<TextView> tvTResponseB = new ArrayList<>();

        /**
         * Row views and fields of the resource section, three rows deep.
         */
        List<View> viewsRes = new ArrayList<>();//资源告警
        List<TextView> tvRName = new ArrayList<>();
        List<TextView> tvRDatetime = new ArrayList<>();
        List<TextView> tvRIP = new ArrayList<>();
        List<TextView> tvRYellowpage = new ArrayList<>();
        List<TextView> tvRDetail = new ArrayList<>();

        /**
         * Row views and fields of the network section, three rows deep.
         */
        List<View> viewsNet = new ArrayList<>();//网络告警
        List<TextView> tvNHistory = new ArrayList<>();
        List<TextView> tvNTime = new ArrayList<>();
        List<TextView> tvNIP = new ArrayList<>();
        List<TextView> tvNBrach = new ArrayList<>();
        List<TextView> tvNDetail = new ArrayList<>();

        TextView tvCount;
        TextView tvTag1;
        TextView tvTag2;
        TextView tvTag3;
        View lineTag1;
        View lineTag2;
        View lineTag3;
        TextView tvCountTag1;
        TextView tvCountTag2;
        TextView tvCountTag3;

        /**
         * isBranch chooses which trade container is found and which trade fields get wired; the
         * resource and network sections are wired the same way in both modes.
         */
        WorrningHolder(View itemView, boolean isBranch) {
            super(itemView);
            type = "告警";
            tvCount = itemView.findViewById(R.id.tv_count);
            tvTag1 = itemView.findViewById(R.id.tv_tag1);
            tvTag2 = itemView.findViewById(R.id.tv_tag2);
            tvTag3 = itemView.findViewById(R.id.tv_tag3);
            lineTag1 = itemView.findViewById(R.id.v_tag1);
            lineTag2 = itemView.findViewById(R.id.v_tag2);
            lineTag3 = itemView.findViewById(R.id.v_tag3);
            tvCountTag1 = itemView.findViewById(R.id.tv_tag1_count);
            tvCountTag2 = itemView.findViewById(R.id.tv_tag2_count);
            tvCountTag3 = itemView.findViewById(R.id.tv_tag3_count);

            // Branch and headquarters trade rows live in different containers of the same layout,
            // v_trade_branch and v_trade.
            View page_trade;
            if (isBranch) {
                page_trade = itemView.findViewById(R.id.v_trade_branch);
            } else {
                page_trade = itemView.findViewById(R.id.v_trade);
            }
            views.add(page_trade);
            initTrades(page_trade, isBranch);


            View page_resouse = itemView.findViewById(R.id.v_resouse);
            views.add(page_resouse);
            initResouse(page_resouse);

            View page_net = itemView.findViewById(R.id.v_net);
            views.add(page_net);
            initNet(page_net);
        }

        /**
         * Wires one set of trade fields only, so the other set stays an empty list for the
         * holder's lifetime.
         */
        private void initTrades(View page_trade, boolean isBranch) {
            if (isBranch) {
                initTrades_Brach(page_trade);
            } else {
                initTrades_HeadQuarters(page_trade);
            }

        }

        /**
         * Looks up three headquarters trade rows and their seven text fields each.
         */
        private void initTrades_HeadQuarters(View page_trade) {
            View trade1 = page_trade.findViewById(R.id.trade1);
            View trade2 = page_trade.findViewById(R.id.trade2);
            View trade3 = page_trade.findViewById(R.id.trade3);
            viewsTrade.add(trade1);
            viewsTrade.add(trade2);
            viewsTrade.add(trade3);
            tvTStarts.add((TextView) trade1.findViewById(R.id.tv_start));
            tvTStarts.add((TextView) trade2.findViewById(R.id.tv_start));
            tvTStarts.add((TextView) trade3.findViewById(R.id.tv_start));
            tvTEnds.add((TextView) trade1.findViewById(R.id.tv_end));
            tvTEnds.add((TextView) trade2.findViewById(R.id.tv_end));
            tvTEnds.add((TextView) trade3.findViewById(R.id.tv_end));
            tvTWays.add((TextView) trade1.findViewById(R.id.tv_way));
            tvTWays.add((TextView) trade2.findViewById(R.id.tv_way));
            tvTWays.add((TextView) trade3.findViewById(R.id.tv_way));
            tvTDepartments.add((TextView) trade1.findViewById(R.id.tv_department));
            tvTDepartments.add((TextView) trade2.findViewById(R.id.tv_department));
            tvTDepartments.add((TextView) trade3.findViewById(R.id.tv_department));
            tvTServices.add((TextView) trade1.findViewById(R.id.tv_service));
            tvTServices.add((TextView) trade2.findViewById(R.id.tv_service));
            tvTServices.add((TextView) trade3.findViewById(R.id.tv_service));
            tvTCodes.add((TextView) trade1.findViewById(R.id.tv_code));
            tvTCodes.add((TextView) trade2.findViewById(R.id.tv_code));
            tvTCodes.add((TextView) trade3.findViewById(R.id.tv_code));
            tvTFroms.add((TextView) trade1.findViewById(R.id.tv_from));
            tvTFroms.add((TextView) trade2.findViewById(R.id.tv_from));
            tvTFroms.add((TextView) trade3.findViewById(R.id.tv_from));
        }

        /**
         * Looks up three branch trade rows; start and end share the headquarters lists, name,
         * trend and response use the branch-only lists.
         */
        private void initTrades_Brach(View page_trade) {
            View trade1 = page_trade.findViewById(R.id.trade1);
            View trade2 = page_trade.findViewById(R.id.trade2);
            View trade3 = page_trade.findViewById(R.id.trade3);
            viewsTrade.add(trade1);
            viewsTrade.add(trade2);
            viewsTrade.add(trade3);
            tvTStarts.add((TextView) trade1.findViewById(R.id.tv_start));
            tvTStarts.add((TextView) trade2.findViewById(R.id.tv_start));
            tvTStarts.add((TextView) trade3.findViewById(R.id.tv_start));
            tvTEnds.add((TextView) trade1.findViewById(R.id.tv_end));
            tvTEnds.add((TextView) trade2.findViewById(R.id.tv_end));
            tvTEnds.add((TextView) trade3.findViewById(R.id.tv_end));
            tvTNameB.add((TextView) trade1.findViewById(R.id.tv_name));
            tvTNameB.add((TextView) trade2.findViewById(R.id.tv_name));
            tvTNameB.add((TextView) trade3.findViewById(R.id.tv_name));
            tvTTrendB.add((TextView) trade1.findViewById(R.id.tv_trend));
            tvTTrendB.add((TextView) trade2.findViewById(R.id.tv_trend));
            tvTTrendB.add((TextView) trade3.findViewById(R.id.tv_trend));
            tvTResponseB.add((TextView) trade1.findViewById(R.id.tv_response));
            tvTResponseB.add((TextView) trade2.findViewById(R.id.tv_response));
            tvTResponseB.add((TextView) trade3.findViewById(R.id.tv_response));
        }

        /**
         * Looks up three resource rows with name, datetime, IP, yellowpage and detail texts.
         */
        private void initResouse(View page_resouse) {
            View resouse1 = page_resouse.findViewById(R.id.resouse1);
            View resouse2 = page_resouse.findViewById(R.id.resouse2);
            View resouse3 = page_resouse.findViewById(R.id.resouse3);
            viewsRes.add(resouse1);
            viewsRes.add(resouse2);
            viewsRes.add(resouse3);
            tvRName.add((TextView) resouse1.findViewById(R.id.tv_name));
            tvRName.add((TextView) resouse2.findViewById(R.id.tv_name));
            tvRName.add((TextView) resouse3.findViewById(R.id.tv_name));
            tvRDatetime.add((TextView) resouse1.findViewById(R.id.tv_datetime));
            tvRDatetime.add((TextView) resouse2.findViewById(R.id.tv_datetime));
            tvRDatetime.add((TextView) resouse3.findViewById(R.id.tv_datetime));
            tvRIP.add((TextView) resouse1.findViewById(R.id.tv_ip));
            tvRIP.add((TextView) resouse2.findViewById(R.id.tv_ip));
            tvRIP.add((TextView) resouse3.findViewById(R.id.tv_ip));
            tvRYellowpage.add((TextView) resouse1.findViewById(R.id.tv_yellowpage));
            tvRYellowpage.add((TextView) resouse2.findViewById(R.id.tv_yellowpage));
            tvRYellowpage.add((TextView) resouse3.findViewById(R.id.tv_yellowpage));
            tvRDetail.add((TextView) resouse1.findViewById(R.id.tv_detail));
            tvRDetail.add((TextView) resouse2.findViewById(R.id.tv_detail));
            tvRDetail.add((TextView) resouse3.findViewById(R.id.tv_detail));
        }

        /**
         * Looks up three network rows with history, time, IP, branch and detail texts.
         */
        private void initNet(View page_net) {
            View net1 = page_net.findViewById(R.id.net1);
            View net2 = page_net.findViewById(R.id.net2);
            View net3 = page_net.findViewById(R.id.net3);
            viewsNet.add(net1);
            viewsNet.add(net2);
            viewsNet.add(net3);
            tvNHistory.add((TextView) net1.findViewById(R.id.tv_history));
            tvNHistory.add((TextView) net2.findViewById(R.id.tv_history));
            tvNHistory.add((TextView) net3.findViewById(R.id.tv_history));
            tvNTime.add((TextView) net1.findViewById(R.id.tv_time));
            tvNTime.add((TextView) net2.findViewById(R.id.tv_time));
            tvNTime.add((TextView) net3.findViewById(R.id.tv_time));
            tvNIP.add((TextView) net1.findViewById(R.id.tv_ip));
            tvNIP.add((TextView) net2.findViewById(R.id.tv_ip));
            tvNIP.add((TextView) net3.findViewById(R.id.tv_ip));
            tvNBrach.add((TextView) net1.findViewById(R.id.tv_brach));
            tvNBrach.add((TextView) net2.findViewById(R.id.tv_brach));
            tvNBrach.add((TextView) net3.findViewById(R.id.tv_brach));
            tvNDetail.add((TextView) net1.findViewById(R.id.tv_detail));
            tvNDetail.add((TextView) net2.findViewById(R.id.tv_detail));
            tvNDetail.add((TextView) net3.findViewById(R.id.tv_detail));
        }
    }

    //核心日结
    public class CoreHolder extends BaseHolder {
        /**
         * Slot-ordered views for up to three settlement entries.
         */
        List<View> views = new ArrayList<>();
        List<TextView> tvDates = new ArrayList<>();
        List<TextView> tvStarts = new ArrayList<>();
        List<TextView> tvEnds = new ArrayList<>();
        List<TextView> tvDurings = new ArrayList<>();
        TextView tvCount;

        /**
         * Looks up three settlement slots with date, start, end and duration texts.
         */
        CoreHolder(View itemView) {
            super(itemView);
            type = "核心日结";
            tvCount = itemView.findViewById(R.id.tv_count);
            View page1 = itemView.findViewById(R.id.core1);
            View page2 = itemView.findViewById(R.id.core2);
            View page3 = itemView.findViewById(R.id.core3);
            views.add(page1);
            views.add(page2);
            views.add(page3);
            tvDates.add((TextView) page1.findViewById(R.id.tv_core_date));
            tvDates.add((TextView) page2.findViewById(R.id.tv_core_date));
            tvDates.add((TextView) page3.findViewById(R.id.tv_core_date));
            tvStarts.add((TextView) page1.findViewById(R.id.tv_core_start));
            tvStarts.add((TextView) page2.findViewById(R.id.tv_core_start));
            tvStarts.add((TextView) page3.findViewById(R.id.tv_core_start));
            tvEnds.add((TextView) page1.findViewById(R.id.tv_core_end));
            tvEnds.add((TextView) page2.findViewById(R.id.tv_core_end));
            tvEnds.add((TextView) page3.findViewById(R.id.tv_core_end));
            tvDurings.add((TextView) page1.findViewById(R.id.tv_core_during));
            tvDurings.add((TextView) page2.findViewById(R.id.tv_core_during));
            tvDurings.add((TextView) page3.findViewById(R.id.tv_core_during));
        }
    }


    //配置信息
    public class CMDBHolder extends BaseHolder {
        /**
         * One main title per slot, while titles and data hold three views per slot.
         */
        List<TextView> tvTitleMains = new ArrayList<>();
        List<View> views = new ArrayList<>();
        List<TextView> tvTitles = new ArrayList<>();
        List<TextView> tvDatas = new ArrayList<>();
        TextView tvCount;

        CMDBHolder(View itemView) {
            super(itemView);
            type = "配置信息";
            tvCount = itemView.findViewById(R.id.tv_count);
            View page1 = itemView.findViewById(R.id.cmdb1);
            View page2 = itemView.findViewById(R.id.cmdb2);
            View page3 = itemView.findViewById(R.id.cmdb3);
            views.add(page1);
            views.add(page2);
            views.add(page3);
            // Titles and data are added slot by slot, three per slot, which is the row-major order
            // that makeCMDBHolder's i*3+j indexing expects.
            tvTitles.add((TextView) page1.findViewById(R.id.tv_cmdb_title_1));
            tvTitles.add((TextView) page1.findViewById(R.id.tv_cmdb_title_2));
            tvTitles.add((TextView) page1.findViewById(R.id.tv_cmdb_title_3));
            tvTitles.add((TextView) page2.findViewById(R.id.tv_cmdb_title_1));
            tvTitles.add((TextView) page2.findViewById(R.id.tv_cmdb_title_2));
            tvTitles.add((TextView) page2.findViewById(R.id.tv_cmdb_title_3));
            tvTitles.add((TextView) page3.findViewById(R.id.tv_cmdb_title_1));
            tvTitles.add((TextView) page3.findViewById(R.id.tv_cmdb_title_2));
            tvTitles.add((TextView) page3.findViewById(R.id.tv_cmdb_title_3));
            tvDatas.add((TextView) page1.findViewById(R.id.tv_cmdb_data_1));
            tvDatas.add((TextView) page1.findViewById(R.id.tv_cmdb_data_2));
            tvDatas.add((TextView) page1.findViewById(R.id.tv_cmdb_data_3));
            tvDatas.add((TextView) page2.findViewById(R.id.tv_cmdb_data_1));
            tvDatas.add((TextView) page2.findViewById(R.id.tv_cmdb_data_2));
            tvDatas.add((TextView) page2.findViewById(R.id.tv_cmdb_data_3));
            tvDatas.add((TextView) page3.findViewById(R.id.tv_cmdb_data_1));
            tvDatas.add((TextView) page3.findViewById(R.id.tv_cmdb_data_2));
            tvDatas.add((TextView) page3.findViewById(R.id.tv_cmdb_data_3));
            tvTitleMains.add((TextView) page1.findViewById(R.id.tv_cmdb_title_main));
            tvTitleMains.add((TextView) page2.findViewById(R.id.tv_cmdb_title_main));
            tvTitleMains.add((TextView) page3.findViewById(R.id.tv_cmdb_title_main));
        }
    }
}
