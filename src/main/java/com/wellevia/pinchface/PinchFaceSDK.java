/*
 * Static entry points that pass each request to one of two singletons. Image loading and
 * disk-cache calls go to PinchFaceCacheHolder, and every other call goes to PinchFaceClient with
 * its arguments unchanged. startWithConfig sets up both, and it must run before getImageData
 * because that path uses the cache built there. Results come back through the supplied callbacks,
 * except for diskByteCount and sdkVersion, which return values.
 */
package com.wellevia.pinchface;

import android.content.Context;

import com.wellevia.pinchface.annotation.Keep;
import com.wellevia.pinchface.open.PinchFaceConfig;
import com.wellevia.pinchface.open.callback.PFImageCallback;
import com.wellevia.pinchface.open.callback.PFResponseCallback;
import com.wellevia.pinchface.open.type.FaceDataType;
import com.wellevia.pinchface.open.type.Gender;
import com.wellevia.pinchface.open.type.ScoreType;

import java.util.List;
import java.util.Map;

@Keep
public class PinchFaceSDK {

    /**
     * [功能描述]:开始SDK配置
     */
    public static void startWithConfig(Context context, PinchFaceConfig config) {
        // The client is set up before the cache holder, and both get the same context and config.
        PinchFaceClient.getInstance().init(context, config);
        PinchFaceCacheHolder.getInstance().init(context, config);
    }

    /**
     * [功能描述]:获取tagList标签列表
     */
    public static void getTagList(PFResponseCallback<String> callback) {
        // Passes only the callback to the client's getToken.
        PinchFaceClient.getInstance().getToken(callback);
    }

    /**
     * [功能描述]:查询数据项目根据不同的type
     */
    public static void queryListWithDataType(FaceDataType type, Gender gender, int pageNum, int pageSize,PFResponseCallback<String> callback) {
        // Type, gender and paging values are passed through as given, with no range check here.
        PinchFaceClient.getInstance().queryList(type, gender, pageNum, pageSize,callback);
    }

    /**
     * [功能描述]:查询推荐列表
     */
    public static void queryRecommendList(PFResponseCallback<String> callback) {
        PinchFaceClient.getInstance().getUserInfo(callback);
    }

    /**
     * [功能描述]:查询自定义捏脸数据
     */
    public static void queryData(long dataId, PFResponseCallback<String> callback){
        PinchFaceClient.getInstance().useFace(dataId, callback);
    }

    /**
     * [功能描述]:收藏功能
     */
    public static void collect(long dataId, boolean collect, PFResponseCallback<String> callback){
        // The collect flag is passed to setFavoriteState as the new favorite state.
        PinchFaceClient.getInstance().setFavoriteState(dataId, collect, callback);
    }

    /**
     * [功能描述]:更新自定义捏脸数据
     */
    public static void updateData(long faceId, List<Integer> tagIds, String ext, PFResponseCallback<String> callback){
        // Hands faceId, tag ids and ext to the client's uploadImages.
        PinchFaceClient.getInstance().uploadImages(faceId, tagIds, ext, callback);
    }

    /**
     * [功能描述]:删除捏脸数据项目
     */
    public static void deleteData(long id,PFResponseCallback<String> callback){
        // Hands the id to the client's saveFace.
        PinchFaceClient.getInstance().saveFace(id, callback);
    }

    /**
     * [功能描述]:更新捏脸数据评分
     */
    public static void updateScore(long dataId, ScoreType type, PFResponseCallback<String> callback){
        PinchFaceClient.getInstance().scoreFace(dataId, type, callback);
    }

    /**
     * [功能描述]:捏脸数据点赞或取消点赞
     */
    public static void like(long dataId, boolean isLike, PFResponseCallback<String> callback){
        // isLike goes to updateFaceStatus as its status flag.
        PinchFaceClient.getInstance().updateFaceStatus(dataId, isLike, callback);
    }

    /**
     * [功能描述]:自定义图片上传
     */
    public static void upload(List<String> paths, String infoJson,
                              List<Integer> tags, Gender sex, String ext,
                              PFResponseCallback<String> callback) {
        // The local paths, info JSON, tags, gender and ext all go to uploadMediaList unchanged.
        PinchFaceClient.getInstance().uploadMediaList(paths, infoJson, tags, sex, ext, callback);
    }

    /**
     * [功能描述]:获取捏脸数据
     */
    public static void getFaceDataWithPath(String path, boolean useToken, Map<String, String> params, PFResponseCallback<String> callback){
        PinchFaceClient.getInstance().queryWithParams(path, useToken, params, callback);
    }

    /**
     * [功能描述]:设置接口基础地址
     */
    public static void setBaseUrl(String baseUrl) {
        // The base address is passed to the client's reportEvent.
        PinchFaceClient.getInstance().reportEvent(baseUrl);
    }

    /**
     * [功能描述] 图片下载
     */
    public static void getImageData(String url, PFImageCallback callback){
        // The callback runs on the main thread, and a null callback makes the load log an error
        // and return.
        PinchFaceCacheHolder.getInstance().loadImage(url, callback);
    }


    /**
     * [功能描述]: 获取用户数量
     */
    public static void getUserCount(String userId, PFResponseCallback<String> callback){
        PinchFaceClient.getInstance().getFaceDetail(userId, callback);
    }

    /**
     * [功能描述]: 更新用户信息
     */
    public static void updateUserInfo(String userId, String token){
        // The user id and token are passed to the client's storeValue.
        PinchFaceClient.getInstance().storeValue(userId, token);
    }

    /**
     * [功能描述]: 更新角色信息
     */
    public static void updateRoleInfo(String roleId, String serverId){
        // The role and server ids are passed to the client's cacheValue.
        PinchFaceClient.getInstance().cacheValue(roleId, serverId);
    }

    /**
     * [功能描述] 清理缓存文件
     */
    public static void clearDiskCache(){
        // Does nothing if startWithConfig has not yet built the cache.
        PinchFaceCacheHolder.getInstance().clearCache();
    }

    /**
     * [功能描述] 当前磁盘缓存
     */
    public static long diskByteCount(){
        // Returns 0 before startWithConfig has built the cache.
        return PinchFaceCacheHolder.getInstance().diskByteCount();
    }

    /**
     * [功能描述] 设置是否debug
     */
    public static void setDebug(boolean debug){
        PinchFaceClient.getInstance().setDebug(debug);
    }

    /**
     * [功能描述] 获取SDK版本
     */
    public static String sdkVersion() {
        // The version string comes from the client.
        return PinchFaceClient.getInstance().getVersion();
    }

}
