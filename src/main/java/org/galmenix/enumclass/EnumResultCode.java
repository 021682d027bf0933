/*
 * Defines the numeric result codes, each with a Chinese message, that controllers put into their
 * response models. The codes are grouped loosely by range: negative numbers for system and format
 * errors, 1 for success, and the 1000s to 5000s for user, account and file errors.
 * getEnumResultCodeByCode maps a number back to its constant by scanning every value.
 */
package org.galmenix.enumclass;

/**
 * 通用响应编码枚举
 */
public enum EnumResultCode {
    /**
     * ************************************系统相关**********************************************
     */
    RESULTCODE_PARAMETER_ERROR(-2, "参数错误"),
    RESULTCODE_SYSTEM_EXCEPTION(-3, "系统异常"),
    RESULTCODE_LOGIN_FAILURE(-4, "登录失效,请重新登录！"),

    RESULTCODE_SUCCESS(1, "操作成功"),
    RESULTCODE_FAILURE(-1,"操作失败"),

    /**
     * ************************************用户信息错误****************************************
     */
    NO_DELETE_RESUME_AUTHORIZE(1001, "删除简历权限不足"),
    VERIFY_CODE_ERROR(2001, "验证码错误"),
    REPEAT_PASSWORD_ERROR(2002, "两次密码不一致"),
    REGISTER_FAIL(2003, "注册失败"),
    EMAIL_ALREADY_REGISTER(2004,"邮箱已经注册"),
    PHONE_ALREADY_REGISTER(2005,"电话已经注册"),
    USER_NOT_FIND(2006,"账号不存在"),
    ACCOUNT_ERROR(2007,"账号异常"),
    PASSWORD_ERROR(2008,"密码不正确"),
    ACCOUNT_ALREADY_REGISTER(2009,"账号已经存在"),
    /**
     * Listed with the user errors but numbered 3002, which puts it in the account range next to
     * ACCOUNT_NO_AUTHORIZE (3001).
     */
    ACCOUNT_IS_NOT_PHONE_EMAIL(3002,"账号类型错误，需要是邮箱或者手机号"),

    /**
     * ************************************3000-3999（账号错误）****************************************
     */
    ACCOUNT_NO_AUTHORIZE(3001,"账号权限不足"),

    /**
     * ************************************5000-5999（文件错误）****************************************
     */
    RESULTCODE_FILE_NULL(5001, "文件为空"),
    RESULTCODE_FILE_SIZE_FAULT(5002, "文件大小超出限制"),
    RESULTCODE_FILE_TYPE_FAULT(5003, "文件类型错误"),
    RESULTCODE_FILE_UPLOAD_FAIL(5004, "文件上传失败"),
    SAVE_TYPE_NOT_FIND(5005,"保存路径不存在"),

    /**
     * **********************************提示信息****************************************
     */
    RESULTCODE_IS_NOT_EMAIL(-1000,"邮箱格式错误"),
    RESULTCODE_IS_NOT_PHONE(-1011,"手机号格式错误")

    ;

    /** 编码 */
    private Integer code;

    /** 描述 */
    private String description;



    public Integer getCode() {
        return code;
    }

    /**
     * The setters change the shared enum constant itself, so a new code or description is seen by
     * every caller, and by getEnumResultCodeByCode, for the rest of the run.
     */
    public void setCode(Integer code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    EnumResultCode(Integer code, String description) {
        this.code = code;
        this.description = description;
    }

    /**
     * Walks values() in declaration order and returns the first constant whose code equals the
     * argument; for example, 5002 yields RESULTCODE_FILE_SIZE_FAULT. An unknown code returns null.
     * The comparison calls equals on the constant's code, so a null argument simply matches
     * nothing.
     */
    public static EnumResultCode getEnumResultCodeByCode(Integer code){
        for(EnumResultCode resultCode: EnumResultCode.values()){
            if(resultCode.getCode().equals(code)){
                return resultCode;
            }
        }
        return null;
    }
}
