package com.welretra.shanghaixyyd.ui.Bean;

/**
 * Description: 只作类型用（StoreFragment 里未调用的 setData）
 */
public class TemplateData {

    public static class RecordsBean {
    }
}
