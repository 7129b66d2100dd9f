/*
 * Forwards each text-change callback to the owning single-input api, so its hint text is refreshed
 * whenever the input changes.
 */
package cn.org.bjca.anysign.core;

import cn.org.bjca.anysign.core.UI.Interface.MyTextChangeListener;

public final class TextChangeListener implements MyTextChangeListener {

    public BJCAAnySignAbsSingleInputApi api;

    public TextChangeListener(BJCAAnySignAbsSingleInputApi api) {
        this.api = api;
    }

    @Override
    public final void onMyTextChange() {
        this.api.updateHintText();
    }
}
