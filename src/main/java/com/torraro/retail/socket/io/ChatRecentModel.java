/*
 * A recent-conversation entry: the latest message fields plus online status, an unread count, and
 * group and owner values, all printed together as one line.
 */
package com.torraro.retail.socket.io;

public class ChatRecentModel extends ChatContentModel {


    /**
     * Only online_status and unread_count have accessors. The other four fields are visible only
     * in toString.
     */
    private int online_status;
    private int unread_count;
    private int check_id;
    private int group_status;
    private String login_date;
    /**
     * Unlike the int ids elsewhere, owner_id is held as a String.
     */
    private String owner_id;


    public int getOnline_status() {
        return online_status;
    }

    public void setOnline_status(int online_status) {
        this.online_status = online_status;
    }

    public int getUnread_count() {
        return unread_count;
    }

    public void setUnread_count(int unread_count) {
        this.unread_count = unread_count;
    }

    @Override
    public String toString() {
        // Reads the parent's package-private message fields directly and the member fields through
        // getters. setting is left out, and unread_count comes last without quotes, as in
        // unread_count=4}.
        return " {" +
                "user_id='" + getUser_id() + '\'' +
                ", user_type='" + getUser_type() + '\'' +
                ", name='" + getName() + '\'' +
                ", chat_type='" + getChat_type() + '\'' +
                ", photo='" + getPhoto() + '\'' +
                ", id='" + getId() + '\'' +
                ", chat_id='" + chat_id + '\'' +
                ", status='" + status + '\'' +
                ", content_type='" + content_type + '\'' +
                ", created_at='" + created_at + '\'' +
                ", content='" + content + '\'' +
                ", to_type='" + to_type + '\'' +
                ", to_id='" + to_id + '\'' +
                ", from_id='" + from_id + '\'' +

                ", check_id='" + check_id + '\'' +
                ", group_status='" + group_status + '\'' +
                ", login_date='" + login_date + '\'' +
                ", online_status='" + online_status + '\'' +
                ", owner_id='" + owner_id + '\'' +
                ", unread_count=" + unread_count +
                '}';
    }
}
