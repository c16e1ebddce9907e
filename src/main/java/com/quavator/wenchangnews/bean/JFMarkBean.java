/*
 * Holds the reply that lists projects for a region, each with its own coordinates and a list of
 * child communities. The fields have getters only, with no setters or defaults, so they carry
 * exactly what the reply supplied.
 */
package com.quavator.wenchangnews.bean;

import java.util.List;

/**
 * 地区切换的项目及其社区（app/project/selectAllByAppInfoId 的应答）
 */
public class JFMarkBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * One project: its id, its own coordinates and the communities under it. children may be
         * absent if the reply omits it, since nothing here creates a list.
         */
        private String projectId;
        private String latitude;
        private String longitude;
        private List<ChildrenBean> children;

        public String getProjectId() {
            return projectId;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public List<ChildrenBean> getChildren() {
            return children;
        }

        public static class ChildrenBean {
            /**
             * Each community repeats the project id and adds the project name, so a single child
             * row can be shown without going back to its parent.
             */
            private String projectId;
            private String projectName;
            private String communityId;
            private String communityName;
            /**
             * The community administrator's name and mobile number, as given by the reply.
             */
            private String communityAdmin;
            private String communityAdminMobile;
            /**
             * The community's own coordinates, as text; they may differ from the parent project's
             * coordinates.
             */
            private String latitude;
            private String longitude;

            public String getProjectId() {
                return projectId;
            }

            public String getProjectName() {
                return projectName;
            }

            public String getCommunityId() {
                return communityId;
            }

            public String getCommunityName() {
                return communityName;
            }

            public String getCommunityAdmin() {
                return communityAdmin;
            }

            public String getCommunityAdminMobile() {
                return communityAdminMobile;
            }

            public String getLatitude() {
                return latitude;
            }

            public String getLongitude() {
                return longitude;
            }
        }
    }
}
