package cn.org.bjca.anysign.android.api.core;

/**
 * The person who signs; UName is the name the word-by-word board asks for.
 */
public class Signer {

    public String UName;

    public Signer(String uName) {
        this.UName = uName;
    }
}
