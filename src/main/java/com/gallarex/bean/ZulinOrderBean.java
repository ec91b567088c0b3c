package com.gallarex.bean;

/** Reply carrying the id of a new rental or same-city order; same shape as OrderBeforBean. */
public class ZulinOrderBean extends OrderBeforBean {
}
