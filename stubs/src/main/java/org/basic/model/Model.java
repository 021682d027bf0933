package org.basic.model;

/**
 * 外部基础库 org.basic 的替代实现（stubs/，该库无公开仓库可取）：接口统一返回对象，包含编码、描述和数据。
 */
public class Model {

    private Integer code;

    private String msg;

    private Object data;

    public Model(Integer code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
