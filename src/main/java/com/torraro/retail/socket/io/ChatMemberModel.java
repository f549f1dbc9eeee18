/*
 * The base record shared by the other chat models: the identity, types, display name and photo of
 * a chat participant.
 */
package com.torraro.retail.socket.io;

public class ChatMemberModel {

    /**
     * These are private, so subclasses reach them through the getters. id, user_id and user_type
     * have no setter and can only be read here.
     */
    private int id;
    private int user_id;
    private int user_type;
    private int chat_type;
    private String name;
    private String photo;

    public int getId() {
        return id;
    }

    public int getUser_id() {
        return user_id;
    }

    public int getUser_type() {
        return user_type;
    }

    public int getChat_type() {
        return chat_type;
    }

    public void setChat_type(int chat_type) {
        this.chat_type = chat_type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    @Override
    public String toString() {
        // Produces one line that starts with a space, such as " {user_id='3', user_type='1',
        // ...}". The field order is fixed by this concatenation.
        return " {" +
                "user_id='" + user_id + '\'' +
                ", user_type='" + user_type + '\'' +
                ", name='" + name + '\'' +
                ", chat_type='" + chat_type + '\'' +
                ", photo='" + photo + '\'' +
                ", id='" + id + '\'' +
                '}';
    }
}
