/*
 * Holds the backend endpoint URLs as mutable public statics, each built as a base address plus a
 * fixed path. Every URL starts from the compile-time default base. setBaseUrl rebuilds all of them
 * from a new base, so callers should read the fields at request time rather than copy them early.
 */
package com.wellevia.pinchface.api;

/**
 * 脸型后台 API 路径配置
 */
public class ApiEndpoints {

    // ====== 基础地址 ======
    private static final String BASE_URL = "https://api.example";

    /** 当前基础地址 (the base that setBaseUrl last set; ApiServiceImpl.send builds on it) */
    public static String baseUrl = BASE_URL;

    // ====== 公共接口 ======

    /** 获取 COS 上传凭证 */
    public static String credentialUrl = BASE_URL + "/cos/getCredential";

    /** 获取全量标签字典 */
    public static String tagsUrl = BASE_URL + "/dict/listAllTags";

    // ====== 脸型 CRUD ======

    /** 保存脸型 */
    public static String saveUrl = BASE_URL + "/face/save";

    /** 删除脸型 */
    public static String deleteUrl = BASE_URL + "/face/delete";

    /** 根据 ID 获取脸型详情 */
    public static String getByIdUrl = BASE_URL + "/face/getById";

    /** 分页查询我发布的脸型 */
    public static String pageMineUrl = BASE_URL + "/face/pageMine";

    /** 为脸型点赞 */
    public static String likeUrl = BASE_URL + "/face/like";

    /** 取消脸型点赞 */
    public static String cancelLikeUrl = BASE_URL + "/face/cancelLike";

    /** 收藏脸型 */
    public static String collectUrl = BASE_URL + "/face/collect";

    /** 取消收藏脸型 */
    public static String cancelCollectUrl = BASE_URL + "/face/cancelCollect";

    /** 分页查询我的收藏 */
    public static String pageMyCollectionsUrl = BASE_URL + "/face/pageMyCollections";

    /** 分页查询我的点赞 */
    public static String pageMyLikesUrl = BASE_URL + "/face/pageMyLikes";

    // ====== 脸型发现 ======

    /** 分页查询最新脸型 */
    public static String pageNewestUrl = BASE_URL + "/face/pageNewest";

    /** 分页查询热门脸型 */
    public static String pageHottestUrl = BASE_URL + "/face/pageHottest";

    /** 获取推荐脸型 */
    public static String listRecUrl = BASE_URL + "/face/listRec";

    // ====== 用户脸型统计 ======

    /** 获取用户脸型统计 */
    public static String userCountUrl = BASE_URL + "/face/getUserCount";

    // ====== 元数据更新 ======

    /** 更新脸型数据 */
    public static String updateUrl = BASE_URL + "/face/update";

    /** 更新脸型评分 */
    public static String updateScoreUrl = BASE_URL + "/face/updateScore";

    /** 更换基础地址 */
    public static void setBaseUrl(String baseUrl) {
        // Stores the new base first, then rebuilds each endpoint from it. The fields are plain
        // statics, so a field read while this method runs may still hold the old base.
        ApiEndpoints.baseUrl = baseUrl;
        credentialUrl = baseUrl + "/cos/getCredential";
        tagsUrl = baseUrl + "/dict/listAllTags";
        saveUrl = baseUrl + "/face/save";
        deleteUrl = baseUrl + "/face/delete";
        getByIdUrl = baseUrl + "/face/getById";
        pageMineUrl = baseUrl + "/face/pageMine";
        likeUrl = baseUrl + "/face/like";
        cancelLikeUrl = baseUrl + "/face/cancelLike";
        collectUrl = baseUrl + "/face/collect";
        cancelCollectUrl = baseUrl + "/face/cancelCollect";
        // Every endpoint field is rebuilt here, though not in declaration order. A new endpoint
        // added as a field also needs a line here, or it keeps the default base after a switch.
        updateScoreUrl = baseUrl + "/face/updateScore";
        pageMyCollectionsUrl = baseUrl + "/face/pageMyCollections";
        pageNewestUrl = baseUrl + "/face/pageNewest";
        pageHottestUrl = baseUrl + "/face/pageHottest";
        listRecUrl = baseUrl + "/face/listRec";
        pageMyLikesUrl = baseUrl + "/face/pageMyLikes";
        updateUrl = baseUrl + "/face/update";
        userCountUrl = baseUrl + "/face/getUserCount";
    }
}
