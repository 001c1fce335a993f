/*
 * Holds profile-update values in a single shared object that callers fill field by field.
 */
package synevik.com.synevik.Models;

public class UpdateProfileParams {

    public String fname;
    public String lname;
    public String user_name;
    public String email;
    public String address1;
    public String address2;
    public String city;
    public String phone_number;
    public String new_password;
    public String zip;
    public String state;


    public static UpdateProfileParams updateProfileParams = null;


    /**
     * Creates the instance on the first call and returns that same object afterwards, so fields
     * set by one caller stay visible to later callers.
     */
    public static UpdateProfileParams getInstanceUpdateProfileParams() {
        if (updateProfileParams == null) {
            updateProfileParams = new UpdateProfileParams();
        }
        return updateProfileParams;
    }
}
