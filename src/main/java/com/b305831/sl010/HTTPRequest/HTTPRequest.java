/*
 * Builds request parameters by joining key/value pairs into one URL-encoded query string. When the
 * final pair is added, the whole string is RSA-encrypted into a single "secret" parameter. Callers
 * add pairs in order through setHttpReq, passing HTTPRequestTypeLast for the final one. Until
 * then, getRequestParams returns null unless setRequestParams was used.
 */
package com.b305831.sl010.HTTPRequest;

import com.loopj.android.http.RequestParams;

import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * http请求参数类
 */

public class HTTPRequest {
    private RequestParams requestParams;
    private String requestString = "";
    /**
     * Only this type value triggers encryption; any other value just appends the pair.
     */
    public static final int HTTPRequestTypeLast = 10000;//参数结尾(加密_最后一个参数)

    public HTTPRequest(){
    }

    /**
     * 得到http请求参数
     */
    public RequestParams getRequestParams(){
        return requestParams;
    }

    /**
     * 设置http请求参数
     */
    public void setRequestParams(RequestParams parameter) {
        this.requestParams = parameter;
    }

    /**
     * 得到请求字符串
     */
    public String getRequestString(){
        return requestString;
    }

    /**
     * 设置Http请求字符串
     */
    public void setRequestString(String string) {
        this.requestString = string;
    }

    /**
     * 设置http请求参数
     * @param value：键Key的值
     * @param key：键Key
     * @param type：参数类型(加密_item、加密_最后一个参数)
     * */
    public void setHttpReq(String value, String key,int type){
        //判断内容
        if(key == null || key.length() == 0 || value == null || value.length() == 0){
            // A pair with an empty or null key or value is skipped. If that pair was the last one,
            // no params are built.
            return;
        }
        //拼接 key=URLEncode(value)
        if(requestString.length() == 0){
            requestString = key + "=" + toURLEncoded(value);
        }
        else {
            requestString += ("&" + key + "=" + toURLEncoded(value));
        }
        //加密处理
        if(type == HTTPRequestTypeLast){
            requestParams = new RequestParams();
            // Encrypts the whole string built so far. A null result from encryptByPublic, returned
            // on any failure, is passed straight to put.
            requestParams.put("secret",RSAEncrypt.encryptByPublic(requestString));
        }
    }

    /**
     * 解决url参数中的加号“+”、空格、斜杠；;。等无法识别的问题
     * @param string：需要转换编码的string字符串
     * */
    public static String toURLEncoded(String string) {
        if (string == null || string.length() == 0) {
            return string;
        }
        try {
            // getBytes uses the platform default charset and the bytes are then read back as
            // UTF-8, so with a UTF-8 default this step changes nothing. For example, "a b+c"
            // encodes to "a+b%2Bc". On an exception, the input is returned unchanged.
            String outputString = new String(string.getBytes(), "UTF-8");
            return URLEncoder.encode(outputString, "UTF-8");
        } catch (Exception e) {
        }
        return string;
    }

    /**
     * 解码
     * @param string：需要转码的字符串
     * @return  解码字符串
     */
    public static String toURLDecoded(String string) {
        if (string == null || string.length() == 0) {
            return string;
        }
        try {
            String outputString = new String(string.getBytes(), "UTF-8");
            return URLDecoder.decode(outputString, "UTF-8");
        }
        catch (Exception e) {
        }
        return string;
    }
}
