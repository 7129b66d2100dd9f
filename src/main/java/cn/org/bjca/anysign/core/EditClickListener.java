/*
 * Handles a click on the input field by clearing everything drawn on the api's touch view, so
 * handwriting starts over.
 */
package cn.org.bjca.anysign.core;

import android.view.View;

public final class EditClickListener implements View.OnClickListener {

    public BJCAAnySignAbsSingleInputApi api;

    public EditClickListener(BJCAAnySignAbsSingleInputApi api) {
        this.api = api;
    }

    @Override
    public final void onClick(View v) {
        BJCAAnySignAbsSingleInputApi.getTouchView(this.api).clearDrawing();
    }
}
