/*
 * Test stand-in, not product code: a small working replacement for the campus card-data
 * services (上海财经 https://login.sufe.edu.cn/oauth2/rest and 华东师范
 * https://campus.example/Home/GetXFJL, both on port 443), which do not exist here. Written from
 * the query HomeActivity.runCardSync builds (?token=T&method=ecard_deal&param.begin=yyyy-MM-dd
 * &param.end=yyyy-MM-dd) and the reply CardSyncTask.importCardRecords reads (a top-level JSON
 * array of records, or an object with "message" on error).
 * Card records come from stubs/data/card_records.tsv; each record's day is an offset from today,
 * so the dates are computed when a request arrives. Tests may add records at run time.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class CardService implements HttpHandler {

    static final String SUFE = "上海财经";
    static final String ECNU = "华东师范";
    static final String SUFE_PATH = "/oauth2/rest";
    static final String ECNU_PATH = "/Home/GetXFJL";

    static final class Record {
        final String token, school, cardNumber, dealName, transMoney, transSite;
        final int daysAgo, times, id;
        final LocalTime time;

        Record(String token, String school, String cardNumber, int daysAgo, LocalTime time, String dealName,
               String transMoney, String transSite, int times, int id) {
            this.token = token;
            this.school = school;
            this.cardNumber = cardNumber;
            this.daysAgo = daysAgo;
            this.time = time;
            this.dealName = dealName;
            this.transMoney = transMoney;
            this.transSite = transSite;
            this.times = times;
            this.id = id;
        }

        LocalDateTime at(LocalDate today) {
            return today.minusDays(daysAgo).atTime(time);
        }
    }

    private final Path file;
    private final List<Record> records = new ArrayList<>();
    final List<String> queries = new ArrayList<>();

    CardService(Path file) throws IOException {
        this.file = file;
        load();
    }

    /**
     * Tab-separated, UTF-8, '#' starts a comment line. Columns: token school cardNumber daysAgo
     * time(HH:mm:ss) dealName transMoney transSite times id.
     */
    synchronized void load() throws IOException {
        records.clear();
        queries.clear();
        if (!Files.exists(file)) return;
        int lineNo = 0;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            lineNo++;
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] c = line.split("\t");
            if (c.length < 10) throw new IOException(file + ":" + lineNo + ": expected 10 tab-separated columns");
            records.add(new Record(c[0].trim(), c[1].trim(), c[2].trim(), Integer.parseInt(c[3].trim()),
                    LocalTime.parse(c[4].trim()), c[5].trim(), c[6].trim(), c[7].trim(),
                    Integer.parseInt(c[8].trim()), Integer.parseInt(c[9].trim())));
        }
    }

    private Record cardOf(String token) {
        for (Record r : records) if (r.token.equals(token)) return r;
        return null;
    }

    synchronized int addRecord(String token, int daysAgo, String time, String dealName, String transMoney,
                               String transSite) {
        Record card = cardOf(token);
        if (card == null) throw new IllegalArgumentException("unknown card token: " + token);
        int id = 0, times = 0;
        for (Record r : records) {
            if (r.token.equals(token)) {
                times = Math.max(times, r.times);
                id = Math.max(id, r.id);
            }
        }
        // One above the card's highest id, skipping any id another card already uses.
        boolean taken = true;
        while (taken) {
            id++;
            taken = false;
            for (Record r : records) if (r.id == id) taken = true;
        }
        id--;
        Record r = new Record(token, card.school, card.cardNumber, daysAgo, LocalTime.parse(time), dealName,
                transMoney, transSite, times + 1, id + 1);
        records.add(r);
        return r.id;
    }

    synchronized List<String> queriesCopy() {
        return new ArrayList<>(queries);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String school = SUFE_PATH.equals(path) ? SUFE : ECNU_PATH.equals(path) ? ECNU : null;
            if (school == null) {
                Http.text(ex, 404, "not found: " + path);
                return;
            }
            if (!"GET".equals(ex.getRequestMethod())) {
                Http.text(ex, 405, "method not allowed");
                return;
            }
            String rawQuery = ex.getRequestURI().getRawQuery();
            Map<String, String> q = Http.form(rawQuery);
            synchronized (this) {
                queries.add(ex.getRequestHeaders().getFirst("Host") + path + "?" + rawQuery);
            }
            String token = q.get("token");
            if (!"ecard_deal".equals(q.get("method"))) {
                Http.json(ex, 200, Http.obj("message", "不支持的查询方法。"));
                return;
            }
            LocalDate begin, end;
            try {
                begin = LocalDate.parse(String.valueOf(q.get("param.begin")));
                end = LocalDate.parse(String.valueOf(q.get("param.end")));
            } catch (DateTimeParseException e) {
                Http.json(ex, 200, Http.obj("message", "查询日期格式错误。"));
                return;
            }
            LocalDate today = LocalDate.now();
            List<Record> hits = new ArrayList<>();
            boolean known = false;
            synchronized (this) {
                for (Record r : records) {
                    if (!r.token.equals(token) || !r.school.equals(school)) continue;
                    known = true;
                    LocalDate d = r.at(today).toLocalDate();
                    if (!d.isBefore(begin) && !d.isAfter(end)) hits.add(r);
                }
            }
            if (!known) {
                Http.json(ex, 200, Http.obj("message", "授权已失效，请重新绑定校园卡。"));
                return;
            }
            hits.sort(Comparator.comparing((Record r) -> r.at(today)).thenComparingInt(r -> r.id));
            StringBuilder out = new StringBuilder("[");
            for (Record r : hits) {
                if (out.length() > 1) out.append(',');
                LocalDateTime t = r.at(today);
                if (SUFE.equals(school)) {
                    String dealTime = String.format("%04d-%02d-%02d %02d:%02d:%02d", t.getYear(), t.getMonthValue(),
                            t.getDayOfMonth(), t.getHour(), t.getMinute(), t.getSecond());
                    // A record added with an empty amount is sent without one (JSON null).
                    out.append(Http.obj("dealName", r.dealName, "transMoney", r.transMoney.isEmpty() ? null : Double.valueOf(r.transMoney),
                            "cardNumber", r.cardNumber, "times", r.times, "dealTime", dealTime,
                            "transSite", r.transSite, "id", r.id));
                } else {
                    String dealTime = t.getYear() + "-" + t.getMonthValue() + "-" + t.getDayOfMonth() + " "
                            + t.getHour() + ":" + t.getMinute() + ":" + t.getSecond();
                    out.append(Http.obj("dealName", r.dealName, "transMoney", r.transMoney,
                            "cardNumber", r.cardNumber, "dealTime", dealTime,
                            "transSite", r.transSite, "id", String.valueOf(r.id)));
                }
            }
            Http.json(ex, 200, out.append(']').toString());
        } catch (Exception e) {
            Http.internalError(ex, e);
        } finally {
            ex.close();
        }
    }
}
