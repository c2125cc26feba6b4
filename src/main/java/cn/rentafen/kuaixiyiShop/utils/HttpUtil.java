/*
 * Static holder of a setCookie entry point taking an HttpClient cookie; its body is empty.
 */
package cn.rentafen.kuaixiyiShop.utils;

import org.apache.http.cookie.Cookie;

public class HttpUtil {

	static public void setCookie(Cookie cookie){
	}

}
