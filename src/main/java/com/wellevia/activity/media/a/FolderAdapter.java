/*
 * List adapter for a media folder picker. Each row shows the folder's first image as a thumbnail,
 * its name with the image count in brackets, and a background colour marking whether it is the
 * currently selected row. The folder list is held by reference, so the owner must call
 * notifyDataSetChanged after changing it. setSelectedIndex moves the highlight and redraws.
 */
package com.wellevia.activity.media.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellevia.activity.media.bean.MediaFolder;
import com.wellevia.activity.utils.ResourceUtils;
import com.wellevia.glide.Glide;

import java.util.List;

/**
 * Description:
 * 文件夹列表的适配器
 */
public class FolderAdapter extends BaseAdapter {
    private Context context;
    private List<MediaFolder> folders;
    /**
     * Position of the highlighted row, defaulting to the first folder. There is no range check, so
     * an index outside the list simply highlights no row.
     */
    int selectedIndex = 0;

    public FolderAdapter(Context context, List<MediaFolder> folders) {
        this.context = context;
        this.folders = folders;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public Object getItem(int i) {
        return folders.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // Rows are recycled: a new view is inflated and its child views cached in a holder only
        // when no view is passed in; otherwise the cached holder is read back from the tag.
        FolderViewHolder holder = null;
        if (view == null) {
            holder = new FolderViewHolder();
            view = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "wp_item_folder"), viewGroup, false);
            holder.thumbnail = (ImageView) view.findViewById(ResourceUtils.getViewId(context, "wp_first_img"));
            holder.nameText = (TextView) view.findViewById(ResourceUtils.getViewId(context, "wp_folder_name"));
            holder.itemLayout = (LinearLayout) view.findViewById(ResourceUtils.getViewId(context, "wp_folder_item"));
            view.setTag(holder);
        } else {
            holder = (FolderViewHolder) view.getTag();
        }

        // Both branches set a colour because a recycled row may still carry the selected
        // background from its previous position.
        if (i == selectedIndex) {
            holder.itemLayout.setBackgroundColor(ResourceUtils.getColor(context, "wp_friend_image_folder_select_bg"));
        } else {
            holder.itemLayout.setBackgroundColor(ResourceUtils.getColor(context, "wp_friend_image_folder_unselect_bg"));
        }
        Glide.with(context)
                .load(folders.get(i).getFirstImagePath())
                .into(holder.thumbnail);
        // For example, a folder named Camera with 12 images shows as Camera(12).
        holder.nameText.setText(String.format("%s(%s)", folders.get(i).getName(), folders.get(i).getImageNum()));
        return view;
    }

    static class FolderViewHolder {
        private ImageView thumbnail;
        private TextView nameText;
        private LinearLayout itemLayout;
    }
}
