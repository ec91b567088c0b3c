package com.gallarex.bean;

/** Specifications of a building-material item; same shape as BuildGuigeTypeBean. */
public class ZuCaiTypeBean extends BuildGuigeTypeBean {
}
