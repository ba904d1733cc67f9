/*
 * Shows a list of Bitmaps one per row, each in the ImageView of the recycler_shipin layout. The
 * list is kept as passed, so a caller that changes it must notify the adapter; the row count is
 * read from it on each call.
 */
package com.calreren.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calreren.android.R;

import java.util.List;

public class ShipinAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    List<Bitmap> data;

    public ShipinAdapter(Context context, List<Bitmap> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_shipin, parent, false);
        return new MyRecler(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyRecler myRecler = (MyRecler) holder;
        Bitmap bitmap = data.get(position);
        // The Bitmap is set as it is, with no loading or scaling step.
        myRecler.iv.setImageBitmap(bitmap);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks the ImageView up once when the holder is created, so binds skip findViewById.
     */
    class MyRecler extends RecyclerView.ViewHolder {
        ImageView iv;

        public MyRecler(View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.iv);
        }
    }
}
