package synevik.com.synevik;

/**
 * Callbacks for the server reply to an order and for a dialog button choice.
 */
public interface PlaceOrderInterface{
    void response(String message, String status);
    void dialogBtnClicked(String clickedButton);
}
