/*
 * Shows VideoData as video_item rows with the title and a "Published : " line. It keeps no
 * context, since binding only sets text; the list is read live, so changes need a notify call.
 */
package velvatra.in.velvatra.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import velvatra.in.velvatra.R;
import velvatra.in.velvatra.model.VideoData;

import java.util.ArrayList;

/**
 * Video rows: title and publish date. Taps are handled by the fragment's item click listener.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {
    /**
     * Held by reference; row positions index this same list.
     */
    public ArrayList<VideoData> list;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title,publish_date;
        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            publish_date = (TextView) itemView.findViewById(R.id.publish_date);
        }
    }

    public VideoAdapter(ArrayList<VideoData> list) {

        this.list = list;
    }

    @Override
    public VideoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
            int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_item, parent, false);
        return new VideoAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(VideoAdapter.ViewHolder holder,
            int position) {
        final VideoData data = list.get(position);
        holder.title.setText(data.getTitle());
        // The date is shown as the model returns it, with no reformatting through getMyDate and no
        // getValue cleaning.
        holder.publish_date.setText("Published : " + data.getPublishDate());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

}
