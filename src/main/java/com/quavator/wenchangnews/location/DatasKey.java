/*
 * String constants used as keys labelling location info and search info.
 */
package com.quavator.wenchangnews.location;

public class DatasKey {

    /**
     * 标识 定位信息
     */
    public static final String LOCATION_INFO = "locationInfo";

    /**
     * 标识 搜索信息
     */
    public static final String SEARCH_INFO = "searchInfo";
}
