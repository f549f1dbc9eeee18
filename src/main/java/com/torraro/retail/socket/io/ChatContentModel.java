/*
 * A chat message record built on a chat member: it adds the message's chat, status, type,
 * timestamp, text and sender and recipient ids to the inherited member fields, and renders all of
 * them as one text line.
 */
package com.torraro.retail.socket.io;

public class ChatContentModel extends ChatMemberModel {

    /**
     * Package-private so that ChatRecentModel, in the same package, can read these fields directly
     * in its own toString.
     */
    int chat_id;
    int status;
    int content_type;
    /**
     * The timestamp is kept as raw text; nothing here parses it or checks its format.
     */
    String created_at; //date
    String content;
    int to_type;
    int to_id;
    int from_id;

    private String setting;

    public int getChat_id() {
        return chat_id;
    }

    public void setChat_id(int chat_id) {
        this.chat_id = chat_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getContent_type() {
        return content_type;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getFrom_id() {
        return from_id;
    }

    public String getSetting() {
        return setting;
    }

    @Override
    public String toString() {
        // Inherited private fields are read through their getters, and every value, numbers
        // included, is wrapped in single quotes, so a user_id of 7 prints as user_id='7'.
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
                ", setting='" + setting + '\'' +
                '}';
    }


}
