package cn.dordator.shequadmin;

import android.os.Bundle;

import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.widget.SimpleBackPage;

/**
 * Launcher. Shows the LOGIN page (splash, then the login inputs or the main screen of the saved
 * session). Being the page's own activity, it hands LoginFragment the intent it was started with:
 * the push payload extra "JPJSON" and the data URI of a link.
 */
public class AppStart extends LsSimpleBackActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Pages check it (BaseFragment): the app was entered here in this process.
        AppContext.getInstance().setToken(String.valueOf(System.currentTimeMillis()));
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initWidget() {
        pageValue = SimpleBackPage.LOGIN.getPageId();
        super.initWidget();
    }
}
