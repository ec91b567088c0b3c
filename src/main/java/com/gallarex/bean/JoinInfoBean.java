package com.gallarex.bean;

import java.io.Serializable;

/** Join information handed to VIewPagerActivity. */
public class JoinInfoBean implements Serializable {
}
