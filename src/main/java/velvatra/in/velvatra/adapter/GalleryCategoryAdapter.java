/*
 * Lists gallery categories by name, one gallery_category_item row per GalleryCategoryData showing
 * getCategory. The adapter sets no listeners of its own, so the row's position is the only link
 * between a tap and its data, and the list must not change without notifying the adapter.
 */
package velvatra.in.velvatra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import velvatra.in.velvatra.R;
import velvatra.in.velvatra.model.GalleryCategoryData;

import java.util.ArrayList;

/**
 * Rows of the gallery categories; a tap is handled by the fragment's RecyclerItemClickListener.
 */
public class GalleryCategoryAdapter extends RecyclerView.Adapter<GalleryCategoryAdapter.ViewHolder> {
    /**
     * Held by reference, so a tapped position indexes this same list.
     */
    public ArrayList<GalleryCategoryData> list;

    private Context context;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }

    public GalleryCategoryAdapter(ArrayList<GalleryCategoryData> list) {

        this.list = list;
    }

    @Override
    public GalleryCategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
            int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gallery_category_item, parent, false);
        context = parent.getContext();
        return new GalleryCategoryAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(GalleryCategoryAdapter.ViewHolder holder,
            int position) {
        final GalleryCategoryData data = list.get(position);
        // A null category leaves the row empty, since setText(null) shows no text.
        holder.title.setText(data.getCategory());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

}
