/*
 * Builds a white control bar for a web view. Each constructor inflates a named layout into this
 * RelativeLayout, then ViewInjector fills the @ResourceBind fields with the matching child views
 * by id name. Callers attach their own click listeners to those children and toggle their enabled
 * or visibility state as the page changes. Refresh and stop share one slot:
 * setRefreshImageViewState shows exactly one of them, and the bar starts in the loading state with
 * stop shown.
 */
package com.brimemex.userterm.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.brimemex.userterm.ResourceUtil;
import com.brimemex.userterm.annotation.ResourceBind;
import com.brimemex.userterm.util.DimenUtil;
import com.brimemex.userterm.util.ViewInjector;

public class WebViewControlLayout extends RelativeLayout {

    /**
     * Kept because initView runs from the constructors and needs the context for the inflater, the
     * resource lookup and the padding conversion.
     */
    private Context context;

    @ResourceBind(name = "lib_top_open_browser_layout", type = "id")
    private View topOpenBrowserLayout;

    @ResourceBind(name = "lib_top_delete_layout", type = "id")
    private View topDeleteLayout;

    @ResourceBind(name = "lib_go_back_layout", type = "id")
    private View goBackLayout;

    @ResourceBind(name = "lib_go_forward_layout", type = "id")
    private View goForwardLayout;

    @ResourceBind(name = "lib_refresh_layout", type = "id")
    private View refreshLayout;

    @ResourceBind(name = "lib_stop_layout", type = "id")
    private View stopLayout;

    public WebViewControlLayout(Context c) {
        super(c);
        context = c;
        initView();
    }

    public WebViewControlLayout(Context c, AttributeSet attrs) {
        super(c, attrs);
        context = c;
        initView();
    }

    public WebViewControlLayout(Context c, AttributeSet attrs, int defStyleAttr) {
        super(c, attrs, defStyleAttr);
        context = c;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, the inflated children are added directly under this layout, and
        // the returned view is this layout itself, which is what the injector then searches.
        View view = inflater.inflate(ResourceUtil.getResId(context, "lib_tip_webview_control_layout", "layout"), this, true);
        // Must run before the visibility calls below, since the bound fields are only assigned
        // here.
        ViewInjector.inject(this, view);
        setBackgroundColor(Color.parseColor("#ffffff"));
        // The same converted value pads left and right, while top and bottom padding stay zero.
        int padding = DimenUtil.dp2px(context, 15);
        setPadding(padding, 0, padding, 0);
        // Same result as setRefreshImageViewState(true), so a freshly built bar shows stop rather
        // than refresh.
        refreshLayout.setVisibility(View.GONE);
        stopLayout.setVisibility(View.VISIBLE);
    }

    public void setOpenBrowserListener(OnClickListener listener) {
        topOpenBrowserLayout.setOnClickListener(listener);
    }

    public void setDeleteListener(OnClickListener listener) {
        topDeleteLayout.setOnClickListener(listener);
    }


    public void setGoBackListener(OnClickListener listener) {
        goBackLayout.setOnClickListener(listener);
    }

    public void setGoForwardListener(OnClickListener listener) {
        goForwardLayout.setOnClickListener(listener);
    }

    public void setRefreshListener(OnClickListener listener){
        refreshLayout.setOnClickListener(listener);
    }

    public void setStopListener(OnClickListener listener){
        stopLayout.setOnClickListener(listener);
    }

    /**
     * Changes the enabled state only, so the view stays visible, unlike setGoForwardVisibility,
     * which removes it from layout with GONE.
     */
    public void setGoBackEnableState(boolean enable){
        goBackLayout.setEnabled(enable);
    }

    public void setGoForwardEnableState(boolean enable){
        goForwardLayout.setEnabled(enable);
    }

    public void setGoForwardVisibility(boolean visible){
        goForwardLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * true shows stop and hides refresh, and false shows refresh and hides stop, so exactly one of
     * the two is visible after any call.
     */
    public void setRefreshImageViewState(boolean isLoading){
        if(isLoading){
            refreshLayout.setVisibility(View.GONE);
            stopLayout.setVisibility(View.VISIBLE);
        }else {
            refreshLayout.setVisibility(View.VISIBLE);
            stopLayout.setVisibility(View.GONE);
        }
    }
}
