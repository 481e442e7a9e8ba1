package com.solvodor.miniprog.network;

import com.solvodor.miniprog.bean.WholeListBean;
import com.solvodor.miniprog.bean.request.ListRequest;
import com.solvodor.miniprog.bean.response.ResultCategoryBean;
import com.solvodor.miniprog.bean.response.ResultNearbyBean;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 请求数据接口
 * <p>
 * <b>Package:</b> com.solvodor.miniprog.network
 * <p>
 */
public interface ServiceApi {


    /**
     * 获取小程序更新信息接口
     *
     * @param request
     * @return
     */
    @Headers({"Accept:application/json", "Accept:application/json"})
    @POST("txCtrl?txcode=msv008")
    Call<WholeListBean> fetchMiniProgramInfo(@Body ListRequest request);


    /**
     * 获取周边(条件查询)小程序更新信息查询接口
     *
     * @param request
     * @return
     */
    @Headers({"Accept:application/json", "Accept:application/json"})
    @POST("txCtrl?txcode=msv007")
    Call<ResultNearbyBean> fetchNearbyList(@Body ListRequest request);


    /**
     * 分类查询
     *
     * @return
     */
    @Headers({"Accept:application/json", "Accept:application/json"})
    @POST("txCtrl?txcode=msv010")
    Call<ResultCategoryBean> fetchCategory();

    /**
     * 周边(分类查询)小程序更新信息查询接口
     *
     * @param request
     * @return
     */
    @Headers({"Accept:application/json", "Accept:application/json"})
    @POST("txCtrl?txcode=msv011")
    Call<ResultNearbyBean> fetchNearbyCategoryList(@Body ListRequest request);


    /**
     * 获取小程序分类列表接口
     *
     * @param request
     * @return
     */
    @Headers({"Accept:application/json", "Accept:application/json"})
    @POST("txCtrl?txcode=msv008")
    Call<WholeListBean> fetchWholeList(@Body ListRequest request);


    /**
     * 全部小程序分类列表查询接口
     *
     * @param request
     * @return
     */
    @Headers({"Accept:application/json", "Accept:application/json"})
    @POST("txCtrl?txcode=msv011")
    Call<WholeListBean> fetchWholeCategoryList(@Body ListRequest request);

}
