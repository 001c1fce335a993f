/*
 * Has no constructor, so callers fill each public field after creating it. Any field left unset
 * stays null.
 */
package synevik.com.synevik.Models;

public class PlaceOrderParams {
   public  String firstname;
   public  String lastname;
   public  String address1;
   public  String city;
   public  String state;
   public  String zip;
   public  String email;
   public  String phone_number;
   public  String delivery;

}
