/*
 * Adapts the two-view signing listener to the owner's signListener: cancel is forwarded and delete
 * is ignored. Confirm first renders the scaled bitmaps into resultBitmap, using single_width,
 * single_height, lineMax and penColor from the config.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.core.UI.Interface.BJCAAnySignDoubleViewListener;
import cn.org.bjca.anysign.core.domain.ScaleBitmapAndPoints;
import cn.org.bjca.anysign.core.utils.BJCAAnysignUtils;

import java.util.ArrayList;

public class DoubleViewCallback implements BJCAAnySignDoubleViewListener {

	public final SignController owner;
	
	public DoubleViewCallback(SignController owner) {
		this.owner = owner;
	}

	@Override
	public void onDelete() {
		// Do nothing
	}

	@Override
	public void onCancel() {
    	if(owner.signListener != null) {
    		owner.signListener.onCancel();
    	}
	}

	@Override
	public void onConfirm(ArrayList<ScaleBitmapAndPoints> arrayList) {
		// resultBitmap is set before onConfirm so the listener can read it.
		owner.resultBitmap = new BJCAAnysignUtils(owner.context).finalBitmap(arrayList, (int) owner.config.single_width,
                (int) owner.config.single_height, owner.config.lineMax, owner.config.penColor);
    	if(owner.signListener != null) {
    		owner.signListener.onConfirm();
    	}
	}

}
