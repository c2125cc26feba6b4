// Stand-in for the shop's backend (written for this project): a small HTTP server on 127.0.0.1 that answers
// every call of shared/endpoints.md under /ssm/ from the in-memory Store. Each *Api class registers the routes of
// one path prefix. Run alone: java -cp fastjson.jar:. stubserver.StubServer [port] (default 18080).
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StubServer {

	public interface Route {
		Object answer(Req q) throws Exception;
	}

	/** An uploaded file, or bytes to send back. */
	public static class Part {
		public String fileName;
		public byte[] data;
	}

	/** One call: its parameters (query, form or multipart, merged), files, and the caller's Merchant. */
	public static class Req {
		public final Map<String, String> p = new HashMap<String, String>();
		public final Map<String, Part> files = new HashMap<String, Part>();
		public String method, rest = "";
		public Store st;
		public Store.Merchant m;

		/** The trimmed value, "" when absent. */
		public String s(String k) {
			String v = p.get(k);
			return v == null ? "" : v.trim();
		}

		/** The value if present, else old. */
		public String or(String k, String old) {
			return p.containsKey(k) ? s(k) : old;
		}

		public int i(String k, int def) {
			try {
				return (int) Double.parseDouble(s(k));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		public double d(String k, double def) {
			try {
				return Double.parseDouble(s(k));
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	public final Store store = new Store();
	private HttpServer http;
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private final Set<String> needsMerchant = new HashSet<String>();

	public StubServer() {
		AppApi.register(this);
		MerchantsApi.register(this);
		OrderApi.register(this);
		OrderItemApi.register(this);
		PriceApi.register(this);
		ActivitApi.register(this);
		BankcardApi.register(this);
		UserApi.register(this);
		FileApi.register(this);
		LeaveApi.register(this);
	}

	/** Registers a route under /ssm/ (a path ending in "/" matches as a prefix). A merchant route answers
	 * ret "-77" when a non-empty shopId names no merchant. */
	public void on(String path, boolean merchant, Route r) {
		routes.put(path, r);
		if (merchant)
			needsMerchant.add(path);
	}

	/** Binds 127.0.0.1:port (0 = any free port) and loads the seed. */
	public void start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		store.base = "http://127.0.0.1:" + port() + "/ssm/";
		store.reset();
		http.createContext("/", this::serve);
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		if (http != null)
			http.stop(0);
		http = null;
	}

	private void serve(HttpExchange ex) throws IOException {
		int code = 200;
		String type = "application/json;charset=UTF-8";
		byte[] out;
		try {
			Req q = new Req();
			q.method = ex.getRequestMethod();
			q.st = store;
			String query = ex.getRequestURI().getRawQuery();
			form(query == null ? "" : query.replaceFirst("^\\?+", ""), q);
			byte[] body = read(ex.getRequestBody());
			String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
			if (ct.startsWith("multipart/") && b.find())
				multipart(body, b.group(1), q);
			else if (body.length > 0)
				form(new String(body, StandardCharsets.UTF_8), q);
			String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
			Object r = path.startsWith("/ssm/") ? answer(path.substring(5), q) : null;
			if (r == null) {
				code = 404;
				type = "text/plain";
				out = "not found".getBytes(StandardCharsets.UTF_8);
			} else if (r instanceof Part) {
				Part f = (Part) r;
				String guess = URLConnection.guessContentTypeFromName(f.fileName);
				type = guess == null ? "application/octet-stream" : guess;
				out = f.data;
			} else
				out = JSON.toJSONString(r, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			type = "text/plain";
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private Object answer(String key, Req q) throws Exception {
		Route r = routes.get(key);
		for (String k : routes.keySet())
			if (r == null && k.endsWith("/") && key.startsWith(k)) {
				r = routes.get(k);
				q.rest = key.substring(k.length());
			}
		if (r == null)
			return null;
		synchronized (store) {
			String shopId = q.s("shopId");
			q.m = store.merchant(shopId);
			if (needsMerchant.contains(key) && q.m == null)
				return shopId.isEmpty() ? err("1", "缺少shopId") : err("-77", "登录已失效,请重新登录");
			return r.answer(q);
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	/** a=1&b=2, each part URL-decoded as UTF-8 where it can be (the app sends some query values raw). */
	private static void form(String text, Req q) {
		for (String kv : text.split("&")) {
			if (kv.isEmpty())
				continue;
			int eq = kv.indexOf('=');
			q.p.put(decode(eq < 0 ? kv : kv.substring(0, eq)), eq < 0 ? "" : decode(kv.substring(eq + 1)));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static final Pattern NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
	private static final Pattern FILE = Pattern.compile("filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

	/** multipart/form-data: text parts become params, parts with a filename become files. */
	private static void multipart(byte[] b, String boundary, Req q) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] gap = { '\r', '\n', '\r', '\n' };
		int i = indexOf(b, delim, 0);
		while (i >= 0) {
			int start = i + delim.length;
			int next = indexOf(b, delim, start);
			int head = indexOf(b, gap, start);
			if (next < 0 || head < 0 || head > next)
				break;
			String h = new String(b, start, head - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(b, head + 4, Math.max(head + 4, next - 2));
			Matcher n = NAME.matcher(h), f = FILE.matcher(h);
			if (n.find()) {
				if (f.find()) {
					Part p = new Part();
					p.fileName = f.group(1);
					p.data = data;
					q.files.put(n.group(1), p);
				} else
					q.p.put(n.group(1), new String(data, StandardCharsets.UTF_8));
			}
			i = next;
		}
	}

	private static int indexOf(byte[] b, byte[] x, int from) {
		outer: for (int i = from; i <= b.length - x.length; i++) {
			for (int j = 0; j < x.length; j++)
				if (b[i + j] != x[j])
					continue outer;
			return i;
		}
		return -1;
	}

	// ---- helpers for the handlers ----

	/** {"ret":"0","data":data} (data {} when none). */
	public static JSONObject ok(Object data) {
		return o("ret", "0", "data", data == null ? new JSONObject() : data);
	}

	public static JSONObject ok() {
		return ok(null);
	}

	public static JSONObject err(String ret, String msg) {
		return o("ret", ret, "msg", msg);
	}

	/** An ordered JSON object from key, value pairs. */
	public static JSONObject o(Object... kv) {
		JSONObject j = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2)
			j.put((String) kv[i], kv[i + 1]);
		return j;
	}

	/** A money-string: "12.50". */
	public static String m(double v) {
		return String.format(java.util.Locale.ROOT, "%.2f", v);
	}

	public static String nz(String s) {
		return s == null ? "" : s;
	}

	public static String dt(long t) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
	}

	public static String day(long t) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t));
	}

	/** "3,5," -> [3, 5], ignoring empty and malformed entries. */
	public static List<Integer> ints(String s) {
		List<Integer> out = new ArrayList<Integer>();
		for (String x : s.split(","))
			try {
				out.add(Integer.parseInt(x.trim()));
			} catch (NumberFormatException e) {
			}
		return out;
	}

	public static String join(List<Integer> ids) {
		StringBuilder b = new StringBuilder();
		for (Integer i : ids)
			b.append(i).append(',');
		return b.toString();
	}

	/** Page pageIndex (1-based) of 10 rows when isPage=1 or always is set; else all rows. */
	public static <T> List<T> page(Req q, List<T> all, boolean always) {
		if (!always && !q.s("isPage").equals("1"))
			return all;
		int from = Math.min(all.size(), start(q));
		return all.subList(from, Math.min(all.size(), from + 10));
	}

	public static int start(Req q) {
		return (Math.max(1, q.i("pageIndex", 1)) - 1) * 10;
	}

	/** [from, to] of the call: time 1 today, 2 this week (from Monday), 3 this month, 4 this year; otherwise
	 * the dates minKey..maxKey (yyyy-M-d, "" or "null" = open, the end day inclusive). */
	public static long[] period(Req q, String minKey, String maxKey) {
		return period(q.i("time", 0), q.s(minKey), q.s(maxKey));
	}

	public static long[] period(int time, String minDate, String maxDate) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(Store.dayStart(0));
		long end = Store.dayEnd(c.getTimeInMillis());
		switch (time) {
		case 1:
			return new long[] { c.getTimeInMillis(), end };
		case 2:
			c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
			return new long[] { c.getTimeInMillis(), end };
		case 3:
			c.set(Calendar.DAY_OF_MONTH, 1);
			return new long[] { c.getTimeInMillis(), end };
		case 4:
			c.set(Calendar.DAY_OF_YEAR, 1);
			return new long[] { c.getTimeInMillis(), end };
		default:
			Long min = date(minDate), max = date(maxDate);
			return new long[] { min == null ? Long.MIN_VALUE : min, max == null ? Long.MAX_VALUE : Store.dayEnd(max) };
		}
	}

	private static Long date(String s) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d");
			f.setLenient(false);
			return f.parse(s).getTime();
		} catch (Exception e) {
			return null;
		}
	}

	public static void main(String[] args) throws IOException {
		StubServer s = new StubServer();
		s.start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
		System.out.println("stub server on " + s.store.base);
	}
}
