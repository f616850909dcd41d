/*
 * Holds one user's profile and credentials as a bean, so JsonUtils can write it as a login or
 * register body and the app can keep the user's state in it. Only getters and setters touch the
 * fields; nothing checks or converts values.
 */
package com.jh.aicalcp.bean;

/**
 * The user: the profile the server sends, the login flag, and the fields of a login or register
 * request (JsonUtils.toJSON sends every property that is not null).
 */
public class LoginRequest {

    private String userId;
    private String nickName;
    private String imgUrl;
    private String mobile;
    private String position;
    private String company;
    private String email;
    private String address;
    private String industry;
    /**
     * An int is never null, so toJSON always writes curRole and gender, 0 when unset, unlike the
     * String fields, which are left out until set.
     */
    private int curRole;
    private String pwd;
    private int gender;
    /**
     * isLogin is written as "login" because it returns a primitive boolean; a fresh object sends
     * "login":false. Keys come out alphabetically, from "address" to "userId".
     */
    private boolean login;

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public String getPosition() { return position; }
    public void setPosition(String position) { this.position = position; }
    public String getCompany() { return company; }
    public void setCompany(String company) { this.company = company; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getIndustry() { return industry; }
    public void setIndustry(String industry) { this.industry = industry; }
    public int getCurRole() { return curRole; }
    public void setCurRole(int curRole) { this.curRole = curRole; }
    public String getPwd() { return pwd; }
    public void setPwd(String pwd) { this.pwd = pwd; }
    public int getGender() { return gender; }
    public void setGender(int gender) { this.gender = gender; }
    public boolean isLogin() { return login; }
    public void setLogin(boolean login) { this.login = login; }
}
