/*
 * Process-wide holder of the recogniser the caller bound. recognition hands the trace to it;
 * PHONE_DIS tells the boards whether one is bound, and isNetworkAvailable is the connectivity
 * check they make before recognising.
 */
package cn.org.bjca.anysign.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class BJCAAnySignOCRObj {

    public static volatile BJCAAnySignOCRObj singleton;
    // True while a recogniser is bound; the boards treat false as recognition switched off.
    public boolean PHONE_DIS = false;
    public BJCAAnySignOCRCapture ocrCapture;

    public static BJCAAnySignOCRObj getSingleton() {
        if (singleton == null) {
            synchronized (BJCAAnySignOCRObj.class) {
                if (singleton == null) {
                    singleton = new BJCAAnySignOCRObj();
                }
            }
        }
        return singleton;
    }

    // Binding null unbinds the recogniser and switches recognition off.
    public void setOCRCapture(BJCAAnySignOCRCapture capture) {
        this.ocrCapture = capture;
        this.PHONE_DIS = capture != null;
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Returns the bound recogniser's answer: "0" recognised, "-1" rejected, anything else a
     * message for the user. With no recogniser bound recognition is off, as PHONE_DIS says, so the
     * writing is accepted with "0".
     */
    public String recognition(StringBuilder points, String expected) {
        BJCAAnySignOCRCapture capture = ocrCapture;
        if (capture == null) {
            return "0";
        }
        return capture.recognize(points.toString(), expected);
    }
}
