/*
 * Serves as a JSON bean for local playback: lists of resource URLs and IDs, a list ID and two type
 * codes.
 */
package com.torsazo.tichome.media;

import com.torsazo.android.common.json.JsonBean;

import java.util.List;

public class LocalPlayMediaInfo implements JsonBean {

    public List<String> resUrls;
    public List<String> resIds;
    /*
    针对包含专辑信息的歌曲列表，tichome需要以专辑为单位下载资源，保存于本地，新专辑出现时删除旧专辑，提高内存使用效率。
     */
    public String listId;
    public int listType; // 待定
    public int playType;  // 待定

}
