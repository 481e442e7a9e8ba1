/*
 * Shows a list of VideoInfo items as video cells in a RecyclerView, each overlaid with a watermark
 * bitmap drawn from the current user's name and alias. Binding a position hands its VideoInfo to
 * the row's VideoCell and records newly reached cells in an index-ordered list. From construction
 * on, a Handler loop re-renders every recorded cell, and getCell and turnMain read or swap layout
 * info through that same list. Clicks go from the tag set at bind time to an optional listener.
 */
package com.hc.myvideo.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvirex.sdk.otf.VideoInfo;
import com.hc.myvideo.R;
import com.hc.myvideo.utils.WatermarkPhoto;
import com.hc.myvideo.view.VideoCell;
import com.solvodor.common.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class CellsAdapter extends RecyclerView.Adapter<CellsAdapter.ViewHolder> implements View.OnClickListener {

    private OnItemListener mOnItemListener;
    private ArrayList<VideoInfo> mData;
    private Context mContext;
    /**
     * Cells in the order they were first bound; an index here matches the adapter position only
     * when positions 0, 1, 2 and onward are first bound in that order.
     */
    private ArrayList<VideoCell> cells;

    /**
     * The no-argument Handler uses the constructing thread's Looper, so the adapter must be built
     * on a thread that has one.
     */
    private final Handler handler = new Handler();
    private final Runnable runnable = () -> requestRender();

    public interface OnItemListener {
        void onItemClick(View view, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public VideoCell cell;
        public ImageView watermask;

        public View self;

        public ViewHolder(View v) {
            super(v);
            self = v;
            cell = v.findViewById(R.id.cell);
            watermask = v.findViewById(R.id.watermask);
        }
    }

    public CellsAdapter(Context context, ArrayList<VideoInfo> myDataset) {
        mData = myDataset;
        mContext = context;
        cells = new ArrayList<>();

        requestRender();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cells, parent, false);
        v.setOnClickListener(this);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.itemView.setTag(position);

        holder.watermask.setImageBitmap(getWatermask());

        holder.cell.setLayoutInfo(mData.get(position));

        // Appends only when the position is past the end of the list: binding 0, 1, 2 gives size
        // 3, and rebinding 1 later adds nothing.
        if (position >= cells.size()) {
            cells.add(holder.cell);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setOnItemClickListener(OnItemListener listener) {
        this.mOnItemListener = listener;
    }

    @Override
    public void onClick(View view) {
        int position = (int) view.getTag();
        if (mOnItemListener != null) {
            mOnItemListener.onItemClick(view, position);
        }
    }

    public android.graphics.Bitmap getWatermask() {

        List<String> list = new ArrayList<>();

        // Name and alias are joined with no separator; CommonUtils.mUserInfo must be set before
        // any row binds.
        list.add(CommonUtils.mUserInfo.getName()+CommonUtils.mUserInfo.getAlias());

        // A new 2000x1200 ARGB_8888 bitmap takes 2000*1200*4 = 9,600,000 bytes and is allocated on
        // every bind.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(2000, 1200, android.graphics.Bitmap.Config.ARGB_8888);
        return WatermarkPhoto
                .addMultiLinesWatermarkXYMeeting(mContext, bitmap, list);
    }

    // Renders all bound cells and schedules itself again every 80 ms.
    private void requestRender() {
        for (VideoCell cell : cells) {
            cell.requestRender();
        }
        handler.postDelayed(runnable, 80);
    }

    /**
     * Swaps layout info between main and the cell at idx, then returns that cell; idx must be
     * below cells.size().
     */
    private VideoCell turnMain(VideoCell main, int idx) {
        VideoInfo old = main.getLayoutInfo();
        main.setLayoutInfo(cells.get(idx).getLayoutInfo());
        cells.get(idx).setLayoutInfo(old);
        return cells.get(idx);
    }

    public VideoCell getCell(int idx) {
        return cells.get(idx);
    }
}
