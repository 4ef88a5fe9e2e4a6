/*
 * Keeps a process-wide registry of WebViews keyed by string ids, holding each view only through a
 * WeakReference. Two stacks of ids record the order in which views were added. addWebView puts an
 * id on one stack or the other by its isActivity flag and stores it in the view's tag, so later
 * lookups read the tag before scanning the map. getCurrentWebViewId prefers the newest id on the
 * isActivity=false stack, and removal clears an id from the map and both stacks together.
 */
package com.wellevia.activity.jsaction;

import android.text.TextUtils;
import android.webkit.WebView;

import com.wellevia.activity.ActivityHost;
import com.wellevia.activity.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class WebViewManager {

    /**
     * Weak values let a WebView be garbage-collected while still registered; after that get()
     * returns null and identity scans never match it.
     */
    private HashMap<String, WeakReference<WebView>> webViewMap = new HashMap<>();

    private Stack<String> activeWebViewQueue  = new Stack<>();

    private Stack<String> webViewQueue  = new Stack<>();

    private ActivityHost listener = null;

    /**
     * The holder class is loaded, and the single instance created, on the first getInstance call.
     */
    public static WebViewManager getInstance(){
        return WebViewManager.SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static WebViewManager instance = new WebViewManager();
    }

    /**
     * The id is webkey, or the current time in milliseconds when webkey is null or empty. Two
     * keyless views added in the same millisecond share an id: the map keeps only the later view,
     * while the stack holds the id twice.
     */
    public String addWebView(WebView wv,boolean isActivity,String webkey) {

        if(wv == null){
            return "";
        }

        String webViewId;
        if(TextUtils.isEmpty(webkey)){
            webViewId = String.valueOf(System.currentTimeMillis());
        }else{
            webViewId = webkey;
        }

        webViewMap.put(webViewId, new WeakReference<>(wv));

        // isActivity true pushes onto webViewQueue and false onto activeWebViewQueue.
        if (isActivity) {
            webViewQueue.add(webViewId);
        } else {
            activeWebViewQueue.add(webViewId);
        }

        wv.setTag(webViewId);

        Logger.d("addNewWebView finalWebViewId = "+webViewId);

        return webViewId;
    }

    public String getActiveWebViewId(){
        String webViewId = "";
        Logger.d("mWebViewHashMap.size() = "+webViewMap.size());

        if(activeWebViewQueue != null && activeWebViewQueue.size()>0){
            Logger.d("mActWebViewQueue.size() = "+activeWebViewQueue.size());
            webViewId = activeWebViewQueue.peek();
        }

        return webViewId;

    }

    /**
     * Example: with a then b pushed on activeWebViewQueue and c on webViewQueue, this returns b.
     * Once both a and b are removed it returns c, and with both stacks empty it returns an empty
     * string.
     */
    public String getCurrentWebViewId() {
        String viewId;
        if(activeWebViewQueue.size()>0){
            viewId = activeWebViewQueue.peek();
        }else if(webViewQueue.size()>0){
            viewId = webViewQueue.peek();
        }else{
            viewId = "";
        }

        return viewId;
    }

    public String getWebViewId(WebView view) {

        String webViewId = "";

        if(view == null){
            return webViewId;
        }

        if(view.getTag() != null){
            // A non-String tag throws ClassCastException here, and a tag id is returned even when
            // it is no longer in the map.
            webViewId = (String) view.getTag();
            Logger.d("getWebViewId webView.getTag() = "+webViewId);
            return webViewId;
        }

        Logger.d("getWebViewId mWebViewHashMap = "+webViewMap);
        if(webViewMap != null && webViewMap.size() > 0) {
            Logger.d("mWebViewHashMap.size() = "+webViewMap.size());
            for(Map.Entry<String, WeakReference<WebView>> map : webViewMap.entrySet()){
                Logger.d("map.getValue() = "+map.getValue()+", webView = "+view);
                // Matches by identity and writes the id to the tag, so the next call takes the tag
                // path.
                if( map.getValue() != null && map.getValue().get() == view){
                    webViewId = map.getKey();
                    view.setTag(webViewId);
                    break;
                }
            }
        }

        Logger.d("webViewId = "+webViewId);
        return webViewId;
    }

    public void setListener(ActivityHost listener) {
        this.listener = listener;
    }

    /**
     * Returns false only when no id is found or the map is empty. A tagged id that is missing from
     * a non-empty map still gets true after the stack removals.
     */
    public boolean removeWebView(WebView wv) {

        String webViewId = getWebViewId(wv);
        Logger.d("mWebViewHashMap.size() = "+webViewMap.size()+", webViewId = "+webViewId);
        if(webViewMap != null) {

            if(!TextUtils.isEmpty(webViewId) && webViewMap.containsKey(webViewId)){
                webViewMap.remove(webViewId);
                // Stack.remove(Object) drops only the first occurrence, so an id pushed twice
                // stays once on that stack.
                activeWebViewQueue.remove(webViewId);
                webViewQueue.remove(webViewId);
                return true;
            }else{
                if(webViewMap != null && webViewMap.size()>0){
                    for(Map.Entry<String, WeakReference<WebView>> map : webViewMap.entrySet()){
                        Logger.d("map.getValue() = "+map.getValue()+", webView = "+wv);
                        if( map.getValue() != null && map.getValue().get() == wv){
                            webViewId = map.getKey();
                            break;
                        }
                    }

                    if(!TextUtils.isEmpty(webViewId)){
                        webViewMap.remove(webViewId);
                        activeWebViewQueue.remove(webViewId);
                        webViewQueue.remove(webViewId);
                        return true;
                    }
                }
            }
        }

        // Reached when the map is empty or no id was found; a non-empty id is still taken off both
        // stacks before false is returned.
        if(!TextUtils.isEmpty(webViewId)){
            webViewMap.remove(webViewId);
            activeWebViewQueue.remove(webViewId);
            webViewQueue.remove(webViewId);
        }

        return false;
    }

    /**
     * Returns true for any non-empty id, whether or not it was registered.
     */
    public boolean removeWebViewById(String webViewId) {

        if(TextUtils.isEmpty(webViewId)){
            return false;
        }

        webViewMap.remove(webViewId);
        activeWebViewQueue.remove(webViewId);
        webViewQueue.remove(webViewId);
        return true;

    }

    public ActivityHost getListener() {
        return listener;
    }

    /**
     * Returns the map field itself, so a caller that modifies it changes this registry directly.
     */
    public HashMap<String, WeakReference<WebView>> getWebViewMap() {
        return webViewMap;
    }

    public void clear() {
        webViewMap.clear();
        activeWebViewQueue.clear();
        webViewQueue.clear();
    }


    public WebViewManager() {
        webViewMap.clear();
        activeWebViewQueue.clear();
        webViewQueue.clear();
    }
}
