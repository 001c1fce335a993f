/*
 * Callback passing the slider's list of strings to the screen that shows it.
 */
package synevik.com.synevik;

import java.util.ArrayList;

public interface SliderInterface{
    void sliderCall(ArrayList<String> slider_array);
}
