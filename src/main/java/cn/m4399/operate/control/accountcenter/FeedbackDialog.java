package cn.m4399.operate.control.accountcenter;

import android.app.Activity;
import android.app.ProgressDialog;

import cn.m4399.operate.ConfigLoader;
import cn.m4399.operate.OperateSession;
import cn.m4399.operate.ResourceUtils;
import cn.m4399.operate.ToastUtils;

/** Asks the server for the feedback page while a loading dialog shows. */
public class FeedbackDialog {

    // key: the answer's field that holds the page's base URL; page: the server path
    public static void show(Activity activity, String key, String page, Callback callback) {
        ProgressDialog dialog = ProgressDialog.show(activity, null, ResourceUtils.getString("m4399_ope_loading"));
        ConfigLoader loader = new ConfigLoader(activity, result -> {
            // The dialog is dismissed before the result is handled, so it never stays up after the
            // answer.
            dialog.dismiss();
            if (result.getCode() == 0) {
                // On success, data must be present. The uid is read when the answer arrives, not
                // when the request is sent.
                callback.onResult(result.getData().optString(key), OperateSession.getInstance().getUser().getUid());
            } else {
                // On failure only a toast shows, and the callback is not called.
                ToastUtils.show(activity, result.getMessage());
            }
        });
        loader.request(page, loader.getParams());
    }

    public interface Callback {
        void onResult(String baseUrl, String uid);
    }
}
