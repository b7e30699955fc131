/*
 * Serializable record of one goods line: name, ids, an int quantity, and the sale and original
 * prices as strings.
 */
package com.yz.crossbm.base.entity;

import java.io.Serializable;

public class CommodityDao implements Serializable{
    public String goodsName;
    public  int quantity;//数量
    public String price;//售价
    public String originPrice;//原价
    public String goodsId;
    public String itemId;
    public String count;
}
