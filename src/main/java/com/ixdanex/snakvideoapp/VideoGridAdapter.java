/*
 * Feeds a GridView from a list of VideoData. The ArrayAdapter base keeps the list and the count,
 * and getView fills one item_video cell per position, reusing cells the grid hands back.
 */
package com.ixdanex.snakvideoapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/** The home grid: each cell shows a video's thumbnail, name and views. */
public class VideoGridAdapter extends ArrayAdapter<VideoData> {

    public VideoGridAdapter(Context context, ArrayList<VideoData> videos) {
        super(context, R.layout.item_video, videos);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell already has item_video inflated, so only a fresh one is inflated, with
        // attachToRoot false so that the grid adds it itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_video, parent, false);
        }
        VideoData video = getItem(position);
        // Glide loads the thumbnail off the main thread and sets it later, so a cell can show its
        // text before its image. Loading into the same ImageView again on reuse replaces the
        // earlier request.
        Glide.with(getContext()).load(video.getThumbUrl()).into((ImageView) convertView.findViewById(R.id.iv_thumb));
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(video.getVideoName());
        ((TextView) convertView.findViewById(R.id.tv_views)).setText(video.getViews());
        return convertView;
    }
}
