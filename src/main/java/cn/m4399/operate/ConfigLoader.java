/*
 * Sends GET requests to the SDK server and hands the answer back on the main thread. request runs
 * load on a new thread. load appends each parameter to the path's URL as a query parameter, reads
 * the whole body as one JSON object, and wraps its code, message and data in a LoadResult. The
 * result is posted to the context's main looper, so Callback.onLoaded always runs on the main
 * thread. Any failure, such as a body that is not JSON or one with no code field, becomes code 2
 * with the network-error string.
 */
package cn.m4399.operate;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import org.json.JSONObject;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/** The SDK's one HTTP client: requests a server path off the main thread and answers on it. */
public class ConfigLoader {
    private final Context context;
    private final Callback callback;

    public ConfigLoader(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Builds a new mutable map on each call, so callers may add or overwrite entries, as the uid
     * override in BindController does. The uid is null until a login fills the user.
     */
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", OperateSession.getInstance().getUser().getUid());
        params.put("sdk_version", OperateSession.getInstance().getSdkVersion());
        return params;
    }

    public void request(String path, Map<String, String> params) {
        new Thread(() -> {
            LoadResult result = load(path, params);
            new Handler(context.getMainLooper()).post(() -> callback.onLoaded(result));
        }).start();
    }

    private LoadResult load(String path, Map<String, String> params) {
        Uri.Builder uri = Uri.parse(OperateConstants.url(path)).buildUpon();
        for (Map.Entry<String, String> param : params.entrySet()) {
            uri.appendQueryParameter(param.getKey(), param.getValue());
        }
        try (Scanner in = new Scanner(new URL(uri.toString()).openStream(), "UTF-8")) {
            // The \A delimiter makes next() return the whole stream as one token.
            JSONObject answer = new JSONObject(in.useDelimiter("\\A").next());
            return new LoadResult(answer.getInt("code"), answer.optString("message"), answer.optJSONObject("data"));
        } catch (Exception e) {
            Logger.log("request " + path + " failed: " + e);
            return new LoadResult(2, ResourceUtils.getString("m4399_ope_network_error"), null);
        }
    }

    public interface Callback {
        void onLoaded(LoadResult result);
    }
}
