/*
 * Shows CityBean names as grid title cells from the minsdk_item_select_city_grid_title layout. It
 * has none of CityGridAdapter's column-margin logic, and its a() returns 1010 where
 * CityGridAdapter returns 1020.
 */
package com.solvodor.miniprog.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvodor.miniprog.R;
import com.solvodor.miniprog.bean.CityBean;
import com.solvodor.miniprog.util.Logger;

import java.util.List;

public final class CityTitleGridAdapter extends com.solvodor.miniprog.libs.me.yokeyword.indexablerv.f {

    public CityTitleGridAdapter(List datas) {
        super(datas);
    }

    @Override
    public int a() {
        return 1010;
    }

    @Override
    public RecyclerView.ViewHolder a(ViewGroup parent) {
        return new CityTitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.minsdk_item_select_city_grid_title, parent, false));
    }

    @Override
    public void a(RecyclerView.ViewHolder holder, int position, Object t) {
        // Data must be CityBean; each bound name is written to the log before the text is set.
        CityBean entity = (CityBean) t;
        Logger.log(entity.getName());
        CityTitleViewHolder titleViewHolder = (CityTitleViewHolder) holder;
        titleViewHolder.title.setText(entity.getName());
    }

    final class CityTitleViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        CityTitleViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.item_selectCityGridTitle_tv_title);
        }
    }
}
