/*
 * A login record for a chat member, adding socket, company, login time, online status and device
 * to the inherited member fields.
 */
package com.torraro.retail.socket.io;

public class ChatLoginModel extends ChatMemberModel {
    private String socket;
    private int company_id;
    private String login_date; //date_time
    private int online_status;
    private String device_id;


    /**
     * The added fields are private and have no accessors, so this method is the only member here
     * that exposes them.
     */
    @Override
    public String toString() {
        return " {" +
                "user_id='" + getUser_id() + '\'' +
                ", user_type='" + getUser_type() + '\'' +
                ", name='" + getName() + '\'' +
                ", chat_type='" + getChat_type() + '\'' +
                ", photo='" + getPhoto() + '\'' +
                ", id='" + getId() + '\'' +
                ", socket='" + socket + '\'' +
                ", company_id='" + company_id + '\'' +
                ", login_date='" + login_date + '\'' +
                ", online_status='" + online_status + '\'' +
                ", device_id='" + device_id + '\'' +
                '}';
    }
}
