/*
 * Shows a list of users as circle-cropped avatars in a RecyclerView, loading each with Glide in
 * the decode format from GlideUtil. Tapping an avatar opens that user's home page.
 */
package com.calreren.android.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calreren.android.R;
import com.calreren.android.bean.LikeBean;
import com.calreren.android.utils.ActivityUtils;
import com.calreren.android.utils.GlideUtil;

import java.util.List;

public class IndexRecommendZjItemRecyclerViewAdapter extends RecyclerView.Adapter<IndexRecommendZjItemRecyclerViewAdapter.IndexRecommendZjItemViewHolder> {

    private Context context;

    /**
     * Must not be null, since getItemCount calls size on it directly.
     */
    private List<LikeBean> likeList;

    public IndexRecommendZjItemRecyclerViewAdapter(Context context,List<LikeBean> likeList){
        this.context=context;
        this.likeList=likeList;
    }
    @NonNull
    @Override
    public IndexRecommendZjItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_index_recommend_zj_inner_item,viewGroup,false);
        return new IndexRecommendZjItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull IndexRecommendZjItemViewHolder indexRecommendZjItemViewHolder, int i) {
        Glide.with(context).load(likeList.get(i).getUser_pic1()).apply(new RequestOptions().format(GlideUtil.getDecodeFormat(context)).circleCrop()).into(indexRecommendZjItemViewHolder.imageView);
        // The listener captures the position passed to this bind and reads the list at tap time.
        indexRecommendZjItemViewHolder.itemView.setOnClickListener(v -> ActivityUtils.goPersonalHomePageActivity(context, likeList.get(i).getUser_id()));
    }

    @Override
    public int getItemCount() {
        return likeList.size();
    }

    /**
     * Looks up the avatar view once, when the holder is created, so binds can reuse it.
     */
    public class IndexRecommendZjItemViewHolder extends RecyclerView.ViewHolder{

        private ImageView imageView;
        public IndexRecommendZjItemViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView=itemView.findViewById(R.id.userIcon);
        }
    }
}
