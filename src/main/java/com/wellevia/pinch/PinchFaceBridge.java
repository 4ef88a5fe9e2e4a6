/*
 * Connects native code to PinchFaceSDK through static methods. Each asynchronous method turns
 * native-friendly arguments (JSON strings and small int codes) into SDK types, starts the SDK
 * call, and reports the outcome to one of two native entry points. Each report carries a type
 * index from MakeUpCallbackType, a success flag, an error code (0 on success, -1 on failure), the
 * exception message, the payload, a key echoing the request, and the caller's opaque
 * nativeCallback handle. The key (face ID, URL, path, query type or user ID, else empty) lets the
 * native side tell concurrent requests apart. The remaining methods are synchronous pass-throughs
 * to the SDK.
 */
package com.wellevia.pinch;

import android.content.Context;

import com.wellevia.pinchface.PinchFaceSDK;
import com.wellevia.pinchface.open.PinchFaceConfig;
import com.wellevia.pinchface.open.PinchFaceException;
import com.wellevia.pinchface.open.callback.PFImageCallback;
import com.wellevia.pinchface.open.callback.PFResponseCallback;
import com.wellevia.pinchface.open.type.FaceDataType;
import com.wellevia.pinchface.open.type.Gender;
import com.wellevia.pinchface.open.type.ScoreType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PinchFaceBridge {
    /**
     * Tags each result sent to native code with the index given in parentheses, starting at 1,
     * rather than with the ordinal, which starts at 0. Reordering the constants therefore leaves
     * the sent values unchanged, but editing a number changes what native code receives.
     */
    private enum MakeUpCallbackType {
        GetTagList(1),
        UploadWithPicPaths(2),
        DeleteDataWithFaceID(3),
        QueryDataWithFaceID(4),
        QueryListWithDataType(5),
        QueryRecommendList(6),
        LikeWithFaceID(7),
        CollectWithFaceID(8),
        UpdateScoreWithFaceID(9),
        GetImageDataWithUrl(10),
        ClearDiskCache(11),
        UpdateDataWithFaceID(12),
        GetUserCount(13),
        GetFaceDataWithUrl(14);

        /**
         * Fixed per constant by the constructor; getIndex passes it as the type argument of the
         * native result methods.
         */
        private int index;

        MakeUpCallbackType(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }

    public static void init(Context context, String sdkAppID, String userSig, String userID, String userName, int env) {
        // Stays 0 when sdkAppID is not a decimal int (for example "abc", or null), because the
        // parse exception is only printed and the SDK is still started.
        int sdkAppIDNum = 0;
        try {
            sdkAppIDNum = Integer.parseInt(sdkAppID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // env is handed to setSandbox unchanged; no range check is made here.
        PinchFaceSDK.startWithConfig(context, new PinchFaceConfig.Builder(sdkAppIDNum, userSig).setUserInfo(userID, userName).setSandbox(env).build());
    }

    public static void clearDiskCache() {
        PinchFaceSDK.clearDiskCache();
    }

    public static long diskByteCount() {
        return PinchFaceSDK.diskByteCount();
    }

    public static void setBaseUrl(String baseUrl) {
        PinchFaceSDK.setBaseUrl(baseUrl);
    }

    public static void setDebug(boolean isDebug) {
        PinchFaceSDK.setDebug(isDebug);
    }

    public static String sdkVersion() {
        return PinchFaceSDK.sdkVersion();
    }


    public static void updateUserInfo(String userID, String userInfo) {
        PinchFaceSDK.updateUserInfo(userID, userInfo);
    }

    public static void updateRoleInfo(String roleID, String roleInfo) {
        PinchFaceSDK.updateRoleInfo(roleID, roleInfo);
    }

    public static void getTagList(final long nativeCallback) {
        PinchFaceSDK.getTagList(new PFResponseCallback<String>() {
            @Override
            public void onSucceed(String data) {
                // No request key exists for this call, so an empty string is sent as
                // masterDataKey.
                OnNativeGeneralResult(MakeUpCallbackType.GetTagList.getIndex(), true, 0, "", data, "", nativeCallback);
            }

            @Override
            public void onFailure(PinchFaceException e) {
                OnNativeGeneralResult(MakeUpCallbackType.GetTagList.getIndex(), false, -1, e.getMessage(), "", "", nativeCallback);

            }
        });
    }

    public static void upload(String picPaths, String infoJson, String tags, int gender, String tb, final long nativeCallback) {
        // Both lists start empty, so a null or malformed JSON argument still yields a valid, empty
        // list for the SDK.
        List<String> picPathList = new ArrayList<>();
        List<Integer> tagList = new ArrayList<>();

        if (picPaths != null) {
            // picPaths is expected to be a JSON array string such as ["a.png","b.png"], which
            // becomes [a.png, b.png]. A parse failure throws in the constructor before any element
            // is added, so the list stays empty.
            try {
                JSONArray jsonArray = new JSONArray(picPaths);
                for (int i = 0; i < jsonArray.length(); i++) {
                    picPathList.add(jsonArray.optString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (tags != null) {
            try {
                JSONArray jsonArray = new JSONArray(tags);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // optInt turns non-numeric elements into 0, so tags "[3,\"x\"]" becomes [3,
                    // 0]. Numeric strings such as "5" are coerced to 5.
                    tagList.add(jsonArray.optInt(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Only 1, 2 and 3 map to MALE, FEMALE and ALL. Any other value, such as 0 or 7, falls back
        // to UNKNOWN.
        Gender sdkGender = Gender.UNKNOWN;
        if (gender == 1) {
            sdkGender = Gender.MALE;
        } else if (gender == 2) {
            sdkGender = Gender.FEMALE;
        } else if (gender == 3) {
            sdkGender = Gender.ALL;
        }

        PinchFaceSDK.upload(picPathList, infoJson, tagList, sdkGender, tb, new PFResponseCallback<String>() {
            @Override
            public void onSucceed(String data) {
                OnNativeGeneralResult(MakeUpCallbackType.UploadWithPicPaths.getIndex(), true, 0, "", data, "", nativeCallback);
            }

            @Override
            public void onFailure(PinchFaceException e) {
                OnNativeGeneralResult(MakeUpCallbackType.UploadWithPicPaths.getIndex(), false, -1, e.getMessage(), "", "", nativeCallback);
            }
        });
    }

    /**
     * Image results go through OnNativeGetImageResult so the raw bytes reach native code. The
     * SDK's string argument s is dropped, the requested url serves as the key, and a failure
     * passes null bytes.
     */
    public static void getImageData(final String url, final long nativeCallback) {
        PinchFaceSDK.getImageData(url, new PFImageCallback() {
            @Override
            public void onSucceed(String s, byte[] bytes) {
                OnNativeGetImageResult(MakeUpCallbackType.GetImageDataWithUrl.getIndex(), true, 0, "", bytes, url, nativeCallback);
            }

            @Override
            public void onFailure(PinchFaceException e) {
                OnNativeGetImageResult(MakeUpCallbackType.GetImageDataWithUrl.getIndex(), false, -1, e.getMessage(), null, url, nativeCallback);
            }
        });
    }

    public static void getFaceDataWithPath(final String path, final boolean isHead, String pathInfo, final long nativeCallback) {
        HashMap<String, String> pathInfoMap = new HashMap<>();
        // Flattens a JSON object string into a String map. optString renders nested values in
        // string form, so {"a":1} becomes a→"1". If parsing throws, the map stays empty and the
        // SDK is still called.
        try {
            JSONObject object = new JSONObject(pathInfo);
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                pathInfoMap.put(key, object.optString(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        PinchFaceSDK.getFaceDataWithPath(path, isHead, pathInfoMap, new PFResponseCallback<String>() {
            @Override
            public void onSucceed(String data) {
                // Reports under GetFaceDataWithUrl although the request is path-based; the path is
                // echoed as the key.
                OnNativeGeneralResult(MakeUpCallbackType.GetFaceDataWithUrl.getIndex(), true, 0, "", data, path, nativeCallback);
            }

            @Override
            public void onFailure(PinchFaceException e) {
                OnNativeGeneralResult(MakeUpCallbackType.GetFaceDataWithUrl.getIndex(), false, -1, e.getMessage(), "", path, nativeCallback);

            }
        });
    }

    public static void deleteData(final long blendFaceID, final long nativeCallback) {
        PinchFaceSDK.deleteData(blendFaceID, new PFResponseCallback<String>() {
            @Override
            public void onSucceed(String data) {
                // The numeric ID is stringified to serve as the key, so 42 is sent as "42" on both
                // success and failure.
                OnNativeGeneralResult(MakeUpCallbackType.DeleteDataWithFaceID.getIndex(), true, 0, "", data, String.valueOf(blendFaceID), nativeCallback);
            }

            @Override
            public void onFailure(PinchFaceException e) {
                OnNativeGeneralResult(MakeUpCallbackType.DeleteDataWithFaceID.getIndex(), false, -1, e.getMessage(), "", String.valueOf(blendFaceID), nativeCallback);
            }
        });
    }

    public static void queryData(final long blendFaceID, final long nativeCallback) {
        PinchFaceSDK.queryData(blendFaceID, new PFResponseCallback<String>() {
            @Override
            public void onSucceed(String data) {
                OnNativeGeneralResult(MakeUpCallbackType.QueryDataWithFaceID.getIndex(), true, 0, "", data, String.valueOf(blendFaceID), nativeCallback);
            }

            @Override
            public void onFailure(PinchFaceException e) {
                OnNativeGeneralResult(MakeUpCallbackType.QueryDataWithFaceID.getIndex(), false, -1, e.getMessage(), "", String.valueOf(blendFaceID), nativeCallback);

            }
        });
    }

    /**
     * queryGender uses the same 1/2/3 mapping as upload. queryType maps 1 to COLLECTIONS, 2 to
     * NEWEST, 3 to HOTTEST and 4 to LIKE; any other value, including 0, selects MINE.
     */
    public static void queryListWithDataType(final int queryType, int queryGender, int page, int pageSize, final long nativeCallback) {
        Gender gender = Gender.UNKNOWN;
        if (queryGender == 1) {
            gender = Gender.MALE;
        } else if (queryGender == 2) {
            gender = Gender.FEMALE;
        } else if (queryGender == 3) {
            gender = Gender.ALL;
        }
        FaceDataType faceDataType = FaceDataType.MINE;
        if (queryType == 1) {
            faceDataType = FaceDataType.COLLECTIONS;
        } else if (queryType == 2) {
            faceDataType = FaceDataType.NEWEST;
        } else if (queryType == 3) {
            faceDataType = FaceDataType.HOTTEST;
        } else if (queryType == 4) {
            faceDataType = FaceDataType.LIKE;
        }
        PinchFaceSDK.queryListWithDataType(faceDataType, gender, page, pageSize, new PFResponseCallback<String>() {
            @Override
            public void onSucceed(String data) {
                // The raw queryType int, not the mapped enum, is echoed as the key; type 9 is sent
                // as "9" even though it queried MINE.
                OnNativeGeneralResult(MakeUpCallbackType.QueryListWithDataType.getIndex(), true, 0, "", data, String.valueOf(queryType), nativeCallback);
            }

            @Override
            public void onFailure(PinchFaceException e) {
                OnNativeGeneralResult(MakeUpCallbackType.QueryListWithDataType.getIndex(), false, -1, e.getMessage(), "", String.valueOf(queryType), nativeCallback);

            }
        });
    }

    public static void queryRecommendList(final long nativeCallback) {
        PinchFaceSDK.queryRecommendList(new PFResponseCallback<String>() {
            @Override
            public void onSucceed(String data) {
                OnNativeGeneralResult(MakeUpCallbackType.QueryRecommendList.getIndex(), true, 0, "", data, "", nativeCallback);
            }

            @Override
            public void onFailure(PinchFaceException e) {
                OnNativeGeneralResult(MakeUpCallbackType.QueryRecommendList.getIndex(), false, -1, e.getMessage(), "", "", nativeCallback);

            }
        });
    }

    public static void like(final long blendFaceID, boolean isLike, final long nativeCallback) {
        // isLike is passed through; both directions report under LikeWithFaceID.
        PinchFaceSDK.like(blendFaceID, isLike, new PFResponseCallback<String>() {
            @Override
            public void onSucceed(String data) {
                OnNativeGeneralResult(MakeUpCallbackType.LikeWithFaceID.getIndex(), true, 0, "", data, String.valueOf(blendFaceID), nativeCallback);
            }

            @Override
            public void onFailure(PinchFaceException e) {
                OnNativeGeneralResult(MakeUpCallbackType.LikeWithFaceID.getIndex(), false, -1, e.getMessage(), "", String.valueOf(blendFaceID), nativeCallback);

            }
        });
    }

    public static void collect(final long blendFaceID, boolean isCollect, final long nativeCallback) {
        // isCollect is passed through; both directions report under CollectWithFaceID.
        PinchFaceSDK.collect(blendFaceID, isCollect, new PFResponseCallback<String>() {
            @Override
            public void onSucceed(String data) {
                OnNativeGeneralResult(MakeUpCallbackType.CollectWithFaceID.getIndex(), true, 0, "", data, String.valueOf(blendFaceID), nativeCallback);
            }

            @Override
            public void onFailure(PinchFaceException e) {
                OnNativeGeneralResult(MakeUpCallbackType.CollectWithFaceID.getIndex(), false, -1, e.getMessage(), "", String.valueOf(blendFaceID), nativeCallback);

            }
        });
    }

    public static void updateScore(final long blendFaceID, int scoreType, final long nativeCallback) {
        // Only 1 selects ADD. Every other value, including 0 and 2, selects REDUCE.
        ScoreType st = scoreType == 1 ? ScoreType.ADD : ScoreType.REDUCE;
        PinchFaceSDK.updateScore(blendFaceID, st, new PFResponseCallback<String>() {
            @Override
            public void onSucceed(String data) {
                OnNativeGeneralResult(MakeUpCallbackType.UpdateScoreWithFaceID.getIndex(), true, 0, "", data, String.valueOf(blendFaceID), nativeCallback);
            }

            @Override
            public void onFailure(PinchFaceException e) {
                OnNativeGeneralResult(MakeUpCallbackType.UpdateScoreWithFaceID.getIndex(), false, -1, e.getMessage(), "", String.valueOf(blendFaceID), nativeCallback);
            }
        });
    }

    /**
     * userID is both the query argument and the echoed key.
     */
    public static void getUserCount(final String userID, final long nativeCallback) {
        PinchFaceSDK.getUserCount(userID, new PFResponseCallback<String>() {
            @Override
            public void onSucceed(String data) {
                OnNativeGeneralResult(MakeUpCallbackType.GetUserCount.getIndex(), true, 0, "", data, userID, nativeCallback);
            }

            @Override
            public void onFailure(PinchFaceException e) {
                OnNativeGeneralResult(MakeUpCallbackType.GetUserCount.getIndex(), false, -1, e.getMessage(), "", userID, nativeCallback);
            }
        });
    }

    public static void updateData(final long blendFaceID, String editParam, String target, final long nativeCallback) {
        // editParam is parsed like the tags in upload: a JSON array whose non-numeric elements
        // become 0. Malformed input leaves the list empty, and the SDK is still called with target
        // unchanged.
        List<Integer> tags = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(editParam);
            for (int i = 0; i < jsonArray.length(); i++) {
                tags.add(jsonArray.optInt(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        PinchFaceSDK.updateData(blendFaceID, tags, target, new PFResponseCallback<String>() {
            @Override
            public void onSucceed(String data) {
                OnNativeGeneralResult(MakeUpCallbackType.UpdateDataWithFaceID.getIndex(), true, 0, "", data, String.valueOf(blendFaceID), nativeCallback);
            }

            @Override
            public void onFailure(PinchFaceException e) {
                OnNativeGeneralResult(MakeUpCallbackType.UpdateDataWithFaceID.getIndex(), false, -1, e.getMessage(), "", String.valueOf(blendFaceID), nativeCallback);
            }
        });
    }

    /**
     * The body lives outside Java. The SDK callbacks above invoke it from whatever thread the SDK
     * uses. additionalData is the SDK's response string on success and empty on failure.
     */
    public static native void OnNativeGeneralResult(int type, boolean isSucceed, int errorCode, String errorMsg, String additionalData, String masterDataKey, long nativeCallback);

    /**
     * Same contract as OnNativeGeneralResult, but additionalData is a byte array that is null on
     * failure.
     */
    public static native void OnNativeGetImageResult(int type, boolean isSucceed, int errorCode, String errorMsg, byte[] additionalData, String masterDataKey, long nativeCallback);
}
