package com.solvodor.miniprog.network;

import com.solvodor.miniprog.bean.WholeListBean;
import com.solvodor.miniprog.bean.request.ListRequest;
import com.solvodor.miniprog.bean.response.ResultCategoryBean;
import com.solvodor.miniprog.bean.response.ResultNearbyBean;
import com.solvodor.miniprog.libs.b.b.k;
import com.solvodor.miniprog.libs.b.b.o;
import com.solvodor.miniprog.libs.b.b_2;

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
    @k(a = {"Accept:application/json", "Accept:application/json"})
    @o(a = "txCtrl?txcode=msv008")
    b_2<WholeListBean> fetchMiniProgramInfo(@com.solvodor.miniprog.libs.b.b.a ListRequest request);


    /**
     * 获取周边(条件查询)小程序更新信息查询接口
     *
     * @param request
     * @return
     */
    @k(a = {"Accept:application/json", "Accept:application/json"})
    @o(a = "txCtrl?txcode=msv007")
    b_2<ResultNearbyBean> fetchNearbyList(@com.solvodor.miniprog.libs.b.b.a ListRequest request);


    /**
     * 分类查询
     *
     * @return
     */
    @k(a = {"Accept:application/json", "Accept:application/json"})
    @o(a = "txCtrl?txcode=msv010")
    b_2<ResultCategoryBean> fetchCategory();

    /**
     * 周边(分类查询)小程序更新信息查询接口
     *
     * @param request
     * @return
     */
    @k(a = {"Accept:application/json", "Accept:application/json"})
    @o(a = "txCtrl?txcode=msv011")
    b_2<ResultNearbyBean> fetchNearbyCategoryList(@com.solvodor.miniprog.libs.b.b.a ListRequest request);


    /**
     * 获取小程序分类列表接口
     *
     * @param request
     * @return
     */
    @k(a = {"Accept:application/json", "Accept:application/json"})
    @o(a = "txCtrl?txcode=msv008")
    b_2<WholeListBean> fetchWholeList(@com.solvodor.miniprog.libs.b.b.a ListRequest request);


    /**
     * 全部小程序分类列表查询接口
     *
     * @param request
     * @return
     */
    @k(a = {"Accept:application/json", "Accept:application/json"})
    @o(a = "txCtrl?txcode=msv011")
    b_2<WholeListBean> fetchWholeCategoryList(@com.solvodor.miniprog.libs.b.b.a ListRequest request);

}
