package cn.m4399.operate.control.accountcenter;

import java.util.Map;

import cn.m4399.operate.ConfigLoader;
import cn.m4399.operate.OperateConstants;
import cn.m4399.operate.OperateSession;

/** Binds a real name and ID card number to an account on the server. */
public class BindController {

    // uid: null for the session's user
    public void bindIdentity(String uid, String realName, String idCard, Callback callback) {
        ConfigLoader loader = new ConfigLoader(OperateSession.getInstance().getGameActivity(), 
                result -> callback.onResult(result.getCode() == 0, result.getMessage()));
        // The base parameters already hold the session uid; a non-null uid overrides it.
        Map<String, String> params = loader.getParams();
        if (uid != null) {
            params.put("uid", uid);
        }
        params.put("real_name", realName);
        params.put("id_card", idCard);
        loader.request(OperateConstants.ID_BIND, params);
    }

    public interface Callback {
        void onResult(boolean result, String msg);
    }
}
