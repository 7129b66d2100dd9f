package cn.org.bjca.anysign.core.UI;

import android.view.View;

/**
 * Delete button of the two-pane board: removes the last character image from the strip together
 * with its entry in the point list, then tells the listener.
 */
public final class DeleteClickListener implements View.OnClickListener {

    public final BJCADoubleSignatureView signatureView;

    public DeleteClickListener(BJCADoubleSignatureView signatureView) {
        this.signatureView = signatureView;
    }

    @Override
    public final void onClick(View v) {
        // The slot before the cursor is the one deleteSegment removes; its entry has the same index.
        int slot = BJCADoubleSignatureView.getScrollTextView(signatureView).getFaceCount() - 1;
        if (BJCADoubleSignatureView.getScrollTextView(signatureView).deleteSegment()) {
            BJCADoubleSignatureView.getPoints(signatureView).remove(slot);
            if (BJCADoubleSignatureView.getListener(signatureView) != null) {
                BJCADoubleSignatureView.getListener(signatureView).onDelete();
            }
        }
    }
}
