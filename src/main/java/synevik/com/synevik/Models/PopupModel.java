/*
 * Holds the title, description, button text, image and duration of a popup. All of them are
 * strings, so a caller that needs the duration as a number must parse it.
 */
package synevik.com.synevik.Models;

public class PopupModel {
    public String  Title;
    public String  Description;
    public String  Button;
    public String  Image;
    public String  Duration;

    public PopupModel(String full_title, String full_description, String full_button, String full_image,
                      String full_duration) {
        this.Title = full_title;
        this.Description = full_description;
        this.Button = full_button;
        this.Image = full_image;
        this.Duration = full_duration;
    }
}
