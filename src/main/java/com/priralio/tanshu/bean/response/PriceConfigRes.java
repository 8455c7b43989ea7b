package com.priralio.tanshu.bean.response;

import java.util.List;

/**
 * Membership price tiers.
 */
public class PriceConfigRes {

    private List<VipBean> vip;

    public List<VipBean> getVip() {
        return vip;
    }

    /**
     * One tier; it is also sent back whole inside PayReq. selected is UI state.
     */
    public static class VipBean {
        /**
         * The whole tier is serialized into PayReq, so any field added here goes to the server as
         * well.
         */
        private ExtraBean extra;
        private String key;
        private String title;
        /**
         * The price as a number, for example 19.9.
         */
        private double value;
        /**
         * Local selection state, set by the tier list.
         */
        private boolean selected;

        public ExtraBean getExtra() {
            return extra;
        }

        public String getKey() {
            return key;
        }

        public String getTitle() {
            return title;
        }

        public double getValue() {
            return value;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        /**
         * Display details of a tier; originalAmount is null when there is no struck-through price.
         */
        public static class ExtraBean {
            private String promotionText;
            /**
             * A string shown as is; null means no struck-through price is drawn.
             */
            private String originalAmount;
            private String priceHint;
            private int expiredIn;
            private boolean promotion;

            public String getPromotionText() {
                return promotionText;
            }

            public String getOriginalAmount() {
                return originalAmount;
            }

            public String getPriceHint() {
                return priceHint;
            }

            public int getExpiredIn() {
                return expiredIn;
            }

            /**
             * The boolean getter is named getPromotion, not isPromotion, and callers use that
             * name.
             */
            public boolean getPromotion() {
                return promotion;
            }
        }
    }
}
