package cn.org.bjca.anysign.core.UI.Interface;

import cn.org.bjca.anysign.core.domain.ScaleBitmapAndPoints;

import java.util.ArrayList;

/**
 * Receives the outcome of the two-pane board.
 */
public interface BJCAAnySignDoubleViewListener {

    /** The characters written so far, in strip order. The list is cleared right after this returns. */
    void onConfirm(ArrayList<ScaleBitmapAndPoints> items);

    void onCancel();

    /** The last character was removed from the strip. */
    void onDelete();
}
