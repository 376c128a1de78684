/*
 * Carries the mobile number and password of one remembered login between the login store and its
 * callers, through plain getters and setters with no checks.
 */
package in.seldeto.app.digitalpay.AndroidFunctionsClass;

/**
 * One remembered login, as LoginDBHelper.getLogins reads it.
 */
public class LoginDetail {
    String Mobile;
    String Passwd;

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }

    public String getPasswd() {
        return Passwd;
    }

    public void setPasswd(String Passwd) {
        this.Passwd = Passwd;
    }
}
