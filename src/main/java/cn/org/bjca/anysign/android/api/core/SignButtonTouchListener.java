/*
 * Handles touches on the confirm, eraser and cancel buttons of the controller's painter. Each
 * button shows its pressed drawable on ACTION_DOWN and its normal one on ACTION_UP. Confirm
 * commits the painter and finishes signing only when the painter is ready, eraser clears it, and
 * cancel notifies the listener and finishes. Other actions on these buttons are consumed so the
 * gesture stays here, while a release on confirm or eraser returns false.
 */
package cn.org.bjca.anysign.android.api.core;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

/**
 * 确认、擦除和取消按钮的OnTouch监听器 <br>
 */
public class SignButtonTouchListener implements View.OnTouchListener {

	public final SignController controller;
	public final ImageButton okButton;
	public final ImageButton eraserButton;
	public final ImageButton cancelButton;

	public SignButtonTouchListener(SignController controller,
			ImageButton okButton, ImageButton eraserButton,
			ImageButton cancelButton) {
		this.controller = controller;
		this.okButton = okButton;
		this.eraserButton = eraserButton;
		this.cancelButton = cancelButton;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.equals(okButton)) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackground(SignController.getButtonDrawables(controller).getOKP());
				return true;
			}

			if (event.getAction() != MotionEvent.ACTION_UP) {
				return true;
			}
			v.setBackground(SignController.getButtonDrawables(controller).getOK());
			// A release while the painter is not ready only restores the drawable.
			if (SignController.getPainter(controller).isReady()) {
				SignController.setSubmitted(controller, true);
				// The stroke is committed before the listener's onConfirm runs.
				SignController.getPainter(controller).commit();
				controller.confirmed = true;
				if (SignController.getConfirmListener(controller) != null) {
					SignController.getConfirmListener(controller).onConfirm();
				}
				SignController.finishSigning(controller);
			}
		} else if (v.equals(eraserButton)) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackground(SignController.getButtonDrawables(controller).getEraserP());
				return true;
			}

			if (event.getAction() != MotionEvent.ACTION_UP) {
				return true;
			}
			v.setBackground(SignController.getButtonDrawables(controller).getEraser());
			SignController.getPainter(controller).clear();
		} else if (v.equals(cancelButton)) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackground(SignController.getButtonDrawables(controller).getCancelP());
				return true;
			}

			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackground(SignController.getButtonDrawables(controller).getCancel());
				if (SignController.getConfirmListener(controller) != null) {
					// Here the listener is told before signing finishes.
					SignController.getConfirmListener(controller).onCancel();
				}
				SignController.finishSigning(controller);
			}
			return true;
		} else {
			// Unknown views are not consumed.
			return false;
		}
		return false;
	}

}
