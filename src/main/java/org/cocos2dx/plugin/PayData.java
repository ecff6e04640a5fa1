/*
 * Holds one order's product id, name, whole-unit price and merchant trade number for a pay
 * request.
 */
package org.cocos2dx.plugin;

public class PayData {
  public String productId;
  public  String goods;
  public  int price;
  public  String tradeNo;
  
  public PayData(String productId,String goods,int price,String tradeNo){
	  this.productId = productId;
	  this.goods = goods;
	  this.price = price;
	  this.tradeNo = tradeNo;
  }
  
}
