/*
 * Handles touches on the confirm, cancel and delete buttons of a segmented input view, and on one
 * anchor view, reading and changing state through SignController's static accessors. Each button
 * shows its pressed drawable on ACTION_DOWN and its normal one on ACTION_UP, then acts on release.
 * Confirm either finishes signing once enough segments are entered or sends message 5 to the
 * controller's handler. Cancel finishes signing and notifies the listener. Delete removes segments
 * before the cursor from the input view and from the controller's char list together. Returning
 * true on ACTION_DOWN keeps the rest of the gesture coming to this listener.
 */
package cn.org.bjca.anysign.android.api.core;

import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import cn.org.bjca.anysign.core.BJCAAnySignGenUtil;
import cn.org.bjca.anysign.core.UI.BJCAAnySignCustomizedEditText;

/**
 * 确定、取消和删除按钮Touch监听器 <br>
 */
public class ButtonTouchListener implements View.OnTouchListener {

	public final SignController controller;
	public final ImageButton okButton;
	public final ImageButton cancelButton;
	public final ImageButton deleteButton;
	/**
	 * Touches on this view are consumed without any action.
	 */
	public final View anchorView;

	public ButtonTouchListener(SignController controller,
			ImageButton okButton, ImageButton cancelButton, ImageButton deleteButton, View anchorView) {
		this.controller = controller;
		this.okButton = okButton;
		this.cancelButton = cancelButton;
		this.deleteButton = deleteButton;
		this.anchorView = anchorView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.equals(okButton)) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackground(SignController.getButtonDrawables(controller).getOKP());
				return true;
			}

			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackground(SignController.getButtonDrawables(controller).getOK());
				// Nothing happens on release when the input is empty or the controller is locked.
				if (SignController.getInputView(controller).length() != 0 && !SignController.isLocked(controller)) {
					// Counts whole segments. For a segment length of 4 and a maximum of 3, 12
					// characters gives 3 and confirms, while 11 gives 2 and sends message 5
					// instead.
					if (SignController.getInputView(controller).getEditableText().length() / BJCAAnySignCustomizedEditText.SEGMENT_LENGTH >= SignController.getMaxLength(controller)) {
						SignController.setSubmitted(controller, true);
						controller.confirmed = true;
						if (SignController.getConfirmListener(controller) != null) {
							SignController.getConfirmListener(controller).onConfirm();
						}
						SignController.finishSigning(controller);
						return false;
					}
					Message msg = SignController.getHandler(controller).obtainMessage();
					msg.what = 5;
					SignController.getHandler(controller).sendMessage(msg);
				}
				return false;
			}
			return true;
		} else if (v.equals(cancelButton)) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackground(SignController.getButtonDrawables(controller).getCancelP());
				return true;
			}

			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackground(SignController.getButtonDrawables(controller).getCancel());
				// Unlike confirm, signing is finished before the listener hears of it.
				SignController.finishSigning(controller);
				if (SignController.getConfirmListener(controller) != null) {
					SignController.getConfirmListener(controller).onCancel();
				}
			}
			return true;
		} else if (v.equals(deleteButton)) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackground(SignController.getButtonDrawables(controller).getDeleteP());
				return true;
			}

			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackground(SignController.getButtonDrawables(controller).getDelete());
				// Deletion is skipped while deleting is blocked or a stroke is still being drawn
				// on the panel.
				if (!SignController.isDeleteBlocked(controller) && !SignController.getSignPanel(controller).isWriting) {
					// The cursor position is divided by 4, rounding up as delete() does. For
					// example, 8 or 5 gives index 2, and entries before it are removed walking
					// backwards.
					int cursorSlot = (SignController.getInputView(controller).getSelectionStartWithoutLineBreak() + BJCAAnySignCustomizedEditText.SEGMENT_LENGTH - 1) / BJCAAnySignCustomizedEditText.SEGMENT_LENGTH;
					if (cursorSlot > 0) {
						String validPrefix = BJCAAnySignGenUtil.format(SignController.getCopyContent(controller).subSequence(0, cursorSlot).toString());
						// If the copied content up to the cursor formats to nothing, nothing is
						// removed.
						if (TextUtils.isEmpty(validPrefix))
							return false;
						// Walks back from the cursor. Entries that format to empty are removed
						// quietly through deleteNoChangeCallBack, and the first non-empty one is
						// removed with delete(), which also clears the panel and refreshes the
						// list before the loop stops. With cursorSlot 3, an empty entry at 2 and a
						// real one at 1, entries 2 and 1 go and entry 0 stays.
						for (int i = cursorSlot; i > 0; i--) {
							String validChar = BJCAAnySignGenUtil.format(SignController.getCopyContent(controller).subSequence( i - 1, i).toString());
							if (TextUtils.isEmpty(validChar)) {
								SignController.getInputView(controller).deleteNoChangeCallBack();
								SignController.getCharList(controller).remove( i - 1);
							} else {
								SignController.getInputView(controller).delete();
								SignController.getCharList(controller).remove( i - 1);
								SignController.getSignPanel(controller).clearDrawing();
								SignController.getSignList(controller).refresh();
								// Removing the segment where OCR failed also lifts the OCR bypass
								// and resets the fail index to -1.
								if (SignController.getOcrFailIndex(controller) == i - 1) {
                                    SignController.setOcrBypassed(controller, false);
                                    SignController.setOcrFailIndex(controller, -1);
								}
								break;
							}
						}
						return false;
					}
					if (SignController.getInputView(controller).delete()) {
						SignController.getSignPanel(controller).clearDrawing();
						SignController.getCharList(controller).remove( cursorSlot - 1);
						if (SignController.getOcrFailIndex(controller) == cursorSlot - 1){
                            SignController.setOcrBypassed(controller, false);
							SignController.setOcrFailIndex(controller, -1);
						}
					}
					SignController.getSignList(controller).refresh();
					return false;
				}
			}
			return true;
		} else if (v.equals(anchorView)) {
			return true;
		} else {
			// Views this listener doesn't know are not consumed.
			return false;
		}
	}

}
