/*
 * Plain set of registration request fields. Unlike the response models, it does not extend
 * BaseBean.
 */
package com.ixneren.reader.model;

public class UserRegistBean{
    public String mobile;
    public String app_key;
    public String device_flag;
    public int _filter_data;
    public int nick_name_auto;
    public String auth_code;
    public String password;
    public String merchant;
}
