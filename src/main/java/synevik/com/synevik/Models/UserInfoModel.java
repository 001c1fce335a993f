/*
 * Holds one user's profile as fifteen public String fields. The positional constructor fills them
 * once, and after that callers read or overwrite them directly, since none is private or final.
 */
package synevik.com.synevik.Models;

/**
 * One user's profile as GET_USER_INFO returns it, every field held as a string.
 */
public class UserInfoModel {
    public String EmployeeNumber;
    public String fname;
    public String lname;
    public String address1;
    public String address2;
    public String city;
    public String state;
    public String zip;
    public String phone;
    public String email;
    public String password;
    /**
     * Points arrive as text, so a caller has to parse this value before doing any arithmetic or
     * comparison with it.
     */
    public String points;
    public String company;
    public String status;
    public String enrolldate;


    /**
     * Fifteen positional String arguments, in the order UserInfoVolley reads them from the reply.
     */
    public UserInfoModel(String full_employee_number, String full_fname, String full_lname, String full_address1,
                         String full_address2, String full_city, String full_state, String full_zip, String full_phone,
                         String full_email, String full_password, String full_points, String full_company,
                         String full_status, String full_enrolldate) {

        // Every parameter is a String, so two arguments passed in the wrong order still compile
        // and silently put a value in the wrong field.
        this.EmployeeNumber = full_employee_number;
        this.fname = full_fname;
        this.lname = full_lname;
        this.address1 = full_address1;
        this.address2 = full_address2;
        this.city = full_city;
        this.state = full_state;
        this.zip = full_zip;
        this.phone = full_phone;
        this.email = full_email;
        this.password = full_password;
        this.points = full_points;
        this.company = full_company;
        this.status = full_status;
        this.enrolldate = full_enrolldate;
    }
}
