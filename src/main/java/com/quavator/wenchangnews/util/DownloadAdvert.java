/*
 * Downloads an advert image into the local image path and records that path under the image key of
 * the given JSON object.
 */
package com.quavator.wenchangnews.util;

import android.app.Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class DownloadAdvert {
    public static JSONObject downloadAdvert(Activity context, JSONObject data, String imgUrl) {
        //文件存储的路径地址
        String ext = LocalPathUtil.getImagePath();
        //截取字符串得到图片的名称
        String extendName = imgUrl
                .substring(imgUrl.lastIndexOf("/") + 1, imgUrl.length());
        try {
            //实例化url
            URL url = new URL(imgUrl);
            //打开请求连接
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            //开启请求连接
            conn.connect();
            int filesize = conn.getContentLength();
            InputStream ins = conn.getInputStream();

            File file = new File(extendName);
            // Directory and file name are joined with no separator added, matching the path stored
            // just below.
            FileOutputStream outStream = new FileOutputStream(ext
                    + file);
            //保存文件路径
            data.put("image",ext+extendName);
            //输出保存图片
            byte buf[] = new byte[1024];
            int numread = 0;
            int count = 0;
            while ((numread = ins.read(buf)) > 0) {
                count += numread;
                outStream.write(buf, 0, numread);
            }
            outStream.close();
            ins.close();
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
