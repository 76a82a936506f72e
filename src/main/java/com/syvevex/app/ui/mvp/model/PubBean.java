/*
 * Public-field product record with a double thisPrice, counts, details text, status, unsubscribe
 * flag and sales figures.
 */
package com.syvevex.app.ui.mvp.model;

public class PubBean {
    public int id;

    public String productName;

    public int surplusNumber;

    public int productNumber;
    public double thisPrice ;

    public String graphicDetails;
    public String mattersNeedAttention;
    public String unsubscribe;
    public int isUnsubscribe;



    public String status;

    public String createTime;


    public Object putProductList;
    public Object disableMsg;

    public int halfYearSales;
    /**
     * totalPrices and storeName are Object while fiveSix and sevenFour are int, unlike the double
     * versions in ProductInfoBean.ProductBean.
     */
    public Object totalPrices;
    public int fiveSix;
    public int sevenFour;
    public int rank;

    public Object storeName;

    public int storeId;
}
