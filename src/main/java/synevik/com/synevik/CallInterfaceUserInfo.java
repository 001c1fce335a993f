/*
 * Callback delivering a list of user profile entries to the profile screen.
 */
package synevik.com.synevik;

import java.util.ArrayList;

import synevik.com.synevik.Models.UserInfoModel;

public interface CallInterfaceUserInfo{
    void callToProfile(ArrayList<UserInfoModel> usrDet);
}
