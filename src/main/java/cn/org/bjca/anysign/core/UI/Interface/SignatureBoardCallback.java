package cn.org.bjca.anysign.core.UI.Interface;

/**
 * What the buttons of a signing board ask of it.
 */
public interface SignatureBoardCallback {

    void confirm();

    void cancel();

    void dismiss();

    void clearDrawing();

    boolean isDrawn();
}
