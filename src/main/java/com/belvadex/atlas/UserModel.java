/*
 * Holds the user fields that Gson reads from and writes to the backend's user JSON and the stored
 * session. Apps subclass it, and Gson fills the subclass fields alongside these.
 */
package com.belvadex.atlas;

import com.google.gson.annotations.SerializedName;

/**
 * The user the Atlas session holds. Apps extend it with their own fields and hand their class to {@link Atlas#init}.
 */
public class UserModel {
    /**
     * The backend names the id _id.
     */
    @SerializedName("_id")
    private String id;
    private String firstName;
    private String lastName;
    private String email;
    private String phone;
    /**
     * Boxed so that an unset consent stays null; Gson leaves null fields out by default, so signup
     * and updateUser don't send it.
     */
    private Boolean agreeMarketing;
    private Boolean agreeProfiling;
    private Boolean agreeNewsletter;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getFirstName() { return firstName; }
    public void setFirstName(String firstName) { this.firstName = firstName; }
    public String getLastName() { return lastName; }
    public void setLastName(String lastName) { this.lastName = lastName; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public Boolean getAgreeMarketing() { return agreeMarketing; }
    public void setAgreeMarketing(Boolean agreeMarketing) { this.agreeMarketing = agreeMarketing; }
    public Boolean getAgreeProfiling() { return agreeProfiling; }
    public void setAgreeProfiling(Boolean agreeProfiling) { this.agreeProfiling = agreeProfiling; }
    public Boolean getAgreeNewsletter() { return agreeNewsletter; }
    public void setAgreeNewsletter(Boolean agreeNewsletter) { this.agreeNewsletter = agreeNewsletter; }
}
