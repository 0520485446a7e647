/*
 * Replacement for the app's backend (not available): a small working HTTP server in memory, on
 * 127.0.0.1, seeded only with the category list in stubs/server/categories.json. It answers the
 * app's API: list answers are {"success":true,"rows":[...],"total":N}, pages of 10 from page 1;
 * times in the app's format, comment times in seconds.
 */
package askserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

public class AskServer {
	static final int PAGE_SIZE = 10;
	static final String SEED = "stubs/server/categories.json";

	public static class Category {
		int id, pid;
		String name;
	}

	public static class Comment {
		String nickname;
		long cDate;
		String comment;
	}

	/** A question; the fields that are not transient are its list row. */
	public static class Question {
		int id;
		String title, nickname, cateName;
		Date time;
		int answered;
		float rate;
		transient int cid;
		transient String content;
		transient List<String> imgs = new ArrayList<String>();
		transient List<Comment> comments = new CopyOnWriteArrayList<Comment>();
		transient List<Comment> answers = new CopyOnWriteArrayList<Comment>();
		transient Map<String, Integer> stars = new ConcurrentHashMap<String, Integer>();
	}

	/** The app version the server offers, as version.do answers it. */
	public String version = "1.1";
	public final List<Question> questions = new CopyOnWriteArrayList<Question>();
	public final List<Category> categories;
	final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
	HttpServer http;

	public AskServer() throws IOException {
		categories = gson.fromJson(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8),
				new TypeToken<List<Category>>() {}.getType());
	}

	/** Starts on a free port of 127.0.0.1 and gives the base URL, ending in "/". */
	public String start() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::handle);
		http.start();
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	void handle(HttpExchange ex) throws IOException {
		Map<String, List<String>> q = new HashMap<String, List<String>>();
		String query = ex.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] kv = pair.split("=", 2);
			q.computeIfAbsent(URLDecoder.decode(kv[0], "UTF-8"), k -> new ArrayList<String>())
					.add(kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		byte[] body = readAll(ex.getRequestBody());
		String path = ex.getRequestURI().getPath().substring(1);
		Object answer;
		String type = "application/json; charset=utf-8";
		try {
			switch (path) {
			case "version.do":
				answer = msg(true, version);
				break;
			case "download.do":
				answer = Files.readAllBytes(Paths.get(SEED));
				type = "application/vnd.android.package-archive";
				break;
			case "category.do":
				List<Category> level = new ArrayList<Category>();
				for (Category c : categories) {
					if (c.pid == num(q, "pid")) {
						level.add(c);
					}
				}
				answer = rows(level, 1, level.size());
				break;
			case "question.do":
				List<Question> all = new ArrayList<Question>(questions);
				String order = arg(q, "type");
				all.sort(order.equals("hot") ? Comparator.comparingInt((Question x) -> -x.comments.size())
						: order.equals("difficult") ? Comparator.comparingDouble((Question x) -> -x.rate)
								: Comparator.comparingInt((Question x) -> -x.id));
				answer = rows(all, num(q, "page"), PAGE_SIZE);
				break;
			case "search.do":
				String kw = arg(q, "keywords").trim();
				int cid = num(q, "category");
				answer = rows(where(x -> (x.title.contains(kw) || x.content.contains(kw))
						&& (cid == 0 || inCategory(x, cid))), num(q, "page"), PAGE_SIZE);
				break;
			case "cate_question.do":
				answer = rows(where(x -> inCategory(x, num(q, "cid"))), num(q, "page"), PAGE_SIZE);
				break;
			case "toanswer.do":
				answer = rows(where(x -> x.answers.isEmpty()), num(q, "page"), PAGE_SIZE);
				break;
			case "ask.do":
				if (category(num(q, "category")) == null) {
					answer = msg(false, "分类不存在");
					break;
				}
				Question nq = add(num(q, "category"), arg(q, "title"), arg(q, "content"), arg(q, "uni"));
				if (q.containsKey("imgs")) {
					nq.imgs.addAll(q.get("imgs"));
				}
				answer = msg(true, "提问成功");
				break;
			case "upFile.do":
				String name = "img" + (files.size() + 1) + ".jpg";
				files.put(name, filePart(ex.getRequestHeaders().getFirst("Content-Type"), body, "imgs"));
				answer = msg(true, name);
				break;
			case "file.do":
				answer = files.get(arg(q, "name"));
				type = "image/jpeg";
				break;
			case "content.do":
				Question cq = question(num(q, "id"));
				StringBuilder html = new StringBuilder("<html><body><p>").append(cq.content).append("</p>");
				for (String img : cq.imgs) {
					html.append("<img src=\"file.do?name=").append(img).append("\"/>");
				}
				answer = html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
				type = "text/html; charset=utf-8";
				break;
			case "detail.do":
				Question dq = question(num(q, "id"));
				Map<String, Object> detail = new LinkedHashMap<String, Object>();
				detail.put("nickname", dq.nickname);
				detail.put("time", dq.time);
				detail.put("title", dq.title);
				detail.put("rate", dq.rate);
				detail.put("contentUrl", "content.do?id=" + dq.id);
				List<Map<String, Object>> relation = new ArrayList<Map<String, Object>>();
				for (Question x : where(x -> x.cid == dq.cid && x != dq)) {
					Map<String, Object> r = new LinkedHashMap<String, Object>();
					r.put("id", x.id);
					r.put("name", x.title);
					relation.add(r);
				}
				detail.put("relation", relation);
				answer = detail;
				break;
			case "rate.do":
				Question rq = question(num(q, "id"));
				if (rq == null) {
					answer = msg(false, "问题不存在");
					break;
				}
				rq.stars.put(arg(q, "uni"), num(q, "star"));
				float sum = 0;
				for (int s : rq.stars.values()) {
					sum += s;
				}
				rq.rate = sum / rq.stars.size();
				answer = msg(true, "评分成功");
				break;
			case "submit_comment.do":
				Question sq = question(num(q, "id"));
				if (sq == null) {
					answer = msg(false, "问题不存在");
					break;
				}
				Comment c = new Comment();
				c.nickname = nickname(arg(q, "uni"));
				c.cDate = System.currentTimeMillis() / 1000;
				c.comment = arg(q, "comment");
				// an answer waits for review and is not listed with the comments
				(num(q, "type") == 1 ? sq.answers : sq.comments).add(0, c);
				sq.answered = sq.comments.size();
				answer = msg(true, "回复成功");
				break;
			case "comment.do":
				Question lq = question(num(q, "id"));
				answer = rows(lq == null ? new ArrayList<Comment>() : lq.comments, num(q, "page"), PAGE_SIZE);
				break;
			default:
				answer = null;
			}
		} catch (RuntimeException e) {
			answer = null;
		}
		if (answer == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		byte[] out = answer instanceof byte[] ? (byte[]) answer : gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	/** Stores a question, as ask.do does. */
	public Question add(int cid, String title, String content, String uni) {
		Question nq = new Question();
		nq.id = questions.size() + 1;
		nq.title = title;
		nq.content = content;
		nq.nickname = nickname(uni);
		nq.time = new Date();
		nq.cid = cid;
		Category cate = category(cid);
		nq.cateName = cate == null ? "" : cate.name;
		questions.add(nq);
		return nq;
	}

	/** The questions that match, newest first. */
	List<Question> where(Predicate<Question> match) {
		List<Question> list = new ArrayList<Question>();
		for (Question x : questions) {
			if (match.test(x)) {
				list.add(0, x);
			}
		}
		return list;
	}

	boolean inCategory(Question x, int cid) {
		Category cate = category(x.cid);
		return x.cid == cid || (cate != null && cate.pid == cid);
	}

	Category category(int id) {
		for (Category c : categories) {
			if (c.id == id) {
				return c;
			}
		}
		return null;
	}

	Question question(int id) {
		for (Question x : questions) {
			if (x.id == id) {
				return x;
			}
		}
		return null;
	}

	static String nickname(String uni) {
		return "网友" + uni.substring(0, Math.min(4, uni.length()));
	}

	static Map<String, Object> msg(boolean success, String msg) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("success", success);
		m.put("msg", msg);
		return m;
	}

	static Map<String, Object> rows(List<?> all, int page, int size) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		int from = Math.min(all.size(), (Math.max(page, 1) - 1) * size);
		m.put("success", true);
		m.put("rows", all.subList(from, Math.min(all.size(), from + size)));
		m.put("total", all.size());
		return m;
	}

	static String arg(Map<String, List<String>> q, String name) {
		return q.containsKey(name) ? q.get(name).get(0) : "";
	}

	static int num(Map<String, List<String>> q, String name) {
		return Integer.parseInt(arg(q, name).trim());
	}

	/** The bytes of the multipart/form-data part with the given name. */
	static byte[] filePart(String contentType, byte[] body, String name) {
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split(boundary)) {
			int head = part.indexOf("\r\n\r\n");
			if (head > 0 && part.substring(0, head).contains("name=\"" + name + "\"")) {
				return part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			}
		}
		throw new IllegalArgumentException("no part " + name);
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		return bytes.toByteArray();
	}
}
