/*
 * Handles the cancel button: it calls the confirm listener's onCancel when one is set, then always
 * releases the api, so the listener runs before the release.
 */
package cn.org.bjca.anysign.core;

import android.view.View;

public final class CancelClickListener implements View.OnClickListener {

    public BJCAAnySignAbsSingleInputApi inputApi;

    public CancelClickListener(BJCAAnySignAbsSingleInputApi inputApi) {
        this.inputApi = inputApi;
    }

    @Override
    public final void onClick(View v) {
        if (BJCAAnySignAbsSingleInputApi.getConfirmListener(inputApi) != null)
            BJCAAnySignAbsSingleInputApi.getConfirmListener(inputApi).onCancel();
        BJCAAnySignAbsSingleInputApi.releaseFromApi(inputApi);
    }
}
