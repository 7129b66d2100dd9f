/*
 * Runs OCR off the UI thread, passing the stroke point text and the expected character to the OCR
 * singleton. It stores the answer on the owner and posts reply 1 when the answer is "0", or reply
 * 3 for anything else.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.core.BJCAAnySignOCRObj;

public class RecognitionThread extends Thread {

	public final ImageInputHandler handler;

	public final StringBuilder text;

	public final String input;

	public RecognitionThread(ImageInputHandler handler, StringBuilder text,
			String charInput) {
		this.handler = handler;
		this.text = text;
		this.input = charInput;
	}

	@Override
	public void run() {
		handler.owner.recognitionResult = BJCAAnySignOCRObj.getSingleton().recognition(text,
				input);
		if (handler.owner.recognitionResult.equals("0"))
			handler.owner.resultHandler.sendEmptyMessage(1);
		else
			handler.owner.resultHandler.sendEmptyMessage(3);
	}

}
