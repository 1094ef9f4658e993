/*
 * Feeds a GridView with drawable resource ids, one cell per list entry, and draws each cell
 * through CommonUtils.loadRoundedImage. Cells are recycled with a ViewHolder: a view is inflated
 * and tagged only when convertView is null, otherwise the stored holder is read back. The list
 * reference is stored as given, so later changes the caller makes to it show up in getCount and
 * getView.
 */
package com.torreno.loyalty.uis.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torreno.loyalty.R;
import com.torreno.loyalty.tools.common.CommonUtils;

import java.util.List;

public class PaperAdapter extends BaseAdapter {

    private Context context;
    private List<Integer> wallpaperIds;

    public PaperAdapter(Context context, List<Integer> wallpaperIds) {
        this.context = context;
        this.wallpaperIds = wallpaperIds;
    }

    @Override
    public int getCount() {
        return wallpaperIds.size();
    }

    @Override
    public Object getItem(int position) {
        return wallpaperIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot rather than the image if the
        // list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the GridView does not supply layout params to the
            // layout's root.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_grid_paper, null);
            holder.imageView = convertView.findViewById(R.id.paper);
            convertView.setTag(holder);
        } else {
            // A recycled view always carries a holder, because every view inflated here gets one
            // set as its tag.
            holder = (ViewHolder) convertView.getTag();
        }

        // Runs for new and recycled cells alike, so a reused ImageView always gets the image for
        // its current position.
        CommonUtils.loadRoundedImage(context, wallpaperIds.get(position), holder.imageView, 8);
        return convertView;
    }

    public class ViewHolder {
        public ImageView imageView;
    }
}
