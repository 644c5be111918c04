/*
 * Runs one profile fetch at a time through a single shared instance. execute checks and sets
 * running under the instance lock, so calls while a fetch is in flight, or with nobody logged in,
 * return at once; onFinish clears running for the next call. A successful body is parsed by
 * saveProfile on AppContext's thread pool. start and startUpdate only call execute.
 */
package cn.dordator.shequadmin.Task;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.utils.LsSimpleCache;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;

/**
 * Fetches the logged-in user's profile and stores its data object in LsSimpleCache under
 * "user_profile_" + uid, where UserManager.getCachedProfile reads it. A start while a fetch is
 * running is ignored.
 */
public class UpdateUserProfileTask {
    private static UpdateUserProfileTask instance;
    public volatile boolean running;

    public static synchronized UpdateUserProfileTask getInstance() {
        if (instance == null) {
            instance = new UpdateUserProfileTask();
        }
        return instance;
    }

    public void execute() {
        synchronized (this) {
            if (running || !UserManager.isLoggedIn()) {
                return;
            }
            running = true;
        }
        // Read before the request, so the reply is stored under the user who was logged in when it
        // started.
        final int uid = UserManager.getUserId();
        UserManager.fetchProfile(null, new HttpCallBack() {
            @Override
            public void onSuccess(final String t) {
                super.onSuccess(t);
                // Parsing and the cache write happen on a pool thread, not on the callback's
                // thread.
                AppContext.getInstance().getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        saveProfile(uid, t);
                    }
                });
            }

            @Override
            public void onFinish() {
                super.onFinish();
                running = false;
            }
        });
    }

    public void start() {
        execute();
    }

    public void startUpdate() {
        execute();
    }

    public static void saveProfile(int uid, String response) {
        try {
            JSONObject json = new JSONObject(response);
            // A reply without "code" reads as -1, so only code 0 replies are cached; a body that
            // isn't JSON lands in the catch below.
            if (json.optInt("code", -1) != 0) {
                return;
            }
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                LsSimpleCache.get(AppContext.getInstance()).put("user_profile_" + uid, data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
