/*
 * Gson target for the shop column list and the column show/hide responses. Each record is a column
 * with an id, name, cover, icon, a childStyle string that selects the row layout, and its child
 * columns. childSubjectList is null, not empty, when the JSON omits it.
 */
package com.welretra.shanghaixyyd.ui.Bean;

import java.util.List;

/**
 * Description: 店铺栏目列表 / 栏目上下架的返回
 */
public class StoreSubjectBean {
    private String returnCode;
    private String message;
    /**
     * Null, not empty, when the key is missing, so iterate only after a null check.
     */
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
        private String id;
        private String name;
        /**
         * "1".."5": 行样式 store_item1..store_item5
         */
        private String childStyle;
        private String cover;
        private String icon;
        private List<ChildSubjectListBean> childSubjectList;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getChildStyle() {
            return childStyle;
        }

        public String getCover() {
            return cover;
        }

        public String getIcon() {
            return icon;
        }

        public List<ChildSubjectListBean> getChildSubjectList() {
            return childSubjectList;
        }

        public static class ChildSubjectListBean {
            private String id;
            private String name;
            private String remarks;
            /**
             * Cover image URL of a child column, separate from the parent column's cover and icon.
             */
            private String cover;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getRemarks() {
                return remarks;
            }

            public String getCover() {
                return cover;
            }
        }
    }
}
