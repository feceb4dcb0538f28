/*
 * Shows a list of image paths as pictures, one per gallery_item row; each path is joined to
 * SpiTechConfig.fileLocation and loaded by Picasso into the row's image. The list is held as
 * given, so changes to it need a notify call before the grid shows them.
 */
package velvatra.in.velvatra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import velvatra.in.velvatra.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import spitech.co.in.spitech.SpiTechConfig;

/**
 * Shows a gallery's pictures; each item is an image path relative to SpiTechConfig.fileLocation.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
    /**
     * Paths relative to the uploads folder, not full URLs.
     */
    public ArrayList<String> list;

    private Context context;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
        }
    }

    public GalleryAdapter(ArrayList<String> list) {

        this.list = list;
    }

    @Override
    public GalleryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
            int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gallery_item, parent, false);
        context = parent.getContext();
        return new GalleryAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(GalleryAdapter.ViewHolder holder,
            int position) {
        // Plain concatenation: "a/b.jpg" becomes fileLocation + "a/b.jpg"; a path starting with
        // "/" gives a double slash, because fileLocation already ends with one.
        Picasso.with(context).load(SpiTechConfig.fileLocation + list.get(position)).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

}
