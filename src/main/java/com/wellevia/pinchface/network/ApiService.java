/*
 * Declares the asynchronous calls the SDK makes to its server for face records keyed by faceId:
 * paged lists, likes, collections, scores, tags, saving, updating and deleting, plus a credential
 * fetch and a generic send. Every method returns void and reports through a ResponseCallback. Each
 * callback receives a raw String body except getCredential's, which receives a parsed ApiResponse
 * envelope.
 */
package com.wellevia.pinchface.network;

import com.wellevia.pinchface.frame.ResponseCallback;
import com.wellevia.pinchface.model.CredentialVo;
import com.wellevia.pinchface.model.ImgItem;
import com.wellevia.pinchface.open.type.Gender;

import java.util.List;
import java.util.Map;

/**
 * 接口服务
 * 管理接口请求
 */
public interface ApiService {
    void pageMyCollections(int pageNum, int pageSize, ResponseCallback<String> callback);

    void updateScore(long faceId, int type, ResponseCallback<String> callback);

    void like(long faceId, ResponseCallback<String> callback);

    /**
     * In the implementation, an empty ext and a null or empty tagIds list are left out of the
     * request instead of being sent blank.
     */
    void putFaceByUid(long faceId, List<Integer> tagIds, String ext, ResponseCallback<String> callback);

    void listRec(ResponseCallback<String> callback);

    /**
     * A null gender or Gender.ALL sends no gender filter; the same holds for pageHot, pageNewest
     * and pageMine.
     */
    void pageMyLikes(Gender gender, int pageNum, int pageSize, ResponseCallback<String> callback);

    void userIdQuery(String quid, ResponseCallback<String> callback);

    void saveFace(String data, List<ImgItem> imgItems, Gender gender, String ext, List<Integer> tagIds,
            ResponseCallback<String> callback);

    /**
     * url is a path appended to the base URL (ApiEndpoints.baseUrl). useToken decides how ErrorRecovery treats that
     * path.
     */
    void send(String url, boolean useToken, Map<String, String> param, ResponseCallback<String> callback);

    void delete(long faceId, ResponseCallback<String> callback);

    void tags(ResponseCallback<String> callback);

    void pageHot(Gender gender, int pageNum, int pageSize, ResponseCallback<String> callback);

    void getById(long faceId, ResponseCallback<String> callback);

    void getCredential(ResponseCallback<ApiResponse<CredentialVo>> callback);

    void pageNewest(Gender gender, int pageNum, int pageSize, ResponseCallback<String> callback);

    void cancelLike(long faceId, ResponseCallback<String> callback);

    void pageMine(Gender gender, int pageNum, int pageSize, ResponseCallback<String> callback);

    void collect(long faceId, ResponseCallback<String> callback);

    void cancelCollect(long faceId, ResponseCallback<String> callback);
}
