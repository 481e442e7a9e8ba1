/*
 * Builds the city picker's view: a skin-coloured title bar, a current-city row, and an indexable
 * list in a three-span grid. The list has a title header and a hot-city grid above the full list.
 * Both city groups are parsed from the bundled JSON asset by cities(). Every pick, whether a hot
 * cell, a list entry or the current-city row, funnels through select() to the listener. Back, from
 * the arrow or from a forwarded key, calls onCancel.
 */
package com.solvodor.miniprog.ui.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvodor.miniprog.R;
import com.solvodor.miniprog.bean.CityBean;
import com.solvodor.miniprog.libs.me.yokeyword.indexablerv.IndexableLayout;
import com.solvodor.miniprog.libs.me.yokeyword.indexablerv.d;
import com.solvodor.miniprog.libs.me.yokeyword.indexablerv.e;
import com.solvodor.miniprog.libs.me.yokeyword.indexablerv.f;
import com.solvodor.miniprog.permission.AppContext;
import com.solvodor.miniprog.ui.adapter.CityGridAdapter;
import com.solvodor.miniprog.ui.adapter.CityListAdapter;
import com.solvodor.miniprog.ui.adapter.CityTitleGridAdapter;
import com.solvodor.miniprog.util.BitmapUtil;
import com.solvodor.miniprog.util.JsonUtils;
import com.solvodor.miniprog.util.Logger;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

/**
 * The city picker of SelectLocationActivity: the current city ("CURRENT_CITY"), the hot cities in a
 * grid of three, then every city indexed by the initial of its pinyin. The cities are the app's
 * asset minsdk_cities.json ({"hot": [cities], "all": [cities]}). A pick, or back, goes to the
 * ResultListener.
 */
public class SelectCityFrament extends Fragment implements View.OnClickListener {
    /** The grid cells' view type (CityGridAdapter), the one that takes a third of a row. */
    private static final int GRID_CELL = 1020;

    /**
     * onSelected receives the picked city's name; onCancel comes from the back arrow or a
     * forwarded back key.
     */
    public interface ResultListener {
        void onSelected(String city);

        void onCancel();
    }

    /**
     * Optional; while it is null, picks and cancels are silently ignored.
     */
    private ResultListener resultListener;
    /**
     * Read from the arguments in onCreateView; null or empty means there is no city to offer, and
     * the row's tap then does nothing.
     */
    private String currentCity;

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.minsdk_page_select_city, container, false);
        // One colour serves both the back glyph and the title text, so both contrast with the skin
        // colour painted on the title bar.
        int iconColor = AppContext.getColorInvoker().toolbarFontAndIconColor(getContext());
        view.findViewById(R.id.page_selectCity_llyt_titleBar).setBackgroundColor(AppContext.getColorInvoker().skinColor(getContext()));
        ImageView back = view.findViewById(R.id.page_selectCity_iv_back);
        // Decodes the host's back drawable and repaints its shape in iconColor, keeping its
        // transparency.
        back.setImageBitmap(BitmapUtil.tint(BitmapFactory.decodeResource(getResources(),
                AppContext.getAppInvoker().getGlobalToolbarBackViewDrawable()), iconColor));
        back.setOnClickListener(this);
        ((TextView) view.findViewById(R.id.page_selectCity_tv_title)).setTextColor(iconColor);
        // the content takes the clicks that would otherwise reach the screen below it
        view.findViewById(R.id.page_selectCity_llyt_contentFrame).setClickable(true);

        // With no arguments currentCity stays null, and the row shows the fallback text instead.
        currentCity = getArguments() == null ? null : getArguments().getString("CURRENT_CITY");
        ((TextView) view.findViewById(R.id.page_selectCity_tv_currentCity))
                .setText(TextUtils.isEmpty(currentCity) ? "定位失败" : currentCity);
        view.findViewById(R.id.page_selectCity_llyt_currentCity).setOnClickListener(this);

        final IndexableLayout cityList = view.findViewById(R.id.page_selectCity_idlyt_cityList);
        // Rows are three spans wide. The lookup below gives grid cells one span each, so three
        // cells fit in a row, while every other view type fills a whole row.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A hot-city cell reports GRID_CELL and gets span 1; the hot-city title, index
                // headers and city rows get span 3.
                return cityList.getItemViewType(position) == GRID_CELL ? 1 : 3;
            }
        });
        cityList.setLayoutManager(manager);
        CityBean hotTitle = new CityBean();
        hotTitle.setName("热门城市");
        // Header adapters appear in the order they are added: the hot-city title row first, then
        // the hot-city grid, both above the indexed list.
        cityList.addHeaderAdapter(new CityTitleGridAdapter(Collections.singletonList(hotTitle)));
        // cities reads the asset afresh on each call; if the asset is unreadable or the group is
        // missing, the hot section is simply empty.
        CityGridAdapter hot = new CityGridAdapter(cities("hot"));
        hot.setOnItemHeaderClickListener(new f.OnItemHeaderClickListener() {
            @Override
            public void onItemClick(View v, int position, Object item) {
                // The item can be cast to CityBean because the grid was built from cities(), which
                // yields CityBean items.
                select(((CityBean) item).getName());
            }
        });
        cityList.addHeaderAdapter(hot);
        CityListAdapter all = new CityListAdapter(getContext());
        // Handed to the indexable adapter, which groups the cities by index letter.
        all.setDatas(cities("all"));
        all.setOnItemContentClickListener(new d.OnItemContentClickListener() {
            @Override
            public void onItemClick(View v, e entity) {
                // The entity is cast to CityBean, matching the type of the list given to setDatas.
                select(((CityBean) entity).getName());
            }
        });
        cityList.setAdapter(all);
        return view;
    }

    /**
     * Opens the asset, reads it whole as UTF-8 text, takes the named array and maps it to CityBean
     * through JsonUtils. Any failure is logged and returns an immutable empty list, never null.
     */
    private List<CityBean> cities(String group) {
        try (InputStream in = getResources().getAssets().open("minsdk_cities.json")) {
            // The \A delimiter matches only at the start of input, so next() returns the entire
            // file as a single token.
            String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            return JsonUtils.fromJsonList(new JSONObject(json).getJSONArray(group).toString(), CityBean.class);
        } catch (Exception ex) {
            Logger.error(ex);
            return Collections.emptyList();
        }
    }

    /**
     * The single exit for every kind of pick, so the listener check lives in one place.
     */
    private void select(String city) {
        if (resultListener != null) {
            resultListener.onSelected(city);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.page_selectCity_iv_back) {
            if (resultListener != null) {
                resultListener.onCancel();
            }
        } else if (v.getId() == R.id.page_selectCity_llyt_currentCity && !TextUtils.isEmpty(currentCity)) {
            select(currentCity);
        }
    }

    /** Back closes the picker; other keys are not its. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Fragment has no key callback, so this runs only if the hosting code forwards key events;
        // returning false lets that code handle back itself.
        if (keyCode == KeyEvent.KEYCODE_BACK && resultListener != null) {
            resultListener.onCancel();
            return true;
        }
        return false;
    }
}
