/*
 * An action-mode callback for BJCAAnySignCustomizedEditText that refuses to create or prepare a
 * mode and handles no items. A selection toolbar that relies on this callback never appears, and
 * the editText it holds is not read by any hook here.
 */
package cn.org.bjca.anysign.core.UI;

public final class TextActionModeCallback implements android.view.ActionMode.Callback {


    public BJCAAnySignCustomizedEditText editText;

    public TextActionModeCallback(BJCAAnySignCustomizedEditText editText) {
        this.editText = editText;
    }


    @Override
    public final boolean onCreateActionMode(android.view.ActionMode actionMode, android.view.Menu menu) {
        // Returning false cancels the action mode, so no menu items are ever shown.
        return false;
    }


    @Override
    public final boolean onPrepareActionMode(android.view.ActionMode actionMode, android.view.Menu menu) {
        return false;
    }


    @Override
    public final boolean onActionItemClicked(android.view.ActionMode actionMode, android.view.MenuItem menuItem) {
        return false;
    }


    @Override
    public final void onDestroyActionMode(android.view.ActionMode actionMode) {}
}
