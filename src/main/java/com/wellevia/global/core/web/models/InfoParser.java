/*
 * Maps a page message to its model class by reading funcname and constructing the matching
 * BaseInfo subclass. That subclass then parses the full text again itself.
 */
package com.wellevia.global.core.web.models;

import org.json.JSONObject;

/**
 * Picks the model class of a page message by its funcname.
 */
public class InfoParser {

    private InfoParser() {
    }

    public static BaseInfo parse(String json) {
        String funcname = "";
        // A null or unparseable text leaves funcname "", which matches no case, so the switch
        // never sees null. The default branch then builds a plain BaseInfo.
        try {
            funcname = new JSONObject(json).optString("funcname");
        } catch (Exception e) {
            // falls through to a plain BaseInfo, which logs the parse error
        }
        switch (funcname) {
            case "ajax":
                return new AjaxInfo(json);
            case "safariOpen":
                return new OpenUrlInfo(json);
            case "share":
                return new ShareInfo(json);
            // Three image funcnames share JsRequest, and the original funcname stays readable
            // through getFuncname.
            case "uploadImg":
            case "uploadImgPicker":
            case "imgPicker":
                return new JsRequest(json);
            case "custom":
                return new CustomInfo(json);
            case "log":
                return new LogInfo(json);
            case "database":
                return new DatabaseInfo(json);
            case "notifyNextShow":
                return new ClientRequest(json);
            case "requestPermission":
                return new LoadInfo(json);
            case "renderPageComplete":
                return new RenderCompleteInfo(json);
            case "renderPageTimeout":
                return new RenderTimeoutInfo(json);
            case "updateWebViewProperty":
                return new JsRequestParams(json);
            // Unknown funcnames still yield a BaseInfo, so callers get a non-null result for any
            // input.
            default:
                return new BaseInfo(json);
        }
    }
}
