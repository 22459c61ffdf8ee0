/*
 * Both buttons of this dialog callback call logoutSession on the clerk login screen, so either
 * choice ends the session.
 */
package cn.valririo.www.activity.loginout;

import cn.valririo.www.base.DialogCallback;

class ClerkLoginCallback extends DialogCallback {
    final ActivityClerkLogin login;

    ClerkLoginCallback(ActivityClerkLogin login) {
        this.login = login;
    }

    @Override
    protected void onRightButtonClick() {
        login.logoutSession();
    }

    @Override
    protected void onLeftButtonClick() {
        login.logoutSession();
    }

}
