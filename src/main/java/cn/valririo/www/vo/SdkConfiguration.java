/*
 * Plain holder for two client settings, a demo Account and a registration URL string, read and
 * written through accessors; unlike the other classes here it is not Serializable.
 */
package cn.valririo.www.vo;

import cn.valririo.www.mo.Account;

public class SdkConfiguration {

    private Account demoUser;
    private String registerUrl;

    public Account getDemoUser() {
        return demoUser;
    }

    public String getRegisterUrl() {
        return registerUrl;
    }

    public void setDemoUser(Account demoUser) {
        this.demoUser = demoUser;
    }

    public void setRegisterUrl(String registerUrl) {
        this.registerUrl = registerUrl;
    }
}
