/*
 * Holds the reply that lists the regions offered when switching city. Each entry has an id, a
 * name, coordinates, an open status and a message for regions that are not open. The fields have
 * getters only, with no setters or defaults, so they keep whatever the reply's deserialization
 * puts in them.
 */
package com.quavator.wenchangnews.bean;

import java.util.List;

/**
 * 城市切换的地区列表（appRegionMap/selectAll 的应答）
 */
public class BSMarkBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private Integer appInfoId;
        private String regionName;
        /**
         * Latitude and longitude arrive as text, so a caller must parse them before using them as
         * numbers.
         */
        private String latitude;
        private String longitude;
        private int status;   //0为未开通，点击只提示message
        private String message;

        public Integer getAppInfoId() {
            return appInfoId;
        }

        public String getRegionName() {
            return regionName;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public int getStatus() {
            return status;
        }

        public String getMessage() {
            return message;
        }
    }
}
