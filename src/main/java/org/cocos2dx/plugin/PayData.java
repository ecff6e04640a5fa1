package org.cocos2dx.plugin;

public class PayData {
  public String productId;
  public  String goods;
  public  int prize;
  public  String tradeNo;
  
  public PayData(String pId,String g,int pr,String tn){
	  productId = pId;
	  goods = g;
	  prize = pr;
	  tradeNo = tn;
  }
  
}
