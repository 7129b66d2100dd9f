package cn.org.bjca.anysign.android.api.core;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;

/**
 * Hosts the comment signing screen. The intent extra index (300 + n) picks the comment object whose
 * Cid equals it from AnySignMemcache; SignController builds the layout of its input mode and
 * CommentSignListener reports confirm, cancel and dismiss to the memcache's
 * OnSignatureResultListener.
 */
public class CommentActivity extends Activity {
    public int commentIndex = -1;
    public Signature signature;
    public ConfigManager configManager;
    public SignController signController;
    public CommentSignListener commentSignListener;
    public OnSignatureResultListener callback;
    public SignResult result;

    public static Signature getSignature(CommentActivity activity) {
        return activity.signature;
    }

    public static ConfigManager getConfigManager(CommentActivity activity) {
        return activity.configManager;
    }

    public static SignController getSignController(CommentActivity activity) {
        return activity.signController;
    }

    public static OnSignatureResultListener getCallback(CommentActivity activity) {
        return activity.callback;
    }

    public static OnSignatureResultListener setCallback(CommentActivity activity, OnSignatureResultListener callback) {
        activity.callback = callback;
        return callback;
    }

    public static SignResult getResult(CommentActivity activity) {
        return activity.result;
    }

    public static int getCommentIndex(CommentActivity activity) {
        return activity.commentIndex;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        configManager = ConfigManager.getInstance(this);
        commentIndex = getIntent().getExtras().getInt("index");
        AnySignMemcache memcache = AnySignMemcache.getInstance();
        callback = memcache.getOnSignatureResultListener();
        for (Signature sig : memcache.getSignatureObjs()) {
            if (sig.Cid == commentIndex) {
                signature = sig;
                break;
            }
        }
        // The result exists before anything can report, as onCameraConfirm writes into it.
        result = new SignResult();
        commentSignListener = new CommentSignListener(this);
        // Without a comment object for the index the screen closes at once and onDestroy reports
        // the dismiss.
        if (signature == null) {
            finish();
            return;
        }
        signController = new SignController(this, (CommentObj) signature, commentSignListener);
        setContentView(signController.buildLayout());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (signController != null) {
            signController.release();
        }
        // Confirm and cancel clear the callback, so only a screen closed otherwise (back key,
        // system) reaches the app as onDismiss.
        commentSignListener.onDismiss();
    }
}
