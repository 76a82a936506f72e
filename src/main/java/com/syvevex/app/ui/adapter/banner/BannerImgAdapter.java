/*
 * Adapts a list of BannersBean items into the pages of a banner carousel. The banner library asks
 * onCreateHolder for a holder whose view is a bare ImageView filling the page, then calls
 * onBindView per position, which loads that item's img with Glide into the holder's view. The
 * context given to the constructor is kept only for these Glide loads.
 */
package com.syvevex.app.ui.adapter.banner;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syvevex.app.R;
import com.syvevex.app.ui.mvp.model.BannersBean;
import com.youth.banner.adapter.BannerAdapter;

import java.util.ArrayList;

/**
 * banner 适配器
 */
public class BannerImgAdapter extends BannerAdapter<BannersBean, BannerImgAdapter.BannerViewHolder> {
    private Context mContext;

    public BannerImgAdapter(Context context, ArrayList<BannersBean> data) {
        super(data);
        mContext = context;
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BannerViewHolder(imageView);
    }

    @Override
    public void onBindView(BannerViewHolder holder, BannersBean data, int position, int size) {
        // With a null context no load starts, so the view keeps whatever it already shows, which
        // is nothing for a freshly created one.
        if (mContext != null) {
            Glide.with(mContext)
                    .load(data.img)
                    .centerCrop()
                    .apply(new RequestOptions().error(R.drawable.picture_image_placeholder).placeholder(R.drawable.picture_image_placeholder))
                    .into(holder.imageView);
        }
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public BannerViewHolder(ImageView view) {
            super(view);
            this.imageView = view;
        }
    }
}
