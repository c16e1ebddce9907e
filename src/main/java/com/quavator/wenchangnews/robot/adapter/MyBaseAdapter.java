/*
 * Base list adapter backed by a List passed in by the caller. It answers the count, items and ids
 * from that list and hands each row view to the subclass's getItemView, along with a
 * LayoutInflater made once from the caller's context.
 */
package com.quavator.wenchangnews.robot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：数据为 List，子类实现 getItemView
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {
    /**
     * The list is stored as given, not copied. Changes the caller makes to it show on the next
     * getCount or getItem, once the list view is told the data changed.
     */
    private final List<T> datas;
    private final LayoutInflater inflater;

    public MyBaseAdapter(List<T> datas, Context context) {
        this.datas = datas;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }

    /**
     * Subclasses use this inflater in getItemView; it was built once in the constructor.
     */
    public LayoutInflater getLayoutInflater() {
        return inflater;
    }

    public abstract View getItemView(int position, View convertView, ViewGroup parent);
}
