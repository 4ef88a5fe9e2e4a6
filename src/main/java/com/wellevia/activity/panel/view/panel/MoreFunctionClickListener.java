/*
 * Dispatches the panel's extra functions. The album item opens the activity album picker with
 * AlbumResultCallback, and the camera item requests permission with CameraPermissionCallback,
 * which then launches the camera. Both callbacks reach the panel and host through this object's
 * fields, and other types do nothing.
 */
package com.wellevia.activity.panel.view.panel;

import com.wellevia.activity.ActivityHost;
import com.wellevia.activity.bean.open.AlbumBean;
import com.wellevia.activity.manager.PermissionManager;
import com.wellevia.activity.open.callback.IOpenAlbumCallback;
import com.wellevia.activity.open.sub.AlbumAPI;
import com.wellevia.activity.utils.Logger;

class MoreFunctionClickListener implements EmotionPanelHelper.MoreFunctionListener {
    final EmotionPanelImpl panel;
    final ActivityHost host;

    MoreFunctionClickListener(EmotionPanelImpl emotionPanel, ActivityHost activityHost) {
        panel = emotionPanel;
        host = activityHost;
    }

    @Override
    public void onMoreFunction(EmotionPanelHelper.MoreFunctionType type) {
        if (type == EmotionPanelHelper.MoreFunctionType.MORE_FUNCTION_ALBUM) {
            AlbumBean.Builder builder = new AlbumBean.Builder();
            builder.setOpenType(0);
            // The picker allows up to nine items, with cutting on and compression off;
            // AlbumResultCallback sends only the first.
            builder.setMaxCount(9);
            builder.isNeedCompress(false);
            builder.isNeedCut(true);

            IOpenAlbumCallback albumCallback = new AlbumResultCallback(this);
            AlbumAPI.getInstance().openActAlbum(host.getCurrentActivity(), builder.build(), albumCallback);
        } else if (type == EmotionPanelHelper.MoreFunctionType.MORE_FUNCTION_CAMERA) {
            Logger.d("openCamera");

            PermissionManager.getInstance().requestPermission(host.getCurrentActivity(), new CameraPermissionCallback(this));
        }
    }
}
