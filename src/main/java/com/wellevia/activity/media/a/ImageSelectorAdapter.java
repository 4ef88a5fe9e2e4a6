/*
 * Grid adapter for choosing up to maxSelection images or videos, numbering each selected item by
 * its order of selection. Tapping an image, or any item's number badge, toggles it through
 * toggleSelection, which enforces the limit with a toast, redraws and notifies the
 * SelectionListener. Tapping a video opens VideoPreviewActivity with the current selection instead
 * of toggling. Once the limit is reached, unselected items are covered by an overlay. A listener
 * must be set before any toggle that changes the selection, since toggleSelection calls it
 * directly.
 */
package com.wellevia.activity.media.a;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellevia.activity.media.bean.MediasInfo;
import com.wellevia.activity.media.ui.VideoPreviewActivity;
import com.wellevia.activity.utils.ResourceUtils;
import com.wellevia.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ImageSelectorAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Shown items. setImages replaces this list wholesale and keeps the caller's list by
     * reference.
     */
    private List<MediasInfo> images = new ArrayList<>();
    /**
     * Selected items in selection order; this order drives the badge numbers from
     * formatSelectionNumber. Membership checks rely on MediasInfo.equals through contains and
     * remove.
     */
    private List<MediasInfo> selectedImages = new ArrayList<>();
    /**
     * The default allows a single pick. setMaxSelection does not redraw, so call it before items
     * are shown or follow it with a refresh.
     */
    private int maxSelection = 1;
    private SelectionListener listener;

    public void setImages(List<MediasInfo> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    public List<MediasInfo> getSelectedImages() {
        return selectedImages;
    }

    public void setMaxSelection(int max) {
        maxSelection = max;
    }

    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the given list, so later changes to the caller's list do not affect the selection;
     * null clears the selection.
     */
    public void setSelectedImages(List<MediasInfo> selected) {
        if (selected == null) {
            selectedImages.clear();
            selectedImages = new ArrayList<>();
        } else {
            selectedImages = new ArrayList<>(selected);
        }
        notifyDataSetChanged();
    }

    /**
     * 切换选中状态
     * 已达到选择上限而无法选中时返回 true
     */
    private boolean toggleSelection(MediasInfo images, int position) {
        // If the item is already selected it is deselected, and later selections are renumbered on
        // redraw; for example, removing the first of three makes the other two 1 and 2.
        if (selectedImages.contains(images)) {
            selectedImages.remove(images);
        } else {
            // At the limit the toast is shown and the method returns true early, so neither the
            // view nor the listener is notified.
            if (selectedImages.size() < maxSelection) {
                selectedImages.add(this.images.get(position));
            } else {
                Toast.makeText(context, "不超过" + maxSelection + "张", Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        notifyDataSetChanged();
        listener.onSelectionChanged();
        return false;
    }

    public ImageSelectorAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // When the host Activity is destroyed, binding is skipped and the recycled view is
        // returned as is, so no Glide load is started for a destroyed Activity.
        if (context != null && context instanceof Activity && ((Activity) context).isDestroyed()){
         return convertView;
        }
        ImageViewHolder holder;
        if (convertView == null) {
            holder = new ImageViewHolder();
            convertView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "wp_item_image_selector"), parent, false);
            holder.image = (ImageView) convertView.findViewById(ResourceUtils.getViewId(context, "wp_item_img"));
            holder.numberContainer = (LinearLayout) convertView.findViewById(ResourceUtils.getViewId(context, "wp_item_selector_num_origin"));
            holder.numberText = (TextView) convertView.findViewById(ResourceUtils.getViewId(context, "wp_item_selector_num"));

            // A missing or unreadable font asset only leaves the default typeface on the number.
            try {
                Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/HYJinKaiJ.ttf");
                holder.numberText.setTypeface(font);
            } catch (Exception e) {
                //这里不影响数字显示
            }

            holder.frame = convertView.findViewById(ResourceUtils.getViewId(context, "wp_item_img_frame"));
            holder.blurOverlay = convertView.findViewById(ResourceUtils.getViewId(context, "wp_item_img_blur"));
            holder.videoFlag = (LinearLayout) convertView.findViewById(ResourceUtils.getViewId(context, "wp_video_flag"));
            holder.durationText = (TextView) convertView.findViewById(ResourceUtils.getViewId(context, "wp_video_duration"));
            convertView.setTag(holder);
        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }

        final MediasInfo images = this.images.get(position);
        boolean isSelected = selectedImages.contains(images);
        Glide.with(context)
                .load(images.getShowPath())
                .into(holder.image);
        holder.videoFlag.setVisibility(images.isVideo() ? View.VISIBLE : View.GONE);
        // Overlay rule: it is hidden while more items can still be picked or when this item is
        // selected. For example, with a maximum of 3 and 3 selected, every unselected item is
        // covered.
        holder.blurOverlay.setVisibility(selectedImages.size() < maxSelection || isSelected ? View.GONE : View.VISIBLE);
        holder.frame.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        // The badge number is the 1-based position in the selection list; unselected items show an
        // empty badge with the unchecked background.
        holder.numberText.setText(isSelected ? formatSelectionNumber(images) : "");
        holder.numberText.setBackgroundResource(isSelected ? ResourceUtils.getDrawableId(context, "wp_image_check_bg") : ResourceUtils.getDrawableId(context, "wp_image_un_check_bg"));
        holder.durationText.setText(formatDuration(images.getDuration()));

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Videos are not toggled here. If the limit is reached and this video is not
                // already selected, a toast is shown; otherwise the preview screen receives the
                // current selection and this video.
                if (images.isVideo()){
                    if (!selectedImages.contains(images) && selectedImages.size() >= maxSelection){
                        Toast.makeText(context, "不超过" + maxSelection + "张", Toast.LENGTH_SHORT).show();
                    }else {
                        VideoPreviewActivity.start(context,getSelectedImages(),images);
                    }
                }else {
                    toggleSelection(images, position);
                }
            }
        });

        // The badge toggles selection for both images and videos, so a video can be selected here
        // without opening the preview.
        holder.numberContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelection(images, position);
            }
        });

        return convertView;
    }

    public interface SelectionListener {
        void onSelectionChanged();
    }

    static class ImageViewHolder {
        private ImageView image;
        private TextView numberText;
        private LinearLayout numberContainer;
        private View frame;
        private View blurOverlay;  // 模糊层
        private LinearLayout videoFlag;
        private TextView durationText;
    }

    /**
     * 返回图片，在那一个中的位置，注意是选中集合的
     */
    private String formatSelectionNumber(MediasInfo image) {
        // Linear search using equals, so its cost grows with the selection size; it returns an
        // empty string when the item is not selected.
        int index = 0;
        for (; index < selectedImages.size(); index++) {
            if (image.equals(selectedImages.get(index))) {
                return String.valueOf(index + 1);
            }
        }
        return "";
    }

    /**
     * 时长转换
     */
    private String formatDuration(long duration) {
        // Duration is in milliseconds, truncated to whole seconds, and formatted as mm:ss with
        // zero padding. Minutes are not split into hours: 3725000 ms gives 3725 s, minute 62 and
        // second 5, shown as 62:05, while 65000 ms gives 01:05.
        long durationInSeconds = duration / 1000;
        if (durationInSeconds >= 60) {
            StringBuilder res = new StringBuilder();
            int second = (int) (durationInSeconds % 60);
            int minute = (int) (durationInSeconds / 60);
            if (minute > 9) {
                if (second > 9) {
                    res.append(minute).append(":").append(second);
                } else {
                    res.append(minute).append(":").append("0").append(second);
                }
            } else {
                if (second > 9) {
                    res.append("0").append(minute).append(":").append(second);
                } else {
                    res.append("0").append(minute).append(":").append("0").append(second);
                }
            }
            return res.toString();
        } else {
            // Under one minute: 42000 ms shows 00:42 and 7000 ms shows 00:07.
            if (durationInSeconds > 9) {
                return "00:" + durationInSeconds;
            } else {
                return "00:0" + durationInSeconds;
            }
        }
    }

}
