/*
 * Carries a user's fifteen profile values across an Android Intent. The field constructor builds
 * it, and writeToParcel flattens the fields into a Parcel as strings in a fixed order. CREATOR
 * rebuilds an instance by handing that Parcel to the Parcel constructor, which reads the strings
 * back in the same order. Eleven fields have getters; points, company, status and enrolldate
 * travel through the parcel but have no getter.
 */
package synevik.com.synevik;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user's profile passed from Profile to EditProfile as a Parcelable; every field is kept as a
 * string.
 */
public class UserInfoParcaleable implements Parcelable{
    private String EmployeeNumber;
    private String fname;
    private String lname;
    private String address1;
    private String address2;
    private String city;
    private String state;
    private String zip;
    private String phone;
    private String email;
    private String password;
    private String points;
    private String company;
    private String status;
    private String enrolldate;

    public String getEmployeeNumber(){
        return EmployeeNumber;
    }

    public String getFname(){
        return fname;
    }

    public String getLname(){
        return lname;
    }

    public String getAddress1(){
        return address1;
    }

    public String getAddress2(){
        return address2;
    }

    public String getCity(){
        return city;
    }

    public String getState(){
        return state;
    }

    public String getZip(){
        return zip;
    }

    public String getPhone(){
        return phone;
    }

    public String getEmail(){
        return email;
    }

    public String getPassword(){
        return password;
    }

    /**
     * Stores the arguments as given with no checks, so null or empty values pass straight through
     * to the parcel.
     */
    public UserInfoParcaleable(String EmployeeNumber,String fname,String lname,String address1,
                               String address2,String city,String state,String zip,
                               String phone,String email,String password,String points,
                               String company,String status,String enrolldate){
        this.EmployeeNumber = EmployeeNumber;
        this.fname          = fname;
        this.lname          = lname;
        this.address1       = address1;
        this.address2       = address2;
        this.city           = city;
        this.state          = state;
        this.zip            = zip;
        this.phone          = phone;
        this.email          = email;
        this.password       = password;
        this.points         = points;
        this.company        = company;
        this.status         = status;
        this.enrolldate     = enrolldate;
    }
    /**
     * Fields are read in exactly the order writeToParcel writes them.
     */
    public UserInfoParcaleable(Parcel in){
        // A Parcel carries no field names, so a read that falls out of step with the writer shifts
        // every later value into the wrong field. A new field must go at the same position here
        // and in writeToParcel.
        this.EmployeeNumber = in.readString();
        this.fname          = in.readString();
        this.lname          = in.readString();
        this.address1       = in.readString();
        this.address2       = in.readString();
        this.city           = in.readString();
        this.state          = in.readString();
        this.zip            = in.readString();
        this.phone          = in.readString();
        this.email          = in.readString();
        this.password       = in.readString();
        this.points         = in.readString();
        this.company        = in.readString();
        this.status         = in.readString();
        this.enrolldate     = in.readString();
    }

    @Override
    public int describeContents(){
        // Zero means the parcel holds no file descriptors; every value written is a plain string.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest,int flags){
        // Parcel.writeString accepts null and readString returns it as null, so an absent profile
        // value survives the round trip.
        dest.writeString(EmployeeNumber);
        dest.writeString(fname);
        dest.writeString(lname);
        dest.writeString(address1);
        dest.writeString(address2);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(zip);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(password);
        dest.writeString(points);
        dest.writeString(company);
        dest.writeString(status);
        dest.writeString(enrolldate);
    }

    /**
     * The raw Creator type compiles without a type argument. Android looks up this public static
     * field by the name CREATOR when unparceling, so renaming it stops the object from being read
     * back.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator(){
        @Override
        public UserInfoParcaleable createFromParcel(Parcel source){
            return new UserInfoParcaleable(source);
        }

        @Override
        public UserInfoParcaleable[] newArray(int size){
            // Only allocates the array; every slot starts as null.
            return new UserInfoParcaleable[size];
        }
    };
}
