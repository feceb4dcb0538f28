/*
 * Binds SponsorsData to sponsor_item rows, setting the sponsor's name and handing its photo URL to
 * Picasso for the logo. As in the artist row, the list is read live on each bind and the Picasso
 * context is captured from the parent in onCreateViewHolder.
 */
package velvatra.in.velvatra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import velvatra.in.velvatra.R;
import velvatra.in.velvatra.model.SponsorsData;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Horizontal row of an event's sponsors: logo and name.
 */
public class SponsorsAdapter extends RecyclerView.Adapter<SponsorsAdapter.ViewHolder> {
    /**
     * Held by reference, not copied; the row count follows its size.
     */
    public ArrayList<SponsorsData> list;

    private Context context;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public ImageView photo;
        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            photo = (ImageView) itemView.findViewById(R.id.photo);
        }
    }

    public SponsorsAdapter(ArrayList<SponsorsData> list) {

        this.list = list;
    }

    @Override
    public SponsorsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
            int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sponsor_item, parent, false);
        // Kept for Picasso in onBindViewHolder, which only runs after a holder exists.
        context = parent.getContext();
        return new SponsorsAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SponsorsAdapter.ViewHolder holder,
            int position) {
        final SponsorsData data = list.get(position);
        holder.name.setText(data.getName());
        // The photo is used as given, so it must be a full URL; unlike gallery paths it is not
        // joined to SpiTechConfig.fileLocation.
        Picasso.with(context).load(data.getPhoto()).into(holder.photo);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

}
