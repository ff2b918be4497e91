/*
 * Test stand-in, not product code: a small working replacement for the app's own backend
 * (api.example, sync-server.example, cloud.example, service.example, updates.example, all on
 * port 9999), which does not exist here. Written from the requests the app's code sends and the
 * replies it reads (AccountActivity / LoginRegisterClickListener, UserActivity, CloudSync and
 * HttpUtil, FeedbackSubmitListener / FeedbackActivity, UpdateChecker / XmlParser).
 * State is kept in memory; backed-up database files go to a temporary folder.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Dispatches each request by path. The account, backup and feedback paths need POST and the update
 * paths need GET, otherwise the reply is 405. Any other path gets 404, and a thrown exception goes
 * to Http.internalError. The exchange is closed in every case. Register and login each issue a new
 * random 32-hex-digit token, so after a later login authorised rejects the earlier token when it
 * guards profile changes, uploads and downloads. Handlers change the user, backup and feedback
 * state inside synchronized (this), the lock the accessors and reset also take. The session
 * reply's upload flag stays true until that e-mail has a backup.
 */
final class Backend implements HttpHandler {

    static final class User {
        final String email;
        final String password;
        final String hardcode;
        volatile boolean sex;
        volatile String nickname;
        volatile String token;

        User(String email, String password, boolean sex, String hardcode) {
            this.email = email;
            this.password = password;
            this.sex = sex;
            this.hardcode = hardcode;
            // A new account has no nickname; the app then shows the e-mail instead.
            this.nickname = "";
        }
    }

    /** One message received by /feedback/input.php. */
    public static final class Feedback {
        public final String name;
        public final String contact;
        public final String message;

        Feedback(String name, String contact, String message) {
            this.name = name;
            this.contact = contact;
            this.message = message;
        }

        @Override
        public String toString() {
            return "Feedback[name=" + name + ", contact=" + contact + ", message=" + message + "]";
        }
    }

    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Path> backups = new HashMap<>();
    final List<Feedback> feedback = new ArrayList<>();
    private final Path backupDir;
    private final SecureRandom random = new SecureRandom();

    Backend() throws IOException {
        backupDir = Files.createTempDirectory("calsania-stub-backups");
        backupDir.toFile().deleteOnExit();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            switch (path) {
                case "/users/register.php": if (post(ex)) register(ex); break;
                case "/users/login.php": if (post(ex)) login(ex); break;
                case "/users/changedUser.php": if (post(ex)) changedUser(ex); break;
                case "/users/upload.php": if (post(ex)) upload(ex); break;
                case "/users/download.php": if (post(ex)) download(ex); break;
                case "/feedback/input.php": if (post(ex)) feedback(ex); break;
                case "/UpdateSoftware/UpdateSoftware.xml":
                    if ("GET".equals(method)) updateXml(ex);
                    else Http.text(ex, 405, "method not allowed");
                    break;
                case "/UpdateSoftware/calsania.apk":
                    if ("GET".equals(method)) apk(ex);
                    else Http.text(ex, 405, "method not allowed");
                    break;
                default:
                    Http.text(ex, 404, "not found: " + path);
            }
        } catch (Exception e) {
            Http.internalError(ex, e);
        } finally {
            ex.close();
        }
    }

    private static boolean post(HttpExchange ex) throws IOException {
        if ("POST".equals(ex.getRequestMethod())) return true;
        Http.text(ex, 405, "method not allowed");
        return false;
    }

    private String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x & 0xff));
        return s.toString();
    }

    private static String error(String text) {
        return Http.obj("error", text);
    }

    private String session(User u, String success) {
        return Http.obj("success", success, "sex", u.sex, "email", u.email, "nickname", u.nickname,
                "token", u.token, "upload", !backups.containsKey(u.email));
    }

    /** The app URL-encodes the values of these two forms. */
    private void register(HttpExchange ex) throws IOException {
        Map<String, String> f = Http.form(new String(Http.readBody(ex), StandardCharsets.UTF_8));
        String email = f.get("calsania_email");
        String password = f.get("calsania_password");
        String sex = f.get("calsania_sex");
        String hardcode = f.get("calsania_hardcode");
        String reply;
        synchronized (this) {
            if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
                reply = error("邮箱和密码不能为空。");
            } else if (!"true".equals(sex) && !"false".equals(sex)) {
                reply = error("性别参数无效。");
            } else if (users.containsKey(email)) {
                reply = error("该邮箱已被注册。");
            } else {
                User u = new User(email, password, Boolean.parseBoolean(sex), hardcode);
                u.token = newToken();
                users.put(email, u);
                reply = session(u, "注册成功，欢迎使用！");
            }
        }
        Http.json(ex, 200, reply);
    }

    private void login(HttpExchange ex) throws IOException {
        Map<String, String> f = Http.form(new String(Http.readBody(ex), StandardCharsets.UTF_8));
        String email = f.get("calsania_email");
        String password = f.get("calsania_password");
        String reply;
        synchronized (this) {
            User u = email == null ? null : users.get(email);
            if (u == null) {
                reply = error("该用户不存在。");
            } else if (!u.password.equals(password)) {
                reply = error("密码错误。");
            } else {
                u.token = newToken();
                String who = u.nickname.isEmpty() ? u.email : u.nickname;
                reply = session(u, "登录成功，欢迎回来，" + who + "！");
            }
        }
        Http.json(ex, 200, reply);
    }

    private User authorised(String email, String token) {
        User u = email == null ? null : users.get(email);
        if (u == null || token == null || u.token == null || !u.token.equals(token)) return null;
        return u;
    }

    /** UserActivity URL-encodes each value, so they are decoded here. */
    private void changedUser(HttpExchange ex) throws IOException {
        Map<String, String> f = Http.form(new String(Http.readBody(ex), StandardCharsets.UTF_8));
        String nickname = f.get("calsania_nickname");
        String sex = f.get("calsania_sex");
        String reply;
        synchronized (this) {
            User u = authorised(f.get("calsania_email"), f.get("calsania_token"));
            if (u == null) {
                reply = error("登录已失效，请重新登录。");
            } else if (nickname == null || nickname.length() > 20) {
                reply = error("昵称无效。");
            } else if (!"true".equals(sex) && !"false".equals(sex)) {
                reply = error("性别参数无效。");
            } else {
                u.nickname = nickname;
                u.sex = Boolean.parseBoolean(sex);
                reply = Http.obj("success", "个人资料已更新。", "nickname", u.nickname, "sex", u.sex);
            }
        }
        Http.json(ex, 200, reply);
    }

    private static String param(String header, String name) {
        String key = name + "=\"";
        int i = header.indexOf(key);
        if (i < 0) return null;
        int end = header.indexOf('"', i + key.length());
        return end < 0 ? null : header.substring(i + key.length(), end);
    }

    /**
     * multipart/form-data as HttpUtil.postMultipart writes it: part "attachment" (the database
     * file, first) and text parts calsania_email and calsania_token.
     */
    private void upload(HttpExchange ex) throws IOException {
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = Http.readBody(ex);
        String boundary = null;
        if (ct != null && ct.toLowerCase().startsWith("multipart/form-data")) {
            for (String p : ct.split(";")) {
                p = p.trim();
                if (p.toLowerCase().startsWith("boundary=")) {
                    boundary = p.substring("boundary=".length());
                    if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1)
                        boundary = boundary.substring(1, boundary.length() - 1);
                }
            }
        }
        if (boundary == null) {
            Http.json(ex, 400, error("请求格式错误。"));
            return;
        }
        Map<String, String> fields = new HashMap<>();
        byte[] file = null;
        // Treat the body as if it began with CRLF so every delimiter reads "\r\n--boundary".
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = Http.indexOf(data, delim, 0);
        while (pos >= 0) {
            int after = pos + delim.length;
            if (after + 1 < data.length && data[after] == '-' && data[after + 1] == '-') break; // closing
            int headStart = after + 2; // skip CRLF after the delimiter
            int headEnd = Http.indexOf(data, crlf2, headStart);
            if (headEnd < 0) break;
            int next = Http.indexOf(data, delim, headEnd + 4);
            if (next < 0) break;
            String headers = new String(data, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            String name = null;
            String filename = null;
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition:")) {
                    name = param(line, "name");
                    filename = param(line, "filename");
                }
            }
            int cs = headEnd + 4;
            byte[] content = new byte[next - cs];
            System.arraycopy(data, cs, content, 0, content.length);
            if ("attachment".equals(name) && filename != null) file = content;
            else if (name != null) fields.put(name, new String(content, StandardCharsets.UTF_8));
            pos = next;
        }
        String email = fields.get("calsania_email");
        String reply;
        int code = 200;
        synchronized (this) {
            User u = authorised(email, fields.get("calsania_token"));
            if (u == null) {
                reply = error("登录已失效，请重新登录。");
            } else if (file == null) {
                reply = error("没有收到数据库文件。");
            } else {
                Path target = backupDir.resolve(fileKey(email) + ".db");
                Files.write(target, file);
                target.toFile().deleteOnExit();
                backups.put(email, target);
                reply = Http.obj("successUpload", "数据已备份到云端（" + file.length + " 字节）。");
            }
        }
        Http.json(ex, code, reply);
    }

    private static String fileKey(String email) {
        StringBuilder s = new StringBuilder();
        for (byte b : email.getBytes(StandardCharsets.UTF_8)) s.append(String.format("%02x", b & 0xff));
        return s.toString();
    }

    /** 200 with the raw database bytes; 403 for a bad token; 404 when nothing is backed up. */
    private void download(HttpExchange ex) throws IOException {
        Map<String, String> f = Http.form(new String(Http.readBody(ex), StandardCharsets.UTF_8));
        String email = f.get("calsania_email");
        Path file;
        synchronized (this) {
            User u = authorised(email, f.get("calsania_token"));
            if (u == null) {
                Http.text(ex, 403, "invalid token");
                return;
            }
            file = backups.get(email);
        }
        if (file == null || !Files.exists(file)) {
            Http.text(ex, 404, "no backup");
            return;
        }
        Http.send(ex, 200, "application/octet-stream", Files.readAllBytes(file));
    }

    /** The app sends "nam=..&email=..&msg=..", each value URL-encoded. */
    private void feedback(HttpExchange ex) throws IOException {
        Map<String, String> f = Http.form(new String(Http.readBody(ex), StandardCharsets.UTF_8));
        String name = f.get("nam"), contact = f.get("email"), msg = f.get("msg");
        if (name == null || contact == null || msg == null) {
            Http.text(ex, 200, "提交失败：请求格式错误。");
            return;
        }
        if (msg.trim().isEmpty()) {
            Http.text(ex, 200, "提交失败：反馈内容为空。");
            return;
        }
        synchronized (this) {
            feedback.add(new Feedback(name, contact, msg));
        }
        Http.text(ex, 200, "感谢" + contact + "的反馈，我们已收到您的" + msg.length() + "字留言！");
    }

    private static Path dataDir() {
        return Paths.get(System.getProperty("stub.data", "stubs/data"));
    }

    private void updateXml(HttpExchange ex) throws IOException {
        String override = System.getProperty("stub.update.xml");
        Path p = override != null && !override.isEmpty() ? Paths.get(override) : dataDir().resolve("UpdateSoftware.xml");
        if (!Files.exists(p)) {
            Http.text(ex, 404, "not found");
            return;
        }
        Http.send(ex, 200, "text/xml; charset=utf-8", Files.readAllBytes(p));
    }

    private void apk(HttpExchange ex) throws IOException {
        Path p = dataDir().resolve("calsania.apk");
        if (!Files.exists(p)) {
            Http.text(ex, 404, "not found");
            return;
        }
        Http.send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(p));
    }

    // ---- accessors used through StubServers ----

    synchronized boolean hasBackup(String email) {
        return backups.containsKey(email);
    }

    synchronized byte[] backup(String email) throws IOException {
        Path p = backups.get(email);
        return p == null ? null : Files.readAllBytes(p);
    }

    synchronized void putBackup(String email, byte[] data) throws IOException {
        Path target = backupDir.resolve(fileKey(email) + ".db");
        Files.write(target, data);
        target.toFile().deleteOnExit();
        backups.put(email, target);
    }

    synchronized User user(String email) {
        return users.get(email);
    }

    synchronized List<Feedback> feedbackCopy() {
        return new ArrayList<>(feedback);
    }

    synchronized void reset() {
        users.clear();
        for (Path p : backups.values()) p.toFile().delete();
        backups.clear();
        feedback.clear();
    }
}
