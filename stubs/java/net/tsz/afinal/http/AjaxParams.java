// A stand-in for afinal's AjaxParams, written for this project: string params for a query string or
// a UTF-8 form body, and streams that make the body multipart.
package net.tsz.afinal.http;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicNameValuePair;

public class AjaxParams {

	private final Map<String, String> urlParams = new LinkedHashMap<String, String>();
	private final Map<String, InputStream> streamParams = new LinkedHashMap<String, InputStream>();
	private final Map<String, String> fileNames = new HashMap<String, String>();

	public void put(String key, String value) {
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	public void put(String key, InputStream stream, String fileName) {
		if (key != null && stream != null) {
			streamParams.put(key, stream);
			fileNames.put(key, fileName);
		}
	}

	/** The string params, URL-encoded and joined by "&"; streams are left out. */
	public String getParamString() {
		return URLEncodedUtils.format(getParamsList(), Consts.UTF_8);
	}

	/** The body FinalHttp posts: multipart when a stream was put, else a UTF-8 form. */
	public HttpEntity getEntity() {
		if (streamParams.isEmpty()) {
			return new UrlEncodedFormEntity(getParamsList(), Consts.UTF_8);
		}
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		ContentType text = ContentType.create("text/plain", Consts.UTF_8);
		for (Map.Entry<String, String> entry : urlParams.entrySet()) {
			builder.addTextBody(entry.getKey(), entry.getValue(), text);
		}
		for (Map.Entry<String, InputStream> entry : streamParams.entrySet()) {
			builder.addBinaryBody(entry.getKey(), entry.getValue(), ContentType.APPLICATION_OCTET_STREAM,
					fileNames.get(entry.getKey()));
		}
		return builder.build();
	}

	private List<NameValuePair> getParamsList() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : urlParams.entrySet()) {
			list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		return list;
	}

	@Override
	public String toString() {
		return getParamString();
	}
}
