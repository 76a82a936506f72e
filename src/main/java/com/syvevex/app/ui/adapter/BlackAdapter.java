/*
 * Backs a RecyclerView of blocked-user rows whose holders can be swiped to reveal one delete
 * action, built once in the constructor and shared by every holder. The adapter owns its list in
 * mData. setData replaces the whole list; remove and add change one position and notify only that
 * row; prepend and append add batches and redraw everything. Each bind fills in the avatar,
 * nickname, time and an age/stature/weight/area line. A row tap reports the row's current position
 * to the listener set through setOnItemClickListener.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syvevex.app.R;
import com.syvevex.app.constant.UserPreference;
import com.syvevex.app.ui.mvp.model.BlackEntity;
import com.qmuiteam.qmui.recyclerView.QMUISwipeAction;
import com.qmuiteam.qmui.recyclerView.QMUISwipeViewHolder;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.util.ArrayList;
import java.util.List;

public class BlackAdapter extends RecyclerView.Adapter<QMUISwipeViewHolder> {
    private Context mContext;
    private int layoutView;
    /**
     * Changed only through the methods below, each of which sends the notify call the RecyclerView
     * needs to stay in step with the list.
     */
    private ArrayList<BlackEntity> mData = new ArrayList<>();
    /**
     * This single instance is added to every holder in onCreateViewHolder.
     */
    public QMUISwipeAction mAction1;

    public BlackAdapter(Context context, int resource) {

        this.layoutView = resource;
        mContext = context;
        // Text and padding sizes are converted from sp and dp to pixels with the given context, so
        // the action follows screen density and font scale.
        mAction1 = new QMUISwipeAction.ActionBuilder()
                .textSize(QMUIDisplayHelper.sp2px(context, 14))
                .textColor(Color.WHITE)
                .paddingStartEnd(QMUIDisplayHelper.dp2px(context, 14))
                .text("删除")
                .backgroundColor(mContext.getResources().getColor(R.color.g_red_2))
                .icon(ContextCompat.getDrawable(context, R.mipmap.icon_dele3))
                .orientation(QMUISwipeAction.ActionBuilder.VERTICAL)
                .reverseDrawOrder(false)
                .build();
    }

    /**
     * Copies the given entries instead of keeping the caller's list; null just clears it, leaving
     * an empty adapter.
     */
    public void setData(ArrayList<BlackEntity> d) {
        mData.clear();
        if (d != null) {
            mData.addAll(d);
        }

        notifyDataSetChanged();
    }

    /**
     * index must be in 0..size-1, or ArrayList throws IndexOutOfBoundsException before any notify
     * is sent.
     */
    public void remove(int index) {
        mData.remove(index);
        notifyItemRemoved(index);
    }

    public void add(int index, BlackEntity d) {
        mData.add(index, d);
        notifyItemInserted(index);
    }

    /**
     * Entries keep their order and go before all existing rows: prepending [x, y] to [a] gives [x,
     * y, a].
     */
    public void prepend(List<BlackEntity> d) {
        mData.addAll(0, d);
        notifyDataSetChanged();
    }

    public void append(List<BlackEntity> d) {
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

        QMUIRadiusImageView imageView = viewHolder.itemView.findViewById(R.id.mHeadImg);
        TextView sellerName = viewHolder.itemView.findViewById(R.id.mBlackName);
        TextView mBlackTime = viewHolder.itemView.findViewById(R.id.mBlackTime);
        TextView mBlackTips = viewHolder.itemView.findViewById(R.id.mBlackTips);

        BlackEntity data = mData.get(position);

        sellerName.setText(data.nickname);
        // The entity's image path is appended to the host prefix, and the placeholder shows while
        // the image loads.
        Glide.with(mContext).load(UserPreference.HOST_IMAGE + data.headImage)
                .apply(new RequestOptions().placeholder(R.drawable.picture_image_placeholder))
                .into(imageView);

        mBlackTime.setText(data.createTime);
        // Joins the fields with slashes and puts the area after five spaces; age 25, stature 170,
        // weight 60 and area "X" give "25/170/60     X".
        mBlackTips.setText(data.age+"/"+data.stature+"/"+data.weight+"     "+data.areaName);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            if (listener != null) {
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
    public interface OnItemClickListener {
        void onClick(int position);
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

}
