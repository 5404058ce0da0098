/*
 * Static helpers used across the app: reading a text asset into one string, checking for a
 * connected network, showing a short toast and writing a debug log line under the HRLog tag. None
 * of them keeps state, so they can be called in any order.
 */
package com.b305831.sl010.Common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 公共工具类
 */
public class CommonUtil {

    /**
     * 读取Assets中的文本文件(文件名为name.txt)
     *
     * @return 文件全部内容，读取失败时返回""
     */
    public static String readAssetsTxt(Context context, String name) {
        try {
            // The extension is added here, so passing "abc" reads abc.txt. A missing asset throws,
            // lands in the catch and gives "".
            InputStream in = context.getAssets().open(name + ".txt");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            in.close();
            // All bytes are collected before decoding, so a multi-byte UTF-8 character split
            // across two 4096-byte reads still decodes whole.
            return new String(out.toByteArray(), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 判断网络是否连接
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the info is null, and this gives false instead of throwing.
        return info != null && info.isConnected();
    }

    /**
     * 显示提示信息
     */
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 打印日志
     */
    public static void HRLog(String message) {
        Log.d("HRLog", message);
    }
}
