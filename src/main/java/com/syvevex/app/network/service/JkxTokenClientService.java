package com.syvevex.app.network.service;

import com.syvevex.app.network.bean.ApiResponse;
import com.syvevex.app.ui.mvp.model.ACommonBean;
import com.syvevex.app.ui.mvp.model.BlackEntity;
import com.syvevex.app.ui.mvp.model.CommentEntity;
import com.syvevex.app.ui.mvp.model.MsgTopBean;
import com.syvevex.app.ui.mvp.model.OrderEntity;
import com.syvevex.app.ui.mvp.model.OrderInfoBean;
import com.syvevex.app.ui.mvp.model.OrderNumBean;
import com.syvevex.app.ui.mvp.model.OrderSubEntity;
import com.syvevex.app.ui.mvp.model.PostEntity;
import com.syvevex.app.ui.mvp.model.ProductInfoBean;
import com.syvevex.app.ui.mvp.model.PubBean;
import com.syvevex.app.ui.mvp.model.StoreAuthVoEntity;
import com.syvevex.app.ui.mvp.model.StoreEntity;
import com.syvevex.app.ui.mvp.model.StoreInfoEntity;
import com.syvevex.app.ui.mvp.model.UserInfoEntity;
import com.syvevex.app.ui.mvp.model.WechatEntity;
import com.hyphenate.easeui.model.ChatHeadEntity;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 请求后台服务的接口
 */
public interface JkxTokenClientService {

    //用户信息
    @POST("user/info/01_get_info")
    Observable<ApiResponse<UserInfoEntity>> getInfo();

    //获取支付宝支付信息
    @FormUrlEncoded
    @POST("user/info/小新新")
    Observable<ApiResponse<String>> apliyPay(@Field("keywords")String keywords);


    //绑定微信
    @FormUrlEncoded
    @POST("user/info/14_user_bound_wx")
    Observable<ApiResponse<String>> boundWx(@Field("type")Integer type,
                                            @Field("unionId")String unionId);
    //个人信息修改
    @POST("user/info/02_modify_info")
    Observable<ApiResponse<UserInfoEntity>> modifyInfo(@Body UserInfoEntity infoBean);
    //修改密码
    @FormUrlEncoded
    @POST("user/info/12_user_password_modify")
    Observable<ApiResponse<String>> modifyPwd(@Field("oldPassword")String oldPassword,
                                              @Field("newPassword")String newPassword);

    //消息列表
    @FormUrlEncoded
    @POST("user/info/20_get_message_find")
    Observable<ApiResponse<ArrayList<ChatHeadEntity>>> messageList(@Field("mobiles")String mobiles);

    //点赞和评论消息数量
    @POST("user/info/20_get_message_praise_and_comment")
    Observable<ApiResponse<MsgTopBean>> messageNumber();

    //绑定极光ID
    @FormUrlEncoded
    @POST("user/info/27_user_binding_jpush")
    Observable<ApiResponse<String>> jpush(@Field("jpushId")String jpushId);

    //查看消息
    @FormUrlEncoded
    @POST("user/info/21_examine_message")
    Observable<ApiResponse<String>> messageExamine(@Field("type")Integer type);


    //黑名单
    @FormUrlEncoded
    @POST("user/info/25_user_blacklist_find")
    Observable<ApiResponse<ACommonBean<ArrayList<BlackEntity>>>> blackList(@Field("page")Integer page,
                                                                           @Field("size")Integer size);
    //黑名单删除
    @FormUrlEncoded
    @POST("user/info/24_user_pull_blacklist")
    Observable<ApiResponse<String>> blackDel(@Field("id")Integer id);

    //我的评论
    @FormUrlEncoded
    @POST("user/info/23_user_mes_post_bar_common_list")
    Observable<ApiResponse<ACommonBean<ArrayList<CommentEntity>>>> commentList(@Field("page")Integer page,
                                                                               @Field("size")Integer size);
    //评论列表
    @FormUrlEncoded
    @POST("user/home/09_get_comment_find")
    Observable<ApiResponse<ACommonBean<ArrayList<CommentEntity>>>> commentFind(@Field("page")Integer page,
                                                                               @Field("size")Integer size,
                                                                                @Field("productId")Integer productId,
                                                                                @Field("storeId") Integer storeId,
                                                                                @Field("type")Integer type);

    //点赞列表
    @FormUrlEncoded
    @POST("user/info/22_user_post_bar_praise_list")
    Observable<ApiResponse<ACommonBean<ArrayList<CommentEntity>>>> praiseList(@Field("page")Integer page,
                                                                              @Field("size")Integer size);

    //帖子评论
    @FormUrlEncoded
    @POST("user/info/08_user_post_bar_comment_list")
    Observable<ApiResponse<ACommonBean<List<CommentEntity>>>> postBarCommentList(@Field("page") int page,
                                                                                 @Field("size") int size);
    //帖子收藏
    @FormUrlEncoded
    @POST("user/info/09_user_post_bar_collect_list")
    Observable<ApiResponse<ACommonBean<List<PostEntity>>>> postBarCollectList(@Field("page") int page,
                                                                              @Field("size") int size);
    //帖子列表
    @FormUrlEncoded
    @POST("user/info/05_user_post_bar_list")
    Observable<ApiResponse<ACommonBean<List<PostEntity>>>> postBarList(@Field("page") int page,
                                                                        @Field("size") int size);

    //帖子收藏,点赞
    @FormUrlEncoded
    @POST("user/info/10_user_collect")
    Observable<ApiResponse<String>> userCollect(@Field("id")Integer id,
                                                               @Field("collectType")String collectType);

    //评论帖子
    @FormUrlEncoded
    @POST("user/info/15_user_comment_post_bar")
    Observable<ApiResponse<String>> userCommentPost(@Field("postBarId")Integer postBarId,
                                                    @Field("pId")Integer pId,
                                                    @Field("comment")String comment);

    //新增帖子
    @POST("user/info/06_user_post_bar_add")
    Observable<ApiResponse<String>> postAdd(@Body PostEntity postEntity);
    //删除帖子
    @FormUrlEncoded
    @POST("user/info/07_user_post_bar_delete")
    Observable<ApiResponse<String>> postDel(@Field("id") int id);

    //发送短信验证码
    @FormUrlEncoded
    @POST("user/authentication/get_sms")
    Observable<ApiResponse<String>> sendSms(@Field("mobile") String mobile,
                                            @Field("type") int type);

    //帖子详情
    @FormUrlEncoded
    @POST("user/tribe/03_get_post_bar_info")
    Observable<ApiResponse<PostEntity>> postInfo(@Field("id")Integer id);

    //帖子列表
    @FormUrlEncoded
    @POST("user/tribe/02_get_post_bar_find")
    Observable<ApiResponse<ACommonBean<ArrayList<PostEntity>>>> trideFindList(@Field("page")Integer page,
                                                                             @Field("size")Integer size,
                                                                             @Field("postBarTypeId")Integer postBarTypeId,
                                                                             @Field("areaCode")Integer areaCode);

    //帖子详情页面评论+用户查看详情页面评论列表
    @FormUrlEncoded
    @POST("user/tribe/04_post_bar_report")
    Observable<ApiResponse<ACommonBean<ArrayList<CommentEntity>>>> postReport(@Field("page")Integer page,
                                                                              @Field("size")Integer size,
                                                                              @Field("postBarId")Integer postBarId,
                                                                              @Field("sortType")Integer sortType);

    //用户主页/用户信息
    @FormUrlEncoded
    @POST("user/tribe/05_get_user_info")
    Observable<ApiResponse<UserInfoEntity>> postUserInfo(@Field("id")Integer id);

    //举报帖子
    @FormUrlEncoded
    @POST("user/info/16_post_bar_report")
    Observable<ApiResponse<String>> postbarReport(@Field("postBarTypeId")Integer postBarTypeId,
                                                  @Field("reportType")String reportType,
                                                  @Field("content")String content,
                                                  @Field("images")String images);

    //帖子分享
    @FormUrlEncoded
    @POST("user/info/26_user_share_post_bar")
    Observable<ApiResponse<String>> sharePost(@Field("postBarId")Integer postBarId);

    //用户举报
    @FormUrlEncoded
    @POST("user/info/19_post_bar_report")
    Observable<ApiResponse<String>> pubReportD(@Field("postbarId")Integer postbarId);

    //收藏的商家列表
    @FormUrlEncoded
    @POST("user/info/11_user_store_collect_list")
    Observable<ApiResponse<ACommonBean<ArrayList<StoreEntity>>>> storeList(@Field("page")Integer page,
                                                                           @Field("size")Integer size,
                                                                           @Field("latitude")String latitude,
                                                                           @Field("longitude")String longitude);


    //商家商品列表
    @FormUrlEncoded
    @POST("user/home/0301_get_store_info_product")
    Observable<ApiResponse<ArrayList<PubBean>>> userProduct(@Field("id")Integer id,
                                                            @Field("thisDay")String thisDay);

    //商品详情
    @FormUrlEncoded
    @POST("user/home/04_get_product_info")
    Observable<ApiResponse<ProductInfoBean>> productInfo(@Field("id")Integer id,
                                                         @Field("type")String type,
                                                         @Field("startDate")String startDate,
                                                         @Field("endDate")String endDate);


    //酒店详情
    @FormUrlEncoded
    @POST("user/home/03_get_hotel_info")
    Observable<ApiResponse<StoreInfoEntity>> hotelInfo(@Field("id")Integer id,
                                                       @Field("startDate")String startDate,
                                                       @Field("endDate")String endDate);

    //创建酒店订单
    @FormUrlEncoded
    @POST("user/info/17_create_hotel_order")
    Observable<ApiResponse<OrderSubEntity>> hotelOrder(@Field("productId")Integer productId,
                                                       @Field("roomNumber")Integer roomNumber,
                                                       @Field("mobile")String mobile,
                                                       @Field("username")String username,
                                                       @Field("startDate")String startDate,
                                                       @Field("endDate")String endDate,
                                                       @Field("arrivalEstimatedTime")String arrivalEstimatedTime);

    //创建预约订单
    @FormUrlEncoded
    @POST("user/info/18_create_pub_spa_order")
    Observable<ApiResponse<OrderSubEntity>> pubSpaOrderSub(@Field("mobile")String mobile,
                                                           @Field("number")Integer number,
                                                           @Field("productId")Integer productId,
                                                           @Field("reservationTime")String reservationTime,
                                                           @Field("storeType")String storeType);

    //店铺信息
    @POST("user/info/04_user_store_info")
    Observable<ApiResponse<StoreAuthVoEntity>> storeInfo();

    //店铺申请
    @POST("user/info/03_apply_store")
    Observable<ApiResponse<String>> storeApply(@Body StoreAuthVoEntity storeEntity);

    //申请退款
    @FormUrlEncoded
    @POST("user/order/03_order_apply_refund")
    Observable<ApiResponse<String>> orderApplyRefund(@Field("orderId")Integer orderId,
                                                     @Field("cause")String cause);

    //换绑手机号 验证码校验
    @FormUrlEncoded
    @POST("user/info/13_user_get_sms_mobile_modify")
    Observable<ApiResponse<String>> mobileModify(@Field("code")String code);

    //换绑手机号
    @FormUrlEncoded
    @POST("user/info/13_user_new_mobile_modify")
    Observable<ApiResponse<String>> newMobileModify(@Field("newMobile")String newMobile,
                                                    @Field("code")String code);

    //订单列表
    @FormUrlEncoded
    @POST("user/order/01_get_order_find")
    Observable<ApiResponse<ACommonBean<ArrayList<OrderEntity>>>> orderFind(@Field("page")Integer page,
                                                            @Field("size")Integer size,
                                                            @Field("orderStatus")String orderStatus,
                                                            @Field("storeName")String storeName);
    //订单详情
    @FormUrlEncoded
    @POST("user/order/02_get_order_info")
    Observable<ApiResponse<OrderInfoBean>> orderInfo(@Field("orderId")Integer orderId);
    //订单评论
    @FormUrlEncoded
    @POST("user/order/04_user_order_comment")
    Observable<ApiResponse<String>> orderComment(@Field("orderId")Integer orderId,
                                                 @Field("score")Integer score,
                                                 @Field("isAnonymity")Integer isAnonymity,
                                                 @Field("comment")String comment,
                                                 @Field("images")String images);
    //订单取消
    @FormUrlEncoded
    @POST("user/order/07_user_order_cancel")
    Observable<ApiResponse<String>> orderCancel(@Field("orderId")Integer orderId);

    //订单数量
    @FormUrlEncoded
    @POST("user/order/06_user_order_type_number")
    Observable<ApiResponse<OrderNumBean>> orderNumber(@Field("storeName")String storeName);


    //支付宝支付
    @FormUrlEncoded
    @POST("user/order/05_user_order_pay")
    Observable<ApiResponse<String>> orderApily(@Field("orderId")Integer orderId,
                                                                @Field("payType")String payType);

    //微信支付
    @FormUrlEncoded
    @POST("user/order/05_user_order_pay")
    Observable<ApiResponse<WechatEntity>> orderWechat(@Field("orderId")Integer orderId,
                                               @Field("payType")String payType);
}
