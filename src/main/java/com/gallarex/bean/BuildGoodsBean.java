package com.gallarex.bean;

/** Detail of one construction item. */
public class BuildGoodsBean {
    /**
     * Reuses GoodBean.DataBean, so an item detail has the same fields as a list entry.
     */
    private GoodBean.DataBean data;

    public GoodBean.DataBean getData() {
        return data;
    }
}
