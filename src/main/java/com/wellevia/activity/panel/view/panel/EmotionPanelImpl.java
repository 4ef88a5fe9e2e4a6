/*
 * Backs the chat panel with an EmotionKeyBoardBottomView, forwarding lifecycle and size calls to
 * it and answering zero sizes when it is absent. It also owns the camera flow: createCameraIntent
 * inserts a MediaStore image entry and remembers its Uri. For request 310, onActivityResult
 * resolves the photo taken to a file path and sends it as a chat image. The keyboard field is
 * package-visible so the album and camera callbacks can hide its bottom view through the panel.
 */
package com.wellevia.activity.panel.view.panel;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.ActivityHost;
import com.wellevia.activity.chat.ChatApi;
import com.wellevia.activity.chat.callback.ICustomerServiceSendMsgCallback;
import com.wellevia.activity.models.CustomerServicePage;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.utils.AndroidQUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.UriUtils;

public class EmotionPanelImpl implements EmotionPanel {
	/**
	 * Set once in the constructor and shared with AlbumResultCallback and
	 * CameraPermissionCallback.
	 */
	EmotionKeyBoardBottomView emotionKeyBoard;
	/**
	 * Written by createCameraIntent before the camera starts and read by onActivityResult; it
	 * holds the latest capture's Uri until a resolvable returned Uri replaces it.
	 */
	private Uri cameraPhotoUri;

	@Override
	public void onPageComplete(CustomerServicePage page) {
		if (emotionKeyBoard != null) {
			emotionKeyBoard.onPageComplete(page);
		}
	}


	@Override
	public void onViewShow(final DialogFragment fragment) {
		if (emotionKeyBoard != null) {
			// In both show paths, onAttach is called before the view-show call.
			emotionKeyBoard.onAttach();
			emotionKeyBoard.onViewShow(fragment);
		}
	}

	@Override
	public void onViewShowByActivity(final Activity activity) {
		if (emotionKeyBoard != null) {
			emotionKeyBoard.onAttach();
			emotionKeyBoard.onViewShowByActivity(activity);
		}
	}

	@Override
	public void onShowCloseIcon() {
		if (emotionKeyBoard != null) {
			emotionKeyBoard.onShowCloseIcon();
		}
	}

	@Override
	public void onDetach() {
		if (emotionKeyBoard != null) {
			emotionKeyBoard.onDetach();
		}
	}

	@Override
	public void onStop() {
		if (emotionKeyBoard != null) {
			emotionKeyBoard.onStop();
		}
	}


	@Override
	public ViewGroup root() {
		return this.emotionKeyBoard;
	}



	@Override
	public void doAfterGetJsPicWidth(int jsPicWidth) {
		if (emotionKeyBoard != null) {
			emotionKeyBoard.doAfterGetJsPicWidth(jsPicWidth);
		}
	}

	@Override
	public int getEmotionViewHeight(){
		if (emotionKeyBoard != null) {
			return emotionKeyBoard.getEmotionViewHeight();
		}
		return 0;
	}

	@Override
	public int getLeftPicWidth() {
		if (emotionKeyBoard != null) {
			return emotionKeyBoard.getLeftPicWidth();
		}
		return 0;
	}

	/**
	 * The camera writes its picture to the MediaStore entry made here, and the saved Uri lets
	 * onActivityResult find it even when the result Intent carries no data.
	 */
	Intent createCameraIntent(ActivityHost activityHost) {
		Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		takePhotoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		cameraPhotoUri = createImageUri(activityHost.getCurrentActivity().getApplicationContext());
		Logger.d("chooseCamera mCameraPhotoPath uri= " + cameraPhotoUri.toString());
		takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraPhotoUri);
		takePhotoIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		Logger.d("chooseCamera mCameraPhotoPath uri= " + cameraPhotoUri.toString());
		return takePhotoIntent;
	}

	private Uri createImageUri(Context context) {
		String storageState = Environment.getExternalStorageState();
		ContentValues values = new ContentValues();
		// The display name is "JPEG_" plus the current time in milliseconds, giving each capture
		// its own name.
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, "JPEG_" + System.currentTimeMillis() + ".jpg");
		values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
		boolean mounted = storageState.equals(Environment.MEDIA_MOUNTED);
		// falls back to internal storage when no external storage is mounted
		return context.getContentResolver()
				.insert(mounted ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
				: MediaStore.Images.Media.INTERNAL_CONTENT_URI, values);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 310: camera request code
		if (requestCode == 310 && resultCode == Activity.RESULT_OK) {
			String path = "";
			// First attempt: resolve the Uri returned in the result Intent, but only when a
			// keyboard with a context exists.
			if (data != null && !TextUtils.isEmpty(data.getDataString()) && null != emotionKeyBoard && null != emotionKeyBoard.getContext()) {
				path = UriUtils.getFilePath(emotionKeyBoard.getContext(), Uri.parse(data.getDataString()));
				// Replaces the saved Uri with the returned one only when the returned one resolves
				// to a path; otherwise the fallbacks below resolve the saved Uri.
				if (!TextUtils.isEmpty(path)) {
					cameraPhotoUri = Uri.parse(data.getDataString());
				}
			}
			Logger.d("EmotionExternalImp onActivityResult imgPath = " +path);
			// Second attempt, on Android Q only: resolve the Uri saved when the intent was built.
			if (TextUtils.isEmpty(path) && AndroidQUtils.isAndroidQ() && null != cameraPhotoUri && null != emotionKeyBoard && null != emotionKeyBoard.getContext()) {
				path = UriUtils.getFilePath(emotionKeyBoard.getContext(), cameraPhotoUri);

				Logger.d("EmotionExternalImp onActivityResult AndroidQ imgPath = " + path);
			}
			String camerUri = "";
			if (null != cameraPhotoUri) {
				camerUri = cameraPhotoUri.toString();
			}
			Logger.d("EmotionExternalImp chooseCamera uri = " + camerUri);
			Logger.d("EmotionExternalImp onActivityResult final path = " + path);
			// Last attempt, on any version, again with the saved Uri. Example: a camera that
			// returns no data leaves path empty after the first step, so one of these later steps
			// resolves the saved MediaStore Uri.
			if (TextUtils.isEmpty(path) && null != emotionKeyBoard && null != emotionKeyBoard.getContext()) {
				path = UriUtils.getFilePath(emotionKeyBoard.getContext(), cameraPhotoUri);
			}

			// If the path is still empty after all three attempts, nothing is sent.
			if (!TextUtils.isEmpty(path)) {
				if (null != emotionKeyBoard) {
					emotionKeyBoard.hideBottomView();
				}
				ChatApi.getInstance().sendImage(path, new ICustomerServiceSendMsgCallback() {
					@Override
					public void onSuccess() {

					}

					@Override
					public void onFail(int code, String msg) {
						if (null != emotionKeyBoard && null != emotionKeyBoard.getContext()) {
							// The failure toast leads with the error code and is skipped once the
							// keyboard or its context is gone.
							Toast.makeText(emotionKeyBoard.getContext(), code + "发送失败，请重试！", Toast.LENGTH_SHORT).show();
						}
					}
				});

			}
		}
	}

	public EmotionPanelImpl(final ActivityHost host, View topView, ActivityConfig mConfig, EmotionPanelHelper.ResetListener resetListener){
		// Everything is built from the host's current activity, so one must exist when the panel
		// is constructed.
		emotionKeyBoard = new EmotionKeyBoardBottomView(host.getCurrentActivity());
		ViewPosition viewPosition = new ViewPosition(mConfig.mX, mConfig.mY,
				mConfig.mWidth, mConfig.mHeight);
		final GameUserInfo userInfo = GameUserInfoHolder
				.getInstance().getGameUserInfoBean(host.getCurrentActivity());
		// The save key is the current game user's role id. The send, more-function and close
		// listeners are wired in the same chain, and the close listener is the supplied reset
		// listener.
		emotionKeyBoard.setSaveKey(userInfo.getRoleId()).init(host.getCurrentActivity(), null).addViewWithConfig(topView, viewPosition)
				.setOnContentSendListener(new ContentSendHandler(this, host))
				.setOnMoreFunctionClickListener(new MoreFunctionClickListener(this, host))
				.setOnCloseListener(resetListener);
	}
	
	

}
