/*
 * Builds a serializable notification message whose constructor fills every field from global app
 * state. The platform comes from GlobalState.isPhonePos, the method is fixed to
 * "acceptNotification", and the version comes from AppInfo using the app context. The inner
 * Parameter copies the account name and password from GlobalState.account at the moment it is
 * built. Its datetime is left null until setDatetime is called, and setters can overwrite any
 * field afterwards.
 */
package cn.valririo.www.mo;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.net2.AppInfo;

import java.io.Serializable;

public class SocketSync implements Serializable {
    private static final long serialVersionUID = 7592279883837172588L;

    private String method;
    private Parameter parameter;
    private String platform;
    private String version;

    /**
     * This is a non-static inner class, so each Parameter holds a hidden reference to its
     * enclosing SocketSync. Java serialization writes that outer instance along with it, and
     * creating one needs an existing SocketSync, as the constructor below does.
     */
    public class Parameter implements Serializable {
        private static final long serialVersionUID = 4445599864171518834L;

        private String account;
        private String datetime;
        private String password;

        /**
         * The credentials are a snapshot taken at construction, so later changes to
         * GlobalState.account are not reflected. When no account is set, account and password stay
         * null, and datetime is null in every case.
         */
        public Parameter() {
            Account account = GlobalState.account;
            if (account != null) {
                String accountName = account.getAccount();
                String password = account.getPassword();
                this.account = accountName;
                this.password = password;
            }
        }

        public String getAccount() {
            return account;
        }

        public String getDatetime() {
            return datetime;
        }

        public String getPassword() {
            return password;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public void setDatetime(String datetime) {
            this.datetime = datetime;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }

    public SocketSync() {
        String platformName;
        // When isPhonePos is true, the phone platform name is sent instead of the plain one.
        if (GlobalState.isPhonePos) {
            platformName = "android-phone-pos";
        } else {
            platformName = "android-pos";
        }
        platform = platformName;
        method = "acceptNotification";
        // The version is read anew for each message through ManagerApp.getAppContext(), so
        // building a SocketSync depends on that context at call time.
        version = AppInfo.getVersionName(ManagerApp.getAppContext());
        // The Parameter is created last and reads GlobalState.account only now.
        parameter = new Parameter();
    }

    public String getMethod() {
        return method;
    }

    public Parameter getParameter() {
        return parameter;
    }

    public String getPlatform() {
        return platform;
    }

    public String getVersion() {
        return version;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setParameter(Parameter parameter) {
        this.parameter = parameter;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
