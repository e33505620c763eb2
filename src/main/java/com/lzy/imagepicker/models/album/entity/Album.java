/*
 * Keeps album entries in a list, for order and positional access, and in a map keyed by name for
 * lookup. insertItem and clear change both collections together, which keeps list order and key
 * lookup in step.
 */
package com.lzy.imagepicker.models.album.entity;

import android.net.Uri;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class Album {

    /***
     * 保存所有 AlbumItem对象
     */
    public ArrayList<AlbumItem> albumItems;

    /**
     * 以 key-value 的结构保存AlbumItem.(便于查询)
     */
    private LinkedHashMap<String, AlbumItem> itemsByKey;

    public Album() {
        this.albumItems = new ArrayList<>();
        this.itemsByKey = new LinkedHashMap<>();
    }

    /**
     * 核心方法：将AlbumItem 保存至 集合中
     */
    private void insertItem(AlbumItem item) {
        itemsByKey.put(item.name, item);
        albumItems.add(item);
    }

    /**
     * 往集合中添加 AlbumItem
     */
    public void addAlbumItem(String key, String folderPath, String coverImagePath,Uri uri) {
        // A key already present is ignored, so the first entry for a key wins; the check uses key
        // while insertItem files the item under item.name.
        if (itemsByKey.get(key) == null) {
            insertItem(new AlbumItem(key, folderPath, coverImagePath,uri));
        }
    }

    /**
     * 根据键 从集合中获取 一个 AlbumItem
     */
    public AlbumItem getAlbumItem(String key) {
        return itemsByKey.get(key);
    }

    /**
     * 获取所有 AlbumItem
     */
    public ArrayList<AlbumItem> getAlbumItems() {
        // Returns the list field itself, not a copy, so changes made through it bypass the map.
        return albumItems;
    }

    /**
     * 按位置获取 AlbumItem
     */
    public AlbumItem getAlbumItem(int position) {
        return albumItems.get(position);
    }

    /**
     * 清空所有AlbumItem
     */
    public void clear() {
        albumItems.clear();
        itemsByKey.clear();
    }

    /**
     * 判断是否没有任何 AlbumItem
     */
    public boolean isEmpty() {
        return albumItems.isEmpty();
    }

}
