// Stand-in for the shop's backend (written for this project): file/ — picture uploads (multipart), kept in
// Store.files and served back by GET file/img/<name>.
package stubserver;

import static stubserver.StubServer.*;

import java.util.Arrays;

import stubserver.StubServer.Part;
import stubserver.StubServer.Req;

public class FileApi {

	static void register(StubServer s) {
		s.on("file/updateImage.do", true, FileApi::avatar);
		s.on("file/uploadShopPic.do", true, FileApi::shopPic);
		s.on("file/uploadRegisterPic.do", true, FileApi::registerPic);
		s.on("file/img/", false, FileApi::image);
	}

	/** The uploaded part "filename" of a POST, or null. */
	private static Part upload(Req q) {
		Part f = q.files.get("filename");
		return "POST".equals(q.method) && f != null && f.data.length > 0 ? f : null;
	}

	/** Stores the file and returns its URL. */
	private static String save(Req q, Part f) {
		int dot = f.fileName.lastIndexOf('.');
		String name = "u" + q.st.next() + (dot < 0 ? ".png" : f.fileName.substring(dot));
		q.st.files.put(name, f.data);
		return q.st.base + "file/img/" + name;
	}

	/** The shop's avatar. */
	static Object avatar(Req q) {
		Part f = upload(q);
		if (f == null)
			return err("1", "没有图片");
		q.m.shopPic = save(q, f);
		return ok(o("url", q.m.shopPic));
	}

	/** Id 0 adds a photo (up to totalPic), Id > 0 replaces that photo. */
	static Object shopPic(Req q) {
		Part f = upload(q);
		int id = q.i("Id", 0), n = 0;
		Store.ShopPicture pic = null;
		for (Store.ShopPicture p : q.st.pictures)
			if (p.shopId.equals(q.m.shopId)) {
				n++;
				pic = p.iId == id ? p : pic;
			}
		if (f == null || id == 0 && n >= q.st.totalPic || id != 0 && pic == null)
			return err("1", "无法保存图片");
		if (pic == null) {
			pic = new Store.ShopPicture();
			pic.iId = q.st.next();
			pic.shopId = q.m.shopId;
			q.st.pictures.add(pic);
		}
		pic.url = save(q, f);
		return ok(o("iId", pic.iId, "value", pic.url));
	}

	/** Registration pictures: type idCard, licence or shopPic; the URL is also kept on the merchant. */
	static Object registerPic(Req q) {
		Part f = upload(q);
		String type = q.s("type");
		if (f == null || !Arrays.asList("idCard", "licence", "shopPic").contains(type))
			return err("1", "没有图片");
		String url = save(q, f);
		if (type.equals("idCard"))
			q.m.idCardUrl = url;
		else if (type.equals("licence"))
			q.m.businessLicence = url;
		else
			q.m.shopPic = url;
		return ok(o("url", url));
	}

	/** GET file/img/<name>: the stored bytes (404 when unknown). */
	static Object image(Req q) {
		byte[] b = q.st.files.get(q.rest);
		if (b == null)
			return null;
		Part p = new Part();
		p.fileName = q.rest;
		p.data = b;
		return p;
	}
}
