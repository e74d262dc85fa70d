package app.send;

import b.p.p;
import b.p.y;

/**
 * mText is a public field, created anew for each model instance.
 */
public class SendViewModel extends y {

    public p<String> mText;

    public SendViewModel() {
        mText = new p<>();
        mText.h("This is send fragment");
    }

}
