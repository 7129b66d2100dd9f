/*
 * Carries out the writing-pad actions that are requested by message code, all against the shared
 * state of the owning SignController. Code 1 takes a pair of bitmaps built from a finished set of
 * strokes. It inserts the first as a tagged image span into the input box and stores the second in
 * charBitmaps. Code 6 packs the stroke points and starts a RecognitionThread, whose verdict comes
 * back through the owner's resultHandler. Codes 7 and 8 page backward and forward through
 * pairContent two characters at a time, saving drawings first and restoring cached previews. The
 * other codes clear the pad or show toasts.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.widget.Toast;

import cn.org.bjca.anysign.core.BJCAAnySignGenUtil;
import cn.org.bjca.anysign.core.BJCAAnySignOCRObj;
import cn.org.bjca.anysign.core.UI.BJCAAnySignCustomizedEditText;
import cn.org.bjca.anysign.core.UI.BJCAAnySignTaggedImageSpan;

import java.util.ArrayList;
import java.util.List;

public class ImageInputHandler extends Handler {

    /**
     * Controller whose views, counters and preview caches every case reads and updates; its
     * resultHandler also receives the recognition replies.
     */
    public final SignController owner;

    public ImageInputHandler(SignController owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // A message that arrives after the pad view or context is gone is dropped entirely,
        // including the super call at the end.
        if (msg != null && owner.signView != null && owner.context != null) {

            switch (msg.what) {
                case 1: {
                    // Clearing processing here lets the next stroke set be handled once this one
                    // has been placed.
                    owner.processing = false;
                    // Index 0 is the image shown in the box and index 1 the copy kept in
                    // charBitmaps; InputTimeUpListener and ResultHandler both build the list in
                    // that order.
                    List<Bitmap> imageList = (ArrayList<Bitmap>) msg.obj;
                    BJCAAnySignTaggedImageSpan imageSpan = new BJCAAnySignTaggedImageSpan(
                            owner.context.getApplicationContext(), imageList.get(0));
                    // Each written character is a four-character placeholder text covered by one
                    // image span, so any text position divided by 4 gives a character slot.
                    SpannableString spannableString = new SpannableString("face");
                    int cursorPosition = owner.inputEdit.getSelectionStartWithoutLineBreak();

                    int selectionStart = owner.inputEdit.getSelectionStart();

                    Editable editable = owner.inputEdit.getEditableText();

                    // Slot number of the cursor; for example, a cursor at text position 12 gives
                    // slot 3.
                    int insertionIndex = (cursorPosition / BJCAAnySignCustomizedEditText.SEGMENT_LENGTH);

                    // The slot being filled is the last one allowed, for example slot 4 when
                    // maxCharCount is 5, so the hint switches to the completion text.
                    if (insertionIndex == owner.maxCharCount - 1) {
                        owner.hintText.setText("输入完成！");
                    }

                    // An unset cursor or a cursor at the end of the text means appending, which
                    // needs no tag shifting because no span follows the new one.
                    if (selectionStart < 0 || selectionStart >= owner.inputEdit.length()) {
                        imageSpan.tag = insertionIndex;
                        spannableString.setSpan(imageSpan, 0, 4,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        owner.inputEdit.appendSpan(spannableString);
                        owner.charBitmaps.add(imageList.get(1));
                    } else {
                        imageSpan.tag = insertionIndex;

                        // shift the tags of the spans that follow the inserted one
                        BJCAAnySignTaggedImageSpan[] spans = editable.getSpans(
                                0, editable.length(),
                                BJCAAnySignTaggedImageSpan.class);
                        // getSpans returns them in insertion order, so each span is picked by its
                        // tag. Every span from the insertion slot onward moves up one, which keeps
                        // each tag equal to its slot.
                        for (BJCAAnySignTaggedImageSpan span : spans) {
                            if (span.tag >= imageSpan.tag) {
                                span.tag++;
                            }
                        }

                        spannableString.setSpan(imageSpan, 0, 4,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        owner.inputEdit.insert(cursorPosition, spannableString);
                        // charBitmaps stays parallel to the slots, so the stored copy goes in at
                        // the same index as the span tag.
                        owner.charBitmaps.add(insertionIndex, imageList.get(1));

                        owner.onCharInserted();
                    }

                    // The preview callback receives the raw pad bitmap, not the cropped insertion
                    // image.
                    if (owner.showPreview) {
                        owner.previewCallback.onPreview(owner.signView.getFixedBitmap());
                    }

                    // Wiping the pad after placement readies it for the next character.
                    if (owner.signView != null) {
                        owner.signView.clearDrawing();
                    }
                    break;
                }

                case 2: {
                    // msg.obj carries a text position as a boxed Integer.
                    int textPosition = (Integer) msg.obj;
                    Editable editable = owner.inputEdit.getEditableText();
                    BJCAAnySignTaggedImageSpan[] spans = editable.getSpans(0,
                            editable.length(), BJCAAnySignTaggedImageSpan.class);
                    // Exchange sort that puts the spans into ascending tag order, swapping
                    // whenever a later span has a smaller tag than the current one.
                    for (int i = 0; i < spans.length; i++) {
                        for (int j = i; j < spans.length; j++) {
                            if (spans[j].tag < spans[i].tag) {
                                BJCAAnySignTaggedImageSpan span = spans[i];
                                spans[i] = spans[j];
                                spans[j] = span;
                            }
                        }
                    }
                    int slot = (textPosition / BJCAAnySignCustomizedEditText.SEGMENT_LENGTH);
                    int spanCount = spans.length;
                    break;
                }

                // Code 3 discards the drawing and asks the user to write inside the input box.
                case 3:
                    if (owner.signView != null) {
                        owner.signView.clearDrawing();
                    }
                    Toast.makeText(owner.context, "请在输入框内输入", Toast.LENGTH_LONG).show();
                    break;

                // Code 4 means the slot limit is reached: it resets processing, wipes the pad and
                // empties firstCharText.
                case 4:
                    owner.processing = false;
                    Toast.makeText(owner.context, "您已输入完毕", Toast.LENGTH_LONG).show();
                    if (owner.signView != null) {
                        owner.signView.clearDrawing();
                    }
                    owner.firstCharText.setText("");
                    break;

                case 5:
                    // Code 5 is posted by the confirm button when fewer than maxCharCount
                    // characters have been entered.
                    Toast.makeText(owner.context, "请您将确认信息输入完毕", Toast.LENGTH_LONG).show();
                    break;

                case 6:
                    // Code 6 starts recognition for the character expected at the cursor slot.
                    int currentPos = (owner.inputEdit.getSelectionStartWithoutLineBreak() / BJCAAnySignCustomizedEditText.SEGMENT_LENGTH);
                    StringBuilder pointsStr = owner.signView.getStrings();
                    // The stroke point text is checked, then a terminator group of -1,0,-1,-1 is
                    // appended to it before it is sent.
                    if (pointsStr.length() < 10) {
                        owner.resultHandler.sendEmptyMessage(3);
                        break;
                    }
                    pointsStr.append("-1,");
                    pointsStr.append("0,");
                    pointsStr.append("-1");
                    pointsStr.append(",");
                    pointsStr.append("-1");
                    if (!BJCAAnySignOCRObj.getSingleton().isNetworkAvailable(
                            owner.context)) {
                        // Without a network, reply 2 reports the problem instead of recognising.
                        owner.resultHandler.sendEmptyMessage(2);
                    } else {
                        // The expected character is taken from copyContent at the cursor slot. If
                        // BJCAAnySignGenUtil.format reduces it to nothing, it is accepted directly
                        // through reply 1 without recognition.
                        String key = owner.copyContent.subSequence(currentPos,
                                currentPos + 1).toString();
                        if (BJCAAnySignGenUtil.format(key).equals(
                                "")) {
                            owner.resultHandler.sendEmptyMessage(1);
                        } else {
                            // Recognition runs off this handler's thread, and the thread posts its
                            // verdict to resultHandler.
                            new RecognitionThread(this, pointsStr,
                                    key).start();
                        }
                    }
                    break;

                case 7:
                    // Code 7 goes back one page; at the first page the index is held at 0 and
                    // nothing else changes.
                    if (owner.currentIndex <= 0) {
                        owner.currentIndex = 0;
                        break;
                    }

                    // Drawings are saved before the cells are cleared, so the page being left
                    // keeps its strokes.
                    owner.saveDrawings();
                    // currentIndex still points at the page being left, so the previous pair sits
                    // at currentIndex-2 and currentIndex-1. For example, index 4 shows characters
                    // 2 and 3 and then becomes 2.
                    owner.firstCharText.setText(owner.pairContent
                            .subSequence(owner.currentIndex - 2, owner.currentIndex - 1));
                    owner.secondCharText.setText(owner.pairContent.subSequence(
                            owner.currentIndex - 1, owner.currentIndex));

                    // A full-width ideographic space in the second position marks an empty cell
                    // and disables the second pad.
                    if (owner.pairContent
                            .subSequence(owner.currentIndex - 1, owner.currentIndex).toString()
                            .equals("\u3000")) {
                        owner.secondCharEnabled = false;
                    } else {
                        owner.secondCharEnabled = true;
                    }

                    owner.signView.clearDrawing();
                    owner.secondSignView.clearDrawing();

                    // A preview image is restored only where point data is cached for that
                    // character.
                    if (owner.previewPoints[owner.currentIndex - 2] != null) {
                        owner.signView.setImagePreview(owner.previewImages[owner.currentIndex - 2], null);
                    }

                    if (owner.previewPoints[owner.currentIndex - 1] != null) {
                        owner.secondSignView.setImagePreview(owner.previewImages[owner.currentIndex - 1], null);
                    }

                    owner.currentIndex -= 2;

                    owner.updatePageButtons();

                    // The page number passed is currentIndex/2, for example 1 for index 2.
                    owner.pageText.setText(owner.buildPageText(
                            owner.pageFormat, owner.totalPages, owner.currentIndex / 2));
                    // These flags let ControlTouchListener wipe a restored preview on the first
                    // touch of each pad.
                    owner.firstPreviewShown = true;
                    owner.secondPreviewShown = true;

                    break;

                case 8:
                    // Code 8 goes forward one page unless the current pair is already the last;
                    // with 6 characters, for example, index 4 stops here.
                    if (owner.currentIndex >= owner.pairContent.length() - 2) {
                        break;
                    }
                    owner.saveDrawings();
                    owner.currentIndex += 2;
                    owner.pageText.setText(owner.buildPageText(
                            owner.pageFormat, owner.totalPages, owner.currentIndex / 2));
                    owner.updatePageButtons();

                    owner.signView.clearDrawing();
                    owner.secondSignView.clearDrawing();

                    owner.signView.clearDrawing();
                    owner.secondSignView.clearDrawing();

                    owner.firstCharText.setText(owner.pairContent.subSequence(
                            owner.currentIndex, owner.currentIndex + 1));

                    // Each cell shows its cached preview image, if any, after being wiped.
                    if (owner.previewImages[owner.currentIndex] != null) {
                        owner.signView.setImagePreview(owner.previewImages[owner.currentIndex], null);
                    }

                    owner.secondCharText.setText(owner.pairContent.subSequence(
                            owner.currentIndex + 1, owner.currentIndex + 2));

                    if (owner.pairContent
                            .subSequence(owner.currentIndex + 1, owner.currentIndex + 2).toString()
                            .equals("\u3000")) {
                        owner.secondCharEnabled = false;
                    } else {
                        owner.secondCharEnabled = true;
                    }

                    if (owner.previewImages[owner.currentIndex + 1] != null) {
                        owner.secondSignView.setImagePreview(owner.previewImages[owner.currentIndex + 1], null);
                    }

                    owner.firstPreviewShown = true;
                    owner.secondPreviewShown = true;

                default:
                    break;
            }

            super.handleMessage(msg);
        }
    }

}
