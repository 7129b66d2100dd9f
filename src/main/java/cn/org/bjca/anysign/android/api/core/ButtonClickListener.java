/*
 * Handles the confirm and cancel buttons of the single-input layout by comparing the clicked view
 * with the two buttons it was given.
 */
package cn.org.bjca.anysign.android.api.core;

import android.os.Message;
import android.view.View;
import android.widget.Button;

import cn.org.bjca.anysign.core.UI.BJCAAnySignCustomizedEditText;

public class ButtonClickListener implements View.OnClickListener {

    public final SignController owner;

    public final Button confirmButton;

    public final Button cancelButton;

    public ButtonClickListener(SignController owner, Button confirmButton,
                               Button cancelButton) {
        this.owner = owner;
        this.confirmButton = confirmButton;
        this.cancelButton = cancelButton;
    }

    @Override
    public void onClick(View view) {
        if (view.equals(confirmButton)) {
            // Confirm is refused with code 5 until the text holds maxCharCount four-character
            // placeholders; for example, 16 characters count as 4 slots.
            if (owner.inputEdit.getEditableText().length() / BJCAAnySignCustomizedEditText.SEGMENT_LENGTH < owner.maxCharCount) {
                Message msg = owner.inputHandler.obtainMessage();
                msg.what = 5;
                owner.inputHandler.sendMessage(msg);
                return;
            } else {
                // The flags are set before onConfirm so the listener sees the completed state, and
                // the dialog is dismissed afterwards.
                owner.submitted = true;
                owner.confirmed = true;
                if (owner.signListener != null) {
                    owner.signListener.onConfirm();
                }
                owner.dismiss();
            }
        } else if (view.equals(cancelButton)) {
            // Cancel dismisses first and then notifies the listener.
            owner.dismiss();
            if (owner.signListener != null) {
                owner.signListener.onCancel();
            }
        }
    }

}
