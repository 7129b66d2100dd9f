/*
 * Deletes the last written character when the delete button is released. It keeps charBitmaps in
 * step with the input box and lifts the recognition bypass when the deleted slot is where the
 * bypass began.
 */
package cn.org.bjca.anysign.android.api.core;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import cn.org.bjca.anysign.core.BJCAAnySignGenUtil;
import cn.org.bjca.anysign.core.UI.BJCAAnySignCustomizedEditText;

public class DeleteTouchListener implements View.OnTouchListener {

	public final SignController owner;

	public final ImageButton deleteButton;

	public DeleteTouchListener(SignController owner, ImageButton deleteButton) {
		this.owner = owner;
		this.deleteButton = deleteButton;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (view.equals(deleteButton)) {
			// Action 0 is press and action 1 is release; the press is consumed so that the release
			// is delivered here.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				return true;
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// A cursor inside a slot counts as after it, as delete() takes it: 5 gives slot 2.
				int index = (owner.inputEdit.getSelectionStartWithoutLineBreak() + BJCAAnySignCustomizedEditText.SEGMENT_LENGTH - 1) / BJCAAnySignCustomizedEditText.SEGMENT_LENGTH;

				if (index > 0) {
					// If the expected text before the cursor formats to nothing, no slot with
					// content remains, so nothing is deleted.
					String validCharStr = BJCAAnySignGenUtil.format(owner.copyContent.subSequence(0, index).toString());

					if (TextUtils.isEmpty(validCharStr)) {
						return false;
					}
					// characters without content are removed without a callback
					while (index >= 0) {
						// Walks back from the cursor, silently removing each slot whose expected
						// character formats to nothing, together with its bitmap at the same
						// index.
						validCharStr = BJCAAnySignGenUtil.format(
								owner.copyContent.subSequence(index - 1, index).toString());
						if (TextUtils.isEmpty(validCharStr)) {
							owner.inputEdit.deleteNoChangeCallBack();
							owner.charBitmaps.remove(index - 1);
							index--;
						} else {
							break;
						}
					}

					// Then the one slot with content is deleted, with its callback.
					owner.inputEdit.delete();
					owner.charBitmaps.remove(index - 1);

					owner.signView.clearDrawing();
					// Recognition is switched back on only when the deleted slot is where the
					// bypass began.
					if (owner.ocrFailIndex != index - 1) {
						return false;
					}
				} else {
					if (!owner.inputEdit.delete()) {
						return false;
					}
					owner.signView.clearDrawing();

					owner.charBitmaps.remove(index - 1);

					if (owner.ocrFailIndex != (index - 1)) {
						return false;
					}
				}

				owner.ocrBypassed = false;

				owner.ocrFailIndex = -1;

			} else {
				return true;
			}
		}
		return false;
	}

}
