/*
 * Sends form POSTs through FinalHttp with a 60-second timeout, adding the application's number to
 * every request and reporting to the given HttpCallBack.
 */
package cn.rentafen.kuaixiyiShop.utils;

import android.util.Log;

import cn.rentafen.kuaixiyiShop.MyApplication;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

public class MyHttpClient {
   public static boolean isSuccessful=false;

    public static void postJsonObject(String url, AjaxParams ajax,
                                     HttpCallBack httpCallBack) {
        // The caller's AjaxParams object itself gains this entry, so reusing it carries the number
        // along.
        ajax.put( "number", MyApplication.number );
        FinalHttp fh = new FinalHttp();
        fh.configTimeout(60000);
        fh.post(url, ajax, httpCallBack);
        Log.i("json", url + ajax.toString());
    }
}
