package com.gallarex.bean;

/** Banner images of a building-material item; same shape as HomeBannerBean. */
public class ZucaiBanner extends HomeBannerBean {
}
