/*
 * Shows the emotion panel as a full-screen, frameless, translucent dialog whose content and
 * lifecycle are driven by an EmotionPresenter. The emotion items travel as a serializable
 * EmotionData argument; onCreate reads them, and onCreateView hands them to the presenter together
 * with the callback set beforehand. Attach and detach events toggle the presenter's attached
 * state, and showing, stopping and dismissal are forwarded to it. Every dismissal, including the
 * presenter's own and any configuration change, goes through dismissAllowingStateLoss.
 */
package com.wellevia.activity.panel.view.panel;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.wellevia.activity.panel.view.panel.emotion.EmotionData;
import com.wellevia.activity.panel.view.panel.emotion.EmotionItem;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.ResourceUtils;

import java.lang.reflect.Field;
import java.util.List;

public class EmotionDialogFragment extends DialogFragment{
	private int emotionType = 0;
	/**
	 * Created with the fragment, so getPresenter can be called before the fragment is shown.
	 */
	private EmotionPresenter presenter = new EmotionPresenter();
	private RelativeLayout rootLayout;
	private EmotionData emotionData;
	private EmotionPresenter.EmotionCallback callback;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Both onAttach overloads mark the presenter attached; onDestroyView and onDetach clear
		// that state.
		presenter.setAttached(true);
		Logger.d("onAttach activity");
	}
	
	/**
	 * Only the list is stored and "extra_emotion_type" is never put, so onCreate reads the default
	 * 0 and onCreateView takes the showEmotions branch.
	 */
	public static EmotionDialogFragment newInstance2(List<EmotionItem> list) {
		EmotionDialogFragment fragment = new EmotionDialogFragment();
		Bundle bundle = new Bundle();
		EmotionData emotionData = new EmotionData();
		emotionData.setItems(list);
		bundle.putSerializable("extra_emotion_list", emotionData);
		fragment.setArguments(bundle);
		return fragment;
	}
	

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		presenter.setAttached(true);
		Logger.d("onAttach context");
	}

	public EmotionPresenter getPresenter() {
		return this.presenter;
	}
	
	public void setAttached(boolean isAttached){
		
	}
	
	/**
	 * Must be called before onCreateView, which copies the callback into the presenter only once.
	 */
	public void setCallback(EmotionPresenter.EmotionCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void dismiss() {
		Logger.d("dismiss");
		// Tolerates state loss, so a dismissal after the host has saved its state does not throw.
		this.dismissAllowingStateLoss();
	}
	
	private Dialog createDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog == null) {
            return null;
        }
        final Window window = dialog.getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }

        if (window != null) {
            // The window starts non-focusable, and onShow clears the flag, so the window takes no
            // focus until the dialog is on screen.
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            final View decorView = window.getDecorView();
            int flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                       | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
            flag |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(flag);
            window.setStatusBarColor(Color.TRANSPARENT);
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // Order in onShow: make the window focusable, call onDialogShow, reapply the
                    // full-screen flags and immersive system UI, then call onViewShow with this
                    // fragment.
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    if (presenter != null) {
                        presenter.onDialogShow();
                    }
                    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    if (presenter != null) {
                        presenter.onViewShow(EmotionDialogFragment.this);
                    }
                }
            });
        }
        // Touching outside the dialog or pressing back cancels it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        return dialog;
    }
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.d("onConfigurationChanged" + newConfig.orientation);
        // Any configuration change, such as a rotation, closes the dialog instead of rebuilding
        // it.
        dismiss();
    }
	
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateDialog, as setStyle must, so the frameless translucent theme applies
        // to the dialog.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent);
	      // Requires arguments as newInstance2 sets them; the type falls back to 0 when its key is
	      // absent.
	      this.emotionData = (EmotionData)getArguments().getSerializable("extra_emotion_list");
		this.emotionType = getArguments().getInt("extra_emotion_type");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflate, ViewGroup container, Bundle savedInstanceState) {
    	Window window = getDialog().getWindow();
    	WindowManager.LayoutParams wlp = window.getAttributes();
    	window.setAttributes(wlp);
    	// The layout is looked up by name at runtime through ResourceUtils.
    	View root = View.inflate(getActivity(), ResourceUtils.getLayoutId(getActivity(), "wp_act_common_chat_with_titlebar_layout"), null);
    	
		this.presenter.setCallback(this.callback);
		// Lets the presenter close this dialog through the overridden dismiss, which tolerates
		// state loss.
		this.presenter.setDismissListener(new EmotionPresenter.DismissListener() {

			@Override
			public void onDismiss() {
				EmotionDialogFragment.this.dismiss();
				
			}
			
		});
		this.presenter.initPanel(root, getActivity());
		
		// With no EmotionData the panel is initialized but shows no emotions; type 0 uses
		// showEmotions and any other value uses showEmotionsForType.
		if (this.emotionData != null) {
			if (this.emotionType == 0) {
				this.presenter.showEmotions(getActivity(), this.emotionData.getItems());
			} else {
				this.presenter.showEmotionsForType(getActivity(), this.emotionData.getItems());
			}
		}
		

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

        // Wraps the inflated layout in a RelativeLayout that fills its parent, with the layout
        // pinned to the top left.
        rootLayout = new RelativeLayout(getActivity());
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.addView(root,layoutParams);
        return rootLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
	public void onDestroyView() {
		super.onDestroyView();
		this.presenter.setAttached(false);
		Logger.d("onDestroyView");
	}
	
    @Override
    public void onDetach() {
   
    super.onDetach();
    this.presenter.setAttached(false);
    Logger.d("onDetach");
   
    }

    @Override
    public void onStart() {

        super.onStart();
        Window window = getDialog().getWindow();
        // -1 for width and height is the match-parent value, so the dialog fills the screen.
        window.setLayout(-1, -1);
        android.view.WindowManager.LayoutParams layoutparams = window.getAttributes();
        // Dims the content behind the dialog at 0.2 and ORs bit 2 into the window flags.
        layoutparams.dimAmount = 0.2F;
        layoutparams.flags = layoutparams.flags | 2;
        window.setAttributes(layoutparams);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.presenter != null) {
            this.presenter.onDialogStop();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
    	
    	try {
    	// Resets the framework DialogFragment's private dismissed and shown-by-me flags to false
    	// through reflection, since this override does not call super.show. A missing field or an
    	// access failure is only logged, and showing goes on.
    	Class cls = Class.forName(this.getClass().getSuperclass().getName());
    	Object obj = cls.getConstructor().newInstance();

        Field dismField = cls.getDeclaredField("mDismissed");
        dismField.setAccessible(true);
        dismField.set(this, false);
        
        Field shownField = cls.getDeclaredField("mShownByMe");
        shownField.setAccessible(true);
        shownField.set(this, false);
   
    	} catch (Exception e) {
    		Logger.d("show Exception e = " + e.getMessage());
    	}
    	
        // Commits while allowing state loss, so show does not throw once the host's state is
        // saved.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
