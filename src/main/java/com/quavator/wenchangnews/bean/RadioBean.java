/*
 * Holds the radio reply. Each data entry is one channel, with its live stream address and its list
 * of programmes. The fields have getters only, with no setters or defaults.
 */
package com.quavator.wenchangnews.bean;

import java.util.List;

/**
 * 电台接口 liveInfo/appInfoId/50 的返回：data 里每项是一个频道（直播流地址和节目单）。
 */
public class RadioBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The live stream address has the same name as the extra that MusicService plays.
         */
        private String streamingLink;
        private List<LiveProgramsBean> livePrograms;

        public String getStreamingLink() {
            return streamingLink;
        }

        public List<LiveProgramsBean> getLivePrograms() {
            return livePrograms;
        }

        /** 节目：标题，开始、结束时间（yyyy-MM-dd HH:mm:ss） */
        public static class LiveProgramsBean {
            private String title;
            /**
             * The start and end times are kept as text, so comparing them with the current time
             * needs parsing in the format given above.
             */
            private String startTime;
            private String endTime;

            public String getTitle() {
                return title;
            }

            public String getStartTime() {
                return startTime;
            }

            public String getEndTime() {
                return endTime;
            }
        }
    }
}
