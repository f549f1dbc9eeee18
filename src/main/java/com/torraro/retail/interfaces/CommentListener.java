/*
 * Callback with two onMessageSent overloads: one takes a list position and a CommentModel, the
 * other a NotiDetailDataModel.
 */
package com.torraro.retail.interfaces;

import com.torraro.retail.models.Timeline.CommentModel;
import com.torraro.retail.models.noti.NotiDetailDataModel;

public interface CommentListener {
    void onMessageSent(int position, CommentModel commentModel);
    void onMessageSent(NotiDetailDataModel model);
}
