/*
 * Endpoint addresses kept as interface constants, which are implicitly public static final; most
 * are built at class initialisation by appending a path to host.
 */
package com.quavator.wenchangnews.util;

public interface MyUrl {
    /**
     * host ends in a slash, so paths appended to it must not start with one.
     */
    String host = "http://api.news.example:9001/";
    /**
     * bjHost has no trailing slash, so jfMmarkList adds its own leading slash.
     */
    String bjHost = "http://cloud.news.example:9001";
    /**
     * Four logging endpoints on their own port; PostLog posts its encrypted log payloads to them.
     */
    String accessModuleLog = "http://api.news.example:10018/log_api/accessModuleLog";
    String operationRecordsLogs = "http://api.news.example:10018/log_api/operationRecordsLog";

    String downloadApplog = "http://api.news.example:10018/log_api/downloadAppLog";
    String useLogByAppname = "http://api.news.example:10018/log_api/useLogByAppname";
    //detail
    String robotQ = "http://api.news.example:8335/qa";
    String videoLike = host + "blog/likeBlog";

    /**
     * addSecondComment and addNewsComment resolve to the same address.
     */
    String addSecondComment = host + "activities/addComment";

    String addNewsComment = host + "activities/addComment";
    String videoDisLike = host + "blog/cancelLikeBlog";

    String comments = host + "activities/getActivitiesComments";

    String commentLike = host + "activities/commentLike";

    String secondComments = host + "activities/getCommentById";

    String deleteComment = host + "activities/deleteComments";

    String uploadImages = host + "activities/fileUpload";
    /**
     * Absolute address on another port, not built from host.
     */
    String newEraUploadImages = "http://cloud.news.example:30004/new/era/file/upload";

    String imageCompress = host + "activities/imageCompress";

    String uploadVideo = host + "activities/videoUpload";

    String follow = host + "userFans/addUserFans";

    String advert= host + "advert/selectAdvert";

    String myVideoList= host + "search/getMyVideoInfo";

    String videoList=host + "blog/getBlogVedio";
    //信心创作
    String addNewsToDraftBox=host + "subscribeCaibian/addNewsToDraftBox";
    String addNewsToProcessCenter=host + "subscribeCaibian/addNewsToProcessCenter";
    String getNewsDetail=host+"subscribeCaibian/getNewsDetail";
    String editNews=host+"subscribeCaibian/editNews";

    String appCloudImg= host + "appCloud/getAppCloudBySort";
    /**
     * Ends with appInfoId=, so callers append the id value.
     */
    String bsMarkList= host + "appRegionMap/selectAll?appInfoId=";
    String jfMmarkList= bjHost + "/app/project/selectAllByAppInfoId";
    /**
     * The id 50 is fixed into this path.
     */
    String radioList= host + "liveInfo/appInfoId/50";

    String upDataAPK=host + "appVerson/getAppVersion";

    String createContribution=host + "appContribution/createContribution";
    String getContribution=host + "appContribution/getContribution";
    String inviterSubtract=host + "appDownLoad/addData";
    String updateContribution=host+"appContribution/updateContribution";
}
