/*
 * Declares the Retrofit endpoints for SMS codes, registration, login and password reset, home and
 * store listings, area lookups, hot searches, file uploads, weather, and WeChat login or binding.
 * Instances come from OpenPlatApi.getJkxClientService, and the variant used decides the base URL
 * these relative paths resolve against and the interceptors each request passes through. Every
 * method returns an Observable. All but tianqiApi wrap their payload in ApiResponse, while
 * tianqiApi yields TianQiBean directly from a GET with key and city query parameters. Form-encoded
 * methods send their @Field arguments as the request body, and parameterless methods send no
 * fields.
 */
package com.syvevex.app.network.service;

import com.syvevex.app.network.bean.ApiResponse;
import com.syvevex.app.ui.mvp.model.ACommonBean;
import com.syvevex.app.ui.mvp.model.AddSortBean;
import com.syvevex.app.ui.mvp.model.AddressEntity;
import com.syvevex.app.ui.mvp.model.FileUpEntity;
import com.syvevex.app.ui.mvp.model.HomeBean;
import com.syvevex.app.ui.mvp.model.HotSearchBean;
import com.syvevex.app.ui.mvp.model.LoginEntity;
import com.syvevex.app.ui.mvp.model.StoreEntity;
import com.syvevex.app.ui.mvp.model.TianQiBean;
import com.syvevex.app.ui.mvp.model.TribeEntity;
import com.syvevex.app.ui.mvp.model.WxLoginEntity;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface JkxClientService {
    /**
     * 发送短信验证码
     */
    @FormUrlEncoded
    @POST("user/authentication/get_sms")
    Observable<ApiResponse<String>> sendSms(@Field("mobile") String mobile,
                                            @Field("type") int captchaType);

    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("user/authentication/register")
    Observable<ApiResponse<String>> register(@Field("mobile") String mobile,
                                             @Field("code") String verCode);

    /**
     * 首页数据
     */
    @POST("user/home/01_get_home")
    Observable<ApiResponse<HomeBean>> homeData();

    /**
     * 获取三级地址
     */
    @POST("sys/areas/03_get_three_level")
    Observable<ApiResponse<ArrayList<AddressEntity>>> getThreeLlevel();

    /**
     * 获取二级地址
     */
    @POST("sys/areas/02_get_three_two")
    Observable<ApiResponse<ArrayList<AddressEntity>>> getTwoLlevel();

    /**
     * 获取四级地址
     */
    @POST("sys/areas/04_get_three_level")
    Observable<ApiResponse<ArrayList<AddressEntity>>> getFourlevel();

    /**
     * 获取按字母排序的地区
     */
    @POST("sys/areas/06_abc_sort")
    Observable<ApiResponse<ArrayList<AddSortBean>>> getSort();

    /**
     * 获取热门城市
     */
    @POST("sys/areas/06_get_hot_city")
    Observable<ApiResponse<ArrayList<AddressEntity>>> getHotCity();

    /**
     * 获取区县
     */
    @FormUrlEncoded
    @POST("sys/areas/05_get_district_by_city")
    Observable<ApiResponse<ArrayList<AddressEntity>>> getDistrictByCity(@Field("cityCode") int cityCode);

    /**
     * 重置密码
     */
    @FormUrlEncoded
    @POST("user/authentication/reset_password")
    Observable<ApiResponse<String>> recevierPwd(@Field("code") String code,
                                                @Field("mobile") String mobile,
                                                @Field("password") String password);

    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("user/authentication/login_by_username_and_password")
    Observable<ApiResponse<LoginEntity>> loginPwd(@Field("username") String username, @Field("password") String password);

    /**
     * 首次登录重置密码
     */
    @FormUrlEncoded
    @POST("user/authentication/initialization_password")
    Observable<ApiResponse<String>> initPwd(@Field("mobile") String mobile, @Field("password") String password);

    /**
     * 首页门店列表
     */
    @FormUrlEncoded
    @POST("user/home/02_get_home_store_find")
    Observable<ApiResponse<ACommonBean<ArrayList<StoreEntity>>>> homeStoreFind(@Field("page") int page,
                                                                               @Field("size") int size,
                                                                               @Field("sortType") int sortType,
                                                                               @Field("distanceM") Integer distanceM,
                                                                               @Field("grades") Integer grades,
                                                                               @Field("latitude") String latitude,
                                                                               @Field("longitude") String longitude,
                                                                               @Field("nearby") Boolean nearby,
                                                                               @Field("storeName") String storeName,
                                                                               @Field("storeType") String storeType,
                                                                               @Field("areaCode") Integer areaCode,
                                                                               @Field("storeId") ArrayList<Integer> storeId);

    /**
     * 获取启动页
     */
    @POST("user/home/08_get_app_start_page")
    Observable<ApiResponse<String>> appStartImg();

    /**
     * 热门搜索查询
     */
    @POST("user/home/05_hot_search_find")
    Observable<ApiResponse<ArrayList<HotSearchBean>>> hotFind();

    /**
     * 热门搜索增加
     */
    @FormUrlEncoded
    @POST("user/home/06_hot_search_add")
    Observable<ApiResponse<String>> hotAdd(@Field("keyword") String keyword);

    /**
     * 天气API
     */
    @GET("weatherInfo")
    Observable<TianQiBean> tianqiApi(@Query("key") String apikey, @Query("city") String city);

    /**
     * 帖子分类
     */
    @POST("user/tribe/01_get_post_bar_type_find")
    Observable<ApiResponse<ArrayList<TribeEntity>>> trideData();

    /**
     * 文件上传
     */
    @POST("sys/file/upload")
    Observable<ApiResponse<FileUpEntity>> uploadFile(@Body MultipartBody image);

    /**
     * 文件多上传
     */
    @Multipart
    @POST("sys/file/uploads")
    Observable<ApiResponse<ArrayList<FileUpEntity>>> uploadFiles(@Part List<MultipartBody.Part> images);

    /**
     * 一键登录
     */
    @FormUrlEncoded
    @POST("user/authentication/a_key_log")
    Observable<ApiResponse<LoginEntity>> loginJg(@Field("mobile") String account);

    /**
     * 微信登录
     */
    @GET("user/wx/auth/weChatLogin")
    Observable<ApiResponse<WxLoginEntity>> wxLogin(@Query("code") String code);


    /**
     * 用户绑定微信
     */
    @FormUrlEncoded
    @POST("user/info/14_user_bound_wx")
    Observable<ApiResponse<String>> boundWx(@Field("type") Integer type, @Field("unionId") String unionid);

    /**
     * 微信绑定手机号
     */
    @FormUrlEncoded
    @POST("user/wx/auth/weChatBindingMobile")
    Observable<ApiResponse<String>> weChatBindingMobile(@Field("code") String openid, @Field("mobile") String mobile, @Field("unionid")String unionid);

}
