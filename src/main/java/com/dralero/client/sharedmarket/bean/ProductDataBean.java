/*
 * Holds title and value lists; getTitles renders the titles as a quoted, comma-separated array
 * literal.
 */
package com.dralero.client.sharedmarket.bean;

import java.util.List;

/**
 * Function:访问过后的标题
 */
public class ProductDataBean {
    private List<String> title;
    public List<String> value;

    /**
     * e.g. titles a and b give ['a','b'], and an empty list gives [].
     */
    public String getTitles() {
        StringBuffer stringBuffer=new StringBuffer();
        stringBuffer.append("[");
        for (int i=0;i<title.size();i++){
            if(i==0){
                stringBuffer.append("'"+title.get(i)+"'");
            }else{
                stringBuffer.append(",'"+title.get(i)+"'");
            }
        }
        stringBuffer.append("]");
       return stringBuffer.toString();
    }
}
