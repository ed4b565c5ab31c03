/*
 * Extends Post with one Boolean flag, ishot, which is false after construction and changed only
 * through its setter.
 */
package jdyl.gdream.model;

/**
 * modle 基类Post的子类 我的帖子
 */
public class MyPost extends Post {
    //是否上热点
    private Boolean ishot;

    public Boolean getIshot() {
        return ishot;
    }

    public void setIshot(Boolean ishot) {
        this.ishot = ishot;
    }

    public MyPost() {
        super();
        ishot=false;
    }

}
