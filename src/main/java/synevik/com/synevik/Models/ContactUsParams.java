/*
 * Holds the strings of a contact form as public fields for a request to send.
 */
package synevik.com.synevik.Models;

public class ContactUsParams {
    public String comments;
    public String question;
    public String name;
    public String email;
    public String des;
    public String phone;


    /**
     * The arguments run question, name, phone, email, des, comments, which is not the field order,
     * so callers must pass them in this sequence.
     */
    public ContactUsParams(String full_question, String full_name, String full_phone,
                           String full_email, String full_des, String full_comments) {


        this.comments = full_comments;
        this.question = full_question;
        this.name= full_name;
        this.email= full_email;
        this.des= full_des;
        this.phone= full_phone;



    }
}
