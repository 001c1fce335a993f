/*
 * Callback with no arguments, signalling that a logout should run.
 */
package synevik.com.synevik;

public interface LogoutInterface{
    void callLogout();
}
