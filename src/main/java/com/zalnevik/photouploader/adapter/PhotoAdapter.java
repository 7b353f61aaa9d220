/*
 * Binds a list of PhotoObject records to item_photo rows, showing each upload's progress bar, link
 * or error text. The list is kept by reference, so the caller's later edits to it show once the
 * adapter is notified. Copy, share and delete taps go to the MainView, which is told either the
 * link, the delete hash and position, or that the action failed.
 */
package com.zalnevik.photouploader.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.mobiwise.library.ProgressLayout;

import com.zalnevik.photouploader.R;
import com.zalnevik.photouploader.model.PhotoObject;
import com.zalnevik.photouploader.presenter.MainPresenter;
import com.zalnevik.photouploader.utils.Constants;
import com.zalnevik.photouploader.view.MainView;

import java.io.File;
import java.util.ArrayList;

public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<PhotoObject> photoObjects;
    private MainPresenter mainPresenter;
    private MainView mainView;
    private int lastPosition = -1;

    public PhotoAdapter(Context context, ArrayList<PhotoObject> photoObjects, MainPresenter mainPresenter, MainView mainView) {
        this.context = context;
        this.photoObjects = photoObjects;
        this.mainPresenter = mainPresenter;
        this.mainView = mainView;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_photo, viewGroup, false);
        return new PhotoViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return photoObjects.size();
    }

    /**
     * Each row's look and buttons depend on the record's status at bind time, so a status or
     * progress change only shows after the row is bound again.
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof PhotoViewHolder) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) viewHolder;
            final PhotoObject photoObject = photoObjects.get(position);
            // Uploading shows the percentage as text and on the bar, finished shows the link with
            // a full, stopped bar, and any other status counts as an error and cancels the bar.
            // For example, progress 42 while uploading shows "Uploading 42%".
            if (photoObject.getStatus() == Constants.STATUS_UPLOADING) {
                photoViewHolder.link.setText("Uploading " + photoObject.getProgress() + "%");
                photoViewHolder.progressLayout.setCurrentProgress(photoObject.getProgress());
            } else if (photoObject.getStatus() == Constants.STATUS_FINISHED) {
                photoViewHolder.link.setText(photoObject.getLink());
                photoViewHolder.progressLayout.setCurrentProgress(100);
                photoViewHolder.progressLayout.stop();
            } else {
                photoViewHolder.link.setText("Error");
                photoViewHolder.progressLayout.cancel();
            }

            // The listeners capture this record and check its status when tapped. Copy and share
            // act only on a finished upload and otherwise report an error to the view.
            photoViewHolder.copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (photoObject.getStatus() == Constants.STATUS_FINISHED) {
                        mainView.copyToClipboard(photoObject.getLink());
                    } else {
                        mainView.copyError();
                    }
                }
            });

            photoViewHolder.share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (photoObject.getStatus() == Constants.STATUS_FINISHED) {
                        mainView.share(photoObject.getLink());
                    } else {
                        mainView.shareError();
                    }
                }
            });
            // The thumbnail is read straight from the local file path kept in the record, not from
            // the uploaded link.
            photoViewHolder.image.setImageURI(Uri.fromFile(new File(photoObject.getLocalPath())));

            photoViewHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (photoObject.getStatus() == Constants.STATUS_FINISHED) {
                        // Only a finished upload passes its delete hash; otherwise the view gets
                        // an empty string. Either way it gets the position captured when the row
                        // was bound.
                        mainView.delete(photoObject.getDeletehash(), position);
                    } else {
                        mainView.delete("", position);
                    }
                }
            });
        }
    }

    /**
     * Looks up the row's views once, when the row is created, so each bind reuses them instead of
     * searching the layout again.
     */
    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        private ProgressLayout progressLayout;
        private TextView link;
        private ImageView copy, share, image, delete;

        public PhotoViewHolder(@NonNull View itemView) {
            super(itemView);
            progressLayout = itemView.findViewById(R.id.progressLayout);
            image = itemView.findViewById(R.id.image);
            link = itemView.findViewById(R.id.link);
            copy = itemView.findViewById(R.id.copy);
            share = itemView.findViewById(R.id.share);
            delete = itemView.findViewById(R.id.delete);
        }
    }
}
