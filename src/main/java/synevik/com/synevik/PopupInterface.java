/*
 * Callback handing one popup model to whoever shows the popup.
 */
package synevik.com.synevik;

import synevik.com.synevik.Models.PopupModel;

public interface PopupInterface{
    void callPopupInterface(PopupModel popupModel);
}
