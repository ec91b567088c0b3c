package com.gallarex.bean;

import java.io.Serializable;

/** Reply of a direct goods order. */
public class GoodAddressBean implements Serializable {
}
