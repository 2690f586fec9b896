/*
 * Gson target for the goods under a column. Each record carries only a goodsId, so Gson ignores
 * any other goods keys in the JSON.
 */
package com.welretra.shanghaixyyd.ui.Bean;

import java.util.List;

/**
 * Description: 栏目下商品的返回
 */
public class SubjectGoods {
    private String returnCode;
    private String message;
    private List<RecordsBean> records;

    public String getReturnCode() {
        return returnCode;
    }

    public String getMessage() {
        return message;
    }

    public List<RecordsBean> getRecords() {
        return records;
    }

    public static class RecordsBean {
        private String goodsId;

        public String getGoodsId() {
            return goodsId;
        }
    }
}
