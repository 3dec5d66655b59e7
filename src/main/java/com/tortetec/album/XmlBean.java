/*
 * Plain holder for the four string fields of one XML message: function, command, status and
 * returned value, each with a getter and setter.
 */
package com.tortetec.album;

/**
 * 定义了Xml数据里的四个字段
 */

public class XmlBean {

    /**
     * The fields have package access, so code in this package can also assign them directly; all
     * of them start as null.
     */
    String Function; //指令
    String Cmd; //命令
    String Status; //当前状态
    String Value; //返回数据

    public String getFunction() {
        return Function;
    }

    public void setFunction(String function) {
        Function = function;
    }

    public String getCmd() {
        return Cmd;
    }

    public void setCmd(String cmd) {
        Cmd = cmd;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

    public XmlBean() {

    }


    @Override
    public String toString() {
        return "XmlBean{" +
                "Function='" + Function + '\'' +
                ", Cmd='" + Cmd + '\'' +
                ", Status='" + Status + '\'' +
                ", Value='" + Value + '\'' +
                '}';
    }
}
