/*
 * Loads categories from the server with Retrofit and shows a short preview in a four-column grid:
 * the first three categories plus a generated "all" item. The view starts hidden and is shown only
 * after a 200 response with a non-empty list; a failure or empty result keeps it hidden. Server
 * entries are converted into CategoryBean and TagBean objects, and the full converted list is kept
 * so that tapping the "all" item can pass it to the host through toAllCategory. Any other tap goes
 * to toCategoryContent. The pending call is kept in mCall so that onDestroy can cancel it.
 */
package com.solvodor.miniprog.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvodor.miniprog.R;
import com.solvodor.miniprog.config.BitmapCodec;
import com.solvodor.miniprog.bean.CategoryBean;
import com.solvodor.miniprog.bean.TagBean;
import com.solvodor.miniprog.bean.response.ResultCategoryBean;
import com.solvodor.miniprog.listener.ItemClickListener2;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.solvodor.miniprog.network.ApiClient;
import com.solvodor.miniprog.ui.adapter.CategoryAdapter;
import com.solvodor.miniprog.util.BitmapUtil;
import com.solvodor.miniprog.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class CategoryFrament extends Fragment implements ItemClickListener2<CategoryBean> {

     private RecyclerView mGridView;
     private CategoryAdapter mAdapter;
     private View mContentView;
     private EventListener mEventListener;
     /**
      * Full converted list from the last successful response; it stays null until processData runs
      * with data.
      */
     private List<CategoryBean> mAllCategoryBeans;

     /**
      * Sentinel id set only on the generated "all" item; onItemClick compares against it to tell
      * that item apart.
      */
     private static final String ID_OF_ITEM_OF_ALL = "ID_OF_ITEM_OF_ALL";
     private Call<ResultCategoryBean> mCall;


     @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
             mContentView = inflater.inflate(R.layout.minsdk_view_category, container, false);
     mGridView = mContentView.findViewById(R.id.view_category_rcv_grid);
     // Hidden until processData has categories to show, so an empty or failed load leaves no blank
     // block.
     mContentView.setVisibility(View.GONE);

             return mContentView;
         }

     @Override
     public void onViewCreated(View view, Bundle savedInstanceState) {
             super.onViewCreated(view, savedInstanceState);

     // initRecyler must run first because the response callback fills mAdapter.
     initRecyler();
     fetchCategory();
         }

         @Override
     public void onDestroy() {
             super.onDestroy();
     if (mCall != null) {
     // cancel the pending request
     mCall.cancel();
         }
         }

     public interface EventListener {
     void toCategoryContent(CategoryBean categoryBean);

     void toAllCategory(List<CategoryBean> allCategoryBeans);
         }

     public void setEventListener(EventListener eventListener) {
             this.mEventListener = eventListener;
         }

     private void initRecyler() {
     int spanCount = 4;
     mGridView.setLayoutManager(new GridLayoutManager(getActivity(), spanCount));
     // Turning off nested scrolling leaves scrolling to an enclosing scrolling parent instead of
     // the grid.
     mGridView.setNestedScrollingEnabled(false);

     // The adapter starts empty and is filled by processData once the response arrives.
     mAdapter = new CategoryAdapter(getActivity(), new ArrayList<>());
     mAdapter.setListener(this);
     mGridView.setAdapter(mAdapter);
         }

     private void fetchCategory() {
         // The call is kept in a field so onDestroy can cancel it if the request is still in
         // flight.
         mCall = ApiClient.getService().fetchCategory();
     mCall.enqueue(new Callback<ResultCategoryBean>() {
     @Override
     public void onResponse(Call<ResultCategoryBean> call,
                                    Response<ResultCategoryBean> response) {

                 ResultCategoryBean body = response.body();

     // HTTP status code of the raw response
     if (response.raw().code() == 200) {
     // Only status 200 counts as success; any other code, including other 2xx codes, hides the
     // view. A null body on 200 is handled in processData.
     processData(body);
                 } else {
     noData();
                 }
             }

     @Override
     public void onFailure(Call<ResultCategoryBean> Call, Throwable t) {

     // b() reports whether the request was cancelled
     if (!Call.isCanceled()) {
     // A real failure is logged and hides the view; a cancellation from onDestroy only logs, so
     // hidden state is not changed after destroy.
     Logger.error(Call);
     Logger.log(t);
     noData();
                 } else {
     Logger.log("取消请求");

                 }
             }
         });
     }

     private void processData(ResultCategoryBean data) {
     if (data == null) {
     noData();
     return;
         }

     if (data.getData() == null || data.getData().isEmpty()) {
     noData();
     return;
         }

     // The full list is kept for the "all" item, while the grid gets only the shortened copy
     // below.
     mAllCategoryBeans = convertDatas(data);

     List<CategoryBean> categoryData = filterDatas(mAllCategoryBeans);

     mContentView.setVisibility(View.VISIBLE);

     // Replaces the adapter contents with the preview list, then redraws the grid.
     mAdapter.clear();
     mAdapter.addAll(categoryData);
     mAdapter.notifyDataSetChanged();

     }

     private List<CategoryBean> convertDatas(ResultCategoryBean data) {
     List<CategoryBean> categoryBeans = new ArrayList<>();

         // No id is set on converted beans, so the only id assigned in this class is the sentinel
         // on the generated item.
         for (ResultCategoryBean.DataBean dataBean : data.getData()) {

     CategoryBean categoryBean = new CategoryBean();
     categoryBean.setName(dataBean.getKind_name());
     categoryBean.setIcon(dataBean.getKind_logo());

     categoryBean.setTags(convertTags(dataBean.getKind_keyword()));

     categoryBeans.add(categoryBean);

             }

     return categoryBeans;
         }

     private List<CategoryBean> filterDatas(List<CategoryBean> allCategoryData) {
     List<CategoryBean> newData = new ArrayList<>();

     for (int i = 0; i < allCategoryData.size(); i++) {
     // Keeps indices 0, 1 and 2. With 10 categories the preview has 3 plus "all" = 4 items, one
     // full row of 4 columns; with 2 categories it has 2 plus "all" = 3.
     if (i > 2) {
     break;
                 }
     newData.add(allCategoryData.get(i));
         }

     newData.add(generateItemOfAll());
     return newData;
         }

     private List<TagBean> convertTags(List<ResultCategoryBean.DataBean.KeyWordBean> keyword) {
     if (keyword == null || keyword.isEmpty()) {
     // A category without keywords gets null tags, not an empty list.
     return null;
         }

     List<TagBean> tagBeans = new ArrayList<>();
         for (ResultCategoryBean.DataBean.KeyWordBean keywordBean : keyword) {

     TagBean tagBean = new TagBean();
     tagBean.setName(keywordBean.getKeyword_name());
     tagBean.setColor(keywordBean.getKeyword_color());
     tagBean.setId(keywordBean.getKeyword_id());

     tagBeans.add(tagBean);
         }

     return tagBeans;
         }

     private CategoryBean generateItemOfAll() {
     // The bundled mipmap is turned into a bitmap and then an encoded string, so the generated
     // item carries its icon in the same string icon field as the server items.
     Drawable mipmap = getResources().getDrawable(R.mipmap.minisdk_all_category);

     CategoryBean categoryBean = new CategoryBean();
     categoryBean.setName("全部");
     categoryBean.setIcon(BitmapCodec.encodeBitmapToBase64(BitmapUtil.drawableToBitmap(mipmap)));

     categoryBean.setId(ID_OF_ITEM_OF_ALL);

     return categoryBean;
         }

     private void noData() {
             mContentView.setVisibility(View.GONE);
         }


     @Override
     public void onItemClick(int position, CategoryBean categoryBean) {
     Logger.log("点击位置: " + position + "  ID: " + categoryBean.getId());
     // Calling equals on the constant keeps a bean with a null id from throwing.
     if (ID_OF_ITEM_OF_ALL.equals(categoryBean.getId())) {
     if (mEventListener != null) {
     mEventListener.toAllCategory(mAllCategoryBeans);
                 }
     return;
         }

     if (mEventListener != null) {
     mEventListener.toCategoryContent(categoryBean);
         }

         }

     @Override
     public boolean onItemLongClick(int position, CategoryBean categoryBean) {
     return false;
         }


 }
