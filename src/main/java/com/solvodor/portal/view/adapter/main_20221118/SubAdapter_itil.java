/*
 * Renders one item with counts and titles taken from a SubItil object, and wires three tappable
 * areas to listeners that the subclass builds. setData stores the object and calls
 * notifyDataSetChanged. onBindViewHolder then writes the texts and asks doTodoClick, doMineClick
 * and doAskforClick for one listener each, passing the current object.
 */
package com.solvodor.portal.view.adapter.main_20221118;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.solvodor.common.models.mainlist2022.SubItil;
import com.solvodor.portal.R;
import com.solvodor.portal.view.base.BaseHolder;
import com.solvodor.portal.view.base.BaseVirtualLayoutAdapter;
import com.solvodor.portal.view.base.ItemClickListener;
import com.solvodor.portal.view.base.ItemLongClickListener;

public  abstract class SubAdapter_itil extends BaseVirtualLayoutAdapter<SubAdapter_itil.ViewHolder> {
    private Context mContext;
    private LayoutHelper mLayoutHelper;
    private SubItil itil;
    private View mView;

    public SubAdapter_itil(Context context, LayoutHelper layoutHelper) {
        this.mContext = context;
        this.mLayoutHelper = layoutHelper;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    public class ViewHolder extends BaseHolder {
        TextView tvTodo;    // 待办数量
        TextView tvMine;    // 我的数量

        TextView tvTitle;
        TextView tvAskfor;

        View vAskFor;       // 创建工单区
        View vTodo;         // 待办
        View vMine;         // 我的工单

        public ViewHolder(View itemView, ItemClickListener mListener, ItemLongClickListener mLongListener) {
            super(itemView, mListener, mLongListener);

            vAskFor = itemView.findViewById(R.id.v_askfor);
            tvTodo = (TextView) itemView.findViewById(R.id.tv_todo);
            vTodo = itemView.findViewById(R.id.v_todo);
            tvMine = (TextView) itemView.findViewById(R.id.tv_mine);
            vMine = itemView.findViewById(R.id.v_mine);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvAskfor = (TextView) itemView.findViewById(R.id.tv_askfor);

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mView = LayoutInflater.from(mContext).inflate(R.layout.item_subadapter_itil, parent, false);
        ViewHolder viewHolder = new ViewHolder(mView, mItemClickListener, mItemLongClickListener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // With no data set, nothing is written, so the views keep the text they had after
        // inflation or from an earlier bind.
        if (holder != null && itil != null) {
            holder.tvTodo.setText(itil.getTodoStr());
            holder.tvMine.setText(itil.getMineStr());

            // Listeners are requested again on every bind, so each one gets the object that is
            // current at that bind, and a rebind after setData replaces them.
            holder.vTodo.setOnClickListener(doTodoClick(itil));
            holder.vMine.setOnClickListener(doMineClick(itil));
            holder.vAskFor.setOnClickListener(doAskforClick(itil));

            holder.tvTitle.setText(itil.getModeName());
            holder.tvAskfor.setText(itil.getName());
        }
    }

    public abstract View.OnClickListener doAskforClick(SubItil itil);

    public abstract View.OnClickListener doMineClick(SubItil itil);

    public abstract View.OnClickListener doTodoClick(SubItil itil);

    /**
     * Uses this instance's hash code as the view type for every position, so the type follows the
     * adapter object.
     */
    @Override
    public int getItemViewType(int position) {
        return this.hashCode();
    }

    /**
     * There is always one item, even before setData has been called.
     */
    @Override
    public int getItemCount() {
        return 1;
    }

    public void setData(SubItil itil0) {
        this.itil = itil0;
        notifyDataSetChanged();
    }

}
