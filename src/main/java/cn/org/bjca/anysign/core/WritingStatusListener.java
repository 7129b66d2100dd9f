/*
 * Keeps a hint label in step with the writing area: the hint is emptied as soon as writing starts
 * and set back to the prompt asking for a full-area signature when the drawing is cleared.
 */
package cn.org.bjca.anysign.core;

import android.widget.TextView;

import cn.org.bjca.anysign.Interface.OnWritingStatusListener;

public final class WritingStatusListener implements OnWritingStatusListener {
    public BJCAAnySignAbsSingleInputApi api;
    public TextView hintView;
    
    public WritingStatusListener(
            final BJCAAnySignAbsSingleInputApi api,
            final TextView hintView) {
        super();
        this.api = api;
        this.hintView = hintView;
    }
    
    @Override
    public final void onIsWriting() {
        this.hintView.setText("");
    }
    
    @Override
    public final void onClear() {
        this.hintView.setText("请在此区域内\n满屏签名");
    }
}
