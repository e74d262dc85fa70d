package app.home;

import b.p.p;
import b.p.y;

/**
 * mText is a public field, created anew for each model instance.
 */
public class HomeViewModel extends y {

    public p<String> mText;

    public HomeViewModel() {
        mText = new p<>();
        mText.h("This is home fragment");
    }

}
