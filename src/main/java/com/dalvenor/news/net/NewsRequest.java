package com.dalvenor.news.net;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.dalvenor.news.App;
import com.dalvenor.news.R;
import com.dalvenor.news.data.config.AppConfig;
import com.dalvenor.news.data.db.DatabaseHelper;
import com.dalvenor.news.model.NewsObject;
import com.dalvenor.news.model.Subject;
import com.dalvenor.news.request.Callback;
import com.dalvenor.news.util.DeviceUtil;
import com.dalvenor.news.util.PreferenceUtil;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Reply;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Calls of the news server. Each call runs on a worker thread (so it may be made from any thread) and hands its
 * reply to the Handler given at construction as a Message: what = the call, arg1 1 and obj the reply text when
 * the server answered, arg1 0 and obj the error text otherwise. A Callback gets onStart/onSuccess/onFailure on the
 * main thread instead. Calls made without a handler (config, reports) do their work here.
 * The server's base URL is the system property {@value #SERVER_PROPERTY}.
 */
public class NewsRequest {
    public static final String SERVER_PROPERTY = "news.server";
    private static final String DEFAULT_SERVER = "http://api.newsportal.example/";

    public static final int CONFIG = 1, STARTUP = 2, STATISTICS = 3, ADS = 4, DEFAULT_IMAGES = 5, AD_REPORT = 6,
            NEWS = 7, HEADLINES = 8, LATEST = 9, TAG_NEWS = 10, DEVICE = 20, LOGIN = 21, SUBMIT = 22, REGISTER = 23,
            RESET_PASSWORD = 24, UPDATE_USER = 25, UPDATE_PASSWORD = 26, BIND = 27,
            COLLECT_SYNC = 30, COLLECT_DELETE = 31;
    /** Push and upload calls. */
    public static final int PUSH_REPORT = 90, PUSH_READ = 91, READ_UPLOAD = 92, FEEDBACK_UPLOAD = 93,
            REPORTS_UPLOAD = 94, IMAGES_UPLOAD = 95;
    /** Preference: how many of the user's feedback replies the server has. */
    public static final String FEEDBACK_UPLOADED = "feedback_uploaded";
    public static final int DETAIL = 60, EXTRAS = 61, COMMENTS = 62, SEND_COMMENT = 63, COLLECT_ADD = 64, VIDEO = 65;

    private static final ExecutorService WORKERS = Executors.newCachedThreadPool();
    private static final AtomicLong REQUESTS = new AtomicLong();

    protected final Context context;
    private final Handler handler;
    /** What an upload under way sends (t_read ids, the feedback count, files), marked or removed once sent. */
    private final ArrayList<Object> uploading = new ArrayList<Object>();
    /** Highest t_channel_browse rowid covered by the statistics call under way. */
    private volatile String statisticsLast = "0";

    public NewsRequest(Context context, Handler handler) {
        this.context = context.getApplicationContext();
        this.handler = handler;
    }

    /** Base URL of the news server, ending in "/". */
    public static String serverUrl() {
        String url = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
        return url.endsWith("/") ? url : url + "/";
    }

    /** Downloads the app configuration: the channel list (merged into t_channel) and the new-activity flag. */
    public void requestConfig() {
        call(CONFIG, "GET", "config");
    }

    /** Downloads the app configuration again (the about screen calls it when the debug mode is switched). */
    public void reload(boolean force) {
        requestConfig();
    }

    /** Reports this start of the app. */
    public void reportStartup() {
        call(STARTUP, "POST", "report/startup", "guid", DeviceUtil.getGuid(context), "device_id",
                DeviceUtil.getDeviceId(context), "channel", context.getString(R.string.channel_id), "rx",
                String.valueOf(App.rxBytesOnStart));
    }

    /** Uploads the channel browse records not uploaded yet. */
    public void reportStatistics() {
        JSONArray rows = new JSONArray();
        SQLiteDatabase db = DatabaseHelper.getDatabase(context);
        String last = DatabaseUtils.stringForQuery(db, "select ifnull(max(rowid), 0) from t_channel_browse", null);
        Cursor c = db.query("t_channel_browse", null, "upload = ? and rowid <= ?", new String[] {"0", last},
                null, null, null);
        try {
            while (c.moveToNext()) {
                JSONObject row = new JSONObject();
                for (int i = 0; i < c.getColumnCount(); i++) row.put(c.getColumnName(i), c.getString(i));
                rows.put(row);
            }
        } catch (Exception e) {
            return;
        } finally {
            c.close();
        }
        statisticsLast = last;
        if (rows.length() > 0) call(STATISTICS, "POST", "report/browse", "guid", DeviceUtil.getGuid(context), "rows",
                rows.toString());
    }

    /** Ads of a position (1001 splash, 1002 news lists, 1004 detail) for a channel. */
    public void requestAds(String position, String channel, String extra) {
        call(ADS, "GET", "ads", "pos", position, "channel", channel, "x", extra);
    }

    /** Default images of a kind ("start": splash). */
    public void requestDefaultImages(String type) {
        call(DEFAULT_IMAGES, "GET", "images", "type", type);
    }

    /** Reports an ad shown ("1","0") or clicked ("0","1"). */
    public void reportAd(String adId, String show, String click) {
        call(AD_REPORT, "POST", "report/ad", "id", adId, "show", show, "click", click, "guid",
                DeviceUtil.getGuid(context));
    }

    /**
     * News of a channel with the ads of the list position; page "0" is the first page. The recommend channel "0"
     * also has its focus news and its important news.
     */
    public void requestNews(String position, String channel, String page) {
        call(NEWS, "GET", "news", "pos", position, "channel", channel, "page", page);
    }

    /** A page of headline news (recommend bucket 2). */
    public void requestHeadlines(int page) {
        call(HEADLINES, "GET", "headlines", "page", String.valueOf(page));
    }

    /** A page of the latest news (recommend bucket 3). */
    public void requestLatest(int page) {
        call(LATEST, "GET", "latest", "page", String.valueOf(page));
    }

    /** A page of the news with a tag. */
    public void requestTagNews(int page, String tagId, String type) {
        call(TAG_NEWS, "GET", "tagnews", "page", String.valueOf(page), "tag", tagId, "type", type);
    }

    /** A page of the user's collections on the server. */
    public void syncCollects(int page) {
        call(COLLECT_SYNC, "GET", "collect/list", "guid", DeviceUtil.getGuid(context), "page", String.valueOf(page));
    }

    /** Removes news from the user's collections on the server. */
    public void deleteCollects(String guid, ArrayList<String> newsIds) {
        call(COLLECT_DELETE, "POST", "collect/delete", "guid", guid, "ids", TextUtils.join(",", newsIds));
    }

    /** A page (from 1) of a news item's comments, newest first (mode: the caller's own, 1 refresh, 2 next page). */
    public void loadComments(int mode, String newsId, String chId, int page) {
        call(COMMENTS, "GET", "comments", "id", newsId, "chid", chId, "page", String.valueOf(page));
    }

    /** A news item with its images (album pages or article parts) and its text. */
    public void requestNewsDetail(String newsId) {
        call(DETAIL, "GET", "news/detail", "id", newsId);
    }

    /** A page of the latest news, read on after the news of a detail screen opened without a channel. */
    public void requestNews(int page) {
        requestLatest(page);
    }

    /** A page of a channel's news, read on after the news of a detail screen. */
    public void requestNews(int page, String channel) {
        call(NEWS, "GET", "news", "pos", "1003", "channel", channel, "page", String.valueOf(page));
    }

    /** What the server knows of a news item for this user: its comment count and whether it is collected. */
    public void requestExtras(String newsId, String chId, String guid) {
        call(EXTRAS, "GET", "news/extras", "id", newsId, "chid", chId, "guid", guid);
    }

    /** The first page of a news item's comments, newest first. */
    public void requestComments(String newsId, String chId) {
        call(COMMENTS, "GET", "comments", "id", newsId, "chid", chId, "page", "1");
    }

    /** Posts a comment, or a reply to the comment replyId of replyNickname. */
    public void sendComment(String newsId, String chId, String guid, String nickname, String replyId,
                            String replyNickname, String content, String avatarUrl) {
        call(SEND_COMMENT, "POST", "comment/send", "id", newsId, "chid", chId, "guid", guid, "nickname", nickname,
                "reply_id", replyId, "reply_nickname", replyNickname, "content", content, "photourl", avatarUrl);
    }

    /** Adds news to the user's collections on the server. */
    public void addCollect(String guid, ArrayList<NewsObject> news) {
        call(COLLECT_ADD, "POST", "collect/add", "guid", guid, "news", new Gson().toJson(news));
    }

    /** The playable sources of a video news (the message's obj is then a List of Subject). */
    public void requestById(String newsId) {
        call(VIDEO, "GET", "video", "id", newsId);
    }

    /** Sends a call on a worker thread; params are name, value pairs. */
    protected void call(final int what, final String method, final String path, final String... params) {
        final long reqId = REQUESTS.incrementAndGet();
        if (handler instanceof Callback) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ((Callback) handler).onStart(reqId);
                }
            });
        }
        WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                String reply;
                Object obj;
                try {
                    reply = http(method, path, params);
                    onReply(what, reply);
                    obj = what == VIDEO ? new Gson().fromJson(reply, new TypeToken<List<Subject>>() {
                    }.getType()) : reply;
                } catch (Exception e) {
                    deliver(reqId, what, 0, e.getMessage() == null ? e.toString() : e.getMessage());
                    return;
                }
                deliver(reqId, what, 1, obj);
            }
        });
    }

    /** Work done with a reply before it is handed on (on the worker thread). */
    protected void onReply(int what, String reply) throws Exception {
        if (what >= READ_UPLOAD && what <= IMAGES_UPLOAD) onUploaded(what);
        if (what == CONFIG) {
            saveConfig(new JSONObject(reply));
        } else if (what == STATISTICS) {
            ContentValues cv = new ContentValues();
            cv.put("upload", "1");
            DatabaseHelper.getDatabase(context).update("t_channel_browse", cv, "upload = ? and rowid <= ?",
                    new String[] {"0", statisticsLast});
        }
    }

    /** Reports a push that reached this device or that the user tapped; the reply is the push (title, content, jsonobject). */
    public void send(String guid, String pushId, String pushType, String clickType) {
        call(PUSH_REPORT, "POST", "push/report", "guid", guid, "push_id", pushId, "push_type", pushType,
                "click_type", clickType);
    }

    /** Reports a push read (flag "1": opened from its notification). */
    public void reportRead(String guid, String pushId, String flag) {
        call(PUSH_READ, "POST", "push/read", "guid", guid, "push_id", pushId, "flag", flag);
    }

    /** Uploads the read records (t_read) not uploaded yet. */
    public void uploadReads() {
        JSONArray rows = new JSONArray();
        Cursor c = DatabaseHelper.getDatabase(context).query("t_read", null, "upload = ?", new String[] {"0"}, null,
                null, null);
        try {
            while (c.moveToNext()) {
                JSONObject row = new JSONObject();
                for (int i = 0; i < c.getColumnCount(); i++) row.put(c.getColumnName(i), c.getString(i));
                rows.put(row);
                uploading.add(row.getString("id"));
            }
        } catch (Exception e) {
            return;
        } finally {
            c.close();
        }
        if (rows.length() > 0) call(READ_UPLOAD, "POST", "read/upload", "guid", DeviceUtil.getGuid(context), "rows",
                rows.toString());
    }

    /** Uploads the user's replies of the feedback conversation that the server does not have, with the contact. */
    public void uploadFeedback() {
        FeedbackAgent agent = new FeedbackAgent(context);
        int done = PreferenceUtil.getInstance(context).getInt(FEEDBACK_UPLOADED, 0), count = 0;
        JSONArray replies = new JSONArray();
        for (Reply reply : agent.getDefaultConversation().getReplyList()) {
            if (Reply.TYPE_USER_REPLY.equals(reply.type) && ++count > done) replies.put(reply.content);
        }
        uploading.add(count);
        call(FEEDBACK_UPLOAD, "POST", "feedback/upload", "guid", DeviceUtil.getGuid(context), "contact",
                new JSONObject(agent.getUserInfo().getContact()).toString(), "replies", replies.toString());
    }

    /** Uploads the user's reports waiting in the user folder (*.txt, one report each). */
    public void uploadReports() {
        call(REPORTS_UPLOAD, "POST", "user/reports", "guid", DeviceUtil.getGuid(context), "reports",
                userFiles(false).toString());
    }

    /** Uploads the user's images waiting in the user folder (*.jpg, *.png; sent as base64). */
    public void uploadImages() {
        call(IMAGES_UPLOAD, "POST", "user/images", "guid", DeviceUtil.getGuid(context), "images",
                userFiles(true).toString());
    }

    /** The files of the user folder to upload ({name, text} or {name, data}); they are kept in uploading. */
    private JSONArray userFiles(boolean images) {
        JSONArray files = new JSONArray();
        File[] list = new File(AppConfig.getUserDir(context)).listFiles();
        for (int i = 0; list != null && i < list.length; i++) {
            String name = list[i].getName().toLowerCase();
            if (images ? !(name.endsWith(".jpg") || name.endsWith(".png")) : !name.endsWith(".txt")) continue;
            try {
                byte[] bytes = new byte[(int) list[i].length()];
                DataInputStream in = new DataInputStream(new FileInputStream(list[i]));
                try {
                    in.readFully(bytes);
                } finally {
                    in.close();
                }
                files.put(new JSONObject().put("name", list[i].getName()).put(images ? "data" : "text",
                        images ? Base64.encodeToString(bytes, Base64.NO_WRAP) : new String(bytes, "UTF-8")));
                uploading.add(list[i]);
            } catch (Exception e) {
                // unreadable now: left for the next upload
            }
        }
        return files;
    }

    /** After an upload: marks the read records uploaded, counts the feedback sent, removes the files sent. */
    private void onUploaded(int what) {
        ContentValues cv = new ContentValues();
        cv.put("upload", "1");
        for (Object item : uploading) {
            if (what == READ_UPLOAD) {
                DatabaseHelper.getDatabase(context).update("t_read", cv, "id = ?", new String[] {(String) item});
            } else if (what == FEEDBACK_UPLOAD) {
                PreferenceUtil.getInstance(context).putInt(FEEDBACK_UPLOADED, (Integer) item);
            } else {
                ((File) item).delete();
            }
        }
    }

    private void saveConfig(JSONObject config) throws Exception {
        SQLiteDatabase db = DatabaseHelper.getDatabase(context);
        JSONArray channels = config.getJSONArray("channels");
        StringBuilder marks = new StringBuilder();
        String[] ids = new String[channels.length()];
        for (int i = 0; i < channels.length(); i++) {
            JSONObject ch = channels.getJSONObject(i);
            String id = ch.getString("id");
            ids[i] = id;
            marks.append(i == 0 ? "?" : ",?");
            ContentValues cv = new ContentValues();
            cv.put("name", ch.getString("name"));
            cv.put("can_editing", ch.optBoolean("editable", true) ? 1 : 0);
            cv.put("delet_flag", 0);
            if (db.update("t_channel", cv, "server_id = ?", new String[] {id}) == 0) {
                cv.put("server_id", Integer.parseInt(id));
                cv.put("sort", i);
                cv.put("by_usersort", 100 + i);
                cv.put("status", ch.optBoolean("shown", false) ? 1 : 0);
                db.insert("t_channel", null, cv);
            }
        }
        ContentValues gone = new ContentValues();
        gone.put("delet_flag", 1);
        if (ids.length > 0) db.update("t_channel", gone, "server_id not in (" + marks + ")", ids);
        PreferenceUtil.getInstance(context).putBoolean(AppConfig.KEY_NEW_ACTIVITY, config.optBoolean("new_activity"));
    }

    private void deliver(final long reqId, int what, int ok, Object obj) {
        if (handler == null) return;
        final Message message = Message.obtain(handler, what, ok, 0, obj);
        if (handler instanceof Callback) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (message.arg1 == 1) ((Callback) handler).onSuccess(reqId, message);
                    else ((Callback) handler).onFailure(reqId, message);
                }
            });
        } else {
            handler.sendMessage(message);
        }
    }

    private static String http(String method, String path, String... params) throws Exception {
        StringBuilder query = new StringBuilder();
        for (int i = 0; i + 1 < params.length; i += 2) {
            if (query.length() > 0) query.append('&');
            query.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
        }
        boolean get = "GET".equals(method);
        URL url = new URL(serverUrl() + path + (get && query.length() > 0 ? "?" + query : ""));
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(15000);
        conn.setRequestMethod(method);
        if (!get) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(query.toString().getBytes("UTF-8"));
            out.close();
        }
        int status = conn.getResponseCode();
        InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        try {
            for (int n; in != null && (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        } finally {
            if (in != null) in.close();
        }
        String text = body.toString("UTF-8");
        if (status != 200) throw new Exception(TextUtils.isEmpty(text) ? "HTTP " + status : text);
        return text;
    }
}
