/*
 * Integer codes for user kinds; getUserType's fallback of 0 equals PERSONAL.
 */
package org.galmenix.model;

public class UserType {

    //管理员
    public static final int ADMIN = 3;
    //个人用户
    public static final int PERSONAL = 0;
    //企业
    public static final int COMPANY = 1;
    //员工
    public static final int DEPARTMENT = 2;
}
