/*
 * Holds only an empty nested BannerList type with no fields or methods.
 */
package com.welretra.shanghaixyyd.ui.Bean;

/**
 * Description: 只作类型用（StoreAdapter 里未调用的构造方法）
 */
public class BannerBean {

    public static class BannerList {
    }
}
