/*
 * Callback reporting whether a login attempt succeeded, as a boolean.
 */
package synevik.com.synevik;

public interface LoginInterface{
    void isSucceeded(boolean isSucceeded);
}
