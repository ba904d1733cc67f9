/*
 * Declares the Retrofit service that NetWorkManager.getRequest builds. Each method becomes a POST
 * to base_url plus its @POST path, and its parameters become form fields named by @Field, or one
 * field for each entry of a @FieldMap. All methods except updatePhone and praiseUs return an
 * Observable that emits the parsed Response envelope; those two return a Call, which the caller
 * must execute or enqueue. The OkHttp interceptor adds the user_id header to every call.
 */
package com.calreren.android.net;

import com.calreren.android.bean.MyInterestBean;
import com.calreren.android.bean.SmsBean;
import com.calreren.android.bean.SystemInterestBean;
import com.calreren.android.bean.UpdateBean;
import com.calreren.android.bean.UpdateInfoBean;
import com.calreren.android.bean.UserInfoBean;
import com.calreren.android.adapter.CollectionAlbumBean;
import com.calreren.android.bean.CollectionBean;
import com.calreren.android.bean.FansBean;
import com.calreren.android.bean.IndexRecommendMeiPaiBean;
import com.calreren.android.bean.IndexRecommendZujiBean;
import com.calreren.android.bean.LikeMeBean;
import com.calreren.android.bean.MsgCountBean;
import com.calreren.android.bean.MyDraftBean;
import com.calreren.android.bean.MyLikeBean;
import com.calreren.android.bean.SystemMessageBean;
import com.calreren.android.net.response.Response;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The app server's endpoints. Each is POST base_url + its name, with form fields; the server
 * answers in the Response envelope.
 */
public interface Request {

    /**
     * Sends the phone number as the single field user_phone and parses the answer's data as an
     * SmsBean.
     */
    @FormUrlEncoded
    @POST("getSmsCode")
    Observable<Response<SmsBean>> getSmsCode(@Field("user_phone") String userPhone);

    /**
     * Each entry of the caller's map becomes one form field named by its key, so the map alone
     * decides which login fields are sent.
     */
    @FormUrlEncoded
    @POST("doLogin")
    Observable<Response<UserInfoBean>> doLogin(@FieldMap Map<String, String> params);

    /**
     * Answers with a UserInfoBean, the same body type that doLogin parses.
     */
    @FormUrlEncoded
    @POST("isBindPhone")
    Observable<Response<UserInfoBean>> isBindPhone(@Field("open_id") String openId, @Field("login_type") String loginType);

    /**
     * user_id goes in the form here, as well as in the header the interceptor adds.
     */
    @FormUrlEncoded
    @POST("getMyInterest")
    Observable<Response<List<MyInterestBean>>> getMyInterest(@Field("user_id") int userId);

    /**
     * Paged by page and size; getSysMessage, getSystemTag and getChangelList take the same two
     * fields.
     */
    @FormUrlEncoded
    @POST("getSystemInterest")
    Observable<Response<SystemInterestBean>> getSystemInterest(@Field("page") int page, @Field("size") int size);

    @FormUrlEncoded
    @POST("updateUserInterest")
    Observable<Response<UpdateInfoBean>> updateUserInterest(@Field("tag_names") String tagNames, @Field("type") String type);

    // settings, account and profile edit
    @FormUrlEncoded
    @POST("updateMySet")
    Observable<Response<UpdateInfoBean>> updateMySet(@FieldMap Map<String, String> params);

    @POST("updateVersion")
    Observable<Response<UpdateBean>> updateVersion();

    /**
     * Returns a Call, so nothing is sent until the caller runs execute or enqueue. With enqueue,
     * the reply arrives through the main-thread executor that NetWorkManager sets.
     */
    @FormUrlEncoded
    @POST("updatePhone")
    retrofit2.Call<Response<UpdateInfoBean>> updatePhone(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("feedBack")
    Observable<Response<UpdateInfoBean>> feedBack(@Field("user_id") int userId, @Field("content") String content);

    /**
     * Also a Call, like updatePhone, rather than an Observable.
     */
    @FormUrlEncoded
    @POST("praiseUs")
    retrofit2.Call<Response<UpdateInfoBean>> praiseUs(@Field("user_id") int userId);

    @FormUrlEncoded
    @POST("getUserInfo")
    Observable<Response<UserInfoBean>> getUserInfo(@Field("user_id") int userId);

    @FormUrlEncoded
    @POST("updateUserByPost")
    Observable<Response<UpdateInfoBean>> updateUserByPost(@Field("user_pic1") String userPic1, @Field("user_nick") String userNick,
                                                          @Field("user_sex") String userSex, @Field("user_birthday") String userBirthday,
                                                          @Field("user_conste") String userConste, @Field("user_city") String userCity,
                                                          @Field("tag_names") String tagNames);

    // meipai and search
    @FormUrlEncoded
    @POST("getRecommandMeiPaiOrSearch")
    Observable<Response<List<com.calreren.android.bean.IndexRecommendMeiPaiBean>>> getRecommandMeiPaiOrSearch(@Field("key") String key, @Field("type") int type,
                                                                                                          @Field("page") int page, @Field("city") String city,
                                                                                                          @Field("filter") String filter);

    /**
     * Takes the same five fields as getRecommandMeiPaiOrSearch; only the path and the list's item
     * type differ.
     */
    @FormUrlEncoded
    @POST("getRecommandZuJiOrSearch")
    Observable<Response<List<com.calreren.android.bean.IndexRecommendZujiBean>>> getRecommandZuJiOrSearch(@Field("key") String key, @Field("type") int type,
                                                                                                     @Field("page") int page, @Field("city") String city,
                                                                                                     @Field("filter") String filter);

    /**
     * TongkuanItemActivity sends a same-style item's st_mirror here as st_id and fills its counts
     * from the answer.
     */
    @FormUrlEncoded
    @POST("getMeiPaiDetail")
    Observable<Response<com.calreren.android.bean.IndexRecommendMeiPaiBean>> getMeiPaiDetail(@Field("st_id") String stId);

    /**
     * type is a char, and Retrofit's default conversion sends it as a one-character value, so '1'
     * goes as "1".
     */
    @FormUrlEncoded
    @POST("setLikeMeiPai")
    Observable<Response<UpdateInfoBean>> setLikeMeiPai(@Field("st_id") String stId, @Field("type") char type);

    /**
     * id and feed_type name the item; reason, content and channel are sent as given.
     */
    @FormUrlEncoded
    @POST("disLike")
    Observable<Response<UpdateInfoBean>> disLike(@Field("id") String id, @Field("feed_type") String feedType, @Field("reason") String reason,
                                                 @Field("content") String content, @Field("channel") String channel);

    /**
     * A comment is named by cmt_id together with a String comment_type, the same pair that
     * commentDelete sends.
     */
    @FormUrlEncoded
    @POST("reportComment")
    Observable<Response<UpdateInfoBean>> reportComment(@Field("cmt_id") int cmtId, @Field("comment_type") String commentType, @Field("reason") String reason);

    @FormUrlEncoded
    @POST("commentDelete")
    Observable<Response<UpdateInfoBean>> commentDelete(@Field("cmt_id") int cmtId, @Field("comment_type") String commentType);

    /**
     * Comment likes use cmt_id, while the two reply likes below use id. This matches the two ids
     * that CommentItemDataBean holds for a reply.
     */
    @FormUrlEncoded
    @POST("likeFootStepComment")
    Observable<Response<UpdateInfoBean>> likeFootStepComment(@Field("cmt_id") int cmtId);

    @FormUrlEncoded
    @POST("likeMeiPaiComment")
    Observable<Response<UpdateInfoBean>> likeMeiPaiComment(@Field("cmt_id") int cmtId);

    @FormUrlEncoded
    @POST("likeFootStepCommentReply")
    Observable<Response<UpdateInfoBean>> likeFootStepCommentReply(@Field("id") int id);

    @FormUrlEncoded
    @POST("likeMeiPaiCommentReply")
    Observable<Response<UpdateInfoBean>> likeMeiPaiCommentReply(@Field("id") int id);

    /**
     * Takes no fields, so it is not form-encoded.
     */
    @POST("getHotSearch")
    Observable<Response<com.calreren.android.bean.SearchRestltDataBean>> getHotSearch();

    // a user's home page, collections, likes, drafts, fans and messages
    @FormUrlEncoded
    @POST("getMyInfo")
    Observable<Response<UserInfoBean>> getMyInfo(@Field("other_id") String otherId);

    /**
     * other_id is an int here but a String in getMyInfo; both are sent in the form as text.
     */
    @FormUrlEncoded
    @POST("getMyFM")
    Observable<Response<List<IndexRecommendZujiBean>>> getMyFM(@Field("other_id") int userId);

    @FormUrlEncoded
    @POST("getMyST")
    Observable<Response<List<IndexRecommendMeiPaiBean>>> getMyST(@Field("other_id") int userId);

    @FormUrlEncoded
    @POST("addUserAtt")
    Observable<Response<UpdateInfoBean>> addUserAtt(@Field("att_user_id") String attUserId);

    /**
     * delUserAtt also sends user_id in the form, while addUserAtt sends only att_user_id besides
     * the header.
     */
    @FormUrlEncoded
    @POST("delUserAtt")
    Observable<Response<UpdateInfoBean>> delUserAtt(@Field("user_id") int userId, @Field("att_user_id") String attUserId);

    @POST("getCollectionList")
    Observable<Response<List<CollectionBean>>> getCollectionList();

    /**
     * Creates a folder from collect_name and collect_see; upCollectInfoReply sends the same pair
     * with folder_id instead of user_id.
     */
    @FormUrlEncoded
    @POST("addCollectInfoReply")
    Observable<Response<UpdateInfoBean>> addCollectInfoReply(@Field("user_id") int userId, @Field("collect_name") String collectName,
                                                             @Field("collect_see") String collectSee);

    @FormUrlEncoded
    @POST("upCollectInfoReply")
    Observable<Response<UpdateInfoBean>> upCollectInfoReply(@Field("folder_id") int folderId, @Field("collect_name") String collectName,
                                                            @Field("collect_see") String collectSee);

    /**
     * folder_ids is one string, so a list of folders reaches the server as whatever text the
     * caller built. moveUserCollectReply and delUserCollectReply send ids the same way.
     */
    @FormUrlEncoded
    @POST("deletCollectInfoReply")
    Observable<Response<UpdateInfoBean>> deletCollectInfoReply(@Field("folder_ids") String folderIds);

    @FormUrlEncoded
    @POST("getUserCollectList")
    Observable<Response<List<CollectionAlbumBean>>> getUserCollectList(@Field("folder_id") int folderId);

    /**
     * Adds an item to a folder by its collect_type and collect_id, with pic_addr sent along.
     */
    @FormUrlEncoded
    @POST("addUserCollectReply")
    Observable<Response<UpdateInfoBean>> addUserCollectReply(@Field("folder_id") int folderId, @Field("collect_type") String collectType,
                                                             @Field("collect_id") String collectId, @Field("pic_addr") String picAddr);

    @FormUrlEncoded
    @POST("moveUserCollectReply")
    Observable<Response<UpdateInfoBean>> moveUserCollectReply(@Field("ids") String ids, @Field("folder_id") int folderId);

    @FormUrlEncoded
    @POST("delUserCollectReply")
    Observable<Response<UpdateInfoBean>> delUserCollectReply(@Field("ids") String ids);

    @FormUrlEncoded
    @POST("getMyLikeList")
    Observable<Response<List<MyLikeBean>>> getMyLikeList(@Field("user_id") int userId);

    /**
     * Has no form fields, so apart from the path only the user_id header identifies the caller.
     */
    @POST("getMyDraftList")
    Observable<Response<List<MyDraftBean>>> getMyDraftList();

    @FormUrlEncoded
    @POST("delMyDraftFmSt")
    Observable<Response<UpdateInfoBean>> delMyDraftFmSt(@Field("id") String id, @Field("type") String type, @Field("flag") String flag);

    @FormUrlEncoded
    @POST("getFansList")
    Observable<Response<List<FansBean>>> getFansList(@Field("user_id") int userId);

    @FormUrlEncoded
    @POST("getUserMsgCount")
    Observable<Response<List<MsgCountBean>>> getUserMsgCount(@Field("user_id") int userId);

    /**
     * Sends the same user_id as getUserMsgCount, plus a String type field.
     */
    @FormUrlEncoded
    @POST("getUserMsgList")
    Observable<Response<List<LikeMeBean>>> getUserMsgList(@Field("user_id") int userId, @Field("type") String type);

    @FormUrlEncoded
    @POST("getSysMessage")
    Observable<Response<SystemMessageBean>> getSysMessage(@Field("page") int page, @Field("size") int size);

    // home feed and the Me tab
    @POST("getRecommandBannerAd")
    Observable<Response<com.calreren.android.bean.IndexRecommendAdBean>> getRecommandBannerAd();

    /**
     * Sends user_id and ad_id as ints; the answer is parsed as UpdateInfoBean.
     */
    @FormUrlEncoded
    @POST("getRecommandBannerAdCLick")
    Observable<Response<UpdateInfoBean>> getRecommandBannerAdCLick(@Field("user_id") int userId, @Field("ad_id") int adId);

    /**
     * Takes no fields, like getRecommandBannerAd above it.
     */
    @POST("getYoxiu")
    Observable<Response<com.calreren.android.bean.IndexRecommendYoXiuModel>> getYoxiu();

    @FormUrlEncoded
    @POST("getMyPage")
    Observable<Response<com.calreren.android.bean.MyPageBean>> getMyPage(@Field("user_id") int userId);

    @POST("getAttentionList")
    Observable<Response<List<com.calreren.android.bean.AttentionBean>>> getAttentionList();

    @POST("getRecommedList")
    Observable<Response<List<com.calreren.android.bean.RecommendPersonBean>>> getRecommedList();

    /**
     * type is a char here, as in setLikeMeiPai, and is sent as a one-character value.
     */
    @FormUrlEncoded
    @POST("setLikeZuji")
    Observable<Response<UpdateInfoBean>> setLikeZuji(@Field("fm_id") String fmId, @Field("type") char type);

    // publishing a travel note and a post; tags and channels
    @FormUrlEncoded
    @POST("addFMPost")
    Observable<Response<UpdateInfoBean>> addFMPost(@Field("json") String json);

    /**
     * The whole post is sent as one json form field, so the caller serializes it to a string
     * first; addFMPost does the same.
     */
    @FormUrlEncoded
    @POST("addSTPost")
    Observable<Response<UpdateInfoBean>> addSTPost(@Field("json") String json);

    @FormUrlEncoded
    @POST("getSystemTag")
    Observable<Response<com.calreren.android.bean.LabelInfoBean>> getSystemTag(@Field("page") int page, @Field("size") int size);

    @FormUrlEncoded
    @POST("getChangelList")
    Observable<Response<com.calreren.android.bean.ChangnelItemBean>> getChangelList(@Field("page") int page, @Field("size") int size);

    // footprints: track, detail, comments and replies, sharing; BaseActivity's comment
    @FormUrlEncoded
    @POST("getFootprintTrack")
    Observable<Response<com.calreren.android.function.zuji.bean.UserTravelDataBean>> getFootprintTrack(@Field("fm_id") String fmId);

    /**
     * Adds a city field to the fm_id that getFootprintTrack sends, and parses the same
     * UserTravelDataBean.
     */
    @FormUrlEncoded
    @POST("getFootprintDetail")
    Observable<Response<com.calreren.android.function.zuji.bean.UserTravelDataBean>> getFootprintDetail(@Field("fm_id") String fmId, @Field("city") String city);

    /**
     * Each list entry parses into a CommentItemDataBean, the same type that getMeiPaiAllComment
     * uses.
     */
    @FormUrlEncoded
    @POST("getZuJiAllComment")
    Observable<Response<List<com.calreren.android.function.zuji.bean.CommentItemDataBean>>> getZuJiAllComment(@Field("fm_id") String fmId, @Field("filter") String filter);

    /**
     * A comment's replies come back as one MeiPaiItemBean, here and in getMeiPaiCommentReply.
     */
    @FormUrlEncoded
    @POST("getZUJiCommentReply")
    Observable<Response<com.calreren.android.bean.MeiPaiItemBean>> getZUJiCommentReply(@Field("cmt_id") int cmtId);

    /**
     * Footprint replies send the text as cmt_content, while addMeiPaiCommentReply sends it as
     * content.
     */
    @FormUrlEncoded
    @POST("addZuJiCommentReply")
    Observable<Response<UpdateInfoBean>> addZuJiCommentReply(@Field("fm_id") String fmId, @Field("cmt_id") int cmtId, @Field("cmt_content") String content);

    @FormUrlEncoded
    @POST("getMeiPaiAllComment")
    Observable<Response<List<com.calreren.android.function.zuji.bean.CommentItemDataBean>>> getMeiPaiAllComment(@Field("st_id") String stId);

    @FormUrlEncoded
    @POST("getMeiPaiCommentReply")
    Observable<Response<com.calreren.android.bean.MeiPaiItemBean>> getMeiPaiCommentReply(@Field("cmt_id") int cmtId);

    @FormUrlEncoded
    @POST("addMeiPaiCommentReply")
    Observable<Response<UpdateInfoBean>> addMeiPaiCommentReply(@Field("st_id") String stId, @Field("cmt_id") int cmtId, @Field("content") String content);

    /**
     * comment_type is an int here, while reportComment and commentDelete send it as a String.
     */
    @FormUrlEncoded
    @POST("addComment")
    Observable<Response<UpdateInfoBean>> addComment(@Field("id") String id, @Field("cmt_content") String content, @Field("comment_type") int type);

    /**
     * Names the item by collect_type and collect_id, the same pair that addUserCollectReply sends.
     */
    @FormUrlEncoded
    @POST("cancelCollect")
    Observable<Response<UpdateInfoBean>> cancelCollect(@Field("collect_type") String collectType, @Field("collect_id") String collectId);

    /**
     * Sends five fields for one share; user_id goes in the form as well as in the header.
     */
    @FormUrlEncoded
    @POST("addShare")
    Observable<Response<UpdateInfoBean>> addShare(@Field("fmst_id") String fmstId, @Field("user_id") int userId, @Field("type") String type,
                                                  @Field("status") String status, @Field("platform") String platform);
}
