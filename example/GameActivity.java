/*
 * Plays the game's part: onCreate reads the settings file, inits FastSdk, and starts login from
 * inside the init success callback. Each lifecycle method calls super and then forwards to
 * FastSdk. Every SDK callback goes through print, which appends to the static callbacks list that
 * ExampleSession polls.
 */
package example;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.FastSdk;
import com.belrevex.open.fastaccess.channel.InitCallback;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.callback.LoginCallback;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The game's part: FastSdk.init in onCreate, login once init succeeds, and each lifecycle call handed to FastSdk.
 */
public class GameActivity extends Activity {
    /**
     * Static so the test can read it without holding the activity. A copy-on-write list lets
     * waitFor iterate while callbacks add entries, with no ConcurrentModificationException.
     */
    static final List<String> callbacks = new CopyOnWriteArrayList<String>();

    /**
     * Prints first, then appends; the text is what waitFor prefix-matches against.
     */
    static void print(String callback) {
        System.out.println("game: " + callback);
        callbacks.add(callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BuildPackageInfo settings;
        try {
            // The path is relative to the working directory; a missing or unparsable file becomes
            // an IllegalStateException, and the activity's creation fails.
            settings = JSON.parseObject(Files.readAllBytes(Paths.get("example/fastaccess.json")), BuildPackageInfo.class);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        FastSdk.init(this, settings, new InitCallback() {
            @Override
            public void onInitSuccess(String msg) {
                print("onInitSuccess " + msg);
                // Login is chained here, so it never runs unless init succeeded.
                FastSdk.login(GameActivity.this, null);
            }

            @Override
            public void onInitFail(String msg) {
                print("onInitFail " + msg);
            }
        }, new LoginCallback() {
            @Override
            public void onLoginSuccess(UserLoginResponse user) {
                // Both ids come from the UserLoginResponse the login callback passes on.
                print("onLoginSuccess uid=" + user.getUid() + " channelUid=" + user.getChannelUid());
            }

            @Override
            public void onLoginFailed(String desc) {
                print("onLoginFailed " + desc);
            }

            @Override
            public void onLogout(Object... obj) {
                print("onLogout");
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // These forwards rely on FastSdk.init having run in onCreate, since each one dereferences
        // the channel that init sets.
        FastSdk.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        FastSdk.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FastSdk.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FastSdk.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FastSdk.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FastSdk.onDestroy(this);
    }
}
