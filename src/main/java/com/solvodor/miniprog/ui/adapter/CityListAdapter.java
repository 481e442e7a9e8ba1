/*
 * Supplies the two row kinds of the indexed city list: title rows that show an index string and
 * content rows that show a CityBean name. The a(ViewGroup) and b(ViewGroup) overrides create the
 * title and content holders. The two a overloads bind them, told apart by whether their second
 * argument is a String or an e.
 */
package com.solvodor.miniprog.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvodor.miniprog.R;
import com.solvodor.miniprog.bean.CityBean;

public final class CityListAdapter extends com.solvodor.miniprog.libs.me.yokeyword.indexablerv.d {

    /**
     * Built once from the constructor's context and reused for every holder this adapter creates.
     */
    private LayoutInflater inflater;

    public CityListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder a(ViewGroup parent) {
        View view = inflater.inflate(R.layout.minsdk_view_select_city_list_item_title, parent, false);
        return new CityTitleItemViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder b(ViewGroup parent) {
        View view = inflater.inflate(R.layout.minsdk_view_select_city_list_item_content, parent, false);
        return new CityContentViewHolder(view);
    }

    @Override
    public void a(RecyclerView.ViewHolder holder, String indexTitle) {
        // Only holders created by a(ViewGroup) fit this cast.
        CityTitleItemViewHolder vh = (CityTitleItemViewHolder) holder;
        vh.title.setText(indexTitle);
    }

    @Override
    public void a(RecyclerView.ViewHolder holder, com.solvodor.miniprog.libs.me.yokeyword.indexablerv.e cityBean) {
        // Content items must be CityBean instances; the cast fails on any other e.
        CityBean city = (CityBean) cityBean;
        CityContentViewHolder contentVH = (CityContentViewHolder) holder;
        contentVH.cityName.setText(city.getName());
    }

    final class CityTitleItemViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        CityTitleItemViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.view_selectCityListItemTitle_tv_title);
        }
    }

    final class CityContentViewHolder extends RecyclerView.ViewHolder {
        TextView cityName;

        CityContentViewHolder(View itemView) {
            super(itemView);
            cityName = (TextView) itemView.findViewById(R.id.view_selectCityListItemContent_tv_cityName);
        }
    }
}
