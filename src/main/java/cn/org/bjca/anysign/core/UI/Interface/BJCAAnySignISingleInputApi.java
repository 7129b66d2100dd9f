/*
 * Declares what an activity calls on a single-input board: show it, get its views and context,
 * register the confirm listener, adjust its sizes and tear it down.
 */
package cn.org.bjca.anysign.core.UI.Interface;

import android.content.Context;
import android.view.View;

import cn.org.bjca.anysign.Interface.BJCAAnySignOnConfirmListener;

/**
 * A single-input signing board as its activity drives it.
 */
public interface BJCAAnySignISingleInputApi {

    void showSignatureDialog();

    View getMySingleView();

    View getDoodleView();

    void setOnConfirmListener(BJCAAnySignOnConfirmListener listener);

    Context getAnySignViewContext();

    void adjustViewDip();

    void destroy();
}
