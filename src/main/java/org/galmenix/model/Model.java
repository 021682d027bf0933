/*
 * Response envelope for the file endpoints that starts as success; msg has no setter and changes
 * only through setCode.
 */
package org.galmenix.model;

import org.galmenix.enumclass.EnumResultCode;

/**
 * 文件接口的返回对象，设置编码时同时取该编码的描述作为返回信息
 */
public class Model {
    //返回编码，默认为成功
    private Integer code = EnumResultCode.RESULTCODE_SUCCESS.getCode();
    //返回信息
    private String msg = EnumResultCode.RESULTCODE_SUCCESS.getDescription();
    //返回数据
    private Object data;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
        // Deriving msg here keeps it in step with code; a code with no matching entry leaves msg
        // empty instead of keeping the old text.
        EnumResultCode resultCode = EnumResultCode.getEnumResultCodeByCode(code);
        this.msg = resultCode != null ? resultCode.getDescription() : "";
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
