/*
 * Routes touches for the two-cell paging layout: confirm, cancel, previous and next page, the two
 * clear buttons and the two pads. Paging is handed to ImageInputHandler codes 7 and 8, so it runs
 * on the handler's thread. Clearing edits the owner's previewPoints and previewImages at
 * currentIndex and currentIndex+1 directly. Touches on the pads return false so that the pads
 * still receive the events for drawing.
 */
package cn.org.bjca.anysign.android.api.core;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.org.bjca.anysign.android.api.core.utils.ScreenHelper;

public class ControlTouchListener implements View.OnTouchListener {
	
	public final SignController owner;
	
	public final TextView confirmView;
	
	public final TextView cancelView;
	
	public final TextView prevButton;
	
	public final TextView nextButton;
	
	public ControlTouchListener(SignController owner, TextView confirmView, TextView cancelView, TextView prevButton, TextView nextButton) {
		this.owner = owner;
		this.confirmView = confirmView;
		this.cancelView = cancelView;
		this.prevButton = prevButton;
		this.nextButton = nextButton;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if(view.equals(confirmView)) {
			// Drawings are saved before the fast-click check, so even a repeated tap stores the
			// current cells.
			owner.saveDrawings();
			if (ScreenHelper.isFastClick()) {
				return true;
			}
			// Confirm goes through only when isAllWritten holds; otherwise a short toast is shown
			// and the touch is not consumed.
			if(owner.isAllWritten()) {
				owner.submitted = true;
				owner.confirmed = true;
				if(owner.signListener != null) {
					owner.signListener.onConfirm();
				}
				owner.dismiss();
			} else {
				Toast.makeText(owner.context, "请完成全部手写抄录后进行提交。", Toast.LENGTH_SHORT).show();
				return false;
			}
		} else if(view.equals(cancelView)) {
			// Cancel is ignored while either pad is being written.
			if(owner.firstWritingActive || owner.secondWritingActive) {
				return false;
			}
			// The press is consumed so that a later event completes the cancel, and
			// ScreenHelper.isFastClick filters out repeated taps.
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				return true;
			}
			event.getAction();
			if (ScreenHelper.isFastClick()) {
				return true;
			}
			owner.dismiss();
			if(owner.signListener != null) {
				owner.signListener.onCancel();
			}
		} else if(view.equals(prevButton)) {
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				return true;
			}
			if(event.getAction() == MotionEvent.ACTION_UP) {
				// Paging acts only on release.
				owner.inputHandler.sendMessage(owner.inputHandler.obtainMessage(7));
			} else {
				return false;
			}
		} else if(view.equals(nextButton)) {
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				return true;
			}
			if(event.getAction() == MotionEvent.ACTION_UP) {
				owner.inputHandler.sendMessage(owner.inputHandler.obtainMessage(8));
			} else {
				return false;
			}
		} else if(view.equals(owner.firstClearButton)) {
			// Clear the signature in the first cell
			owner.signView.clearDrawing();
			owner.firstHasDrawing = false;
			// Clearing the first cell also drops its cached preview at currentIndex, so paging
			// back does not restore it.
			owner.previewPoints[owner.currentIndex] = null;
			owner.previewImages[owner.currentIndex] = null;
			return false;
		} else if(view.equals(owner.secondClearButton)) {
			// Clear the signature in the second cell
			owner.secondSignView.clearDrawing();
			owner.secondHasDrawing = false;
			// The bound check keeps currentIndex+1 inside the cache arrays.
			if(owner.currentIndex < (owner.previewPoints.length - 1)) {
				owner.previewPoints[owner.currentIndex + 1] = null;
				owner.previewImages[owner.currentIndex + 1] = null;
			}
			return false;
		} else if(view.equals(owner.signView)) {
			// The first touch on a restored preview wipes the preview and its cache so new strokes
			// start on an empty pad. The flag limits this to once per page visit.
			if(owner.firstPreviewShown && owner.previewPoints[owner.currentIndex] != null) {
				owner.signView.clearDrawing();
				owner.previewPoints[owner.currentIndex] = null;
				owner.previewImages[owner.currentIndex] = null;
				owner.firstPreviewShown = false;
			}
		} else if(view.equals(owner.secondSignView)) {
			if(owner.secondPreviewShown && owner.previewPoints[owner.currentIndex + 1] != null) {
				owner.secondSignView.clearDrawing();
				if(owner.currentIndex < (owner.previewPoints.length - 1)) {
					owner.previewPoints[owner.currentIndex + 1] = null;
					owner.previewImages[owner.currentIndex + 1] = null;
				}
				owner.secondPreviewShown = false;
			}
		}
		return false;
	}

}
