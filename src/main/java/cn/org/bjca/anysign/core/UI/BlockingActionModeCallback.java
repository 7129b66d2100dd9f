/*
 * Blocks the text-selection action mode of a SegmentedInputEditText: onCreateActionMode returns
 * false, so Android cancels the mode before any cut, copy or paste bar is shown, and the other
 * hooks do nothing.
 */
package cn.org.bjca.anysign.core.UI;

public final class BlockingActionModeCallback implements android.view.ActionMode.Callback {
    @Override
    public final boolean onCreateActionMode(android.view.ActionMode mode, android.view.Menu menu) {
        // Returning false here aborts the action mode, so onPrepareActionMode and
        // onActionItemClicked are not reached for it.
        return false;
    }

    @Override
    public final boolean onPrepareActionMode(android.view.ActionMode mode, android.view.Menu menu) {
        return false;
    }

    @Override
    public final boolean onActionItemClicked(android.view.ActionMode mode, android.view.MenuItem item) {
        return false;
    }

    @Override
    public final void onDestroyActionMode(android.view.ActionMode mode) {}

    public SegmentedInputEditText editText;

    public BlockingActionModeCallback(SegmentedInputEditText edittext) {
        editText = edittext;
    }
}
