/*
 * Backs a RecyclerView of collected stores whose rows can be swiped to reveal one shared
 * remove-from-collection action, built once in the constructor. The adapter owns its list in
 * mData. setData replaces the whole list; remove and add change one position and notify only that
 * row; prepend and append add batches and redraw everything. Each bind fills in the cover image,
 * name, score, comment count, sales, address, distance and minimum price. A row tap passes the
 * row's current position to the listener set through setOnItemClickListener.
 */
package com.syvevex.app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syvevex.app.R;
import com.syvevex.app.constant.UserPreference;
import com.syvevex.app.ui.mvp.model.StoreEntity;
import com.qmuiteam.qmui.recyclerView.QMUISwipeAction;
import com.qmuiteam.qmui.recyclerView.QMUISwipeViewHolder;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.util.ArrayList;
import java.util.List;

public class ShopCollectAdapter extends RecyclerView.Adapter<QMUISwipeViewHolder> {
    private Context mContext;
    /**
     * The constructor always overwrites this default, so the layout inflated is the resource
     * passed in.
     */
    private int layoutView = R.layout.adapter_shop_collect;
    private List<StoreEntity> mData = new ArrayList<>();
    /**
     * One instance, created in the constructor and added to each holder as it is created.
     */
    public QMUISwipeAction mAction1;

    public ShopCollectAdapter(Context context, int resource) {

        this.layoutView = resource;
        mContext = context;
        // Sizes are converted from sp and dp to pixels with the given context, so the action
        // follows screen density and font scale.
        mAction1 = new QMUISwipeAction.ActionBuilder()
                .textSize(QMUIDisplayHelper.sp2px(context,14))
                .textColor(Color.WHITE)
                .paddingStartEnd(QMUIDisplayHelper.dp2px(context,14))
                .text("取消收藏")
                .backgroundColor(mContext.getResources().getColor(R.color.g_red_2))
                .icon(ContextCompat.getDrawable(context,R.mipmap.ic_cancel_collect_white))
                .orientation(QMUISwipeAction.ActionBuilder.VERTICAL)
                .reverseDrawOrder(false)
                .build();
    }

    /**
     * Copies the entries instead of keeping the caller's list; null just clears it.
     */
    public void setData(List<StoreEntity> d){
        mData.clear();
        if(d != null) {
            mData.addAll(d);
        }

        notifyDataSetChanged();
    }

    /**
     * index must be in 0..size-1, or the list throws IndexOutOfBoundsException before any notify
     * is sent.
     */
    public void remove(int index){
        mData.remove(index);
        notifyItemRemoved(index);
    }

    /**
     * index may be 0..size, and size appends at the end; anything else throws before notifying.
     */
    public void add(int index, StoreEntity d){
        mData.add(index, d);
        notifyItemInserted(index);
    }

    /**
     * Entries keep their order ahead of the existing rows: prepending [x, y] to [a] gives [x, y,
     * a].
     */
    public void prepend(List<StoreEntity> d){
        mData.addAll(0, d);
        notifyDataSetChanged();
    }

    public void append(List<StoreEntity> d){
        mData.addAll(d);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public QMUISwipeViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(layoutView, viewGroup, false);
        QMUISwipeViewHolder holder = new QMUISwipeViewHolder(view);
        holder.addSwipeAction(mAction1);


        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull QMUISwipeViewHolder viewHolder, final int position) {
       StoreEntity data = mData.get(position);
        QMUIRadiusImageView imageView = viewHolder.itemView.findViewById(R.id.mImg);
        Glide.with(mContext).load(UserPreference.HOST_IMAGE + data.coverImage)
                .apply(new RequestOptions().placeholder(R.drawable.picture_image_placeholder))
                .into(imageView);

        ((TextView)viewHolder.itemView.findViewById(R.id.mShopName)).setText(data.name);

        // StringUtils.isEmpty treats both null and "" as empty, so a missing score shows "0分" and
        // a score of "4.5" shows "4.5分".
        String mark = StringUtils.isEmpty(data.score)?"0":data.score;
        ((TextView)viewHolder.itemView.findViewById(R.id.mShopMark)).setText(mark+"分");
        ((TextView)viewHolder.itemView.findViewById(R.id.mShopComment)).setText(" 丨 "+data.commentNumber+"条评价");
        ((TextView)viewHolder.itemView.findViewById(R.id.mShopDoingM)).setText("已售:"+data.sell);
        ((TextView)viewHolder.itemView.findViewById(R.id.mShopAddress)).setText(data.detailedAddress);
        ((TextView)viewHolder.itemView.findViewById(R.id.mShopAddressLegth)).setText("距您"+data.juli+"公里");
        ((TextView)viewHolder.itemView.findViewById(R.id.mShopPrice)).setText(data.minPrice+"");

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    // the row's position now, after any removal above it
                    listener.onClick(viewHolder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Called with the adapter position of the tapped row.
     */
    public interface OnItemClickListener{
        void onClick(int position);
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

}
