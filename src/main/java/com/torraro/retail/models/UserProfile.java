package com.torraro.retail.models;

/**
 * The profile shown by ProfileFragment, read from /retail/UserProfile.
 */
public class UserProfile {
    public String area;
    public String fullname;
    public String email;
    public String photo;
    public String store;
}
