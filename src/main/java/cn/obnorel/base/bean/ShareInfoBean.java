/*
 * Holds one message string; the field is package-private, so this package can also reach it
 * directly.
 */
package cn.obnorel.base.bean;

public class ShareInfoBean {
    String message;

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }
}
