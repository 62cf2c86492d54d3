package com.syvonia.fenravel.entity.ad;

import java.util.List;

/**
 * 运营位（/api/client/operateLocation/queryOperateLocation）
 */
public class AdSpalshDomain {
    private List<OperateBusinesssBean> operateBusinesss;

    public List<OperateBusinesssBean> getOperateBusinesss() {
        return operateBusinesss;
    }

    public static class OperateBusinesssBean {
        private String obContent;
        private String obData;
        private String obName;

        public String getObContent() {
            return obContent;
        }

        public String getObData() {
            return obData;
        }

        public String getObName() {
            return obName;
        }
    }
}
