package cn.org.bjca.anysign.core.UI.Interface;

/**
 * Told by the customized edit text whenever its content changes.
 */
public interface MyTextChangeListener {

    void onMyTextChange();
}
