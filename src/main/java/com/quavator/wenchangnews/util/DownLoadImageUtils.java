/*
 * Downloads an image URL into a pic folder under the app's external files directory, reusing the
 * local copy when a file of the same name already exists.
 */
package com.quavator.wenchangnews.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadImageUtils {
    public static String downLoadImg(Context fc, String fileName){
        String ext=fc.getExternalFilesDir(null).getPath();//手机储存地址
        String pic="/pic/";//文件夹名称
        String extendName=fileName.substring(fileName.lastIndexOf("/")+1);//文件名称
        //判断是否存在本地图片资源，不存在，下载
        if(fileIsExists(ext+pic+extendName)){

            return ext+pic+extendName;
        }else {
            File file=new File(ext+pic);
            if(!file.exists()){
                // mkdir creates only this one directory level.
                file.mkdir();
            }
            try {
                URL url = new URL(fileName);//创建连接
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(5 * 1000);
                conn.connect();
                InputStream ins = conn.getInputStream();//通过输入流获取图片数据
                file = new File(extendName);
                // new File(extendName) prints as extendName, so this writes to the same path the
                // method returns.
                FileOutputStream outStream = new FileOutputStream(ext+pic+file);//得到输出流
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = ins.read(buffer)) > 0) {
                    outStream.write(buffer, 0, len);
                }
                outStream.close();
                ins.close();
                return ext+pic+extendName;
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including a 5-second connect timeout, deletes the partial file so a
                // later call downloads again instead of finding a truncated copy.
                new File(ext+pic+extendName).delete();//下载失败，删除不完整的文件
            }
            return null;
        }
    }

    /**
     * True for any existing path, file or directory; an exception counts as absent.
     */
    public static boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }

        return true;
    }
}
