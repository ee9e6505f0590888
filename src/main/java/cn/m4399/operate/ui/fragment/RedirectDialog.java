/*
 * Builder collects a title, URL, action, icon, message and login flag. show either redirects at
 * once or, when a message is set, first asks in an AlertDialog whose confirm button redirects.
 * redirect starts an activity that handles the action and passes login_required. If there is none,
 * it opens the URL in CustomWebActivity, and with no URL it shows the need-app toast.
 */
package cn.m4399.operate.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import cn.m4399.operate.ActionStat;
import cn.m4399.operate.ResourceUtils;
import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.ui.activity.CustomWebActivity;

/** Sends the player on to an app's action, or else to a web page. */
public class RedirectDialog {

    public static class Builder {
        private final Activity activity;
        private String title;
        private String url;
        private String action;
        /**
         * A drawable resource id for the dialog icon; the default 0 sets no icon.
         */
        private int image;
        private String message;
        private boolean loginRequired;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * Records the type through ActionStat at once; the builder does not store it.
         */
        public Builder setType(int type) {
            ActionStat.record(type);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setAction(String action) {
            this.action = action;
            return this;
        }

        public Builder setImage(int image) {
            this.image = image;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /** The action's app is asked to have the player sign in first. */
        public Builder setLoginRequired(boolean loginRequired) {
            this.loginRequired = loginRequired;
            return this;
        }

        /** 有提示信息时先询问，再跳转 */
        public void show() {
            // With no message there is no dialog, so title and image are used only as the web page
            // title.
            if (message == null) {
                redirect();
                return;
            }
            new AlertDialog.Builder(activity).setIcon(image).setTitle(title).setMessage(message)
                    .setPositiveButton(ResourceUtils.getString("m4399_ope_bind_sure"), (dialog, which) -> redirect())
                    .setNegativeButton(ResourceUtils.getString("m4399_ope_cancel"), null).show();
        }

        /** 打开已安装的应用，否则打开网页 */
        private void redirect() {
            // With no action, an intent with an empty action is built, but it is never resolved,
            // because the check below tests action first.
            Intent app = new Intent(action != null ? action : "");
            if (action != null && app.resolveActivity(activity.getPackageManager()) != null) {
                app.putExtra("login_required", loginRequired);
                activity.startActivity(app);
            } else if (url != null && !url.isEmpty()) {
                CustomWebActivity.open(activity, url, title);
            } else {
                ToastUtils.show(activity, ResourceUtils.getString("m4399_ope_need_app"));
            }
        }
    }
}
