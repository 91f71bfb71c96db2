/*
 * Gives every position one of two view types. File rows inflate log_file_item, while ad positions
 * get an empty full-width FrameLayout into which the stored ad view is moved at bind time. A tap
 * on a file row reports its adapter position to LogFilesListActivity.showFileOptions.
 */
package gauge;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.almelio.core.KeyValuePair;

import com.ralvavio.main.almelio.R;
import com.ralvavio.main.almelio.activity.LogFilesListActivity;

import java.util.ArrayList;

/**
 * Rows of the log file list. The list mixes KeyValuePair entries (name, path) with ad views.
 */
public final class FileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ArrayList items;
    private final LogFilesListActivity activity;
    /**
     * 0: the list holds ad views between the files; 1: the list holds files only.
     */
    private final int mode;

    public FileListAdapter(ArrayList items, LogFilesListActivity activity, int mode) {
        this.items = items;
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // In mode 1 every position is a file row, so every item must then be a KeyValuePair.
        return (mode == 0 && !(items.get(position) instanceof KeyValuePair)) ? 1 : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == 1) {
            view = new FrameLayout(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.log_file_item, parent, false);
        }
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        if (holder.getItemViewType() == 1) {
            // An ad view can only have one parent, so it leaves the row it was shown in before.
            View adView = (View) item;
            FrameLayout container = (FrameLayout) holder.itemView;
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            // Clears the ad that a recycled container showed for another position before adding
            // this one.
            container.removeAllViews();
            container.addView(adView);
        } else {
            ((TextView) holder.itemView).setText(((KeyValuePair) item).first);
            // The position is read when the row is tapped, not when it is bound, so it stays right
            // after items move. It counts ad rows too, and it is -1 (NO_POSITION) if the row has
            // left the adapter.
            holder.itemView.setOnClickListener(v -> activity.showFileOptions(holder.getAdapterPosition()));
        }
    }
}
