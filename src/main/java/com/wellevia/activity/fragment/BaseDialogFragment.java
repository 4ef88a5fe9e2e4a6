/*
 * Shows a full-size Brower web view inside a dialog and sets the dialog's theme, window flags,
 * system UI visibility, back-key handling and layout. onCreate chooses the style and theme from
 * light status bar support. onCreateDialog builds or reuses a BaseDialog and installs key and
 * visibility listeners. onCreateView creates the web view, and onViewCreated holds the focus and
 * full-screen flags back until the dialog is shown. Subclasses steer the behavior by overriding
 * isImmersive, isFullScreen and the hook methods, and by setting the protected fields before those
 * lifecycle steps run; setDialogSize and setDialogPos need an existing dialog.
 */
package com.wellevia.activity.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.wellevia.activity.js.JsHandler;
import com.wellevia.activity.manager.LayoutManager;
import com.wellevia.activity.utils.CompatUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.ScreenUtil;
import com.wellevia.activity.widget.Brower;

public class BaseDialogFragment extends DialogFragment {
    /**
     * Created in onCreateView; until then it is null, and the back-key listener then returns false
     * without calling any hook.
     */
    protected Brower webView;
    final protected int wrapContent = 0;
    final protected int defaultStyle = 1;
    /**
     * Same value as ViewGroup.LayoutParams.MATCH_PARENT, so it can be passed straight to
     * Window.setLayout.
     */
    final protected int matchParent = -1;
    final protected int maxHeight = Integer.MAX_VALUE;
    protected boolean cancelableOnTouch = true;
    /**
     * When positive, setDialogSize makes the window fill the screen whenever either requested
     * dimension is negative.
     */
    protected int offScreenLoad = 0;
    protected int maxWidth = Integer.MAX_VALUE;
    protected boolean statusBarDark = false;
    protected boolean alignTop = false;
    /**
     * Cached in onCreate and read again in createDialog and onViewCreated to choose the system UI
     * and window values.
     */
    private boolean lightStatusBarSupported = false;
    protected boolean fullscreenFlag = false;
    protected boolean immersiveFlag = false;

    /**
     * Consulted only when a light status bar is supported; otherwise both createDialog and
     * onViewCreated apply their fixed values regardless of this method.
     */
    protected boolean isImmersive() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lightStatusBarSupported = CompatUtils.isLightStatusBarSupported(getActivity());
        int style = 0;
        int theme = 0;
        // Supported devices get a no-title style with a light-status-bar material theme; other
        // devices get a frameless style with a translucent theme.
        if (lightStatusBarSupported) {
            style = STYLE_NO_TITLE;
            theme = android.R.style.Theme_Material_Light_LightStatusBar;
        } else {
            style = STYLE_NO_FRAME;
            theme = android.R.style.Theme_Translucent;
        }
        setStyle(style, theme);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Logger.d("SDK_INT = " + Build.VERSION.SDK_INT);
        return createDialog(savedInstanceState);
    }

    /**
     * Reuses the fragment's existing dialog if there is one; otherwise it builds a BaseDialog with
     * the theme chosen in onCreate and the two full-screen settings.
     */
    private Dialog createDialog(Bundle savedInstanceState) {
        Dialog dialog = null;
        if (getDialog() != null) {
            dialog = getDialog();
        } else {
            dialog = new BaseDialog(getActivity(), getTheme(), isFullScreen(), fullscreenFlag);
        }
        Logger.d("createDialog getDialog() = " + getDialog());

        if (dialog == null) {
            Logger.e("dialog is null!!!");
            return dialog;
        }

        final Window window = dialog.getWindow();
        if (window != null) {
            // Window features must be requested before the dialog's content is set, so this runs
            // during dialog creation.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        window.setFlags(0x01000000, 0x01000000);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                Logger.d("event.getKeyCode() = " + event.getKeyCode() + ", event.getAction() = " + event.getAction());
                // Only back-key up events reach the web view; down events and other keys return
                // false, so the dialog's default handling applies to them.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (webView != null) {
                            boolean goBack = webView.onBack();
                            Logger.d("BaseFragment onBackKey goBack=" + goBack);
                            if (!goBack) {
                                // a registered JS back handler consumes the key
                                if (JsHandler.getInstance().getBackHandler() != null) {
                                    goBack = true;
                                }
                                onBackNotHandled();
                            } else {
                                onBackHandled();
                            }
                            // Returning true consumes the key and keeps the dialog open; returning
                            // false lets the dialog's own back handling run.
                            return goBack;
                        }
                    }
                }
                return false;
            }
        });
        // Stays 0 only when a light status bar is supported and isImmersive is false; in that case
        // no visibility value is set and no listener is installed.
        int setSystemUiVisibility = 0;
        if (lightStatusBarSupported) {
            if (!isImmersive()) {
                setSystemUiVisibility = 0;
            } else if (!statusBarDark) {
                setSystemUiVisibility = 5380;
            } else {
                setSystemUiVisibility = 5894;
            }
        } else {
            setSystemUiVisibility = 5894;
        }
        if (setSystemUiVisibility != 0) {
            final View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(setSystemUiVisibility);
            final int uiVisibility = setSystemUiVisibility;
            // Whenever the system reports that the full-screen flag was cleared, the chosen
            // visibility value is applied again.
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int i) {
                    if ((i & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(uiVisibility);
                    }
                }
            });
        }
        window.setNavigationBarColor(0xffffffff);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A new web view is created each time the view is created, and it fills the dialog.
        webView = new Brower(getActivity());
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return webView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getDialog() != null) {
            final int flagsValue;
            final Window dialogWindow = getDialog().getWindow();
            if (dialogWindow == null) {
                return;
            }
            // Same three-way choice as in createDialog, but these values are applied to the decor
            // view when the dialog is shown.
            if (lightStatusBarSupported) {
                if (!isImmersive()) {
                    flagsValue = 0;
                } else if (!statusBarDark) {
                    flagsValue = 2052;
                } else {
                    flagsValue = 2566;
                }
            } else {
                flagsValue = 2566;
            }

            if (flagsValue != 0) {

                // The window starts not focusable. The show listener clears that, sets
                // FLAG_FULLSCREEN and applies the visibility value. With immersiveFlag it makes
                // the window not focusable again; with only fullscreenFlag it adds
                // FLAG_NOT_TOUCH_MODAL, so touches outside the window pass through.
                dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                        dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        if (!immersiveFlag) {
                            if (fullscreenFlag) {
                                dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                            }
                        } else {
                            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                        }
                        dialogWindow.getDecorView().setSystemUiVisibility(flagsValue);

                        onDialogShown();
                    }
                });
            }

        }
    }

    /**
     * Called from the show listener, and only when a non-zero value was chosen in onViewCreated.
     */
    protected void onDialogShown() {

    }

    /**
     * Called on each back-key up while the web view exists and reports that it did not go back,
     * even when a JS back handler then consumes the key.
     */
    protected void onBackNotHandled() {

    }

    /**
     * Called on each back-key up when the web view reports that it handled back itself.
     */
    protected void onBackHandled() {

    }

    /**
     * Sizes are in layout units converted by LayoutManager.toPixels, and any value that is not
     * positive becomes match parent. Example: (300, 0) gives w = toPixels(300) and h = -1. With
     * offScreenLoad 1, (300, -1) gives match parent for both dimensions with no conversion, while
     * (300, 0) still goes through the conversion branch.
     */
    protected void setDialogSize(int width, int height) {
        Logger.d("setDialogSize width = " + width + ", height = " + height);
        Logger.d("setDialogSize mOffScreenLoad=" + offScreenLoad);
        if (offScreenLoad > 0 && (width < 0 || height < 0)) {
            if (getDialog() != null && getDialog().getWindow() != null) {
                getDialog().getWindow().setLayout(matchParent, matchParent);
            }
            Logger.d("setDialogSize width = " + width + ", height = " + height);
        } else {
            Dialog dialog = getDialog();
            if (dialog == null) {
                Logger.e("setDialogSize dialog is null!");
                return;
            }
            Logger.d("setDialogSize dialog = " + dialog);
            Window window = dialog.getWindow();
            if (window != null) {
                int w = width > 0 ? LayoutManager.getInstance().toPixels(getActivity(), width) : matchParent;
                int h = height > 0 ? LayoutManager.getInstance().toPixels(getActivity(), height) : matchParent;
                Logger.d("setDialogSize w = " + w + ", h = " + h);
                window.setLayout(w, h);
            }
        }

    }

    /**
     * With alignTop, gravity becomes TOP|START so x and y are offsets from the top-left corner.
     * Otherwise the existing gravity is kept, and when CompatUtils asks for an offset and the
     * converted width is narrower than the screen, half the activity's on-screen left position is
     * added. Example: decor at x=100 adds 50 to lp.x.
     */
    protected void setDialogPos(int x, int y, int width) {
        Logger.d("x = " + x + ", y = " + y);
        Dialog dialog = getDialog();
        if (dialog == null) {
            Logger.e("dialog is null!");
            return;
        }
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            int extra = 0;
            if (alignTop) {
                lp.gravity = Gravity.TOP | Gravity.START;
            } else {
                if (CompatUtils.shouldOffsetDialog(getActivity()) && width > 0) {
                    int rs = LayoutManager.getInstance().toPixels(getActivity(), width);
                    int rsWidth = ScreenUtil.getScreenWidth(getActivity());
                    if (rs < rsWidth) {
                        int[] arr = new int[2];
                        try {
                            getActivity().getWindow().getDecorView().getLocationOnScreen(arr);
                            extra = arr[0] / 2;
                        } catch (Exception e) {
                            Logger.e("setDialogPos e = " + e.getMessage());
                        }
                    }
                }
            }
            int xPos = LayoutManager.getInstance().toPixels(getActivity(), x);
            int yPos = LayoutManager.getInstance().toPixels(getActivity(), y);
            Logger.d("xPos = " + xPos + ", yPos = " + yPos + ", xDelta = " + extra);
            lp.x = xPos + extra;
            lp.y = yPos;
            window.setAttributes(lp);
        }
    }

    /**
     * Passed to BaseDialog in createDialog; subclasses override it to get a full-screen dialog.
     */
    protected boolean isFullScreen() {
        return false;
    }

}
