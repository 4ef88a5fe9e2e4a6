/*
 * Implements ApiService by turning each call's arguments into a map of string parameters and
 * passing it to the shared PFHttpClient, together with a fixed endpoint from ApiEndpoints and the
 * caller's callback. Numbers are sent in decimal form, lists are serialized to JSON text with
 * Gson, and optional values are simply left out of the map. No method waits for or inspects the
 * result; the client delivers it to the callback. send is the one method that takes an arbitrary
 * path, registers its token rule with ErrorRecovery and prefixes the base URL.
 */
package com.wellevia.pinchface.network;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.wellevia.pinchface.api.ApiEndpoints;
import com.wellevia.pinchface.app.ErrorRecovery;
import com.wellevia.pinchface.frame.PFHttpClient;
import com.wellevia.pinchface.frame.ResponseCallback;
import com.wellevia.pinchface.model.CredentialVo;
import com.wellevia.pinchface.model.ImgItem;
import com.wellevia.pinchface.open.type.Gender;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 接口服务
 * 管理接口请求
 */
public class ApiServiceImpl implements ApiService {

    /**
     * API支持
     */
    private final PFHttpClient apiClient;

    @Override
    public void pageMyCollections(int pageNum, int pageSize, ResponseCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        // Unlike the other paged lists, this one takes no gender, so only pageNum and pageSize are
        // sent.
        apiClient.request(ApiEndpoints.pageMyCollectionsUrl, params, callback);
    }

    @Override
    public void delete(long faceId, ResponseCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("faceId", String.valueOf(faceId));
        apiClient.request(ApiEndpoints.deleteUrl, params, callback);
    }

    @Override
    public void getById(long faceId, ResponseCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("faceId", String.valueOf(faceId));
        apiClient.request(ApiEndpoints.getByIdUrl, params, callback);
    }

    @Override
    public void cancelLike(long faceId, ResponseCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("faceId", String.valueOf(faceId));
        apiClient.request(ApiEndpoints.cancelLikeUrl, params, callback);
    }

    @Override
    public void updateScore(long faceId, int type, ResponseCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("faceId", String.valueOf(faceId));
        params.put("type", String.valueOf(type));
        apiClient.request(ApiEndpoints.updateScoreUrl, params, callback);
    }

    @Override
    public void tags(ResponseCallback<String> callback) {
        // tags and listRec pass a null parameter map straight to the client, whereas send replaces
        // null with an empty map.
        apiClient.request(ApiEndpoints.tagsUrl, null, callback);
    }

    @Override
    public void getCredential(ResponseCallback<ApiResponse<CredentialVo>> callback) {
        // The anonymous TypeToken subclass keeps the full generic type ApiResponse<CredentialVo>
        // at runtime, so the client can have Gson build the envelope and its result instead of a
        // raw String.
        apiClient.requestForType(ApiEndpoints.credentialUrl, null,
                new TypeToken<ApiResponse<CredentialVo>>() {}.getType(), callback);
    }

    @Override
    public void pageMine(Gender gender, int pageNum, int pageSize, ResponseCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        // Null and Gender.ALL both mean no filter: the gender key is left out of the request
        // entirely.
        if (gender != null && gender != Gender.ALL) {
            params.put("gender", gender.getValue());
        }
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        apiClient.request(ApiEndpoints.pageMineUrl, params, callback);
    }

    @Override
    public void like(long faceId, ResponseCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("faceId", String.valueOf(faceId));
        apiClient.request(ApiEndpoints.likeUrl, params, callback);
    }

    @Override
    public void pageHot(Gender gender, int pageNum, int pageSize, ResponseCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        if (gender != null && gender != Gender.ALL) {
            params.put("gender", gender.getValue());
        }
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        apiClient.request(ApiEndpoints.pageHottestUrl, params, callback);
    }

    @Override
    public void pageNewest(Gender gender, int pageNum, int pageSize, ResponseCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        if (gender != null && gender != Gender.ALL) {
            params.put("gender", gender.getValue());
        }
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        apiClient.request(ApiEndpoints.pageNewestUrl, params, callback);
    }

    @Override
    public void putFaceByUid(long faceId, List<Integer> tagIds, String ext, ResponseCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        // A new Gson is built per call; tagIds go out as one JSON array string, so [3, 7] becomes
        // "[3,7]".
        Gson gson = new GsonBuilder().create();
        params.put("faceId", String.valueOf(faceId));
        // TextUtils.isEmpty treats null and "" alike, so either one leaves ext out and the server
        // sees no ext key.
        if(!TextUtils.isEmpty(ext)){
            params.put("ext", ext);
        }
        if(tagIds!=null && tagIds.size()>0){
            params.put("tagIds", gson.toJson(tagIds));
        }
        apiClient.request(ApiEndpoints.updateUrl, params, callback);
    }

    @Override
    public void listRec(ResponseCallback<String> callback) {
        apiClient.request(ApiEndpoints.listRecUrl, null, callback);
    }

    @Override
    public void pageMyLikes(Gender gender, int pageNum, int pageSize, ResponseCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        if (gender != null && gender != Gender.ALL) {
            params.put("gender", gender.getValue());
        }
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        apiClient.request(ApiEndpoints.pageMyLikesUrl, params, callback);
    }

    @Override
    public void userIdQuery(String quid, ResponseCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("quid", quid);
        apiClient.request(ApiEndpoints.userCountUrl, params, callback);
    }

    @Override
    public void saveFace(String data, List<ImgItem> imgItems, Gender gender, String ext, List<Integer> tagIds,
            ResponseCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        Gson gson = new GsonBuilder().create();
        // imgItems is serialized without a null check, so a null list is sent as the text "null".
        String imgItemsJson = gson.toJson(imgItems);
        params.put("data", data);
        params.put("imgItems", imgItemsJson);
        // Unlike the paged queries, saving always sends a gender: null or ALL is replaced by
        // Gender.UNKNOWN's value.
        params.put("gender", gender != null && gender != Gender.ALL ? gender.getValue() : Gender.UNKNOWN.getValue());
        if (!TextUtils.isEmpty(ext)) {
            params.put("ext", ext);
        }
        if (tagIds != null && tagIds.size() > 0) {
            params.put("tagIds", gson.toJson(tagIds));
        }
        apiClient.request(ApiEndpoints.saveUrl, params, callback);
    }

    @Override
    public void send(String url, boolean useToken, Map<String, String> param, ResponseCallback<String> callback) {
        // Null becomes an empty map so the client always receives a map from this path.
        if (param == null) {
            param = new HashMap<>();
        }
        // The token rule is recorded under the bare path before the request starts, so it is
        // already in place when ErrorInterceptor hands a failure to ErrorRecovery.
        if (useToken) {
            ErrorRecovery.markTokenRequired(url);
        } else {
            ErrorRecovery.markTokenNotRequired(url);
        }
        // Plain concatenation inserts no separator, so url must match whether or not baseUrl ends
        // with a slash.
        String fullUrl = ApiEndpoints.baseUrl + url;
        apiClient.request(fullUrl, param, callback);

    }

    /**
     * 构造函数
     *
     * @param apiClient
     */
    public ApiServiceImpl(
            PFHttpClient apiClient) {
        // Every method shares this client; nothing else is stored, so the service holds no
        // per-request state.
        this.apiClient = apiClient;
    }

    /**
     * collect and cancelCollect send the same single faceId parameter and differ only in endpoint.
     */
    @Override
    public void collect(long faceId, ResponseCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("faceId", String.valueOf(faceId));
        apiClient.request(ApiEndpoints.collectUrl, params, callback);
    }

    @Override
    public void cancelCollect(long faceId, ResponseCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("faceId", String.valueOf(faceId));
        apiClient.request(ApiEndpoints.cancelCollectUrl, params, callback);
    }
}
