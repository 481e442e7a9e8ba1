/*
 * setData hands over the list, onCreate sets up a two-column grid, and each show refreshes the
 * grid. Rows are bound from the current tools field, and tapping one opens the tool and then
 * closes the dialog.
 */
package com.solvodor.portal.view.ui.main.toolbox;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solvodor.common.models.TopApp;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.hybrid.HybridActivityJumpUtils;
import com.solvodor.portal.R;

import java.util.ArrayList;

/**
 * The toolbox of the home tab's top apps (the entry "0000"): its tools in a grid; a tool opens as
 * a top app does (url type "1" in the hybrid container, "2" as a web page) and the box closes.
 */
public class ToolboxDialog extends Dialog {

    /**
     * Starts empty so the grid can show before setData; setData replaces the reference rather than
     * copying the list.
     */
    private ArrayList<TopApp.ToolApp> tools = new ArrayList<>();
    /**
     * Reads the tools field on every call, so it always follows the list last passed to setData.
     */
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_subadapter_suggest_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TopApp.ToolApp tool = tools.get(position);
            ((TextView) holder.itemView.findViewById(R.id.tv_title)).setText(tool.lightAppName);
            ((TextView) holder.itemView.findViewById(R.id.tv_detail)).setText(tool.lightAppDesc);
            // The icon URL is built from the app id and updateTime; the default icon shows while
            // loading and when loading fails.
            Glide.with(getContext()).load(CommonUtils.getLightAppIconImageUrl(tool.lightAppId, tool.updateTime))
                    .placeholder(R.drawable.icon_app_default).error(R.drawable.icon_app_default)
                    .into((ImageView) holder.itemView.findViewById(R.id.iv_icon));
            // A new click listener is set on each bind, holding that row's tool.
            holder.itemView.setOnClickListener(v -> open(tool));
        }

        @Override
        public int getItemCount() {
            return tools.size();
        }
    };

    public ToolboxDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_toolbox);
        setTitle(R.string.main_toolbox);
        RecyclerView list = findViewById(R.id.rv_toolbox);
        list.setLayoutManager(new GridLayoutManager(getContext(), 2));
        list.setAdapter(adapter);
    }

    /** The tools to show; the list is kept, so later changes to it show when the box opens. */
    public void setData(ArrayList<TopApp.ToolApp> tools) {
        this.tools = tools;
        // Before onCreate no grid is attached, so this has no effect; the grid reads the list once
        // it is attached.
        adapter.notifyDataSetChanged();
    }

    private void open(TopApp.ToolApp tool) {
        // A urlType other than "1" or "2", or a null one, opens nothing, but the box still closes.
        if ("1".equals(tool.urlType)) {
            HybridActivityJumpUtils.startActivity(getContext(), tool.lightAppId, "");
        } else if ("2".equals(tool.urlType)) {
            HybridActivityJumpUtils.startWebActivity(getContext(), tool.url, tool.lightAppName, tool.lightAppId);
        }
        dismiss();
    }

    @Override
    public void show() {
        // Refreshing on every show picks up changes made to the kept list since the last time.
        adapter.notifyDataSetChanged();
        super.show();
    }
}
