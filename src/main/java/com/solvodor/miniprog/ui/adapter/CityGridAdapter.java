/*
 * Shows CityBean names in three-column grid cells and sets per-column horizontal margins on each
 * cell, giving the first and last columns wider outer gaps than the inner ones. It plugs into the
 * indexablerv base class f through its three overridden a methods.
 */
package com.solvodor.miniprog.ui.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvodor.miniprog.R;
import com.solvodor.miniprog.config.BitmapCodec;
import com.solvodor.miniprog.bean.CityBean;
import com.solvodor.miniprog.util.DensityUtil;
import com.solvodor.miniprog.util.Logger;

import java.util.List;

public final class CityGridAdapter extends com.solvodor.miniprog.libs.me.yokeyword.indexablerv.f {

    public CityGridAdapter(List datas) {
        super(datas);
    }

    @Override
    public int a() {
        // Distinct from the 1010 returned by CityTitleGridAdapter.
        return 1020;
    }

    @Override
    public RecyclerView.ViewHolder a(ViewGroup parent) {
        return new CityGridViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.minsdk_item_select_city_grid, parent, false));
    }

    @Override
    public void a(RecyclerView.ViewHolder holder, int position, Object t) {
        // Data must be CityBean; any other type fails this cast.
        CityBean entity = (CityBean) t;
        Logger.log(entity.getName());
        CityGridViewHolder gridViewHolder = (CityGridViewHolder) holder;
        gridViewHolder.cityName.setText(entity.getName());
        // 每行三列：首列、末列与中间列使用不同的左右边距
        int pos = position % 3;
        int rightPos = (position + 1) % 3;
        // The cast needs a RecyclerView laid out by GridLayoutManager; other layout params throw
        // ClassCastException.
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) gridViewHolder.itemView.getLayoutParams();
        // Every branch sets both margins because a recycled cell may still hold another column's
        // values.
        if (pos == 0) {
            params.leftMargin = BitmapCodec.dpToPx(holder.itemView.getContext(), 19.0F);
            params.rightMargin = BitmapCodec.dpToPx(holder.itemView.getContext(), 6.0F);
        } else if (rightPos == 0) {
            params.rightMargin = BitmapCodec.dpToPx(holder.itemView.getContext(), 30.0F);
            params.leftMargin = BitmapCodec.dpToPx(holder.itemView.getContext(), 6.0F);
        } else {
            params.leftMargin = BitmapCodec.dpToPx(holder.itemView.getContext(), 6.0F);
            params.rightMargin = BitmapCodec.dpToPx(holder.itemView.getContext(), 6.0F);
        }
        // Setting the mutated params back makes the view request a new layout with the new
        // margins.
        gridViewHolder.itemView.setLayoutParams(params);
    }

    final class CityGridViewHolder extends RecyclerView.ViewHolder {
        TextView cityName;

        CityGridViewHolder(View itemView) {
            super(itemView);
            cityName = (TextView) itemView.findViewById(R.id.item_selectCityGrid_tv_cityName);
        }
    }
}
