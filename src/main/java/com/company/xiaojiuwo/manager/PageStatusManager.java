/*
 * Static helpers that put a list backed by a BaseQuickAdapter into a loading, empty or error state
 * by clearing its data and installing a placeholder as the adapter's empty view. The short error
 * and empty forms pass a default message and the R.mipmap.empty_order image to the four-argument
 * forms, and those two have the same body. Every path clears the data, sets the empty view, then
 * calls notifyDataSetChanged.
 */
package com.company.xiaojiuwo.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.xiaojiuwo.R;
import com.company.xiaojiuwo.views.EmptyView;

/**
 * 页面加载管理
 *
 */
public class PageStatusManager {

    /**
     * 加载类型：页面
     */
    public final static int LOADING_TYPE_PAGE = 1;

    /**
     * 加载类型：列表
     */
    public final static int LOADING_TYPE_LIST = 2;

    /**
     * 加载类型：下拉刷新
     */
    public final static int LOADING_TYPE_PULL_DOWN_REFRESH = 3;

    /**
     * 加载类型：上拉加载更多
     */
    public final static int LOADING_TYPE_LOAD_MORE = 4;

    /**
     * 加载类型：后台
     */
    public final static int LOADING_TYPE_BACKGROUND=5;

    /**
     * 显示错误信息
     */
    public static void showError(Context context, BaseQuickAdapter baseQuickAdapter) {
        showError(context, baseQuickAdapter, "数据错误，请重试", R.mipmap.empty_order);
    }

    /**
     * 显示错误信息
     */
    public static void showError(Context context, BaseQuickAdapter baseQuickAdapter, String content, int imgId) {
        // The data is cleared first because the adapter shows its empty view only when its data
        // list is empty. Otherwise the old rows would hide the message.
        baseQuickAdapter.getData().clear();
        baseQuickAdapter.setEmptyView(new EmptyView(context).setEmptyText(content).setImage(imgId));
        baseQuickAdapter.notifyDataSetChanged();
    }

    /**
     * 显示空信息
     */
    public static void showEmpty(Context context, BaseQuickAdapter baseQuickAdapter) {
        showEmpty(context, baseQuickAdapter, "暂无数据", R.mipmap.empty_order);
    }

    /**
     * 显示空信息
     */
    public static void showEmpty(Context context, BaseQuickAdapter baseQuickAdapter, String content, int imgId) {
        baseQuickAdapter.getData().clear();
        baseQuickAdapter.setEmptyView(new EmptyView(context).setEmptyText(content).setImage(imgId));
        baseQuickAdapter.notifyDataSetChanged();
    }

    /**
     * 显示正在加载
     */
    public static void showLoading(Context context, BaseQuickAdapter baseQuickAdapter) {
        baseQuickAdapter.getData().clear();
        // The layout is inflated with no parent and handed to the adapter as its empty view. Glide
        // then loads the GIF into the view's image view.
        View cusview = LayoutInflater.from(context).inflate(R.layout.layout_loading, null);
        ImageView iv_load = cusview.findViewById(R.id.iv_loading);
        baseQuickAdapter.setEmptyView(cusview);
        Glide.with(context)
                .asGif()
                .load(R.mipmap.loading)
                .into(iv_load);

        baseQuickAdapter.notifyDataSetChanged();
    }

}
