package cn.org.bjca.anysign.Interface;

/**
 * Told by the touch view when a stroke starts and when the board is cleared.
 */
public interface OnWritingStatusListener {

    void onIsWriting();

    void onClear();
}
