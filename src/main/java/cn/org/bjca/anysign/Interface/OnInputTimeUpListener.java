package cn.org.bjca.anysign.Interface;

/**
 * Told by the touch view when the writing pause has run out (the input timer fired).
 */
public interface OnInputTimeUpListener {

    void onInputTimeUp();
}
