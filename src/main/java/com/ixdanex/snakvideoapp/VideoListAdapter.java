/*
 * Shows VideoItem rows in a list: each row loads a thumbnail with Glide from the item's path,
 * shows its name and formatted duration, and has a share button. Rows are recycled through a
 * ViewHolder kept in the row's tag. The static context and sharedUrl are shared by every adapter
 * instance, so the last constructor call sets the context that all rows use.
 */
package com.ixdanex.snakvideoapp;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

public class VideoListAdapter extends ArrayAdapter<VideoItem> {
    final int layoutResId;
    final LayoutInflater inflater;

    /**
     * Static, so each new adapter overwrites it for all existing ones.
     */
    public static Context context;

    /**
     * Holds the path from the most recent share click.
     */
    public static String sharedUrl;
    /**
     * Constructor for the VideoListAdapter class.
     *
     * @param context       The current context.
     * @param layoutResId   The resource ID for the row layout to use when
     *                      instantiating views.
     * @param allVideoItems The objects to represent in the ListView.
     */
    public VideoListAdapter(Context context, int layoutResId, List<VideoItem> allVideoItems) {
        super(context, layoutResId, allVideoItems);
        this.context=context;
        this.layoutResId = layoutResId;
        inflater = LayoutInflater.from(context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        final VideoItem videoItem = getItem(position);

        // A new row is inflated with no parent only when there is nothing to recycle; otherwise
        // its holder is taken from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(layoutResId, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (videoItem != null) {
            Glide.with(context)
                    .load(videoItem.getPath())
                    .into(viewHolder.thumbnail);

            viewHolder.titleView.setText(videoItem.getName());
            viewHolder.durationView.setText(DurationFormatter.format(videoItem.getDuration()));

            // The listener is replaced on each bind, so a recycled row shares its current item,
            // not the one it showed before.
            viewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sharedUrl = videoItem.getPath();
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    // NEW_TASK is needed because the stored context may not be an Activity; the
                    // chooser intent needs the flag too.
                    sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, sharedUrl);
                    Intent showShareScreen = Intent.createChooser(sharingIntent, context.getResources().getString(R.string.app_name));
                    showShareScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(showShareScreen);
                }
            });
        }

        return convertView;
    }

    class ViewHolder {
        ImageView thumbnail;
        TextView titleView;
        TextView durationView;
        LinearLayout shareButton;

        public ViewHolder(View rowView) {
            thumbnail = rowView.findViewById(R.id.iv_item_my_video_cover);
            titleView = rowView.findViewById(R.id.tv_item_my_video_name);
            durationView = rowView.findViewById(R.id.tv_item_my_video_duration);
            shareButton = rowView.findViewById(R.id.share);
        }
    }

}
