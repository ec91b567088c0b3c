package com.gallarex.bean;

import java.util.List;

/** Province, city or district node of assets/region.json. */
public class CityBean {
    private String name;
    /**
     * Children use the same type, so the tree can be walked recursively; null ends a branch.
     */
    private List<CityBean> sub;

    public String getName() {
        return name;
    }

    public List<CityBean> getSub() {
        return sub;
    }
}
