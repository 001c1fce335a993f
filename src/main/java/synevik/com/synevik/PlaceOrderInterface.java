/*
 * Order callbacks carrying a status and message, or the clicked dialog button's name.
 */
package synevik.com.synevik;

public interface PlaceOrderInterface{
    void response(String status, String message);
    void dialogBtnClicked(String clickedButton);
}
