/*
 * Holds one login's account name, password and a master flag as plain fields with getters and
 * setters. The flag is read through getIsMaster rather than an is-prefixed getter.
 */
package cn.valririo.www.mo;

/**
 *  用户账号
 *
 */
public class Account
{
    private String account;
    private boolean isMaster;
    private String password;

    public Account() {
    }

    /**
     * Assigns the name and password directly, but sets the flag through setIsMaster, so any logic
     * added to that setter also runs here.
     */
    public Account(String account, String password, boolean isMaster) {
        this.account = account;
        this.password = password;
        this.setIsMaster(isMaster);
    }

    public String getAccount() {
        return account;
    }



    public boolean getIsMaster() {
        return isMaster;
    }

    public String getPassword() {
        return password;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setIsMaster(boolean isMaster) {
        this.isMaster = isMaster;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
